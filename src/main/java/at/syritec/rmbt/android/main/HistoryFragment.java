package at.syritec.rmbt.android.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import at.syritec.rmbt.android.TrackedFragment;
import at.syritec.rmbt.android.util.ResultDatabase;
import at.syritec.rmbt.android.util.SectionedAdapter;
import at.syritec.rmbt.android.util.TestResult;

import com.nextradiotv.speedtest01net.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the stored test results, newest first, one section per day, filtered by the devices,
 * networks and limit that RMBTMainActivity keeps. The button above the list opens the filter.
 */
public class HistoryFragment extends TrackedFragment {
    ListView listView;
    /**
     * Kept in a field so onPause removes the same instance that onResume added.
     */
    private final HistoryBackStackListener backStackListener = new HistoryBackStackListener(this);

    /**
     * The list is rebuilt on every resume and, while shown, whenever the back stack changes, so
     * it follows a filter changed in the meantime.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((RMBTMainActivity) getActivity()).updateActionBar(R.string.history, R.drawable.app_logo);
        updateList();
        // Registered after the first rebuild, so only changes made while the history is shown
        // trigger another one.
        getActivity().getFragmentManager().addOnBackStackChangedListener(backStackListener);
    }

    @Override
    public void onPause() {
        // Removed before super.onPause, so no rebuild runs while the fragment is paused.
        getActivity().getFragmentManager().removeOnBackStackChangedListener(backStackListener);
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.history, container, false);
        listView = (ListView) view.findViewById(R.id.historyList);
        view.findViewById(R.id.historyFilter).setOnClickListener(new HistoryFilterClickListener(this));
        return view;
    }

    /**
     * Queries the results the filter lets through and groups them by day; the query returns them
     * newest first, so the sections and the rows in each keep that order.
     */
    void updateList() {
        RMBTMainActivity activity = (RMBTMainActivity) getActivity();
        ResultDatabase db = new ResultDatabase(activity);
        List<TestResult> results;
        try {
            // A null or empty selection means no filter, and a limit of 0 or below means no limit
            // (see ResultDatabase.query).
            results = db.query(activity.getSelectedHistoryDevices(), activity.getSelectedHistoryNetworks(),
                    activity.getHistoryResultLimit());
        } finally {
            // Closed even when the query throws; the rows are already in the list by then.
            db.close();
        }

        // Days are keyed by their printed full date in the default locale, so two results share a
        // section exactly when their dates print the same.
        DateFormat dayFormat = DateFormat.getDateInstance(DateFormat.FULL);
        // LinkedHashMap keeps the days in the order they were first seen, which is newest first.
        Map<String, ArrayList<TestResult>> days = new LinkedHashMap<String, ArrayList<TestResult>>();
        for (TestResult result : results) {
            String day = dayFormat.format(new Date(result.time));
            if (!days.containsKey(day)) {
                days.put(day, new ArrayList<TestResult>());
            }
            days.get(day).add(result);
        }

        SectionedAdapter adapter = new SectionedAdapter(activity, R.layout.history_header);
        for (Map.Entry<String, ArrayList<TestResult>> day : days.entrySet()) {
            adapter.addSection(day.getKey(), new HistoryItemAdapter(activity, day.getValue()));
        }
        listView.setAdapter(adapter);
    }
}
