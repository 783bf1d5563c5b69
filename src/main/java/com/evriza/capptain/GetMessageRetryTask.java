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
        String log = this.owner.channel.channelName + " " + String.valueOf(this.owner.channel.state) + ".onGetMessageRetry()";
        // onCancel is the retry event: the enabled state fetches the messages again; the others
        // ignore it.
        this.owner.channel.state = this.owner.channel.state.onCancel();
    }

}
