/*
 * Owns one XMPP transport for a device id and the channels that share it. Each lifecycle event
 * (kill, close, network change, connect result, lost connection, disco result) is handed to the
 * current XmppConnectionState, and the state it returns replaces the state field, so every caller
 * must assign the result back. An Iq sent to the connection's own jid arms a 20 s reply timeout
 * and cancels the keep-alive; onReplyReceived cancels that timeout and schedules the keep-alive 15
 * minutes out. Listener callbacks and transport errors are posted to one shared Android handler,
 * and connecting is started through a ConnectTask.
 */
package com.evriza.capptain;

import android.os.AsyncTask;
import android.os.Handler;

import com.evriza.capptain.android.service.DiscoResult;
import com.evriza.capptain.android.service.Logger;
import com.evriza.capptain.android.service.ServiceContext;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 ** Manages an XMPP connection. <br>
 ** A connection can be used to manage various {@link Channel}s. It is bound to 
 ** the device id that the XMPP stream is opened for.
 */
public final class CapptainConnection implements ConnectCallback {
   /**
    * Token passed to postAtTime by MessageDispatcher, so closeTransport can drop every stanza
    * dispatch still queued for a closed transport in one removeCallbacksAndMessages call.
    */
   static final Object listenerKey = MessageListener.class;

   /**
    * Milliseconds (20 s). Used both as the Clock timeout and as the delay of the reply timeout
    * alarm armed by sendStanza.
    */
   private static final int packetReplyTimeout = 20000;

   
   static {
      // Runs once when the class loads, so the clock and the parsers are registered before any
      // connection exists; all elements in the plain namespace share one ExtensionParser, while
      // tickle and the messages iq get their own handlers.
      Clock.init();
      Clock.setTimeout(packetReplyTimeout);

      ExtensionRegistry reg = ExtensionRegistry.getInstance();
      ExtensionParser xmlDispatcher = new ExtensionParser();
      reg.registerExtension("disabled", "urn:evriza:ermin:0", xmlDispatcher);
      reg.registerExtension("info", "urn:evriza:ermin:0", xmlDispatcher);
      reg.registerExtension("location", "urn:evriza:ermin:0", xmlDispatcher);
      reg.registerExtension("startSession", "urn:evriza:ermin:0", xmlDispatcher);
      reg.registerExtension("endSession", "urn:evriza:ermin:0", xmlDispatcher);
      reg.registerExtension("activity", "urn:evriza:ermin:0", xmlDispatcher);
      reg.registerExtension("idle", "urn:evriza:ermin:0", xmlDispatcher);
      reg.registerExtension("startJob", "urn:evriza:ermin:0", xmlDispatcher);
      reg.registerExtension("endJob", "urn:evriza:ermin:0", xmlDispatcher);
      reg.registerExtension("event", "urn:evriza:ermin:0", xmlDispatcher);
      reg.registerExtension("error", "urn:evriza:ermin:0", xmlDispatcher);
      reg.registerExtension("crash", "urn:evriza:ermin:0", xmlDispatcher);
      reg.registerExtension("install", "urn:evriza:ermin:0", xmlDispatcher);
      reg.registerExtension("uninstall", "urn:evriza:ermin:0", xmlDispatcher);
      reg.registerExtension("reach", "urn:evriza:ermin:0", xmlDispatcher);
      reg.registerExtension("tickle", "urn:evriza:ermin:push:0", new TickleHandler());
      reg.registerIq("messages", "urn:evriza:ermin:push:0", new MessagesHandler());
      reg.registerExtension("deviceMessage", "urn:evriza:ermin:0", xmlDispatcher);
      reg.registerExtension("packageName", "urn:evriza:ermin:0", xmlDispatcher);
      // Every post made by the listeners and by onError goes through this handler, so that work
      // runs on the handler's thread rather than the caller's.
      handler = ServiceContext.getHandler();
   }

   
   // Fields
   final String deviceId;
   final int instanceCount;
   /**
    * Keyed by channel name; createChannel puts into it, so a second channel with the same name
    * replaces the first entry.
    */
   final Map channels = new HashMap();
   /**
    * A live view of the map's values, so loops over it also see channels added after the
    * connection was built.
    */
   final Collection channelValues = channels.values();
   /**
    * Destination of the fetch and registration requests.
    */
   String sessionId;
   /**
    * Last disco result accepted by registerAppId; left unchanged when a registration is refused.
    */
   DiscoResult discoResult;

   /**
    * Told by ConnectedState when a connection that was ready closes; null after
    * clearReconnectPolicy, and the close path checks for that.
    */
   ConnectionListener reconnectPolicy;
   long serverClockOffset;
   /**
    * Smallest connection delay of the named channels, or Long.MAX_VALUE when there is none.
    */
   long minDelay;
   
