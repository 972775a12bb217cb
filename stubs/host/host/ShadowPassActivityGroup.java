/*
 * Host patch (Robolectric): an empty pass-through shadow, so the real ActivityGroup drives its
 * LocalActivityManager through the tab activities' lifecycle.
 */
package host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(ActivityGroup.class)
public class ShadowPassActivityGroup extends ShadowActivity {
}
