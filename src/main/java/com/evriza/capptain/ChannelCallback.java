package com.evriza.capptain;

/**
 * Channel listener.
 */
public interface ChannelCallback {
   /**
    * Called when the channel is ready.
    */
   void onReady();
}
