package at.syritec.rmbt.android.main;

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
        FragmentTransaction transaction = fragment.i().f().a();
        transaction.b(R.id.fragment_content1, new HistoryFilterFragment(), "filter");
        transaction.a("filter");
        transaction.a(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.b();
    }
}
