package com.evriza.capptain;

/**
 * {@code ConnectionState} implementation
 * while the channel is disconnected.
 *
 */
final class DisconnectedState extends ChannelState {
    DisconnectedState(Channel channel) {
        super(channel);
    }

    @Override
    public final String toString() {
        return "Disconnected";
    }
    /**
     * Called when the network becomes available.
     */
    @Override
    public final ConnectionState onNetworkAvailable() {
        // Reuses the shared reconnect path that also handles failures, so connecting restarts as
        // soon as the network returns.
        return this.handleFailure();
    }
}
