package com.evriza.capptain;

/**
 * Alarm that retries the get-messages request after a failure.
 */
final class GetMessageRetryTask extends Alarm {

    final EnabledState owner;

    GetMessageRetryTask(EnabledState owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The enabled state fetches the messages again; the others ignore the retry.
        this.owner.channel.state = this.owner.channel.state.onGetMessagesRetry();
    }

}
