/*
 * Sends a channel's traffic once it is enabled. Each element or envelope is first written to the
 * spool, then sent at once if the burst threshold has passed since the last send; otherwise a
 * scheduled flush replays the whole spool. Spool records are deleted only on server
 * acknowledgement, matched by batch sequence for elements and by message sequence for envelopes.
 * After an unbind, each acknowledgement checks whether the channel can now stop. A tickle starts a
 * message fetch, which an alarm retries until it succeeds or fails with a final error.
 */
package com.evriza.capptain;

import android.content.ContentValues;
import android.content.Intent;
import android.os.SystemClock;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

import com.evriza.capptain.android.service.AddressResolver;
import com.evriza.capptain.android.service.IntentBroadcaster;
import com.evriza.capptain.cache.CursorIterable;

/**
 * {@code ConnectionState} implementation
 * while the channel is enabled.
 * Packets are sent in real time or flushed later
 * according to the burst threshold.
 *
 */
final class EnabledState extends ChannelState {
    private final Alarm flushTask, retryTask;

    EnabledState(Channel channel) {
        super(channel);
        this.flushTask = new FlushTask(this);
        this.retryTask = new GetMessageRetryTask(this);
    }

    @Override
    public final String toString() {
        return "Enabled";
    }

    /**
     * Cancels the scheduled flush, if any.
     */
    private void cancelFlush() {
        if (flushTask.isScheduled()) {
            flushTask.cancel();
        }
    }

    private void cancelRetry() {
        if (retryTask.isScheduled()) {
            retryTask.cancel();
        }
    }

    /**
     * Returns {@code true} if the burst threshold has elapsed since the last packet,
     * otherwise schedules a flush.
     */
    private boolean canSendNow() {
        // lastSendTime minus now is minus the elapsed time, so delay is the threshold less the
        // elapsed time. Example: threshold 5000, last send at 1000 and now 3000 give -2000 and a
        // delay of 3000, so a flush is scheduled 3000 ms out and the caller holds off.
        long timeSinceLastPacket = this.channel.lastSendTime - SystemClock.elapsedRealtime();
        long delay = this.channel.burstThreshold + timeSinceLastPacket;
        if (delay <= 0) {
            return true;
        }
        // An already scheduled flush is kept; it will pick this record up from the spool.
        if (!flushTask.isScheduled()) {
            this.channel.alarms.schedule(flushTask, delay);
        }
        return false;
    }

    @Override
    public final ConnectionState onElement(DeviceExtension element, long flushTime) {
        // An oversized element is dropped silently: it is neither spooled nor sent.
        if (Channel.fitsInPacket(element.toXml())) {
            // The spool stores the standalone form, which onFlush parses back. The flag is cleared
            // again before the element goes into a batch.
            element.setStandalone(true);
            element.setSpoolId(this.channel.spoolMessage(element.toXml(), flushTime));
            element.setStandalone(false);
            if (canSendNow()) {
                // newBatch registers the batch under its sequence number, which onLogAcknowledged
                // uses to find the spool IDs to delete.
                BatchStanza batch = this.channel.newBatch();
                this.channel.setTimeOffset(element, flushTime);
                batch.getExtensions().add(element);
                this.channel.dispatch(batch);
            }
        }
        return this;
    }

    @Override
    public final ConnectionState onMessage(Envelope message) {
        String messageString = message.toXml();
        if (Channel.fitsInPacket(messageString)) {
            Long spoolId = this.channel.spoolMessage(messageString, 0L);
            if (canSendNow()) {
                this.channel.sendEnvelope(message, spoolId);
            }
        }
        return this;
    }

    @Override
    public final ConnectionState onSendToDevice(String deviceId, String payload, String packageName) {
        // Resolution is asynchronous. The callback re-enters through the channel's current state,
        // so if the channel has left this state by then, that other state decides.
        AddressResolver.resolve(deviceId, new DeviceMessageCallback(this, payload, packageName));
        return this;
    }

    @Override
    public final ConnectionState onDeviceAddressResolved(String address, String payload, String packageName) {
        Envelope packet = new Envelope(address);
        DeviceExtension ext = new DeviceExtension("deviceMessage");
        ext.setStandalone(true);
        ext.putAttribute("packageName", packageName == null ? this.channel.channelName
                                           : packageName);
        ext.setContent(payload);
        packet.addExtension(ext);
        // Device messages bypass the spool: one is sent once if it fits and otherwise dropped.
        if (Channel.fitsInPacket(packet.toXml())) {
            this.channel.connection.sendStanza(packet);
        }
        return this;
    }

