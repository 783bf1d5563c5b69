package com.evriza.capptain;

final class AppIdDispatch implements Runnable {
   final AppIdListener listener;
   final Packet message;

   AppIdDispatch(AppIdListener listener, Packet message) {
      this.listener = listener;
      this.message = message;
   }

   public final void run() {
      // The packet id is read as "<appId>:<request id>", as Channel.sendEnvelope set it. An id
      // without a colon or with a non-numeric second part throws here.
      String[] rid = this.message.getId().split(":");
      // Messages for an app id that is not registered are dropped.
      Channel channel = (Channel)this.listener.connection.channelsByAppId.get(rid[0]);
      if (channel != null) {
         channel.onMessageSent(Integer.parseInt(rid[1]));
      }
   }
}
