/*
 * This is the default uncaught-exception handler when crash reporting is on. If a service intent
 * is found and tracking is enabled, it adds the crash type, location and stack trace to the intent
 * and starts the service. It then always passes the exception to the handler captured at class
 * load.
 */
package com.evriza.capptain.android.sdk;

import android.content.Intent;
import android.util.Log;

import com.evriza.capptain.util.ConfigUtils;

final class CrashHandler implements Thread.UncaughtExceptionHandler {
	final CapptainAgent agent;

	CrashHandler(CapptainAgent agent) {
		this.agent = agent;
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		Intent intent = ConfigUtils.findServiceIntent(agent.context);
		if (intent != null && agent.isEnabled()) {
			CrashInfo crashInfo = CrashInfo.create(agent.context, e);
			String stackTrace = Log.getStackTraceString(e);
			intent.putExtra("com.evriza.capptain.intent.extra.CRASH_TYPE", crashInfo.getType());
			intent.putExtra("com.evriza.capptain.intent.extra.CRASH_LOCATION", crashInfo.getLocation());
			intent.putExtra("com.evriza.capptain.intent.extra.CRASH_STACK_TRACE", stackTrace);
			agent.context.startService(intent);
		}
		CapptainAgent.defaultHandler.uncaughtException(t, e);
	}
}
