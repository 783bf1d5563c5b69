package shadows;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's default shadow of TabHost replaces the widget with a partial fake (no TabWidget
 * until the host is in an activity's window, tab indicators outside the TabWidget). These shadows,
 * named in robolectric.properties, give TabHost and its TabSpec their own code back.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /**
     * An empty shadow is enough: with no methods, TabSpec's own code runs in place of the default
     * shadow.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
