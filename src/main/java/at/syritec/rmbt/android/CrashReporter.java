/*
 * Uncaught exception handler installed by ApplicationRmbt. It renders the throwable's stack trace
 * to a string and sends it to Google Analytics through trackException. It then logs a Capptain
 * event with at most the first 1024 characters and finally hands the crash to the handler it
 * replaced.
 */
package at.syritec.rmbt.android;

import android.os.Bundle;

import com.evriza.capptain.android.sdk.CapptainAgent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;

public class CrashReporter implements UncaughtExceptionHandler {

	private UncaughtExceptionHandler defaultHandler;
	final ApplicationRmbt app;
	
	public CrashReporter(ApplicationRmbt app, UncaughtExceptionHandler defaultHandler) 
	{
		this.app = app;
		this.defaultHandler = defaultHandler;
	}

    public void uncaughtException(Thread t, Throwable e)
    {
        final Writer writer = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        final String stacktrace = writer.toString();

        app.trackException(stacktrace);

        final Bundle args = new Bundle();
        // Math.min keeps substring in range: a 300-character trace is sent whole, and a
        // 5000-character one is cut to 1024.
        args.putString("stacktrace", stacktrace.substring(0,Math.min(stacktrace.length(),1024)));
        CapptainAgent.getInstance(ApplicationRmbt.instance).trackEvent("uncaughtException", args);

        // Delegating last keeps the previous crash behaviour, which runs after both reports have
        // been issued.
        defaultHandler.uncaughtException(t, e);

    }
}
