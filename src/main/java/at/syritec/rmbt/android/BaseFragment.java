package at.syritec.rmbt.android;

import android.support.v4.app.Fragment;

/**
 * Base of the app's untracked fragments, such as HistoryFilterFragment, which use the framework's
 * lifecycle names.
 */
public class BaseFragment extends Fragment {
}
