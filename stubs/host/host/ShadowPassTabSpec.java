/*
 * Host patch (Robolectric): an empty pass-through shadow, so the real TabHost.TabSpec keeps its
 * intent content.
 */
package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

@Implements(TabHost.TabSpec.class)
public class ShadowPassTabSpec {
}
