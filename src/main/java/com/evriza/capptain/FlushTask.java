package com.evriza.capptain;

/**
 * Alarm that flushes the spool when the burst delay expires.
 */
final class FlushTask extends Alarm {

    final EnabledState owner;

    FlushTask(EnabledState owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The enabled state sends the spool; the others ignore the flush.
        this.owner.channel.state = this.owner.channel.state.onFlush();
    }

}
