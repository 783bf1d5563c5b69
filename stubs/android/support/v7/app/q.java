// Stand-in for the support library's AppCompatActivity (android.support.v7.app.q as the app calls
// it): the FragmentActivity stand-in with the framework's action bar behind g().
package android.support.v7.app;

import android.support.v4.app.r;

public class q extends r {
    private a actionBar;

    /** getSupportActionBar */
    public a g() {
        if (actionBar == null && getActionBar() != null) {
            actionBar = new a(getActionBar());
        }
        return actionBar;
    }
}