   /**
    * Current connection state; every transition replaces it with the value the old state returns.
    */
   XmppConnectionState state;
   /**
    * One instance of each state, built once per connection and reused on every transition, so
    * states can be returned directly (as startConnecting returns connectingState).
    */
   final XmppConnectionState killedState = new XmppKilledState(this), initState = new XmppInitState(this), closedState = new XmppClosedState(this), waitingNetworkState = new XmppWaitingNetworkState(this),
         connectingState = new XmppConnectingState(this), connectedState = new ConnectedState(this);
   /**
    * Set by onConnectResult even when the connect failed; sendStanza uses it unchecked inside its
    * try block.
    */
   Transport transport;
   /**
    * Last value given to setNetworkAvailable; createChannel reads it so a channel added after the
    * network came up is still told.
    */
   boolean networkAvailable;
   /**
    * Read by ConnectedState to choose between telling channels onDisconnected (ready) and
    * onConnectionFailed (not yet ready).
    */
   boolean ready;
   /**
    * At most one reply timeout is pending at a time; sendStanza checks isScheduled before arming
    * it.
    */
   private final Alarm packetReplyTimeoutTask = new ReplyTimeoutTask(this);
   /**
    * Cancelled while a request awaits its reply and rescheduled by onReplyReceived, so pings only
    * go out on an idle connection.
    */
   final Alarm keepAliveTask = new KeepAliveTask(this);
   /**
    * Arms the reply timeout and keep-alive alarms; clearScheduler sets it to null.
    */
   Scheduler scheduler;
   final Logger logger = new Logger("Connection: ");
   static Handler handler;

   /**
    * Kept as fields so closeTransport can remove exactly the instances that were added to the
    * transport.
    */
   final MessageListener sentMessageListener = new AppIdListener(this);
   final MessageListener stanzaDispatcher = new MessageDispatcher(this);
   
   /**
    * The connection's own address; sendStanza arms the reply timeout only for Iq stanzas sent to
    * it, and ConnectedState pings it.
    */
   String jid;
   /**
    * Maps an appId to the one channel that owns it; registerAppId enforces that ownership and
    * AppIdDispatch looks channels up here.
    */
   final Map channelsByAppId = new HashMap();
   ConnectTask connectTask;

   
   /**
    ** Creates a connection.<br>
    ** 
    ** @param deviceId device id, the user of the XMPP stream
    ** @param instanceCount number of the service instance that creates the connection
    ** @param connectionListener a {@link ConnectionListener} listener
    */
   public CapptainConnection(String deviceId, int instanceCount, ConnectionListener connectionListener) {
      this.deviceId = deviceId;
      this.instanceCount = instanceCount;
      this.reconnectPolicy = connectionListener;
      // A new connection starts in the init state; nothing connects until a state transition asks
      // for it.
      this.state = this.initState;
      this.scheduler = new Scheduler(ServiceContext.getContext(), "connection");
   }

   
   // Interface
   public final void kill() {
      // What kill does depends on the current state; the returned state becomes current.
      this.state = this.state.kill();      
   }
   
   /**
    * Gets the smallest connection delay of the named channels; with none it stays Long.MAX_VALUE.
    */
   public final void updateDelay() {
      // Reset first so a channel removed or renamed since the last call no longer counts; channels
      // with a null name are skipped. For delays 30000 and 5000 the result is 5000.
      this.minDelay = Long.MAX_VALUE;
      for (Channel channel : (Collection<Channel>) this.channelValues) {
         if (channel.getChannelName() != null) {
            this.minDelay = Math.min(this.minDelay, channel.getConnectionDelay());
         }
      }
      
      // The state is told after minDelay is final, so it reads the new value.
      this.state = this.state.onConnectionDelayUpdated();
   }
 
   public final Channel createChannel(String channelName, String channelJid, ChannelCallback callback) {
      Channel channel = new Channel(this, channelName, channelJid, callback);
      // Replaces any channel already stored under this name without notifying it.
      this.channels.put(channelName, channel);      
      // setNetworkAvailable only notifies channels present when it runs, so a channel created
      // later is told here if the network is already up.
      if (this.networkAvailable) {
         channel.onNetworkAvailable();
      }
      
      return channel;
   }
   
   public final String getDeviceId() {
      return this.deviceId;
   }
   
   public final String getJid() {
      return this.jid;
   }
   
   /**
    * Returns the local clock minus the server clock, as measured when the connection was made.
    * @return the server clock offset
    */
   public final long getServerClockOffset() {
      return this.serverClockOffset;
   }
   
   public final boolean isNetworkAvailable() {
      return this.networkAvailable;
   }

