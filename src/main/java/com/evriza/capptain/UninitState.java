package com.evriza.capptain;

/**
 * {@code ConnectionState} implementation
 * until the application identifier is configured.
 * Events other than the appId are handled by the shared ChannelState logic.
 */
final class UninitState extends ChannelState {
    UninitState(Channel channel) {
        super(channel);
    }

    @Override
    public final String toString() {
        return "Uninit";
    }

    @Override
    public final ConnectionState onSignatureChanged() {
        // Without an appId there is nothing to reset, so a signature change is ignored here.
        return this;
    }

    @Override
    public final ConnectionState onAppId(String appId) {
        // The appId is kept as pending until the shared failure handling moves the channel on.
        this.channel.pendingSignature = appId;
        return this.handleFailure();
    }

}
