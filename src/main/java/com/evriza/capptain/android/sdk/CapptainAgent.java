/*
 * A process-wide singleton that forwards activity, event, screen, extras and configuration calls
 * to a bound service. Each public call wraps its work in a task and passes it to the main thread
 * inside a QueueTask. The QueueTask binds on demand and holds the work until
 * AgentServiceConnection reports the connection. After the work runs, an unbind is scheduled for
 * 30 seconds later, unless an activity is shown and tracking is enabled. The constructor reads
 * manifest meta-data, opens the settings file and installs the crash handler. It then listens for
 * package installs and announces the agent with a broadcast.
 */
package com.evriza.capptain.android.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evriza.capptain.AgentService;
import com.evriza.capptain.CapptainConfiguration;
import com.evriza.capptain.util.ConfigUtils;
import com.evriza.capptain.util.MetaDataUtils;

import java.util.LinkedList;
import java.util.Queue;

public class CapptainAgent {
	/**
	 * This is the cap on pending tasks that QueueTask checks; with 200 tasks queued, adding a
	 * 201st evicts the oldest.
	 */
	static final int TASK_QUEUE_SIZE_LIMIT = 200;
	private static final int IDLE_DELAY = 30000;// keep bound 30s after last task

	private static CapptainAgent instance;

	final Context context;
	private final Handler mainHandler;
	private final boolean reportCrash;
	AgentService service;
	ComponentName serviceName;
	CapptainConfiguration configuration;
	boolean configApplied;
	/**
	 * This is captured at class load, before any agent can replace it, so CrashHandler can pass
	 * each crash on to it after reporting.
	 */
	static final Thread.UncaughtExceptionHandler defaultHandler;
	private final SharedPreferences prefs;
	private final SharedPreferences.OnSharedPreferenceChangeListener prefsListener;
	final Queue pendingTasks;
	private final Runnable unbindTask;
	private final CrashHandler crashHandler = new CrashHandler(this);
	/**
	 * This names the component a bind request is out for. bindAgent sets it, and it is cleared on
	 * connect or when its package is installed again. While it is set, a second bind is blocked.
	 */
	ComponentName boundServiceName;
	/**
	 * This is true while an unbind is posted on the main handler, which keeps it from being posted
	 * twice.
	 */
	boolean reconnectPending;
	final ServiceConnection connection = new AgentServiceConnection(this);

	static {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	private CapptainAgent(Context context) {
		pendingTasks = new LinkedList();
		unbindTask = new UnbindTask(this);
		this.context = context;
		mainHandler = new Handler(Looper.getMainLooper());
		// The settings file name and mode come from the manifest meta-data. A missing or empty
		// name falls back to capptain.agent, and the mode defaults to 0.
		Bundle metaData = MetaDataUtils.getMetaData(context, context.getPackageName());
		reportCrash = metaData.getBoolean("capptain:reportCrash", true);
		String settingName = metaData.getString("capptain:agent:settings:name");
		int settingMode = metaData.getInt("capptain:agent:settings:mode", 0);
		String prefsName = TextUtils.isEmpty(settingName) ? "capptain.agent" : settingName;
		prefs = context.getSharedPreferences(prefsName, settingMode);
		prefsListener = new PreferenceListener(this);
		prefs.registerOnSharedPreferenceChangeListener(prefsListener);
		// Crash reporting is on when the meta-data has no capptain:reportCrash entry.
		if (reportCrash)
			Thread.setDefaultUncaughtExceptionHandler(crashHandler);
		// PACKAGE_ADDED broadcasts carry a package: URI, so the filter needs that scheme to match.
		IntentFilter addedFilter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
		addedFilter.addDataScheme("package");
		context.registerReceiver(new PackageReceiver(this), addedFilter);
		Intent createdIntent = new Intent("com.evriza.capptain.intent.action.AGENT_CREATED");
		createdIntent.setPackage(context.getPackageName());
		context.sendBroadcast(createdIntent);
	}

	/**
	 * The method is synchronized so that concurrent first calls create only one agent; it keeps
	 * the application context, not the caller's.
	 */
	public static synchronized CapptainAgent getInstance(Context context) {
		if (instance == null)
			instance = new CapptainAgent(context.getApplicationContext());
		return instance;
	}

	/**
	 * Any posted unbind is cancelled first. A bind starts only when no service is connected and
	 * none is in flight. If no service intent is found, nothing is bound and the tasks stay
	 * queued.
	 */
	final void bindAgent() {
		cancelUnbind();
		if (service == null && boundServiceName == null) {
			Intent serviceIntent = ConfigUtils.findServiceIntent(context);
			if (serviceIntent != null) {
				boundServiceName = serviceIntent.getComponent();
				context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
			}
		}
	}

	/**
	 * The test reads as reconnectPending || (activity shown && enabled). For example, with no
	 * activity shown, the unbind runs IDLE_DELAY ms (30 s) later unless cancelUnbind comes first.
	 */
	final void scheduleUnbind() {
		if (reconnectPending || hasCurrentActivity() && isEnabled())
			return;
		mainHandler.postDelayed(unbindTask, IDLE_DELAY);
		reconnectPending = true;
	}

	final void cancelUnbind() {
		mainHandler.removeCallbacks(unbindTask);
		reconnectPending = false;
	}

	/**
	 * An activity counts as current while SessionState holds a screen name; clearActivity resets
	 * that name to null.
	 */
	private boolean hasCurrentActivity() {
		return SessionState.getInstance().getName() != null;
	}

	private void post(Runnable task) {
		runOnMainThread(new QueueTask(this, task));
	}

	/**
	 * The task runs inline when the caller is already on the main looper's thread; otherwise it is
	 * posted there.
	 */
	private void runOnMainThread(Runnable task) {
		if (Thread.currentThread() == mainHandler.getLooper().getThread())
			task.run();
		else
			mainHandler.post(task);
	}

	/**
	 * Session state is updated at once on the caller's thread, while the tracking call itself is
	 * posted.
	 */
	public void onActivityStarted(Activity activity, String screenName, Bundle extras) {
		SessionState.getInstance().setActivity(activity, screenName);
		post(new TrackTask(this, screenName, extras));
	}

	public void onActivityStopped() {
		SessionState.getInstance().clearActivity();
		post(new StopTask(this));
	}

	public void trackEvent(String name, Bundle extras) {
		post(new EventTask(this, name, extras));
	}

	public void trackScreen(String name, Bundle extras) {
		post(new ScreenTask(this, name, extras));
	}

	public void setGlobalExtras(Bundle extras) {
		post(new GlobalExtrasTask(this, extras));
	}

	public void setConfiguration(CapptainConfiguration configuration) {
		post(new ConfigurationTask(this, configuration));
	}

	/**
	 * Tracking is on unless the settings file holds capptain:enabled set to false; while it is
	 * off, QueueTask drops tasks.
	 */
	public boolean isEnabled() {
		return prefs.getBoolean("capptain:enabled", true);
	}
}