   public final void sendStanza(Packet packet) {
      // Only an Iq addressed to the connection's own jid is treated as a request awaiting a reply;
      // anything else is sent without arming the timeout.
      if (packet instanceof Iq && packet.getTo().equals(this.jid)) {
         
         // Debug log of batch content, leaving out info, install and uninstall elements; the name
         // attribute is added when present.
         if (Logger.debugEnabled) {
            if (packet instanceof BatchStanza) {
               List elements = ((BatchStanza)packet).getExtensions();
               for (DeviceExtension element : (List<DeviceExtension>)elements) {
                  String elementName = element.getElementName();
                  if (!("info".equals(elementName) || "install".equals(elementName) || "uninstall".equals(elementName))) {
                     StringBuilder message = new StringBuilder("Sent: ").append(elementName);
                     String nameAttribute = element.getAttribute("name");
                     if (nameAttribute != null) {
                        message.append(" name='").append(nameAttribute).append("'");
                     }
                     this.logger.debug(message.toString());
                  }
               }               
            }
         }
         
         // A request is outgoing, so the idle keep-alive is not needed until its reply arrives.
         cancelKeepAlive();
         
         // An already pending timeout is kept, so later requests do not push the deadline back:
         // requests at 0 s and 5 s time out at 20 s, counted from the first.
         if (!this.packetReplyTimeoutTask.isScheduled()) {
            this.scheduler.schedule(this.packetReplyTimeoutTask, packetReplyTimeout);
         }
      }
      
      // RuntimeExceptions from the transport, including a NullPointerException when no transport
      // is set, are swallowed; a lost request only shows up when the reply timeout fires.
      try {
         this.transport.sendPacket(packet);
      }
      
      catch(RuntimeException re){
         // Send errors are ignored
      }
   }
   
   public final void fetchMessages(String jid, String messagesId) {
      
      // The jid argument becomes the request id and sessionId the destination; sendStanza arms the
      // reply timeout only if sessionId equals jid.
      Iq fetchMessagesRequest = new FetchMessagesRequest(messagesId);
      fetchMessagesRequest.setId(jid);
      fetchMessagesRequest.setTo(this.sessionId);
      
      sendStanza(fetchMessagesRequest);
   }
   
   public final void sendRegistrationId(String registrationId, CapptainNativePushToken pushToken,
         int channelRequestId) {

      
      Iq registrationRequest = new RegistrationRequest(registrationId, this.deviceId, pushToken);
      registrationRequest.setType(IqType.SET);
      
      // The id has the form "token:<registrationId>:<channelRequestId>", for example
      // "token:abc:7".
      registrationRequest.setId("token:"+registrationId+":"+channelRequestId);
      registrationRequest.setTo(this.sessionId);

      sendStanza(registrationRequest);
   }

   /**
    * Stops at the first named channel that is active; with no channels, or only unnamed or
    * inactive ones, the connection is closed.
    */
   public final void closeIfIdle() {
      boolean closeConnection = true;
      Iterator channelIterator = this.channelValues.iterator();
      while (channelIterator.hasNext() && closeConnection) {
         Channel channel = (Channel)channelIterator.next();
         String channelName = channel.getChannelName();
         if (channelName != null && channel.isActive()) {
            closeConnection = false;
         }
      }
      
      if (closeConnection) {
         
         this.state = this.state.close();
      }
   }
   
   void closeTransport(Transport closeTransport) {
      if (closeTransport != null) {
         // Listeners come off first so no new posts are made for this transport; the queued stanza
         // dispatches tagged with listenerKey are then dropped. AppIdDispatch and
         // ConnectionFailure posts carry no token and stay queued.
         closeTransport.removeConnectionListener(this);
         closeTransport.removePacketListener(this.stanzaDispatcher);
         closeTransport.removeSendListener(this.sentMessageListener);
         
         handler.removeCallbacksAndMessages(listenerKey);
         
         // The actual close is done by CloseTask; a null transport is ignored.
         new CloseTask(this).execute(new Transport[]{closeTransport});
      }
   }   
   
   /** Connects the transport, retrying up to 10 attempts 5 seconds apart. */
   static void connect(AsyncTask task, Transport transport) throws TransportException {
      // Counts calls to connect: after the tenth failure attempt becomes 11 and the error is
      // thrown, so there are at most 10 calls and 9 waits of 5 s. Loops until the transport
      // reports itself connected.
      int attempt = 1;
      while (!transport.isConnected()) {
         try {
            transport.connect();
         }
         catch (TransportException connectError) {
            try {
               // Checked before each wait; Thread.interrupted also clears the thread's interrupt
               // flag.
               if (task.isCancelled() || Thread.interrupted()) {
                  throw new InterruptedException("Canceled");
               }
               GetMessagesFailure error = connectError.getError();
               // A failure whose error condition is NO_RETRY is thrown at once, without waiting.
               if (error != null ? ErrorCondition.NO_RETRY.toString().equals(error.getCondition()) : false) {
                  throw connectError;
               }
               attempt++;
               if (attempt > 10L) {
                  throw connectError;
               }
               Thread.sleep(5000L);
            }
            catch (InterruptedException interrupted) {
               // Cancellation or an interrupted sleep still ends with the original connect error,
               // with the interruption attached as its cause when it has none.
               if (connectError.getCause() == null) {
                  connectError.initCause(interrupted);
               }
               throw connectError;
            }
         }
      }
   }
   
