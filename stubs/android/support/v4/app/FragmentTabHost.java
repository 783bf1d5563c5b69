// Stand-in for the support library's FragmentTabHost (android.support.v4.app.FragmentTabHost): a
// framework TabHost whose tabs are fragments, shown one at a time in a container through the given
// FragmentManager.
package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;

/**
 * Keeps one TabInfo per tab, builds its fragment on first selection and detaches the old tab's
 * fragment on each change, but only while attached to a window; unlike the support library's
 * class, it saves and restores no current-tab state.
 */
public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {
    private final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
    private Context context;
    private FragmentManager manager;
    private int containerId;
    private TabHost.OnTabChangeListener listener;
    private TabInfo lastTab;
    private boolean attached;

    static final class TabInfo {
        final String tag;
        final Class<?> cls;
        final Bundle args;
        android.app.Fragment fragment;

        TabInfo(String tag, Class<?> cls, Bundle args) {
            this.tag = tag;
            this.cls = cls;
            this.args = args;
        }
    }

    public FragmentTabHost(Context context) {
        super(context);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        setup();
        this.context = context;
        this.manager = manager;
        this.containerId = containerId;
        super.setOnTabChangedListener(this);
    }

    @Override
    public void setOnTabChangedListener(TabHost.OnTabChangeListener l) {
        listener = l;
    }

    public void addTab(TabHost.TabSpec tabSpec, Class<?> cls, Bundle args) {
        tabSpec.setContent(new TabHost.TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                View v = new View(context);
                v.setMinimumWidth(0);
                v.setMinimumHeight(0);
                return v;
            }
        });
        TabInfo info = new TabInfo(tabSpec.getTag(), cls, args);
        if (attached) {
            // The tab may already have a fragment from an earlier view of this host.
            info.fragment = manager.manager.findFragmentByTag(info.tag);
            if (info.fragment != null && !info.fragment.isDetached()) {
                manager.manager.beginTransaction().detach(info.fragment).commit();
            }
        }
        tabs.add(info);
        addTab(tabSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Fragments left from an earlier view of this host are picked up, all but the current
        // tab's detached.
        android.app.FragmentTransaction ft = null;
        for (TabInfo tab : tabs) {
            tab.fragment = manager.manager.findFragmentByTag(tab.tag);
            if (tab.fragment != null && !tab.fragment.isDetached()) {
                if (tab.tag.equals(getCurrentTabTag())) {
                    lastTab = tab;
                } else {
                    if (ft == null) {
                        ft = manager.manager.beginTransaction();
                    }
                    ft.detach(tab.fragment);
                }
            }
        }
        attached = true;
        ft = doTabChanged(getCurrentTabTag(), ft);
        if (ft != null) {
            // No executePendingTransactions follows this commit, unlike the support library, so
            // the fragments change only when the main thread runs the transaction.
            ft.commit();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    public void onTabChanged(String tabId) {
        if (attached) {
            android.app.FragmentTransaction ft = doTabChanged(tabId, null);
            if (ft != null) {
                ft.commit();
            }
        }
        if (listener != null) {
            listener.onTabChanged(tabId);
        }
    }

    private android.app.FragmentTransaction doTabChanged(String tabId, android.app.FragmentTransaction ft) {
        TabInfo newTab = null;
        // With duplicate tags the loop keeps the last match, whereas the support library picks the
        // first.
        for (TabInfo tab : tabs) {
            if (tab.tag.equals(tabId)) {
                newTab = tab;
            }
        }
        if (newTab == null) {
            throw new IllegalStateException("No tab known for tag " + tabId);
        }
        if (lastTab != newTab) {
            if (ft == null) {
                ft = manager.manager.beginTransaction();
            }
            if (lastTab != null && lastTab.fragment != null) {
                ft.detach(lastTab.fragment);
            }
            if (newTab.fragment == null) {
                newTab.fragment = android.app.Fragment.instantiate(context, newTab.cls.getName(), newTab.args);
                ft.add(containerId, newTab.fragment, newTab.tag);
            } else {
                ft.attach(newTab.fragment);
            }
            lastTab = newTab;
        }
        return ft;
    }
}
