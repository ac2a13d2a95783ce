package com.jallaren.antivirus.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.jallaren.antivirus.Member;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.melrelix.shield.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The protection log screens read the log database the features write, and clear it. */
@RunWith(RobolectricTestRunner.class)
public class LogTest {

	private String dir;

	@Before
	public void up() throws Exception {
		Host.up();
		dir = RuntimeEnvironment.getApplication().getFilesDir().getPath();
	}

	/** Shows a tab of the log screen: the activity that the tab runs. */
	private static Activity tab(TabActivity logs, int index) {
		logs.getTabHost().setCurrentTab(index);
		shadowOf(Looper.getMainLooper()).idle();
		return logs.getLocalActivityManager().getCurrentActivity();
	}

	private static void confirmClear(Activity screen) {
		shadowOf(screen).clickMenuItem(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void hubMenuOpensTheLogsWhichShowAndClearWhatFeaturesWrote() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Member.set(app);
		// As a scan, the web filter and the scan screen write them.
		LogDatabase.writeCount(1, 3, "", dir);
		LogDatabase.writeCount(1, 2, "", dir);
		LogDatabase.writeCount(6, 1, "", dir);
		LogDatabase.writeCount(3, 4, "", dir);
		LogDatabase.writeVirusLog(110, "com.bad.app", "Eicar", "", dir);
		LogDatabase.writeTypeLog(100, "", dir);

		Activity hub = Robolectric.buildActivity(SlidePanel.class).setup().get();
		shadowOf(hub).clickMenuItem(R.id.viewlog_menu);
		TabActivity logs = (TabActivity) Host.launch(shadowOf(hub).getNextStartedActivity());

		Activity guard = tab(logs, 0);
		String shown = Host.texts(logs);
		assertTrue(shown, shown.contains(logs.getString(R.string.myProtection_log_threat)));
		assertTrue(shown, shown.contains(guard.getString(R.string.log_total_count, 1)));
		assertTrue(shown, shown.contains(guard.getString(R.string.log_call_demotes, 5)));
		assertTrue(shown, shown.contains(guard.getString(R.string.log_sms_demotes, 1)));
		assertTrue(shown, shown.contains(guard.getString(R.string.log_picture_uptakes, 4)));

		Activity threats = tab(logs, 1);
		shown = Host.texts(logs);
		assertTrue(shown, shown.contains("Eicar") && shown.contains("com.bad.app"));
		Activity operations = tab(logs, 2);
		assertTrue(Host.texts(logs).contains(operations.getString(R.string.log_adapter_0023)));

		confirmClear(operations);
		assertEquals(0, ((ListActivity) operations).getListAdapter().getCount());
		confirmClear(tab(logs, 1));
		assertEquals(0, ((ListActivity) threats).getListAdapter().getCount());
		confirmClear(tab(logs, 0));
		shown = Host.texts(logs);
		assertTrue(shown, shown.contains(guard.getString(R.string.log_call_demotes, 0)));
		// The database agrees: the log screen opened again shows nothing.
		logs = (TabActivity) Robolectric.buildActivity(LogManageActivity.class).setup().get();
		assertFalse(Host.texts(logs).contains(guard.getString(R.string.log_sms_demotes, 1)));
	}
}
