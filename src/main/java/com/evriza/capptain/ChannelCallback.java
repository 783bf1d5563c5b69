package com.evriza.capptain;

/**
 * Channel listener.
 */
public interface ChannelCallback {
   /**
    * Called when the channel is unbound and nothing is left to send.
    */
   void onChannelUnboundAndFlushed();
}
