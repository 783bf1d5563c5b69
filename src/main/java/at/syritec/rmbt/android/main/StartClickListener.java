package at.syritec.rmbt.android.main;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import at.syritec.rmbt.android.test.RMBTService;
import at.syritec.rmbt.android.test.TestFragment;

import com.nextradiotv.speedtest01net.R;

/**
 * Starts RMBTService and replaces the start content with a TestFragment.
 */
class StartClickListener implements View.OnClickListener {
    final StartFragment fragment;

    StartClickListener(StartFragment startFragment) {
        this.fragment = startFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.sendCapptainEvent("Test");
        // The application context is used, so the service is not tied to this activity's lifetime.
        Intent i = new Intent(fragment.getActivity().getApplicationContext(),
                RMBTService.class);
        fragment.getActivity().getApplicationContext()
                .startService(i);

        FragmentTransaction transaction = ((FragmentActivity) fragment.getActivity()).getSupportFragmentManager().beginTransaction();

        TestFragment newFragment = new TestFragment();

        // Replace whatever is in the fragment_content1 view with this fragment,
        // and add the transaction to the back stack so the user can navigate back
        transaction.replace(R.id.fragment_content1, newFragment, "test");
        // Adding the transaction to the back stack lets Back return to the start screen; the tab
        // listeners clear this stack.
        transaction.addToBackStack("test");
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Commit the transaction
        transaction.commit();

    }
}
