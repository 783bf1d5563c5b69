// Stand-in for the support library's AppCompatActivity (android.support.v7.app.AppCompatActivity):
// the FragmentActivity stand-in with the framework's action bar behind getSupportActionBar().
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
    private ActionBar actionBar;

    public ActionBar getSupportActionBar() {
        if (actionBar == null && getActionBar() != null) {
            actionBar = new ActionBar(getActionBar());
        }
        return actionBar;
    }
}
