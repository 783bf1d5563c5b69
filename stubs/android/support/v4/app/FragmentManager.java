// Stand-in for the support library's FragmentManager (android.support.v4.app.FragmentManager,
// shortened names as the app calls them), wrapping the framework's android.app.FragmentManager.
package android.support.v4.app;

public class FragmentManager {
    public static final int POP_BACK_STACK_INCLUSIVE = android.app.FragmentManager.POP_BACK_STACK_INCLUSIVE;

    final android.app.FragmentManager manager;

    FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    /** beginTransaction */
    public FragmentTransaction a() {
        return new FragmentTransaction(manager.beginTransaction());
    }

    /** getBackStackEntryCount */
    public int e() {
        return manager.getBackStackEntryCount();
    }

    /** getBackStackEntryAt */
    public BackStackEntry b(int index) {
        return new BackStackEntry(manager.getBackStackEntryAt(index));
    }

    /** popBackStack(int id, int flags) */
    public void b(int id, int flags) {
        manager.popBackStack(id, flags);
    }

    /** popBackStack(String name, int flags) */
    public void a(String name, int flags) {
        manager.popBackStack(name, flags);
    }

    /** A back stack entry. */
    public static class BackStackEntry {
        final android.app.FragmentManager.BackStackEntry entry;

        BackStackEntry(android.app.FragmentManager.BackStackEntry entry) {
            this.entry = entry;
        }

        /** getId */
        public int a() {
            return entry.getId();
        }
    }
}
