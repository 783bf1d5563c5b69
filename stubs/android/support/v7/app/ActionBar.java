// Stand-in for the support library's ActionBar (android.support.v7.app.ActionBar), wrapping the
// framework's android.app.ActionBar.
package android.support.v7.app;

/**
 * Forwards four setters to the wrapped framework action bar.
 */
public class ActionBar {
    final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void setTitle(CharSequence title) {
        bar.setTitle(title);
    }

    public void setHomeButtonEnabled(boolean enabled) {
        bar.setHomeButtonEnabled(enabled);
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        bar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void setIcon(int resId) {
        bar.setIcon(resId);
    }
}
