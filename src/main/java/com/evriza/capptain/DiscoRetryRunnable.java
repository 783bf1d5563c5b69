/*
 * Delivers a scheduled disco retry to the channel's current state, but only while the connection
 * reports the network as available.
 */
package com.evriza.capptain;

final class DiscoRetryRunnable implements Runnable {

    final Channel channel;

    DiscoRetryRunnable(Channel channel) {
        this.channel = channel;
    }

    @Override
    public final void run() {
        if (this.channel.connection.isNetworkAvailable()) {
            this.channel.state = this.channel.state.onXmppDiscoRetry();
        }
    }
    
}
