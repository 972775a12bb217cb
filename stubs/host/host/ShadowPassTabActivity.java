/*
 * Host patch (Robolectric): an empty pass-through shadow, so the real TabActivity sets up its
 * TabHost with the LocalActivityManager.
 */
package host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(TabActivity.class)
public class ShadowPassTabActivity extends ShadowActivity {
}
