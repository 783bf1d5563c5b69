package at.syritec.rmbt.android.map;

import at.syritec.rmbt.android.TrackedMapFragment;
import at.syritec.rmbt.android.main.RMBTMainActivity;

import com.nextradiotv.speedtest01net.R;

/**
 * The map tab: the map view of its base fragment, reported to the analytics agent by
 * TrackedMapFragment.
 */
public class MapFragment extends TrackedMapFragment {

    /**
     * The title is set here so it is restored every time this fragment returns to the foreground.
     */
    @Override
    public void onResume() {
        // The base resumes first; the cast requires RMBTMainActivity as the host.
        super.onResume();
        ((RMBTMainActivity) getActivity()).updateActionBar(R.string.carte, R.drawable.app_logo);
    }
}