   final void onConnectResult(Transport transport, Exception error) {
      // Stored even on failure so closeTransport releases the same transport.
      this.transport = transport;
      if (error != null) {
         this.logger.error("Failed");
         // The failed transport is closed before the state reacts to the failure.
         closeTransport(transport);
         this.state = this.state.onConnectionFailed();
      }
      else {
         this.logger.info("Established");
         this.state = this.state.onConnected();
      }
   }
   
   /**
    * Starts the connect in a new ConnectTask and returns connectingState for the caller to assign.
    */
   final XmppConnectionState startConnecting() {
      this.connectTask = new ConnectTask(this);
      this.connectTask.execute(new Void[0]);
      return this.connectingState;
   }
   
   final void disableChannel(Channel channel, boolean hard) {
      // After disabling the channel the connection may close, if that channel was the last active
      // named one.
      channel.onDisabled(hard);
      closeIfIdle();
   }
   
   final void clearReconnectPolicy() {
      this.reconnectPolicy = null;
   }
   
   final void clearScheduler() {
      this.scheduler = null;
   }
   
   // Callbacks
   
   /** Cancels the pending reply timeout and, if there was one, schedules the keep alive. */
   final void onReplyReceived() {
      // The keep-alive is scheduled 900000 ms (15 minutes) later only when a reply timeout was
      // pending, so a reply that answers no outstanding request does not add a keep-alive.
      if (cancelReplyTimeout()) {
         this.scheduler.schedule(this.keepAliveTask, 900000L);
      }
   }
   
   final void onConnectionLost() {
      this.state = this.state.onConnectionLost();
   }
   
   /**
    * Returns true only if a reply timeout was pending and has now been cancelled.
    */
   final boolean cancelReplyTimeout() {
      boolean replyTimeoutCancel;
      if (this.packetReplyTimeoutTask.isScheduled()) {
         this.packetReplyTimeoutTask.cancel();
         replyTimeoutCancel = true;
      }
      else {
         replyTimeoutCancel = false;
      }
      return replyTimeoutCancel;
   }


   final void cancelKeepAlive() {
      if (this.keepAliveTask.isScheduled()) {
         this.keepAliveTask.cancel();
      }
   }

   public final void onOpen() {
      // Do nothing
   }

   /**
    * Posting moves the handling of the error onto the handler's thread.
    */
   public final void onError(Exception error) {
      // Could be executed in background
      handler.post(new ConnectionFailure(this, error));
   }

   public final void onClosed() {
      // Do nothing
   }

   public final void setNetworkAvailable(boolean connectivityAvailable) {
      // Set before any callback so isNetworkAvailable already returns the new value while states
      // and channels react (ChannelState.handleFailure reads it).
      this.networkAvailable = connectivityAvailable;
      if (connectivityAvailable) {

         // The connection state changes before the channels are told, in both branches.
         this.state = this.state.onNetworkAvailable();
         
         for (Channel channel : (Collection<Channel>) this.channelValues) {
            channel.onNetworkAvailable();
         }         
      }
      else {

         this.state = this.state.onNetworkUnavailable();
         
         for (Channel channel : (Collection<Channel>) this.channelValues) {
            channel.onNetworkUnavailable();
         }
      }
   }

   /**
    * The first channel to register an appId owns it, and the same channel may register again;
    * another channel asking for an owned appId gets false and nothing is changed. Example: A holds
    * "x" and B asks for "x", so B is refused.
    */
   public final boolean registerAppId(Channel channel, DiscoResult result) {
      String appId = result.appId;
      Channel registeredChannel = (Channel)this.channelsByAppId.get(appId);
      boolean okForInit;
      if (registeredChannel == null || registeredChannel == channel) {
         this.channelsByAppId.put(appId, channel);
         this.discoResult = result;
         
         
         // On success the connection state is told of the disco result for this channel.
         this.state = this.state.onXmppDiscoResult(channel);
         
         okForInit = true;
      }
      else {
         String message = "appId '"+appId+"' is already used by '"+registeredChannel.getChannelName()+
               "' disabling channel '"+channel.getChannelName()+"'";
         
         okForInit = false;
      }

      return okForInit;
   }
   
   protected final void finalize() {
   }

}
