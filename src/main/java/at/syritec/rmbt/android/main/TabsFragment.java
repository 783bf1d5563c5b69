/*
 * Builds the main tab bar. It inflates a FragmentTabHost and creates a custom indicator view per
 * tab with createTabView. It then registers the tab fragments, styles the labels, and installs the
 * touch and change listeners. Each indicator view is tagged with its spec tag so TabTouchListener
 * can match it against the current tab. Both listeners read the tabHost and typeface fields, which
 * are assigned before the listeners are created.
 */
package at.syritec.rmbt.android.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import at.syritec.rmbt.android.map.MapFragment;
import at.syritec.rmbt.info.InfoFragment;

import com.nextradiotv.speedtest01net.R;

public class TabsFragment extends Fragment {
    /**
     * Public so the listeners can query the current tab and the tab widget.
     */
    public FragmentTabHost tabHost ;
    /**
     * Loaded from the app assets in onCreateView and applied to every label, both here and in
     * TabChangeListener.
     */
    Typeface typeface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * The cast requires the fragment to be hosted by RMBTMainActivity.
     */
    public RMBTMainActivity getMainActivity() {
        return (RMBTMainActivity) getActivity();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View viewMenu = inflater.inflate(R.layout.menue, container, false);

        tabHost = (FragmentTabHost) viewMenu.findViewById(android.R.id.tabhost);
        typeface = Typeface.createFromAsset(getActivity()
                .getAssets(), "fonts/arial.ttf");


        final View tabView1 = createTabView(tabHost.getContext(), getResources().getString(R.string.start), R.drawable.tab_start);
        TabHost.TabSpec spec1 = tabHost.newTabSpec("tab1").setIndicator(tabView1);
        tabView1.setTag("tab1");

        final View tabView2 = createTabView(tabHost.getContext(), getResources().getString(R.string.history), R.drawable.tab_history);
        TabHost.TabSpec spec2 = tabHost.newTabSpec("tab2").setIndicator(tabView2);
        tabView2.setTag("tab2");

        final View tabView3 = createTabView(tabHost.getContext(), getResources().getString(R.string.map), R.drawable.tab_carte);
        TabHost.TabSpec spec3 = tabHost.newTabSpec("tab3").setIndicator(tabView3);
        tabView3.setTag("tab3");

        final View tabView4 = createTabView(tabHost.getContext(), getResources().getString(R.string.statistic), R.drawable.tab_stat);
        tabView4.setTag("tab4");

        final View tabView5 = createTabView(tabHost.getContext(), getResources().getString(R.string.info), R.drawable.tab_info);
        TabHost.TabSpec spec5 = tabHost.newTabSpec("tab5").setIndicator(tabView5);
        tabView5.setTag("tab5");

        // setup must precede addTab; it binds the host to the activity's fragment manager and to
        // the realtabcontent container in which tab fragments are placed.
        tabHost.setup(getActivity(), getMainActivity().getSupportFragmentManager(), R.id.realtabcontent);

        tabHost.getTabWidget().setShowDividers(0);
        // Tabs are added in the order start, map, history, info, so widget positions follow that
        // order rather than the tag numbers: tab3 sits at position 1 and tab2 at position 2.
        tabHost.addTab(spec1, StartFragment.class, null);
        tabHost.addTab(spec3, MapFragment.class, null);
        tabHost.addTab(spec2, HistoryFragment.class, null);

        String statisticsUrl = "http://stats.host.example/web-rtrnetztest/"+getResources().getText(R.string.lon)+"/Statistik.html";

        Bundle args = new Bundle();
        args.putString("url", statisticsUrl);
        tabHost.addTab(spec5, InfoFragment.class, null);

        // Default to first tab

        tabHost.setCurrentTab(0);

        // Initial styling matches TabChangeListener, which runs only on later changes: position 0
        // gets bold italic at size 13, the others italic at size 12.
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.tabsText);
            tv.setTextColor(getResources().getColor(R.color.styleColor14));
            tv.setGravity(Gravity.CENTER);
            if (i==tabHost.getCurrentTab()) {
                tv.setTypeface(typeface,Typeface.BOLD_ITALIC);
                tv.setTextSize(13);
            }
            else {
                tv.setTypeface(typeface,Typeface.ITALIC);
                tv.setTextSize(12);
            }

        }

        // Each tab view gets its own listener, which looks up the current tab at touch time.
        for (int i = 0; i < tabHost.getTabWidget().getTabCount(); i++) {

            tabHost.getTabWidget().getChildAt(i).setOnTouchListener(new TabTouchListener(this));
        }

        // Registered after setCurrentTab(0), so the initial selection does not trigger the change
        // listener.
        tabHost.setOnTabChangedListener(new TabChangeListener(this));

        return viewMenu;
    }


    /**
     * Inflates the tab background layout without a parent, so no container layout params apply
     * until the tab widget adds it; it then sets the icon as the image background and fills in the
     * label text.
     */
    @SuppressLint("InflateParams")
    private static View createTabView(final Context context, final String text, final int iconRes) {
        View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
        TextView tv = (TextView) view.findViewById(R.id.tabsText);
        ImageView iv = (ImageView) view.findViewById(R.id.img);
        iv.setBackgroundResource(iconRes);
        tv.setText(text);

        return view;
    }

}
