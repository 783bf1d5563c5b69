package at.syritec.rmbt.android.main;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import at.syritec.rmbt.android.ui.HistoryFilterFragment;

import com.nextradiotv.speedtest01net.R;

/**
 * Shows the history filter in place of the content, on the back stack, so Back returns to the
 * history.
 */
class HistoryFilterClickListener implements View.OnClickListener {
    final HistoryFragment fragment;

    HistoryFilterClickListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The activity's support manager is used, so the filter replaces the activity's
        // fragment_content1 container.
        FragmentTransaction transaction = ((FragmentActivity) fragment.getActivity()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_content1, new HistoryFilterFragment(), "filter");
        // The back stack name matches the tag, so Back pops this filter entry by name.
        transaction.addToBackStack("filter");
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }
}
