package com.evriza.capptain;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.os.Handler;
import android.os.SystemClock;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import com.evriza.capptain.android.service.DiscoResult;
import com.evriza.capptain.android.service.Logger;
import com.evriza.capptain.android.service.ServiceContext;
import com.evriza.capptain.cache.ErrorListener;
import com.evriza.capptain.cache.RecordCache;

/**
 * Data related to a Capptain channel along with the logic to handle it.
 *
 */
public final class Channel implements ErrorListener {
    /**
     * Shared by every channel and state in this process.
     */
    static final Random random = new Random();
    static Handler handler = ServiceContext.getHandler();
    static ExtensionParser stanzaParser = new ExtensionParser();

    /**
     * Base delay in ms of the next disco retry; null until a retry is scheduled.
     */
    Long discoRetryDelay;
    final CapptainConnection connection;
    final String channelName;
    String signature;
    String appId;
    private ChannelCallback callback;
    final RecordCache spool;
    /**
     * Keyed by batch sequence number; an entry stays until its acknowledgement removes it or the
     * enabled state resets, so unacknowledged batches accumulate.
     */
    final Map pendingBatches = new HashMap();
    String pendingSignature;
    /**
     * Incremented once per batch, so each batch ID "appId:seq" is unique within this instance; it
     * restarts at zero with a new Channel.
     */
    private int batchSeq;
    /**
     * Advances for every envelope, so each envelope ID "appId:seq" is unique within this instance.
     */
    private int messageSeq;
    private long connectionDelay;
    final SharedPreferences prefs;
    /**
     * Elapsed-realtime milliseconds, compared against SystemClock.elapsedRealtime() for burst
     * throttling; not wall-clock time.
     */
    long lastSendTime;
    /**
     * Minimum gap in milliseconds between real-time sends; zero sends everything immediately.
     * Negative inputs are clamped to zero by setBurstThreshold.
     */
    long burstThreshold = 0;
    /** Maps message sequence numbers to spool record identifiers. */
    final Map spoolIds = new HashMap();

    /**
     * Sequence number of the last native push token registration.
     */
    int nativePushSeq;

    final Scheduler alarms;
    final Logger logger;

    ConnectionState state;
    final ConnectionState killedState = new KilledState(this);
    final ConnectionState hardDisabledState = new HardDisabledState(this);
    private final ConnectionState uninitState = new UninitState(this);
    final ConnectionState disconnectedState = new DisconnectedState(this);
    final ConnectionState waitingRetryState = new WaitingRetryState(this);
    final ConnectionState resolvingState = new ResolvingState(this);
    final ConnectionState connectingState = new ConnectingState(this);
    final ConnectionState softDisabledState = new SoftDisabledState(this);
    final ConnectionState enabledState = new EnabledState(this);
    /**
     * {@code true} once unbound: the channel is stopped
     * as soon as nothing remains to be sent.
     */
    boolean unbound;
    /**
     * {@code true} while a get messages request is pending.
     */
    boolean flushPending;
    final Runnable discoRetryTask = new DiscoRetryRunnable(this);
    XmppDiscoTask discoTask;

    /**
     * {@code false} once the channel has been stopped.
     */
    boolean active;

    /**
     * The spool database and preferences file are named after the channel, so two Channel
     * instances with the same name share storage.
     */
    public Channel(CapptainConnection connection, String channelName, String signature, ChannelCallback callback) {
        this.connection = connection;
        this.channelName = channelName;
        this.signature = signature;
        this.callback = callback;
        // Defaults for spool records: empty XML and a zero timestamp.
        ContentValues defaultValues = new ContentValues();
        defaultValues.put("xml", "");
        defaultValues.put("timestamp", 0L);
        this.spool = new RecordCache(ServiceContext.getContext(),
                                     "capptain.channel." + channelName + ".db",
                                     1,
                                     "spool",
                                     defaultValues,
                                     this);
        this.prefs = ServiceContext.getContext()
                                   .getSharedPreferences("capptain.channel." + channelName, 0);
        this.alarms = new Scheduler(ServiceContext.getContext(), "channel:" + this.channelName);
        this.logger = new Logger(channelName + ": ");

        // Every channel starts uninitialised until an application identifier is configured.
        this.state = uninitState;

        this.active = true;
    }

