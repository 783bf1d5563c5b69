/*
 * Base activity that, on each resume, logs the call, takes the simple class name as the screen
 * name and reports a screen start to CapptainAgent when capptainEnabled is set. onPause checks the
 * same flag, so a stop is reported only after a start.
 */
package at.syritec.rmbt.android;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.evriza.capptain.android.sdk.CapptainAgent;

public class CapptainActivity extends AppCompatActivity {
	boolean capptainEnabled;
	String screenName;

	public void onResume()
	{
		super.onResume();
		Log.e("DEBUG", getClass().getSimpleName()+":onResume");
		screenName = getClass().getSimpleName();
		capptainEnabled = false;

		
		// Splashscreen and Condition are matched by simple class name, and both branches leave the
		// flag false.
		if (getClass().getSimpleName().equals("Splashscreen")) {
			// not tracked
		}
		else if (getClass().getSimpleName().equals("Condition")) {
			// not tracked
		}

		if (capptainEnabled)
		{
			CapptainAgent.getInstance(this).onActivityStarted(this, screenName, null);
		}
	}

	public void onPause()
	{
		super.onPause();
		Log.e("DEBUG", getClass().getSimpleName()+":onPause");
		if (capptainEnabled)
		{
			CapptainAgent.getInstance(this).onActivityStopped();
		}
	}
}
