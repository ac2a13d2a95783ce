// Lets the framework's tab host show its tabs: Robolectric's TabHost, TabSpec and TabActivity shadows keep the
// tabs as data and never show their content, so empty shadows here let the real code run; and a tab's activity
// is built the way Robolectric builds any activity (created, started and resumed, its window not shown on its
// own) where the device's embedded-activity manager would start it.
package com.melrelix.shield.host;

import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

public class RealTabs {

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(TabActivity.class)
	public static class Activity extends ShadowActivity {
	}

	@Implements(LocalActivityManager.class)
	public static class Manager {
		private final Map<String, ActivityController<? extends android.app.Activity>> started = new HashMap<>();
		private android.app.Activity current;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			ActivityController<? extends android.app.Activity> tab = started.get(id);
			if (tab == null) {
				Class<? extends android.app.Activity> type = Class.forName(intent.getComponent().getClassName())
						.asSubclass(android.app.Activity.class);
				tab = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume();
				started.put(id, tab);
			}
			current = tab.get();
			return current.getWindow();
		}

		@Implementation
		protected android.app.Activity getActivity(String id) {
			return started.containsKey(id) ? started.get(id).get() : null;
		}

		@Implementation
		protected android.app.Activity getCurrentActivity() {
			return current;
		}
	}
}
