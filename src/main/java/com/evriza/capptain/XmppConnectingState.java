package com.evriza.capptain;

/**
 * The connect task runs; the channels are told the result.
 */
final class XmppConnectingState extends BaseState {

   XmppConnectingState(CapptainConnection connection) {
      super(connection);
   }

   @Override
   public String toString() {
      return "Connecting";
   }

   /**
    * Takes the server's addresses and clock from the transport, tells the channels and schedules
    * the keep-alive.
    */
   @Override
   public XmppConnectionState onConnected() {
      Transport transport = this.connection.transport;
      this.connection.jid = transport.getServerJid();
      this.connection.sessionId = transport.getSessionId();
      // Local clock minus server clock: element dates minus this delay are server dates.
      this.connection.serverClockOffset = System.currentTimeMillis() - transport.getServerTime();
      // ready is set before the channels are told, so they see a ready connection.
      this.connection.ready = true;
      // First keep-alive after 900 000 ms, which is 15 minutes.
      this.connection.scheduler.schedule(this.connection.keepAliveTask, 900000L);
      for (Channel channel : (Iterable<Channel>) this.connection.channelValues) {
         channel.onConnected();
      }
      return this.connection.connectedState;
   }

   @Override
   public XmppConnectionState onConnectionFailed() {
      // ready is cleared before the channels are told of the failure.
      this.connection.ready = false;
      for (Channel channel : (Iterable<Channel>) this.connection.channelValues) {
         channel.onConnectionFailed();
      }
      return this.connection.closedState;
   }

   /**
    * Network lost: the attempt is dropped and the connection waits for the network.
    */
   @Override
   public XmppConnectionState onNetworkUnavailable() {
      cancelTask();
      return this.connection.waitingNetworkState;
   }

   @Override
   public XmppConnectionState close() {
      cancelTask();
      return this.connection.closedState;
   }

   @Override
   public XmppConnectionState kill() {
      cancelTask();
      return super.kill();
   }

   private void cancelTask() {
      if (this.connection.connectTask != null) {
         // cancel(true) may interrupt the running attempt. Clearing the field lets a later attempt
         // start its own task.
         this.connection.connectTask.cancel(true);
         this.connection.connectTask = null;
      }
   }
}
