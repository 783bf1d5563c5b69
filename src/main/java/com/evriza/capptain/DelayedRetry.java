package com.evriza.capptain;

/**
 * Runs a disco for the channel of the state that posted it, one second after onGetMessagesSuccess.
 */
final class DelayedRetry implements Runnable {
   final ChannelState state;
   DelayedRetry(ChannelState state) {
      this.state = state;
   }
   public final void run() {
      this.state.channel.startDisco();      
   }
}
