// Stand-in for the home screen's app-widget service behind AppWidgetManager: Robolectric's ShadowAppWidgetManager
// (placed widgets, their views), which also takes an update addressed to a provider and gives it to each widget of
// that provider, as the system service does.
package com.melrelix.shield.host;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@Implements(AppWidgetManager.class)
public class ShadowAppWidgetService extends ShadowAppWidgetManager {

	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views) {
		updateAppWidget(getAppWidgetIds(provider), views);
	}
}
