/*
 * Host patch (Robolectric): Robolectric's own TabHost shadow never starts a tab's intent content.
 * This empty pass-through shadow lets the real TabHost run, so MainTabUI's tabs start their
 * activities.
 */
package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class ShadowPassTabHost extends ShadowViewGroup {
}