    public final String getChannelName() {
        return channelName;
    }

    public final String getSignature() {
        return signature;
    }

    public final String getAppId() {
        return appId;
    }

    public final long getConnectionDelay() {
        return this.connectionDelay;
    }

    public final boolean isActive() {
        return this.active;
    }

    /**
     * Check the UTF-8 length of the given stanza
     * and return {@code false} if it is too long to be sent in one packet.
     */
    static boolean fitsInPacket(String data) {
        try {
            // The limit is strict: a stanza of exactly 63488 UTF-8 bytes is rejected. Byte length
            // is measured, not char count, so multi-byte characters count more than once.
            return data.getBytes("UTF-8").length < 63488L;
        } catch(UnsupportedEncodingException e) {
            // UTF-8 is always supported on the platform, so this branch is not expected to run.
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the spool record ID, which later lets the record be deleted once the server
     * acknowledges it.
     */
    Long spoolMessage(String data, long date) {
        ContentValues values = new ContentValues();
        values.put("xml", data);
        values.put("timestamp", date);
        return this.spool.insert(values);
    }

    /**
     * Sets the message ID and sends the given envelope
     * with the appID extension.
     */
    void sendEnvelope(Envelope message, Long spoolId) {
        // The ID is built from the current sequence before it is incremented, so message "appId:5"
        // maps to key 5 in spoolIds.
        message.setId(this.appId + ":"
                             + this.messageSeq);
        if (spoolId != null) {
            this.spoolIds.put(this.messageSeq, spoolId);
        }
        this.messageSeq++;
        DeviceExtension extension = new DeviceExtension("appID");
        extension.setContent(this.appId);
        extension.setStandalone(true);
        message.addExtension(extension);
        dispatch(message);
    }

    /**
     * Sends the given packet
     * and records the send time.
     */
    void dispatch(Packet packet) {
        connection.sendStanza(packet);
        // Recorded after sending so the burst threshold is measured from the end of the last send.
        this.lastSendTime = SystemClock.elapsedRealtime();
    }

    final BatchStanza newBatch() {
        // An empty appId is passed as null rather than as an empty string.
        BatchStanza batch = new BatchStanza(this.appId.length() > 0 ? this.appId : null);
        batch.setTo(connection.getJid());
        batch.setType(IqType.SET);
        batch.setId(this.appId + ":"
                           + this.batchSeq);
        // Post-increment: the batch is stored under the same number used in its ID, which
        // onLogAcknowledged later receives.
        this.pendingBatches.put(this.batchSeq++, batch);
        return batch;
    }

    /**
     * Adds the {@code toffset} attribute to the given extension.
     */
    void setTimeOffset(DeviceExtension extension, long date) {
        // Time offset is the date minus the server clock offset; for example, date 10000 and offset
        // 4000 give "6000".
        String dateString = String.valueOf(date - connection.getServerClockOffset());
        extension.putAttribute("toffset", dateString);
    }

    /**
     * Clears unbound and active before notifying the callback, so a callback that rebinds sees a
     * fresh state.
     */
    final void stopChannel() {
        // Resetting unbound here stops a later acknowledgement from calling stopChannel a second
        // time.
        this.unbound = false;
        this.active = false;
        if (this.callback != null) this.callback.onChannelUnboundAndFlushed();
        this.connection.closeIfIdle();
    }

    void deleteSpooled(long id) {
        this.spool.removeById(id);
    }

    /**
     * Cancels the disco task, if any,
     * and sets the field to {@code null}.
     */
    final void cancelDisco() {
        if (this.discoTask != null) {
            this.discoTask.cancel(true);
            this.discoTask = null;
        }
    }

    /**
     * Replaces any running disco task with a new one.
     */
    void startDisco() {
        this.cancelDisco();
        this.discoTask = new XmppDiscoTask(this);
        this.discoTask.execute();
    }

    void onXmppDiscoFailed() {
        // Each event below replaces the current state with whatever the handler returns, so
        // handlers must return the state to move to, or themselves.
        this.state = this.state.onDiscoFailed();
    }

    void onEnabled(DiscoResult info) {
        this.state = this.state.onDiscoResult(info);
    }

    public final void kill() {
        this.state = this.state.kill();
    }

    public final void send(DeviceExtension element) {
        this.state = this.state.onElement(element, System.currentTimeMillis());
    }

    public final void send(Envelope message) {
        this.state = this.state.onMessage(message);
    }

    public final void sendToDevice(String deviceId, String payload, String packageName) {
        this.state = this.state.onSendToDevice(deviceId, payload, packageName);
    }

    public final void registerNativePush(CapptainNativePushToken nativePushToken) {
        this.state = this.state.onPushToken(nativePushToken);
    }

    public final void bind() {
        this.unbound = false;
        this.active  = true;
        this.state = this.state.onBind();
    }

    public final void unbind() {
        this.unbound = true;
        // Unbinding triggers a flush or, if nothing is pending, an immediate stop.
        this.state = this.state.onUnbind();
    }

    public final void onSignatureChanged(String signature) {
        this.signature = signature;
        // A new signature sends the state back to the missing-appId path.
        this.state = this.state.onSignatureChanged();
    }

    public final void onAppIdConfigured(String appId) {
        this.state = this.state.onAppId(appId);
    }

    public final void onNetworkAvailable() {
        // Network available event.
        this.state = this.state.onNetworkAvailable();
    }

    public final void onNetworkUnavailable() {
        // Network unavailable event.
        this.state = this.state.onNetworkUnavailable();
    }

    public final void onConnected() {
        this.state = this.state.onConnected();
    }

    public final void onDisconnected() {
        // Disconnection event.
        this.state = this.state.onDisconnected();
    }

    public final void onConnectionFailed() {
        this.state = this.state.onConnectionFailed();
    }

    /**
     * @param hard whether the disabling is hard.
     */
    public final void onDisabled(boolean hard) {
        this.state = this.state.onDisable(hard);
    }

    public final void setBurstThreshold(long delay) {
        // Negative delays are clamped to zero; the state then reschedules any pending flush with
        // the new threshold.
        this.burstThreshold = Math.max(0, delay);
        this.state = this.state.onBurstThresholdChanged();
    }

    public final void setConnectionDelay(long delay) {
        this.connectionDelay = Math.max(0, delay);
        this.connection.updateDelay();
    }

    /**
     * Relays log acknowledge to the state.
     */
    public final void onLogAcknowledged(int seq) {
        // Batch acknowledgement: deletes the batch's spooled records.
        this.state = this.state.onLogAcknowledged(seq);
    }

    public final void onTickleReceived() {
        this.state = this.state.onTickleReceived();
    }

    public final void onGetMessagesSuccess() {
        this.state = this.state.onGetMessagesSuccess();
    }

    public final void onGetMessagesFailed(GetMessagesFailure failure) {
        this.state = this.state.onGetMessagesFailed(failure);
    }

    public final void onMessageSent(int seq) {
        // Message acknowledgement: deletes the envelope's spooled record.
        this.state = this.state.onMessageSent(seq);
    }

    public final void onNativePushTokenAcked(int seq) {
        // Native push token acknowledgement.
        this.state = this.state.onNativePushTokenAcked(seq);
    }

    /**
     * Spool database errors are ignored.
     */
    @Override
    public final void onError(String sql, SQLException e) {
    }

    @Override
    protected final void finalize() {
    }

}
