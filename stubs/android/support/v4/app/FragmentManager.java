// Stand-in for the support library's FragmentManager (android.support.v4.app.FragmentManager),
// wrapping the framework's android.app.FragmentManager.
package android.support.v4.app;

/**
 * Forwards each call to the wrapped framework manager; getBackStackEntryAt wraps anew on each
 * call, exposing only getId, unlike the support library's stored entries.
 */
public class FragmentManager {
    public static final int POP_BACK_STACK_INCLUSIVE = android.app.FragmentManager.POP_BACK_STACK_INCLUSIVE;

    final android.app.FragmentManager manager;

    FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }

    public int getBackStackEntryCount() {
        return manager.getBackStackEntryCount();
    }

    public BackStackEntry getBackStackEntryAt(int index) {
        return new BackStackEntry(manager.getBackStackEntryAt(index));
    }

    public void popBackStack(int id, int flags) {
        manager.popBackStack(id, flags);
    }

    public void popBackStack(String name, int flags) {
        manager.popBackStack(name, flags);
    }

    /** A back stack entry. */
    public static class BackStackEntry {
        final android.app.FragmentManager.BackStackEntry entry;

        BackStackEntry(android.app.FragmentManager.BackStackEntry entry) {
            this.entry = entry;
        }

        public int getId() {
            return entry.getId();
        }
    }
}
