/*
 * Resets a tab when it is tapped while already selected. On touch release over the current tab, it
 * empties the fragment back stack and reapplies that tab's action bar title. This mirrors
 * TabChangeListener, which fires only when the tab actually changes.
 */
package at.syritec.rmbt.android.main;

import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.nextradiotv.speedtest01net.R;

class TabTouchListener implements android.view.View.OnTouchListener {
    final TabsFragment fragment;

    TabTouchListener(TabsFragment tabsFragment) {
        this.fragment = tabsFragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        /**
         * On release over the current tab, empties the back stack
         * and resets the title for the reselected tab
         */
        if (event.getAction() == MotionEvent.ACTION_UP && v.getTag().equals(fragment.tabHost.getCurrentTabTag()))
        {
            // The compared tag is the one TabsFragment sets on each tab view, which matches that
            // tab's spec tag.
            Log.e("DEBUG", "reset backstack 0 ("+fragment.tabHost.getCurrentTabTag()+")");
            FragmentManager fm = fragment.getMainActivity().getSupportFragmentManager();
            // An inclusive pop from the first entry clears every entry; an empty stack is left as
            // is.
            if (fm.getBackStackEntryCount() > 0)
                fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);

            if(fragment.tabHost.getCurrentTabTag().equals("tab5")){
                fragment.getMainActivity().updateActionBar(R.string.info, R.drawable.app_logo);
            }
            else if(fragment.tabHost.getCurrentTabTag().equals("tab4")){
                fragment.getMainActivity().updateActionBar(R.string.statistique, R.drawable.app_logo);
            }
            else if(fragment.tabHost.getCurrentTabTag().equals("tab3")){
                fragment.getMainActivity().updateActionBar(R.string.carte, R.drawable.app_logo);
            }
            else if(fragment.tabHost.getCurrentTabTag().equals("tab2")){
                fragment.getMainActivity().updateActionBar(R.string.history, R.drawable.app_logo);
            }
            else if(fragment.tabHost.getCurrentTabTag().equals("tab1")){
                fragment.getMainActivity().updateActionBar(R.string.test, R.drawable.app_logo);
            }
            else {
                fragment.getMainActivity().updateActionBar(-1, R.drawable.app_logo);
            }
        }

        // Returning false leaves the event unconsumed, so the tab's own click handling, and thus
        // tab switching, still happens.
        return false;

    }
}
