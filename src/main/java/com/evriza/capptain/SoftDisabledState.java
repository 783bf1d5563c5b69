/*
 * Keeps a disabled channel's spool; onUnbind stops the channel, and all other events fall back to
 * ChannelState handling.
 */
package com.evriza.capptain;

final class SoftDisabledState extends ChannelState {

   SoftDisabledState(Channel channel) {
      super(channel);
   }
   
   @Override
   public String toString() {
      return "SoftDisabled";
   }
   
   
   // Events

   
   @Override
   public ConnectionState onUnbind() {
      this.channel.stopChannel();
      
      return this;
   }
}
