package com.jallaren.antivirus.softupdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInstaller;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import com.jallaren.android.DateUtils;
import com.jallaren.antivirus.Member;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.melrelix.shield.host.Host;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** Software update: asked for from the hub menu, and the periodic check with the app in the background. */
@RunWith(RobolectricTestRunner.class)
public class SoftUpdateTest {

	private Context app;

	@Before
	public void up() throws Exception {
		Host.up();
		app = RuntimeEnvironment.getApplication();
		Member.set(app);
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences("jallaren", Context.MODE_PRIVATE);
	}

	/** The installed build's version code (the server's latest is 7160, the oldest it supports 7100). */
	private void clientVersion(int code) {
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = code;
	}

	/** Runs the looper until the screen shows an alert dialog with a message; returns it. */
	private static AlertDialog alert(Activity screen) throws Exception {
		for (int i = 0; i < 600; i++) {
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog instanceof AlertDialog && dialog.isShowing() && dialog.findViewById(android.R.id.message) != null
						&& ((ContextWrapper) dialog.getContext()).getBaseContext() == screen) {
					return (AlertDialog) dialog;
				}
			}
			Host.settle(50);
		}
		throw new AssertionError("no dialog");
	}

	private static String message(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	private static void tap(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the update screen from the hub menu; it asks the server. */
	private Activity checkFromHub() throws Exception {
		Activity hub = Robolectric.buildActivity(SlidePanel.class).setup().get();
		shadowOf(hub).clickMenuItem(R.id.update_menu);
		Intent next = shadowOf(hub).getNextStartedActivity();
		assertEquals(SoftwareUpdate.class.getName(), next.getComponent().getClassName());
		return Host.launch(next);
	}

	/** The installer's one session, once the download is done: it holds the APK the server offered. */
	private void installerGetsTheOffer() throws Exception {
		PackageInstaller installer = app.getPackageManager().getPackageInstaller();
		for (int i = 0; i < 600 && installer.getAllSessions().isEmpty(); i++) {
			Host.settle(50);
		}
		assertEquals(1, installer.getAllSessions().size());
		File apk = new File(app.getFilesDir(), "Shield-6.2.17.1.apk");
		try (InputStream served = new URL("http://contentserver.vendor.example:8297/BOSS_USServlet/Shield-6.2.17.1.apk").openStream()) {
			assertArrayEquals(served.readAllBytes(), Files.readAllBytes(apk.toPath()));
		}
	}

	/** A newer optional version is offered with its size; OK downloads it and hands it to the installer. */
	@Test
	public void aNewerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
		Activity update = checkFromHub();
		AlertDialog offer = alert(update);
		assertTrue(message(offer), message(offer).startsWith("A new version of Shield is available ("));
		tap(offer, DialogInterface.BUTTON_POSITIVE);
		installerGetsTheOffer();
		assertTrue(update.isFinishing());
	}

	/**
	 * Declining an optional update only closes the screen; below the lowest supported version the update is
	 * forced, and declining it closes the app (whatever type an earlier check stored).
	 */
	@Test
	public void decliningAnOptionalUpdateClosesTheScreenAForcedOneTheApp() throws Exception {
		Activity update = checkFromHub();
		tap(alert(update), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(update.isFinishing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		clientVersion(7000);
		prefs().edit().putInt("softwareupdatetype", 0).commit();
		update = checkFromHub();
		AlertDialog offer = alert(update);
		assertTrue(message(offer), message(offer).startsWith("This version of Shield is no longer supported"));
		tap(offer, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(update.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	/** With the latest version installed the screen says so, stores no offer, and OK closes it. */
	@Test
	public void withNoNewerVersionItSaysSo() throws Exception {
		clientVersion(7160);
		Activity update = checkFromHub();
		AlertDialog answer = alert(update);
		assertEquals(app.getString(R.string.software_update_0017), message(answer));
		tap(answer, DialogInterface.BUTTON_POSITIVE);
		assertTrue(update.isFinishing());
		assertEquals(0, prefs().getInt("softwareupdatetype", -1));
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
	}

	private static String compact(int days) {
		Calendar time = Calendar.getInstance();
		time.add(Calendar.DAY_OF_YEAR, days);
		return DateUtils.formatCompactDateTime(time);
	}

	/**
	 * The scheduler's daily update check, with the app in the background, stores the offer and the next check
	 * time and posts the update notification; the hub then offers the update, which downloads at once.
	 */
	@Test
	public void thePeriodicCheckStoresTheOfferAndNotifiesInTheBackground() throws Exception {
		// The hub has run this build before; only the update check is due.
		SharedPreferences.Editor due = prefs().edit().putBoolean("isFirstRun", false).putInt("oldversionCode", 7150);
		for (String window : new String[] { "dialycheck_time", "freedatacheck_time", "trafficadjust_dailycheck_time", "period_scan_time" }) {
			due.putString("last_" + window, compact(-1)).putString("next_" + window, compact(1));
		}
		due.putString("last_softupdate_dialycheck_time", compact(-2)).putString("next_softupdate_dialycheck_time", compact(-1)).commit();
		app.getSharedPreferences("nq_contact", Context.MODE_PRIVATE).edit()
				.putLong("next_remind_time", System.currentTimeMillis() + 86400000L).commit();
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
				app.getPackageName(), Process.myPid(), new String[] { app.getPackageName() });
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));

		app.startService(MainService.createCommandIntent(app, 1));
		Host.runServices();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		Host.settle(1500);
		Host.until(() -> shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(111) != null, 30000);

		Notification notice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(111);
		assertEquals(app.getString(R.string.action_internet_update), notice.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(1, prefs().getInt("softwareupdatetype", 0));
		assertEquals(compact(3).substring(0, 8), prefs().getString("next_softupdate_dialycheck_time", "").substring(0, 8));

		Activity hub = Robolectric.buildActivity(SlidePanel.class).setup().get();
		AlertDialog offer = alert(hub);
		// The stored size of the offered file (under 1 KB) goes with the offer.
		assertEquals(app.getString(R.string.main_page_0018, prefs().getInt("appsize", 0) + "B"), message(offer));
		assertTrue(prefs().getInt("appsize", 0) > 0);
		tap(offer, DialogInterface.BUTTON_POSITIVE);
		Intent next = shadowOf(hub).getNextStartedActivity();
		assertEquals(SoftwareUpdate.class.getName(), next.getComponent().getClassName());
		Host.launch(next);
		installerGetsTheOffer();
	}
}
