package com.jallaren.antivirus.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.jallaren.antivirus.AntiVirusSplash;
import com.jallaren.antivirus.Disclaimer;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.ShortCutActivity;
import com.jallaren.antivirus.taskmanager.DialogActivity;
import com.melrelix.shield.host.Host;
import com.melrelix.shield.host.ShadowActivityManagerMemory;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The background jobs: the task cleaner shortcut, start on boot, the main service and its scheduler, SMS, contacts, referrer. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	private Application app;

	@Before
	public void up() throws Exception {
		Host.up();
		app = RuntimeEnvironment.getApplication();
	}

	private void member() {
		app.getSharedPreferences("jallaren", Context.MODE_PRIVATE).edit()
				.putString("uid", "123456789").putString("ismember", "Y").commit();
	}

	/** Another app running in the background, holding memory. */
	private static ActivityManager.RunningAppProcessInfo process(String name, int pid, int uid, int megabytes) {
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(name, pid, new String[] { name });
		info.uid = uid;
		info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		ShadowActivityManagerMemory.setPrivateDirty(pid, megabytes * 1024);
		return info;
	}

	/** The "optimise" shortcut that the terms of use put on the launcher. */
	private Intent optimiseShortcut() throws Exception {
		Activity terms = Robolectric.buildActivity(Disclaimer.class).setup().get();
		terms.findViewById(R.id.agree).performClick();
		for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
			if (app.getString(R.string.Optimize).equals(broadcast.getStringExtra(Intent.EXTRA_SHORTCUT_NAME))) {
				return broadcast.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
			}
		}
		throw new AssertionError("no optimise shortcut");
	}

	/** C3: the shortcut closes the background apps and says how many and how much memory it freed. */
	@Test
	public void optimiseShortcutClosesBackgroundAppsAndToastsTheResult() throws Exception {
		Intent shortcut = optimiseShortcut();
		Activity cleaner = Host.launch(shortcut);
		assertTrue("a non-member is sent to the app", cleaner.isFinishing());
		assertEquals(AntiVirusSplash.class.getName(), shadowOf(cleaner).getNextStartedActivity().getComponent().getClassName());

		member();
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> running = new ArrayList<>(am.getRunningAppProcesses());
		running.add(process("com.example.game", 2001, 10051, 30));
		running.add(process("com.example.reader", 2002, 10052, 12));
		shadowOf(am).setProcesses(running);
		DialogActivity.lastCleanTime = 0;

		cleaner = Host.launch(shortcut);
		assertFalse(cleaner.isFinishing());
		Host.settle(3500);
		assertTrue(cleaner.isFinishing());
		assertEquals(app.getString(R.string.clean_pop_title, 2, 42), ShadowToast.getTextOfLatestToast());
		assertEquals(1, am.getRunningAppProcesses().size());

		// Nothing left to close.
		cleaner = Host.launch(shortcut);
		assertTrue(cleaner.isFinishing());
		assertEquals(app.getString(R.string.toast_no_recommended_tasks), ShadowToast.getTextOfLatestToast());
	}
}
