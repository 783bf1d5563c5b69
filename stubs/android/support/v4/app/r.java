// Stand-in for the support library's FragmentActivity (android.support.v4.app.r as the app calls
// it), built on the framework's Activity and its FragmentManager.
package android.support.v4.app;

import android.app.Activity;

public class r extends Activity {
    private FragmentManager manager;

    /** its FragmentManager */
    public FragmentManager f() {
        if (manager == null) {
            manager = new FragmentManager(getFragmentManager());
        }
        return manager;
    }
}
