package com.jallaren.antivirus.taskmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.Member;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.AppStartupKey;
import com.jallaren.antivirus.settings.PreferenceKey;
import com.jallaren.antivirus.settings.StringBoolSettings;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.antivirus.whitelist.WhiteListStore;
import com.jallaren.antivirus.widget.AvWidget;
import com.melrelix.shield.host.Host;
import com.melrelix.shield.host.ShadowActivityManagerMemory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Task manager: the running-app list and its cleans, and the one-tap clean of the widget. */
@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

	private Context app;
	private final List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();

	@Before
	public void up() throws Exception {
		Host.up();
		app = RuntimeEnvironment.getApplication();
		Member.set(app);
		AppPrefs.setBooleanPref(app, PreferenceKey.isFirstRun, false);
		run(app.getPackageName(), Process.myPid(), 0, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
	}

	/** Installs an app and runs it in a background process holding the given private memory. */
	private void run(String pkg, int pid, int kb, int importance) {
		if (!pkg.equals(app.getPackageName())) {
			PackageInfo info = new PackageInfo();
			info.packageName = pkg;
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = pkg;
			info.applicationInfo.processName = pkg;
			info.applicationInfo.uid = pid + 10000;
			info.applicationInfo.nonLocalizedLabel = pkg.substring(pkg.lastIndexOf('.') + 1);
			shadowOf(app.getPackageManager()).installPackage(info);
			shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(Color.BLUE));
			ComponentName main = new ComponentName(pkg, pkg + ".Main");
			shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
			IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
			launcher.addCategory(Intent.CATEGORY_LAUNCHER);
			shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
		}
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(pkg, pid, new String[] { pkg });
		p.uid = pkg.equals(app.getPackageName()) ? Process.myUid() : pid + 10000;
		p.importance = importance;
		processes.add(p);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
		ShadowActivityManagerMemory.setPrivateDirty(pid, kb);
	}

	/** Tools, system optimization, the clean area: running apps with their memory; Clean kills the ticked ones. */
	@Test
	public void taskListKillsTheTickedAppsAndKeepsTheRestInTheWhiteList() throws Exception {
		run("com.example.notes", 2001, 2345, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
		run("com.example.game", 2002, 5000, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
		run("com.example.music", 2003, 3000, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
		WhiteListStore.addWhiteList(app, "com.example.game");
		SlidePanel hub = Robolectric.buildActivity(SlidePanel.class).setup().get();
		// The background service the hub wakes (scans, real-time protection) is no part of this job.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
		}
		GridView tools = hub.findViewById(R.id.toolGrid);
		tools.getAdapter().getView(0, null, tools).performClick();
		Activity optimization = Host.launch(shadowOf(hub).getNextStartedActivity());
		optimization.findViewById(R.id.one_key_clean_area).performClick();
		TaskList list = (TaskList) Host.launch(shadowOf(optimization).getNextStartedActivity());
		assertEquals("[game 5.0 MB false, music 3.0 MB true, notes 2.3 MB true, Shield 0.0 MB false]", rows(list));

		list.getListView().getChildAt(1).findViewById(R.id.app_item_task_checkbox).performClick();
		list.findViewById(R.id.task_clean_button).performClick();
		Host.until(() -> app.getString(R.string.msg_task_cleaned, 1, 2L).equals(ShadowToast.getTextOfLatestToast()), 30000);
		assertEquals("[game 5.0 MB false, music 3.0 MB false, Shield 0.0 MB false]", rows(list));
		assertEquals("[com.example.game, com.example.music, com.melrelix.shield]", running());
		assertTrue(WhiteListStore.isInWhiteList(app, "com.example.game") && WhiteListStore.isInWhiteList(app, "com.example.music"));
		assertEquals(app.getString(R.string.msg_task_cleaned, 1, 2L), ShadowToast.getTextOfLatestToast());

		// A tap on a row asks, then kills that one app; it leaves the white list.
		ListView rows = list.getListView();
		shadowOf(rows).performItemClick(0);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(Host.texts(list), Host.texts(list).contains("game"));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("[music 3.0 MB false, Shield 0.0 MB false]", rows(list));
		assertEquals("[com.example.music, com.melrelix.shield]", running());
		assertFalse(WhiteListStore.isInWhiteList(app, "com.example.game"));
	}

	/** The widget's rocket button kills the killable tasks and toasts the count and memory freed; a second within 10 s is refused. */
	@Test
	public void widgetCleanKillsTheKillableTasksOnceInTenSeconds() throws Exception {
		run("com.example.notes", 2001, 2345, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
		run("com.example.game", 2002, 5000, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
		run("com.example.music", 2003, 3000, ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE);
		WhiteListStore.addWhiteList(app, "com.example.game");
		StringBoolSettings.setBoolSetting(app, AppStartupKey.ShowFirstPage, false);
		Intent rocket = new Intent(app, AvWidget.class).addCategory(Intent.CATEGORY_ALTERNATIVE).setData(Uri.parse("custom:5"));
		app.sendBroadcast(rocket);
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DialogActivity.class.getName(), next.getComponent().getClassName());
		Activity dialog = Robolectric.buildActivity(DialogActivity.class, next).setup().get();
		long end = System.currentTimeMillis() + 30000;
		while (!dialog.isFinishing() && System.currentTimeMillis() < end) {
			Host.settle(200);
		}
		assertTrue(dialog.isFinishing());
		assertEquals(app.getString(R.string.kill_summary, 1, 2L), ShadowToast.getTextOfLatestToast());
		assertEquals("[com.example.game, com.example.music, com.melrelix.shield]", running());

		app.sendBroadcast(rocket);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(app.getString(R.string.OptimizationManagerToast), ShadowToast.getTextOfLatestToast());
	}

	/** Select all unticks every app; a clean with none ticked only says so and leaves the white list as it was. */
	@Test
	public void aCleanWithNoAppTickedKillsNothing() throws Exception {
		run("com.example.notes", 2001, 2345, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
		TaskList list = (TaskList) Host.launch(TaskList.createIntent(app));
		list.findViewById(R.id.task_select_all_btn).performClick();
		assertEquals("[notes 2.3 MB false, Shield 0.0 MB false]", rows(list));
		list.findViewById(R.id.task_clean_button).performClick();
		Host.settle(300);
		assertEquals(app.getString(R.string.no_task_have_been_choosed), ShadowToast.getTextOfLatestToast());
		assertEquals("[com.example.notes, com.melrelix.shield]", running());
		assertFalse(WhiteListStore.isInWhiteList(app, "com.example.notes"));
	}

	/** The rows on screen: label, memory and whether ticked. */
	private static String rows(TaskList list) {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> out = new ArrayList<>();
		ListView rows = list.getListView();
		rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
		rows.layout(0, 0, 480, 3000);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			out.add(((TextView) row.findViewById(R.id.app_item_task_name)).getText() + " "
					+ ((TextView) row.findViewById(R.id.app_item_task_memory)).getText() + " "
					+ ((CheckBox) row.findViewById(R.id.app_item_task_checkbox)).isChecked());
		}
		return out.toString();
	}

	private String running() {
		List<String> out = new ArrayList<>();
		for (ActivityManager.RunningAppProcessInfo p : ((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses()) {
			out.add(p.processName);
		}
		Collections.sort(out);
		return out.toString();
	}
}
