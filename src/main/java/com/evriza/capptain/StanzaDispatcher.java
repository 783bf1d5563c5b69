package com.evriza.capptain;

import android.content.Intent;

import com.evriza.capptain.android.service.IntentBroadcaster;

/**
 * Routes a received packet to its channel, on the service thread. Any packet counts as a reply.
 * IQ replies are told apart by their id: the channel (package) name for get-messages,
 * "token:appId:n" for a push token registration, "appId:n" for a batch. Messages carry a tickle
 * or a disabled element naming the app id.
 */
final class StanzaDispatcher implements Runnable {
   final MessageDispatcher dispatcher;
   final Packet packet;

   StanzaDispatcher(MessageDispatcher dispatcher, Packet packet) {
      this.dispatcher = dispatcher;
      this.packet = packet;
   }

   public final void run() {
      CapptainConnection connection = this.dispatcher.connection;
      // Every packet counts as a server reply before it is routed, whatever its kind.
      connection.onReplyReceived();
      if (this.packet instanceof Iq) {
         onIq(connection, (Iq) this.packet);
         return;
      }
      // A message may carry both a tickle and a disabled element, and both are handled.
      DeviceExtension tickle = (DeviceExtension) this.packet.getExtension("tickle", "urn:evriza:ermin:push:0");
      if (tickle != null) {
         Channel channel = (Channel) connection.channelsByAppId.get(tickle.getAttribute("appId"));
         if (channel != null) {
            channel.onTickleReceived();
         }
      }
      DeviceExtension disabled = (DeviceExtension) this.packet.getExtension("disabled", DeviceExtension.NAMESPACE);
      if (disabled != null) {
         Channel channel = (Channel) connection.channelsByAppId.get(disabled.getAttribute("appId"));
         if (channel != null) {
            // The channel is disabled hard only when the attribute is exactly "true"; any other
            // value or no attribute means soft.
            connection.disableChannel(channel, "true".equals(disabled.getAttribute("hard")));
         }
      }
   }

   private static void onIq(CapptainConnection connection, Iq iq) {
      String id = iq.getId();
      boolean error = iq.getType() == IqType.ERROR;
      // Only result and error IQs that have an id are matched. Every other IQ is dropped.
      if (id == null || !error && iq.getType() != IqType.RESULT) {
         return;
      }
      // Get-messages replies are matched first, by channel name.
      Channel channel = (Channel) connection.channels.get(id);
      if (channel != null) {
         if (error) {
            channel.onGetMessagesFailed(iq.getError());
         }
         else {
            // A result that is not a FetchMessagesRequest still counts as a success, with no
            // messages to deliver.
            if (iq instanceof FetchMessagesRequest) {
               deliver(channel, (FetchMessagesRequest) iq);
            }
            channel.onGetMessagesSuccess();
         }
         return;
      }
      // The last colon splits the id. "token:app1:4" acknowledges token registration 4 of app id
      // "app1", and "app1:7" acknowledges batch 7. Error replies to these ids are dropped.
      int seqStart = id.lastIndexOf(':');
      if (error || seqStart < 0) {
         return;
      }
      boolean token = id.startsWith("token:");
      channel = (Channel) connection.channelsByAppId.get(id.substring(token ? 6 : 0, seqStart));
      int seq;
      try {
         // A sequence that is not a number drops the reply.
         seq = Integer.parseInt(id.substring(seqStart + 1));
      }
      catch (NumberFormatException e) {
         return;
      }
      if (channel != null) {
         if (token) {
            channel.onNativePushTokenAcked(seq);
         }
         else {
            channel.onLogAcknowledged(seq);
         }
      }
   }

   /**
    * Hands each fetched message to the application as a broadcast.
    */
   private static void deliver(Channel channel, FetchMessagesRequest messages) {
      for (Envelope message : messages.getMessages()) {
         Intent intent = new Intent("com.evriza.capptain.intent.action.MESSAGE");
         intent.putExtra("id", message.getId());
         intent.putExtra("body", message.getBody());
         intent.putExtra("xml", message.toXml());
         // Sent to the channel's package.
         IntentBroadcaster.broadcast(intent, channel.channelName, false);
      }
   }
}
