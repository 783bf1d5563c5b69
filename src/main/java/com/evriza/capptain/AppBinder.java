/*
 * Serves as the service-side endpoint for one application package. Each incoming call from the app
 * reads the caller's pid and uid, then runs on the service thread once checkCaller accepts that
 * uid. The call then builds DeviceExtension events or envelopes and sends them through the
 * Channel. Lifecycle events from intent registration, kill, unbind and channel flush go to the
 * current BinderState object, and whatever that state returns becomes the new state. The state
 * classes and timer tasks read and write this class's package-visible fields directly, including
 * sessionId, idle, intents, persistent, sessionTimeout and channel. open() reads package info and
 * manifest meta-data and applies them to the session timeout, location mode, channel tuning and
 * persistence.
 */
package com.evriza.capptain;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.evriza.capptain.android.service.CapptainService;
import com.evriza.capptain.android.service.HashUtils;
import com.evriza.capptain.android.service.Logger;
import com.evriza.capptain.android.service.ServiceContext;
import com.evriza.capptain.util.BundleUtils;
import com.evriza.capptain.util.MetaDataUtils;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.FutureTask;

import junit.framework.Assert;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Interface between the CapptainService and the SDK (Application part).
 *
 */
public final class AppBinder extends CapptainServiceStub
		implements ChannelCallback {
	/**
	 * Static, so every binder posts checked calls and BoundState posts unbind timeouts to the one
	 * handler taken from ServiceContext when the class loads.
	 */
	static Handler handler = ServiceContext.getHandler();

	final String packageName;
	// package
	String infoId;
	private String appName;
	private final Bundle defaultInfo;
	Bundle fullInfo;
	// The extra info to be added by the user.
	private Bundle extraInfo;
	// package
	Integer versionCode;
	private String versionName;
	/**
	 * BoundState checks whether this set is empty to decide when to leave the bound state, so
	 * entries must be added or removed before the state is notified.
	 */
	final Set<IntentKey> intents = new HashSet<IntentKey>();
	// package
	Listener listener;
	private Scheduler scheduler;
	// Shared preference file to store information about the SDK (App ID...).
	// package
	final SharedPreferences configPrefs;
	// Shared preference file to store information about running Jobs and their
	// id on the server.
	// package
	final SharedPreferences jobPrefs;
	// Id storage: to avoid sending too much data to the server
	final IdStore idStore;
	private final String sdkKey;
	// State management
	private final BinderState terminatedState = new BaseBinderState();
	private final BinderState closedState = new ClosedState(this);
	final BinderState closingState = new ClosingState(this);
	final BinderState boundState = new BoundState(this);
	final BinderState unboundState = new UnboundState(this);

	// package
	final Logger logger;
	//package
	Channel channel;
	/**
	 * Starts as unboundState. Each event replaces it with what the current state's handler
	 * returns, and a handler returns itself to keep the state.
	 */
	BinderState state;
	/**
	 * Both alarms are scheduled by startSessionTimers and cancelled together by cancelIdleAlarms.
	 */
	final Alarm idleTask = new IdleTimeoutTask(this);
	final Alarm sessionTimeoutTask = new SessionTimeoutTask(this);
	// Timeout before shutting down service (after unbind())
	// package
	final Runnable unbindTimeoutTask = new UnbindTimeoutTask(this);
	// package
	String sessionId;
	// package
	String sessionInfoId;
	// package
	String sessionEndMarker;
	/**
	 * 10000 ms until open() replaces it from manifest meta-data, floored at 1000 ms.
	 */
	long sessionTimeout = 10000;
	// Set when the session end timers are scheduled; the session is "idle"
	// after 1s of no activity.
	boolean idle = false;
	// Will allow the capptain service to not be killed on service idle when set
	// to true
	boolean persistent;
	// location area lazy mode (or continuous mode)
	private boolean lazyArea;
	private LocationArea lastLocation;
	private String lastLocationSource;
	private LocationArea pendingLocation;
	private String pendingLocationSource;

	/**
	 * The preference files and the id store are named per package, so binders for different
	 * applications never share stored ids, jobs or configuration. The channel is created last and
	 * receives this binder as its callback.
	 */
	public AppBinder(String packageName, String appName, String sdkKey,
			Bundle defaultInfo, Bundle extraInfo,
			CapptainConnection capptainConnection, Listener listener) {
		this.packageName = packageName;
		this.appName = appName;
		this.logger = new Logger(this.packageName + ": ");
		this.listener = listener;
		this.state = this.unboundState;
		this.sdkKey = sdkKey;
		this.defaultInfo = defaultInfo;
		this.extraInfo = extraInfo;
		final Context context = ServiceContext.getContext();
		this.scheduler = new Scheduler(context, "binder:" + this.packageName);
		this.configPrefs = context.getSharedPreferences(
				"capptain.configuration." + this.packageName, 0);
		this.jobPrefs = context.getSharedPreferences("capptain.jobs."
				+ this.packageName, 0);
		this.idStore = new IdStore(context, "capptain.ids." + this.packageName);
		this.channel = capptainConnection.createChannel(packageName,
				appName, this);
	}

	public final String getPackageName() {
		return this.packageName;
	}

	public final void registerIntent(Intent intent) {
		final String message = "Binder " + this.packageName + " " + this.state
				+ ".onIntentRegistered()";
		intents.add(new IntentKey(intent));
		// The intent is added before the transition so that the state handler sees the updated
		// set.
		this.state = this.state.onIntentRegistered();
	}

	public final void unregisterIntent(Intent intent) {
		final String message = "Binder " + this.packageName + " " + this.state
				+ ".onIntentUnregistered()";
		// The intent is removed first because BoundState.onIntentUnregistered decides on unbinding
		// from intents.isEmpty().
		intents.remove(new IntentKey(intent));
		this.state = this.state.onIntentUnregistered();
	}

	public final boolean isLazyArea() {
		return this.lazyArea;
	}

	/**
	 * Every change is recorded, but it is reported at once only in lazy mode. Otherwise the
	 * location is reported later, through pendingLocation in attachLocation, when an event needs
	 * it.
	 */
	public final void onLocationChanged(LocationArea location, String locationId) {
		this.lastLocation = location;
		this.lastLocationSource = locationId;
		if (this.lazyArea) {
			reportLocation(this.lastLocation, this.lastLocationSource);
		}
	}

	public final void setPendingLocation(LocationArea location, String locationId) {
		this.pendingLocation = location;
		this.pendingLocationSource = locationId;
	}

	private void reportLocation(LocationArea location, String locationId) {
		final String message = "Binder " + this.packageName + ' ' + this.state
				+ ".onLocationChanged()";
		this.state = this.state.onLocationChanged(location, locationId);
	}

	/**
	 * In lazy mode with a known location, the event only gets the last source id, since
	 * onLocationChanged has already reported it. Otherwise a pending location is reported first
	 * and then tagged. With neither, the event carries no locid.
	 */
	void attachLocation(DeviceExtension event) {
		final boolean lazyMode = this.lazyArea;
		final boolean hasLastLocation = this.lastLocation != null;
		if (hasLastLocation && lazyMode) {
			event.putAttribute("locid", this.lastLocationSource);
		} else if (this.pendingLocation != null) {
			reportLocation(this.pendingLocation, this.pendingLocationSource);
			event.putAttribute("locid", this.pendingLocationSource);
		}
	}

	/**
	 * stackTraceText must not be null. The crash id is a hash of the crash text followed by the
	 * reason, if there is one. A trace longer than 4096 characters is cut down: a 5000-character
	 * trace keeps its first 4093 characters plus "..." to total 4096.
	 */
	public final void reportCrash(String crash, String reason,
			String stackTraceText) {
		final String ellipsis = "...";
		if (reason != null) {
			crash += reason;
		}
		final String crashId = HashUtils.hash(crash);
		if (stackTraceText.length() > 4096) {
			stackTraceText = stackTraceText.substring(0,
					4096 - ellipsis.length()) + ellipsis;
		}
		final String extension = "crash";
		final DeviceExtension event = new DeviceExtension(extension);
		event.putAttribute("id", newId());
		event.putAttribute("infoid", this.infoId);
		event.putAttribute("sid", this.sessionId);
		event.putAttribute("crashid", crashId);
		event.setContent(stackTraceText);
		this.logger.info("Crash triggered:\n" + stackTraceText);
		this.channel.send(event);
		// After a crash in an active, non-idle session, the idle and end timers start so that the
		// session closes by itself.
		if (this.sessionId != null && !this.idle) {
			// Schedule the end of the running session
			startSessionTimers();
		}
	}

	/**
	 * persistent is cleared only after the state has handled the unbind.
	 */
	public final void onUnbound() {
		state = state.onUnbound();
		persistent = false;
	}

	public final void kill() {
		final String message = "Binder " + this.packageName + ' ' + this.state
				+ ".kill()";
		state = state.kill();
	}

	/**
	 * Only informs the listener and hands back closedState. Teardown is left to close().
	 */
	final BinderState notifyClosed() {
		listener.onBinderClosed(this);
		return closedState;
	}

	/**
	 * Releases the listener, channel and scheduler and cancels pending session alarms.
	 */
	final BinderState close() {
		listener = null;
		this.channel = null;
		this.scheduler = null;
		cancelIdleAlarms();
		return terminatedState;
	}

	/**
	 * Sets the state to Bound before binding the channel, so callbacks during bind see the bound
	 * state.
	 */
	final BinderState open() {
		this.state = this.boundState;
		channel.bind();
		final Context context = ServiceContext.getContext();
		final Bundle applicationInfo = MetaDataUtils.getMetaData(context,
				this.packageName);
		// If the package lookup fails, versionCode becomes 0 and packageInfo stays null, which
		// skips the whole configuration block below.
		PackageInfo packageInfo = null;
		try {
			packageInfo = ServiceContext.getContext().getPackageManager()
					.getPackageInfo(this.packageName, 0);
		} catch (final Exception e) {
			final String message = "Cannot retrieve package info for "
					+ this.packageName;
			// Invalidate current sessions / jobs
			this.versionCode = 0;
		}
		if (packageInfo != null) {
			// Invalidate session if application version changed
			final int newVersionCode = packageInfo.versionCode;
			final Integer versionCode = this.versionCode;
			// The comparison only runs when a previous version is known. After a failed lookup
			// left 0, a later open that finds version 5 ends the session and all jobs.
			if ((versionCode != null) && (newVersionCode != versionCode)) {
				final String message = this.packageName + " version changed from "
						+ this.versionCode + " to " + newVersionCode
						+ ": close session and jobs.";
				endAllJobs();
			}
			this.versionCode = newVersionCode;
			this.versionName = packageInfo.versionName;
			// Clear persistent info if application version changed
			final int appVersionCode = this.configPrefs.getInt("versionCode", 0);
			if (newVersionCode != appVersionCode) {
				this.configPrefs.edit().clear().commit();
			}
			// Runs after the possible wipe, so a cleared stored appId falls back to the manifest
			// value.
			updateAppId(applicationInfo);
			final boolean newLazyArea = applicationInfo.getBoolean(
					"capptain:locationReport:lazyArea", false);
			// Fetch last good location if moving from continuous to lazy
			final boolean switchContinuousToLazy = (!this.lazyArea) && newLazyArea
					&& (this.lastLocation != null);
			if (switchContinuousToLazy) {
				reportLocation(this.lastLocation, this.lastLocationSource);
			}
			this.lazyArea = newLazyArea;
			// Negative values fall back to 10000, then a floor of 1000 applies. For example, -5
			// becomes 10000, 0 becomes 1000, 500 becomes 1000 and 30000 stays 30000.
			long newSessionTimeout = applicationInfo.getInt(
					"capptain:sessionTimeout", 10000);
			if (newSessionTimeout < 0) {
				newSessionTimeout = 10000;
			}
			this.sessionTimeout = Math.max(1000, newSessionTimeout);
			final long newBurstThreshold = applicationInfo.getInt(
					"capptain:burstThreshold", 0);
			this.channel.setBurstThreshold(newBurstThreshold);
			final long newConnectionDelay = applicationInfo.getInt(
					"capptain:connection:delay", 0);
			this.channel.setConnectionDelay(newConnectionDelay);
			this.persistent = applicationInfo
					.getBoolean("capptain:persistent", false);
			// Persistent packages are kept as keys with empty values in the preference file named
			// after CapptainService.
			final SharedPreferences prefs = context.getSharedPreferences(
					CapptainService.class.getName(), 0);
			final SharedPreferences.Editor persistentPackagesEditor = prefs.edit();
			if (this.persistent) {
				persistentPackagesEditor.putString(this.packageName, "");
			} else {
				persistentPackagesEditor.remove(this.packageName);
			}
			persistentPackagesEditor.commit();
			listener.onChanged();
			String newAppName = null;
			try {
				newAppName = ServiceContext.getApplicationName(this.packageName);
			} catch (final Exception e) {
				final String message = "Cannot retrieve application info for "
						+ this.packageName;
			}
			// A changed application name updates the channel signature. It also clears infoId so
			// that refreshInfo below treats the computed id as new.
			if (newAppName != null) {
				if (!this.appName.equals(newAppName)) {
					this.appName = newAppName;
					this.channel.onSignatureChanged(this.appName);
					this.infoId = null;
				}
			}
			refreshInfo();
		}
		// Runs even when the package lookup failed, so in lazy mode the last known location is
		// reported again on every open.
		if (this.lazyArea && this.lastLocationSource != null) {
			reportLocation(this.lastLocation, this.lastLocationSource);
		}
		return this.state;
	}

	/**
	 * The session ends with one event carrying the session id and any location. Real-time location
	 * is then disabled for the package, and the session fields and idle are reset.
	 */
	final void endSession() {
		final String extension = "endSession";
		final DeviceExtension event = new DeviceExtension(extension);
		event.putAttribute("sid", this.sessionId);
		attachLocation(event);
		this.logger.info("Session ended");
		this.channel.send(event);
		// Inform real time location manager the application will end
		RealTimeLocationManager.getInstance().disableApp(this.packageName);
		// With sessionId null, the idle and session timeout alarms do nothing if they fire later.
		this.sessionId = null;
		this.sessionInfoId = null;
		this.sessionEndMarker = null;
		this.idle = false;
	}

	void endJob(String jobId) {
		final String extension = "endJob";
		final DeviceExtension event = new DeviceExtension(extension);
		event.putAttribute("jobid", jobId);
		attachLocation(event);
		this.channel.send(event);
	}

	/**
	 * The alarms are cancelled before the session ends so that a pending timeout cannot act after
	 * this. Each jobPrefs entry maps a job name to its server job id, and that id is sent in an
	 * endJob event before the file is cleared.
	 */
	private void endAllJobs() {
		if (this.sessionId != null) {
			cancelIdleAlarms();
			endSession();
		}
		for (final Map.Entry<String, ?> entry : this.jobPrefs.getAll().entrySet()) {
			final String name = entry.getKey();
			this.logger.info("Job " + name + " ended");
			endJob(entry.getValue().toString());
		}
		this.jobPrefs.edit().clear().commit();
	}

	void cancelIdleAlarms() {
		if (this.idleTask.isScheduled()) {
			this.idleTask.cancel();
		}
		if (this.sessionTimeoutTask.isScheduled()) {
			this.sessionTimeoutTask.cancel();
		}
	}

	/**
	 * The calling pid and uid are read here, on the thread that received the call, before any hop.
	 * The command runs inline when already on the service thread; otherwise it is posted to the
	 * handler. Runtime exceptions raised within this method are logged rather than propagated.
	 */
	private void runChecked(Runnable command) {
		try {
			final int pid = getCallingPid();
			final int uid = getCallingUid();
			if (Thread.currentThread() == ServiceContext.getServiceThread()) {
				new CheckedCallTask(this, uid, pid, command).run();
			} else {
				handler.post(new CheckedCallTask(this, uid, pid, command));
			}
		} catch (final RuntimeException e) {
			this.logger.error(e.getMessage());
		}
	}

	/**
	 * Must run on the service thread. Access is granted if any package sharing the caller's uid is
	 * this binder's package; otherwise a SecurityException is thrown.
	 */
	void checkCaller(int uid, int pid) {
		Assert.assertEquals(ServiceContext.getServiceThread(), Thread.currentThread());
		final String[] packageNames = ServiceContext.getContext()
				.getPackageManager().getPackagesForUid(uid);
		// Only the application owning this binder may access it
		for (final String caller : packageNames) {
			if (caller.equals(this.packageName)) {
				return;
			}
		}
		throw new SecurityException("Invalid caller pid=" + pid + " uid=" + uid);
	}

	/**
	 * extraInfo is merged over defaultInfo, so extra values win on equal keys. versionCode must
	 * already be set, because putInt unboxes it.
	 */
	final void refreshInfo() {
		this.fullInfo = new Bundle(this.defaultInfo);
		this.fullInfo.putAll(this.extraInfo);
		this.fullInfo.putInt("applicationVersionCode", this.versionCode);
		this.fullInfo.putString("applicationVersionName", this.versionName);
		// compute new id
		StringBuilder infoJson = new StringBuilder();
		// The id is a hash of the values alone, concatenated in keySet order, so keys do not
		// change it.
		for (final String key : this.fullInfo.keySet()) {
			final Object value = this.fullInfo.get(key);
			infoJson.append(value);
		}
		final String newInfoId = HashUtils.hash(infoJson.toString());
		// update infoId if changed
		if (!newInfoId.equals(this.infoId)) {
			this.infoId = newInfoId;
			if (this.idStore.update("infoid", newInfoId)) {
				final String name = "info";
				final DeviceExtension event = new DeviceExtension(name);
				event.putAttribute("id", newId());
				event.putAttribute("infoid", newInfoId);
				event.setContent(BundleUtils.toJson(this.fullInfo));
				this.channel.send(event);
			}
		}
	}

	/**
	 * An appId stored by configure() takes precedence over the "capptain:appId" manifest
	 * meta-data. When both are missing, the channel receives null.
	 */
	final void updateAppId(Bundle applicationInfo) {
		final String dbAppId = this.configPrefs.getString("appId", null);
		final String appId;
		if (dbAppId == null) {
			// otherwise, use id in manifest meta-data
			appId = applicationInfo.getString("capptain:appId");
		} else {
			appId = dbAppId;
		}
		this.channel.onAppIdConfigured(appId);
	}

	/**
	 * Returns a random UUID without its 4 dashes, which leaves 32 hex characters.
	 */
	static String newId() {
		return UUID.randomUUID().toString().replaceAll("-", "");
	}

	/**
	 * A null name is accepted unless required is set. A non-null name must be 1 to 64 characters
	 * long, so a 65-character name is rejected.
	 */
	static void checkName(String name, String invoker, boolean required) {
		if (name == null) {
			if (required) {
				throw new IllegalArgumentException(invoker
						+ ": name cannot be null");
			}
		} else {
			final int length = name.length();
			if (length == 0) {
				throw new IllegalArgumentException(invoker
						+ ": name cannot be empty");
			} else if (length > 64) {
				throw new IllegalArgumentException(invoker
						+ ": name cannot exceed 64 characters");
			}
		}
	}

	/**
	 * A null bundle passes. Keys must start with a letter followed by letters, digits or
	 * underscores: "user_id" passes, while "1x" and "a-b" throw.
	 */
	static void checkKeys(String message, Bundle data) {
		if (data != null) {
			final String keyPattern = "^[a-zA-Z][a-zA-Z_0-9]*$";
			for (final String key : data.keySet()) {
				if (!key.matches(keyPattern)) {
					throw new IllegalArgumentException(message
							+ ": invalid key '" + key + "', keys must match '"
							+ keyPattern + "'");
				}
			}
		}
	}

	@Override
	public final void startActivity(final String name, final Bundle data) {
		runChecked(new ActivityStartTask(this, name, data));
	}

	@Override
	public final void endActivity() {
		runChecked(new Runnable() {
			@Override
			public void run() {
				// Fails when there is no session or when the session is already idle; otherwise it
				// starts the idle and end timers.
				if (sessionId == null) {
					throw new IllegalStateException(
							"Cannot end activity, no activity started");
				}
				if (idle) {
					final String illegalState =
							"Activity already ended (session is idle),"
							+ " this is not an error if you see this"
							+ " when leaving a tab activity.";
					throw new IllegalStateException(illegalState);
				}
				startSessionTimers();
			}
		});
	}

	/**
	 * idle is set to true before the idle alarm is scheduled, because IdleTimeoutTask acts only
	 * while idle is still true.
	 */
	final void startSessionTimers() {
		final String message = packageName + " ending session in "
				+ sessionTimeout + " ms";
		// Set timeout for session end (hard, session is ended
		// regardless of its activity)
		scheduler.schedule(sessionTimeoutTask, sessionTimeout);
		// Set timeout for session "idle" (soft)
		idle = true;
		scheduler.schedule(idleTask, 1000);
		logger.debug("Session will be idle in 1000 ms");
		logger.debug("Session will be ended in " + sessionTimeout
				+ " ms");
	}

	@Override
	public final void sendEvent(String name, Bundle data) {
		runChecked(new EventTask(this, name, data));
	}

	@Override
	public final void stopJob(String name) {
		runChecked(new JobEndTask(this, name));
	}

	@Override
	public final void sendSessionEvent(String name, Bundle data) {
		runChecked(new SessionEventTask(this, name, data));
	}

	@Override
	public final void startJob(String jobName, Bundle data) {
		runChecked(new JobStartTask(this, jobName, data));
	}

	@Override
	public final void sendJobEvent(String name, String jobName, Bundle data) {
		runChecked(new JobEventTask(this, name, jobName, data));
	}

	@Override
	public final void sendError(final String name, final Bundle data) {
		runChecked(new ErrorTask(this, name, data));
	}

	@Override
	public final void sendSessionError(final String name, final Bundle data) {
		runChecked(new SessionErrorTask(this, name, data));
	}

	@Override
	public final void sendJobError(final String name, final String jobName,
			final Bundle data) {
		runChecked(new Runnable() {
			@Override
			public void run() {
				checkName(name, "sendJobError", true);
				// The job's server id is looked up by job name in jobPrefs, so an error for a job
				// that is not running is rejected before anything is sent.
				final String jobId = jobPrefs.getString(jobName, null);
				if (jobId == null) {
					throw new IllegalArgumentException(
							"Cannot send job error, no such job: '" + jobName + "'");
				}
				final DeviceExtension event = new DeviceExtension("error");
				event.putAttribute("id", newId());
				event.putAttribute("infoid", infoId);
				attachLocation(event);
				event.putAttribute("jobid", jobId);
				event.putAttribute("name", name);
				checkKeys("sendJobError", data);
				event.putData(data);
				logger.info("Error '" + name + "' (for Job '" + jobName
						+ "') triggered");
				channel.send(event);
			}
		});
	}

	@Override
	public final void sendMessage(final Bundle data) {
		runChecked(new Runnable() {
			@Override
			public void run() {
				if (!data.containsKey("to")) {
					throw new IllegalArgumentException(
							"sendMessage: missing 'to' parameter");
				}
				// A "to" value is required. An invalid or missing "type" leaves the envelope's
				// default type.
				Envelope envelope = new Envelope(data.getString("to"));
				envelope.setId(data.getString("id"));
				envelope.setSubject(data.getString("subject"));
				envelope.setThread(data.getString("thread"));
				envelope.setBody(data.getString("body"));
				final String xmppTypeString = data.getString("type");
				try {
					final MessageType xmppType = MessageType
							.fromString(xmppTypeString);
					envelope.setType(xmppType);
				} catch (RuntimeException e) {
					// preserve default if invalid value provided
				}
				Bundle extensionsBundle = data.getBundle("extensions");
				if (extensionsBundle != null) {
					// Each extension must parse as XML. One failure aborts the whole message as an
					// IllegalArgumentException before anything is sent.
					for (String key : extensionsBundle.keySet()) {
						try {
							String xml = extensionsBundle.getString(key);
							PlainStanza extension = new PlainStanza(xml);
							envelope.addExtension(extension);
						} catch (XmlPullParserException e) {
							throw new IllegalArgumentException(e);
						} catch (IOException e) {
							throw new IllegalArgumentException(e);
						}
					}
				}
				channel.send(envelope);
			}
		});
	}

	@Override
	public final void sendToDevice(final String name, final String type,
			final String content) {
		runChecked(new Runnable() {
			@Override
			public void run() {
				channel.sendToDevice(name, type, content);
			}
		});
	}

	@Override
	public final String getSdkKey() {
		return this.sdkKey;
	}

	@Override
	public final void sendAppInfo(final Bundle applicationInfo) {
		runChecked(new Runnable() {
			@Override
			public void run() {
				final String extension = "appInfo";
				final DeviceExtension event = new DeviceExtension(extension);
				final String appInfo = BundleUtils.toJson(applicationInfo);
				// The 1024-character limit applies to the JSON form and is checked before the keys
				// are.
				if (appInfo.length() > 1024) {
					throw new IllegalArgumentException(
							"appInfo data is limited to 1024 characters.");
				}
				checkKeys("sendAppInfo", applicationInfo);
				event.setContent(appInfo);
				logger.info("AppInfo triggered: " + appInfo);
				channel.send(event);
			}
		});
	}

	@Override
	public final Bundle getInfo() {
		// Returns a fresh Bundle filled from fullInfo on the service thread. If the task throws or
		// is cancelled, the Bundle may come back empty.
		final Bundle discoveredInfo = new Bundle();
		final FutureTask<Bundle> task = new FutureTask<Bundle>(
				new Runnable() {
					@Override
					public void run() {
						discoveredInfo.putAll(fullInfo);
					}
				}, discoveredInfo);
		// Waits for the posted task; if the caller check fails the task is cancelled and nothing is
		// copied.
		runChecked(task);
		try {
			return task.get();
		} catch (final Exception e) {
		}
		return discoveredInfo;
	}

	@Override
	public final void registerNativePush(String registrationId, boolean useGcm) {
		// The flag picks the token type, and validation is left to the token overload.
		final PushTokenType type = useGcm ? PushTokenType.GCM
				: PushTokenType.C2DM;
		registerNativePush(new CapptainNativePushToken(registrationId, type));
	}

	@Override
	public final void sendReachFeedback(final String kind, final String contentId,
			final String status, final Bundle data) {
		runChecked(new Runnable() {
			@Override
			public void run() {
				final String extension = "reach";
				final DeviceExtension event = new DeviceExtension(extension);
				event.putAttribute("kind", kind);
				event.putAttribute("contentid", contentId);
				event.putAttribute("status", status);
				String extras = null;
				if (data != null) {
					extras = BundleUtils.toJson(data);
					event.setContent(extras);
				}
				logger.info("Reach feedback: kind=" + kind
						+ " contentid=" + contentId + " status=" + status
						+ " extras=" + extras);
				channel.send(event);
			}
		});
	}

	@Override
	public final void configure(final CapptainConfiguration configuration) {
		runChecked(new Runnable() {
			@Override
			public void run() {
				// Stores the current versionCode so that the next open() with the same version
				// keeps these preferences. The appId is stored only for a non-null configuration,
				// and updateAppId then pushes the result to the channel.
				final SharedPreferences.Editor editor = configPrefs.edit();
				editor.clear();
				editor.putInt("versionCode", versionCode);
				if (configuration != null) {
					editor.putString("appId", configuration.getAppId());
				}
				editor.commit();
				final Context context = ServiceContext.getContext();
				Bundle applicationInfo = MetaDataUtils.getMetaData(context,
						packageName);
				updateAppId(applicationInfo);
			}
		});
	}

	@Override
	public final void registerNativePush(final CapptainNativePushToken token) {
		runChecked(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(token.getValue())) {
					throw new IllegalArgumentException(
							"token value must not be empty.");
				}
				if (token.getType() == null) {
					throw new IllegalArgumentException("token type is invalid.");
				}
				channel.registerNativePush(token);
			}
		});
	}

	@Override
	public final void onChannelUnboundAndFlushed() {
		final String message = "Binder " + this.packageName + ' ' + this.state
				+ ".onChannelUnboundAndFlushed()";
		this.state = this.state.onChannelUnboundAndFlushed();
	}

	/**
	 * Set the extra information and notify the current state.
	 *
	 * @param info
	 */
	public final void setExtraInfo(Bundle info) {
		this.extraInfo = info;
		final String message = "Binder " + this.packageName + ' ' + this.state
				+ ".onNetworkStateUpdated()";
		// In the bound state this makes refreshInfo recompute the info id from the new extra info.
		this.state = this.state.onNetworkStateUpdated();
	}

	/**
	 * End the current session and all running jobs.
	 */
	public final void flush() {
		endAllJobs();
	}

	@Override
	protected final void finalize() {
	}
}
