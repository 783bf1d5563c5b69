/*
 * Terminal state reached after kill; it keeps the channel reference and overrides only toString.
 */
package com.evriza.capptain;

/**
 * Disposed {@code ConnectionState} implementation.
 *
 */
final class KilledState extends DefaultConnectionState {
    final Channel channel;

    KilledState(Channel channel) {        
        this.channel = channel;
    }

    @Override
    public final String toString() {
        return "Killed";
    }

}
