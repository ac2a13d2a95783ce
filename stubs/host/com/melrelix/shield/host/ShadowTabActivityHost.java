// Stand-in for the device's TabActivity and TabHost, which Robolectric replaces with a TabActivity whose getTabHost
// gives a new TabHost outside the window and a TabHost that only records its tabs. These shadows take Robolectric's
// place and run the platform's own TabActivity, TabHost and TabSpec code: getTabHost is the layout's
// @android:id/tabhost and each tab shows its indicator. A tab's content activity is built by Robolectric (the
// platform's LocalActivityManager would launch it through the ActivityThread, which Robolectric does not run) and
// resumed; its window's content shows inside the tab. Tests reach it by getLocalActivityManager().getActivity(tag).
package com.melrelix.shield.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabActivity.class)
public class ShadowTabActivityHost extends ShadowActivityGroup {

	/** The platform's TabHost: no method of it is replaced. */
	@Implements(TabHost.class)
	public static class ShadowTabHostHost extends ShadowViewGroup {
	}

	/** The platform's TabSpec, so that its indicator and content reach the TabHost. */
	@Implements(TabHost.TabSpec.class)
	public static class ShadowTabSpecHost {
	}

	/** A tab's activities, built and resumed by Robolectric the first time the tab shows them. */
	@Implements(LocalActivityManager.class)
	public static class ShadowLocalActivityManagerHost {
		private final Map<String, Activity> activities = new HashMap<>();

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			Activity activity = activities.get(id);
			if (activity == null) {
				Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				activity = Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume().get();
				activities.put(id, activity);
			}
			return activity.getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			return activities.get(id);
		}
	}
}
