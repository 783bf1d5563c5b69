package com.evriza.capptain;

/**
 * {@code ConnectionState} implementation
 * while the channel is hard disabled.
 *
 */
final class HardDisabledState extends DefaultConnectionState {
    /**
     * A hard disable only leaves this state when the channel is killed.
     */
    final Channel channel;

    HardDisabledState(Channel channel) {        
        this.channel = channel;
    }

    @Override
    public final String toString() {
        return "HardDisabled";
    }

    /**
     * Closes the spool and kills the channel.
     */
    @Override
    public final ConnectionState kill() {
        // The spool is closed before moving to killed, so no later event may write to it.
        this.channel.spool.close();
        return this.channel.killedState;
    }

    /**
     * Unbind event (Channel.unbind): stops the channel immediately.
     */
    @Override
    public final ConnectionState onUnbind() {
        // Unbinding stops the channel at once because nothing can be sent in this state.
        this.channel.stopChannel();
        return this;
    }

}
