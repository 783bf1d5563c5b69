/*
 * Reacts to a tab switch in TabsFragment by restyling every tab label, emptying the fragment back
 * stack and setting the action bar title for the new tab. It reads the fragment's tabHost and
 * typeface, so it must be registered only after onCreateView has set them. The tags tab1 to tab5
 * map to fixed title strings; any other tag passes -1 as the title.
 */
package at.syritec.rmbt.android.main;

import android.graphics.Typeface;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.TabHost;
import android.widget.TextView;

import com.nextradiotv.speedtest01net.R;

class TabChangeListener implements TabHost.OnTabChangeListener {
    final TabsFragment fragment;

    TabChangeListener(TabsFragment tabsFragment) {
        this.fragment = tabsFragment;
    }

    @Override
    public void onTabChanged(String tag) {
        for (int i = 0; i < fragment.tabHost.getTabWidget().getChildCount(); i++) {
            TextView tv = (TextView) fragment.tabHost.getTabWidget().getChildAt(i).findViewById(R.id.tabsText);
            tv.setTextColor(fragment.getResources().getColor(R.color.styleColor14));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(12);
            // The selected tab gets bold italic at size 13 and the others italic at size 12,
            // overriding the size 12 set just above.
            if (i == fragment.tabHost.getCurrentTab()) {
                tv.setTypeface(fragment.typeface, Typeface.BOLD_ITALIC);
                tv.setTextSize(13);
            } else {
                tv.setTypeface(fragment.typeface, Typeface.ITALIC);
                tv.setTextSize(12);
            }
        }

        Log.e("DEBUG", "reset backstack 1 ("+tag+")");

        FragmentManager fm = fragment.getMainActivity().getSupportFragmentManager();
        // Popping inclusively from the first entry's id empties the whole back stack, so the new
        // tab starts at its root fragment; with no entries, nothing is popped.
        if (fm.getBackStackEntryCount() > 0)
            fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);


        if(tag.equals("tab5")){
            fragment.getMainActivity().updateActionBar(R.string.info, R.drawable.app_logo);
        }
        else if(tag.equals("tab4")){
            fragment.getMainActivity().updateActionBar(R.string.statistique, R.drawable.app_logo);
        }
        else if(tag.equals("tab3")){
            fragment.getMainActivity().updateActionBar(R.string.carte, R.drawable.app_logo);
        }
        else if(tag.equals("tab2")){
            fragment.getMainActivity().updateActionBar(R.string.history, R.drawable.app_logo);
        }
        else if(tag.equals("tab1")){
            fragment.getMainActivity().updateActionBar(R.string.test, R.drawable.app_logo);
        }
        else {
            fragment.getMainActivity().updateActionBar(-1, R.drawable.app_logo);
        }
    }
}
