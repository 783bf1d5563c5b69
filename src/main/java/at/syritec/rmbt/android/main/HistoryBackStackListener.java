package at.syritec.rmbt.android.main;

import android.app.FragmentManager;

/**
 * The filter opens over the history, which stays resumed underneath; when the filter is popped
 * (its onPause has handed the new selection to the activity), the list is rebuilt.
 */
class HistoryBackStackListener implements FragmentManager.OnBackStackChangedListener {
    /**
     * Runs on every back stack change, not only the filter's pop; each call queries the database
     * again.
     */
    final HistoryFragment fragment;

    HistoryBackStackListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBackStackChanged() {
        fragment.updateList();
    }
}
