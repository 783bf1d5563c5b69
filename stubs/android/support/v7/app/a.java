// Stand-in for the support library's ActionBar (android.support.v7.app.a, shortened names as the
// app calls them), wrapping the framework's android.app.ActionBar.
package android.support.v7.app;

import android.app.ActionBar;

public class a {
    final ActionBar bar;

    a(ActionBar bar) {
        this.bar = bar;
    }

    /** setTitle */
    public void a(CharSequence title) {
        bar.setTitle(title);
    }

    /** setHomeButtonEnabled */
    public void b(boolean enabled) {
        bar.setHomeButtonEnabled(enabled);
    }

    /** setDisplayHomeAsUpEnabled */
    public void a(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** setIcon */
    public void b(int resId) {
        bar.setIcon(resId);
    }
}