    @Override
    public final ConnectionState onPushToken(CapptainNativePushToken nativePushToken) {
        super.onPushToken(nativePushToken);
        // The sequence is bumped before sending, so onNativePushTokenAcked can match the
        // acknowledgement against the latest registration.
        this.channel.nativePushSeq++;
        this.channel.connection.sendRegistrationId(this.channel.appId, nativePushToken, this.channel.nativePushSeq);
        return this;
    }

    /* Send spooled packets directly */
    @Override
    public final ConnectionState onFlush() {
        String message;
        LinkedList deviceMessages = new LinkedList();
        // Every spooled record is replayed, so a record that was already sent but not yet
        // acknowledged goes out again.
        CursorIterable messages = this.channel.spool.scan();
        for (ContentValues record : messages) {
            Long id = record.getAsLong("id");
            message = record.getAsString("xml");
            Long date = record.getAsLong("timestamp");
            XmlPullParser parser;
            try {
                parser = XmlParserFactory.getInstance().newPullParser();
                parser.setInput(new StringReader(message));
                parser.nextTag();
                // The root tag picks the path. Envelopes are sent one by one with a fresh message
                // ID mapped to their spool ID. Everything else is collected for batching, with its
                // time offset taken from the stored timestamp.
                if ("message".equals(parser.getName())) {
                    this.channel.sendEnvelope((Envelope) MessageParser.parse(parser), id);
                } else {
                    DeviceExtension ext = Channel.stanzaParser.parse(parser);
                    ext.setSpoolId(id);
                    this.channel.setTimeOffset(ext, date);
                    deviceMessages.add(ext);
                }
            } catch(Exception e) {
                // A record that fails to parse or send is deleted, so one bad row cannot block
                // every later flush.
                this.channel.deleteSpooled(id);
            }
        }
        messages.close();
        while (!deviceMessages.isEmpty()) {
            try {
                BatchStanza batch = this.channel.newBatch();
                // The size starts with the empty batch's own XML. Example: a 200-byte empty batch
                // and extensions of 40000 and 30000 bytes send the first alone (40200), because
                // adding the second would reach 70200.
                long size = batch.toXml().getBytes("UTF-8").length;
                while (!deviceMessages.isEmpty()) {
                    DeviceExtension ext = (DeviceExtension) deviceMessages.peek();
                    int extSize = ext.toXml().getBytes("UTF-8").length;
                    // Each batch stays under 64 KiB. The extension that would overflow stays
                    // queued and starts the next batch.
                    if (size + extSize >= 65536L) {
                        break;
                    }
                    deviceMessages.poll();
                    batch.getExtensions().add(ext);
                    size += extSize;
                }
                this.channel.dispatch(batch);
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }
        return this;
    }

    /**
     * Stops the channel if nothing is left to send,
     * otherwise flushes the spool.
     */
    @Override
    public final ConnectionState onUnbind() {
        this.cancelFlush();
        // Stopping needs all three: unbound, an empty spool and no fetch in flight. Otherwise the
        // remaining records are flushed, and later acknowledgements retry the stop.
        boolean stop = this.channel.unbound && this.channel.spool.isEmpty() && !this.channel.flushPending;
        if (stop) {
            this.channel.stopChannel();
        } else {
            this.onFlush();
        }
        // stopChannel does not change the state, so this returns the current state object for the
        // caller to store.
        return this.channel.state;
    }

    @Override
    public final ConnectionState onBind() {
        Intent intent = new Intent("com.evriza.capptain.intent.action.APPID_GOT");
        intent.putExtra("appId", channel.appId);

        IntentBroadcaster.broadcast(intent, channel.channelName, false);

        RealTimeLocationManager.getInstance().setAppId(channel.channelName, channel.appId);
        return this;
    }

    @Override
    public final ConnectionState onNetworkUnavailable() {
        this.resetState();
        return this.channel.disconnectedState;
    }

    /**
     * Schedules the next disco retry
     * if the channel is still active.
     */
    @Override
    public final ConnectionState onDisconnected() {
        this.resetState();
        // A stopped channel goes to the disconnected state instead of retrying disco.
        return this.channel.active ? scheduleDiscoRetry() : this.channel.disconnectedState;
    }

    @Override
    public final ConnectionState onDisable(boolean hard) {
        this.resetState();
        return disable(hard);
    }

    /**
     * Reschedules a pending flush according to the new burst threshold.
     */
    @Override
    public final ConnectionState onBurstThresholdChanged() {
        if (this.flushTask.isScheduled()) {
            this.flushTask.cancel();
            long timeSinceLastPacket = this.channel.lastSendTime - SystemClock.elapsedRealtime();
            long delay = this.channel.burstThreshold + timeSinceLastPacket;
            // Unlike canSendNow, a delay of exactly 0 reschedules; only a threshold already passed
            // flushes now. Nothing happens if no flush was pending.
            if (delay >= 0) {
                this.channel.alarms.schedule(flushTask, delay);
            } else {
                this.onFlush();
            }
        }
        return this;
    }

    @Override
    public final ConnectionState onLogAcknowledged(int id) {
        // The acknowledged ID is the batch sequence that newBatch used as key. Every extension
        // carrying a spool ID has its record deleted.
        BatchStanza batch = (BatchStanza) this.channel.pendingBatches.remove(id);
        List daExtensions = batch.getExtensions();
        for (Iterator i = daExtensions.iterator(); i.hasNext();) {
            Long messageId = ((DeviceExtension) i.next()).getSpoolId();
            if (messageId != null) {
                this.channel.deleteSpooled(messageId);
            }
        }
        boolean stop = this.channel.unbound && this.channel.spool.isEmpty() && !this.channel.flushPending;
        if (stop) {
            this.channel.stopChannel();
        }
        return this;
    }

    @Override
    public final ConnectionState onTickleReceived() {
        this.cancelRetry();
        // Marks a fetch in flight, which keeps an unbound channel from stopping until the fetch
        // succeeds or fails finally.
        this.channel.flushPending = true;
        this.channel.connection.fetchMessages(this.channel.channelName, this.channel.appId);
        return this;
    }

    /**
     * Schedules a get messages retry unless the error is final.
     */
    @Override
    public final ConnectionState onGetMessagesFailed(GetMessagesFailure failure) {
        if (failure != null) {
            String errorCodeStr = failure.getErrorCode();
            // These three error codes are treated as final: the fetch counts as done instead of
            // being retried.
            if ((ErrorCode.APPLICATION_NOT_FOUND.toString().equals(errorCodeStr)) || (ErrorCode.APPLICATION_DISABLED.toString().equals(errorCodeStr)) || (ErrorCode.BAD_REQUEST.toString().equals(errorCodeStr))) {
                // Trigger event as get messages done
                this.onGetMessagesSuccess();
            }
        }
        // Errors that are not final still retry while a fetch is pending; for final errors,
        // onGetMessagesSuccess runs first and clears flushPending.
        if (this.channel.flushPending && !this.retryTask.isScheduled()) {
            this.channel.alarms.schedule(retryTask, Clock.getRetryDelay());
        }
        return this;
    }

    /**
     * Get messages done: stops the channel if it is unbound and nothing is left to send.
     */
    @Override
    public final ConnectionState onGetMessagesSuccess() {
        this.channel.flushPending = false;
        this.cancelRetry();
        // This stop check leaves out flushPending because it was just cleared.
        if (this.channel.unbound && this.channel.spool.isEmpty()) {
            this.channel.stopChannel();
        }
        return this.channel.state;
    }

    /**
     * Fetches messages again.
     */
    @Override
    public final ConnectionState onGetMessagesRetry() {
        this.channel.flushPending = true;
        this.channel.connection.fetchMessages(this.channel.channelName, this.channel.appId);
        return this;
    }

    @Override
    public final ConnectionState onMessageSent(int id) {
        // An envelope sent without a spool ID, or before a reset, has no mapping: nothing to delete.
        Long spoolId = (Long) this.channel.spoolIds.get(id);
        if (spoolId != null) {
            this.channel.deleteSpooled(spoolId);
        }
        boolean stop = this.channel.unbound && this.channel.spool.isEmpty() && !this.channel.flushPending;
        if (stop) {
            this.channel.stopChannel();
        }
        return this;
    }

    @Override
    public final ConnectionState onNativePushTokenAcked(int id) {
        // Acknowledgements of older registrations are ignored; only the latest one clears every
        // stored preference.
        if (id == this.channel.nativePushSeq) {
            this.channel.prefs.edit().clear().commit();
        }
        return this;
    }

    @Override
    final void onExit() {
        this.resetState();
    }

    /**
     * Spool records survive a reset; only the in-memory maps and both alarms are dropped, and a
     * later flush sends the records again.
     */
    private void resetState() {
        this.cancelFlush();
        this.channel.pendingBatches.clear();
        this.channel.spoolIds.clear();
        this.cancelRetry();
    }
}
