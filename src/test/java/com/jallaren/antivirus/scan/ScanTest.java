package com.jallaren.antivirus.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.jallaren.android.DateUtils;
import com.jallaren.antivirus.Member;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.cloud.view.CloudMonitorVirusTip;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.filemanager.FileManagerActivity;
import com.jallaren.antivirus.log.LogManageActivity;
import com.jallaren.antivirus.packagemanager.ApkInfoActivity;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.AppStartupKey;
import com.jallaren.antivirus.settings.PreferenceKey;
import com.jallaren.antivirus.settings.StringBoolSettings;
import com.melrelix.shield.host.Host;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Virus scan: the scan home screen, the scans and their results, real-time protection, background and scheduled scans. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

	public static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

	private Context app;

	@Before
	public void up() throws Exception {
		Host.up();
		app = RuntimeEnvironment.getApplication();
		Member.set(app);
		AppPrefs.setBooleanPref(app, PreferenceKey.isFirstRun, false);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the SD card folder outlives a test in this process: empty it
		clear(Environment.getExternalStorageDirectory());
	}

	static void clear(File dir) {
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			clear(files[i]);
			files[i].delete();
		}
	}

	private static void shows(Activity a, int id) {
		View v = a.findViewById(id);
		assertTrue(a.getResources().getResourceEntryName(id) + " has a size", v.getWidth() > 0 && v.getHeight() > 0);
	}

	/** Installs an app whose APK holds the given code text and signing certificate block. */
	public static File install(String pkg, String code, String cert) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		File apk = new File(app.getCacheDir(), pkg + ".apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("classes.dex"));
			zip.write(code.getBytes(StandardCharsets.UTF_8));
			zip.putNextEntry(new ZipEntry("META-INF/CERT.RSA"));
			zip.write(cert.getBytes(StandardCharsets.UTF_8));
		}
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = 1;
		info.versionName = "1.0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.sourceDir = apk.getPath();
		info.applicationInfo.publicSourceDir = apk.getPath();
		info.applicationInfo.nonLocalizedLabel = pkg.substring(pkg.lastIndexOf('.') + 1);
		shadowOf(app.getPackageManager()).installPackage(info);
		return apk;
	}

	/** Writes a file on the SD card. */
	public static File sdFile(String name, String text) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.US_ASCII));
		return file;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Runs the scan screen to its end; returns the results screen it opens. */
	private static ScanResult runScan(Activity scan) throws Exception {
		Intent next = Host.nextScreen(scan, 60000);
		assertNotNull("results open", next);
		assertEquals(ScanResult.class.getName(), next.getComponent().getClassName());
		return (ScanResult) Host.launch(next);
	}

	/** The result rows as "level name" lines: package names for apps, file names for files. */
	private static List<String> rows(ScanResult results) {
		List<String> rows = new ArrayList<>();
		for (Object o : results.resultItems) {
			ScanItem item = (ScanItem) o;
			rows.add(item.type == 0 ? "file " + new File(item.fullPath).getName() + " " + item.virusName
					: item.level + " " + item.packageName + (item.checked ? " checked" : ""));
		}
		return rows;
	}

	/** The scan home shows the database date and status, and each tile opens its screen. */
	@Test
	public void scanHomeShowsTheDatabaseAndItsTilesOpenTheirScreens() throws Exception {
		ScanMain home = Robolectric.buildActivity(ScanMain.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Virus database: 2012-03-16", text(home, R.id.virusdb_version_label));
		assertEquals("Virus database is out of date", text(home, R.id.text_status));
		shows(home, R.id.text_status);
		shows(home, R.id.status_image);
		int[] tiles = { R.id.layout_fast_scan, R.id.layout_quick_scan, R.id.layout_feature_scan, R.id.layout_forecast,
				R.id.layout_setting, R.id.layout_uninstall };
		Class<?>[] screens = { ScanActivity.class, ScanActivity.class, FileManagerActivity.class,
				RealTimeProtectActivity.class, VirusForecastActivity.class, LogManageActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			shows(home, tiles[i]);
			home.findViewById(tiles[i]).performClick();
			Intent next = shadowOf(home).getNextStartedActivity();
			assertNotNull(next);
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
		}
	}

	/** The database is out of date when a newer version is known or it is 15 days old, else up to date. */
	@Test
	public void databaseIsOutOfDateWhenANewerOneIsKnownOrItIsFifteenDaysOld() throws Exception {
		Calendar day = Calendar.getInstance();
		String today = DateUtils.formatDate(day, "") + "01";
		day.add(Calendar.DAY_OF_YEAR, -15);
		String[][] cases = { { today, "2011100101", "Virus database is up to date" },
				{ today, today.substring(0, 8) + "02", "Virus database is out of date" },
				{ DateUtils.formatDate(day, "") + "01", "2011100101", "Virus database is out of date" } };
		for (String[] c : cases) {
			StringBoolSettings.setStringSetting(app, AppStartupKey.virusDBVer, c[0]);
			AppPrefs.setStringPref(app, PreferenceKey.latestvirusversion, c[1]);
			ScanMain home = Robolectric.buildActivity(ScanMain.class).setup().get();
			assertEquals(c[0] + " / newest " + c[1], c[2], text(home, R.id.text_status));
		}
	}

	/** A quick scan checks the installed apps alone, with the engine and the cloud, and opens its results. */
	@Test
	public void quickScanChecksTheAppsAndEndsOnItsResults() throws Exception {
		install("com.fakeplayer.video", "clean code", "cert-b");
		sdFile("eicar.com", EICAR);
		// left set by an earlier cloud query of the app manager
		ApkInfoActivity.debugFlag = true;
		Activity scan = Host.launch(new Intent(app, ScanActivity.class).putExtra("type", 1));
		ScanResult results = runScan(scan);
		assertEquals("Viruses found: 1", text(scan, R.id.display_virus_number));
		assertEquals("[10 com.fakeplayer.video checked, 40 com.melrelix.shield]", rows(results).toString());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(results.isFinishing());
		shows(results, R.id.scan_result_info_banner_text);
		shows(results, R.id.list_content_view);
	}

	/** A full scan from the home tile finds the infected file, the app the engine knows and those the cloud judges. */
	@Test
	public void fullScanFindsInfectedFilesAndApps() throws Exception {
		install("com.geinimi.wallpaper", "Lcom/geinimi/AdActivity;", "cert-a");
		install("com.fakeplayer.video", "clean code", "cert-b");
		install("com.adpush.flashlight", "clean code", "cert-c");
		install("org.example.notes", "clean code", "cert-d");
		sdFile("Download/eicar.com", EICAR);
		sdFile("Download/readme.txt", "nothing here");
		ScanMain home = Robolectric.buildActivity(ScanMain.class).setup().get();
		home.findViewById(R.id.layout_fast_scan).performClick();
		Activity scan = Host.launch(shadowOf(home).getNextStartedActivity());
		assertEquals("Full scan", text(scan, R.id.topmenu_settings_title));
		ScanResult results = runScan(scan);
		assertEquals("Viruses found: 3", text(scan, R.id.display_virus_number));
		assertEquals("Risks found: 1", text(scan, R.id.display_risk_number));
		assertTrue(text(scan, R.id.scan_timer).startsWith("Elapsed: 00:00:"));
		assertEquals("[file eicar.com EICAR-Test-File, 10 com.fakeplayer.video checked, 10 com.geinimi.wallpaper checked, "
				+ "20 com.adpush.flashlight checked, 40 org.example.notes, 40 com.melrelix.shield]", rows(results).toString());
		assertEquals("3 viruses and 1 risks found", text(results, R.id.scan_result_info_banner_text));
	}

	/** Without a network the cloud step fails, and the scan still ends on what the engine found. */
	@Test
	public void scanWithoutNetworkShowsTheEngineFindings() throws Exception {
		install("com.fakeplayer.video", "clean code", "cert-b");
		install("com.geinimi.wallpaper", "Lcom/geinimi/AdActivity;", "cert-a");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity scan = Host.launch(new Intent(app, ScanActivity.class).putExtra("type", 1));
		ScanResult results = runScan(scan);
		assertEquals("[40 com.geinimi.wallpaper checked, 40 com.melrelix.shield, 40 com.fakeplayer.video]", rows(results).toString());
		assertEquals("1 viruses found", text(results, R.id.scan_result_info_banner_text));
	}

	/** Back on the results asks first while a virus is left; the results remove the checked findings (files deleted, apps to the system uninstall), show a finding's detail and store the danger lists. */
	@Test
	public void resultsRemoveTheCheckedFindingsAndShowTheirDetail() throws Exception {
		install("com.fakeplayer.video", "clean code", "cert-b");
		File eicar = sdFile("eicar.com", EICAR);
		ScanResult results = runScan(Host.launch(new Intent(app, ScanActivity.class)));
		assertEquals(1, CommonUtils.getDangerFiles(app, 10).size());
		assertEquals("com.fakeplayer.video", CommonUtils.getDangerPackages(app).get(0).getChecksum());

		results.onItemClick(null, null, 0, 0);
		Intent detail = shadowOf(results).getNextStartedActivity();
		Activity screen = Host.launch(detail);
		assertEquals("Name: EICAR-Test-File", text(screen, R.id.virus_name));
		assertEquals("Path: " + eicar.getPath(), text(screen, R.id.virus_path));

		results.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		results.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Host.texts(results), Host.texts(results).contains(app.getString(R.string.dialog_remove_message)));
		assertFalse("the results stay", results.isFinishing());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

		results.findViewById(R.id.empty).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.until(() -> ((ScanItem) results.resultItems.get(0)).missing, 30000);
		assertFalse(eicar.exists());
		Intent uninstall = shadowOf(results).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.fakeplayer.video", uninstall.getDataString());
		assertTrue(((ScanItem) results.resultItems.get(0)).missing);
	}

	/** The real-time switch starts the monitor; an installed virus brings the alert, a clean app the notification. */
	@Test
	public void realTimeProtectionChecksEachInstall() throws Exception {
		RealTimeProtectActivity screen = Robolectric.buildActivity(RealTimeProtectActivity.class).setup().get();
		assertEquals("Real-time protection is on", text(screen, R.id.set_detail_title));
		screen.findViewById(R.id.set_status_content).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Real-time protection is off", text(screen, R.id.set_detail_title));
		Host.runServices();
		install("com.geinimi.wallpaper", "Lcom/geinimi/AdActivity;", "cert-a");
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.geinimi.wallpaper")));
		assertNull("the monitor is off", Host.nextScreen(screen, 1000));

		screen.findViewById(R.id.set_status_content).performClick();
		assertEquals("Real-time protection is on", text(screen, R.id.set_detail_title));
		Host.settle(500);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.geinimi.wallpaper")));
		Intent next = Host.nextScreen(screen, 30000);
		assertEquals(MonitorVirusTip.class.getName(), next.getComponent().getClassName());
		Activity tip = Host.launch(next);
		assertTrue(Host.texts(tip), Host.texts(tip).contains("Virus: Trojan.Android.Geinimi.a"));

		install("org.example.notes", "clean code", "cert-d");
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.notes")));
		Host.settle(500);
		List<String> notes = new ArrayList<>();
		for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			notes.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
		}
		assertTrue(notes.toString(), notes.contains("notes installed. Tap to check it for viruses."));
	}

	/** A file written into the download folder while real-time protection runs is checked 10 s after its close; a virus brings the alert. */
	@Test
	public void aFileWrittenIntoAWatchedFolderIsChecked() throws Exception {
		// the SD card's download folder, where the monitor watches
		File download = new File("/sdcard/download");
		download.mkdirs();
		try {
			app.startService(MainService.createCommandIntent(app, 1));
			Host.runServices();
			Host.settle(500);
			Files.write(new File(download, "eicar.com").toPath(), EICAR.getBytes(StandardCharsets.US_ASCII));
			// the watch reports the write and its close while the clock stands
			Thread.sleep(1000);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
			// a check that had begun would bring its alert within this time
			Thread.sleep(2500);
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Intent next = Host.nextScreen(Robolectric.buildActivity(Activity.class).setup().get(), 30000);
			assertEquals(MonitorVirusTip.class.getName(), next.getComponent().getClassName());
			assertEquals("EICAR-Test-File", next.getStringExtra("virusName"));
			assertEquals(1, next.getIntExtra("type", 0));
		} finally {
			clear(download);
			download.delete();
		}
	}

	/** A stored cloud verdict holds for the copy signed with the certificate it judged, not for another signer's. */
	@Test
	public void aCloudVerdictHoldsOnlyForTheCertificateItJudged() throws Exception {
		install("com.fakeplayer.video", "clean code", "cert-b");
		runScan(Host.launch(new Intent(app, ScanActivity.class).putExtra("type", 1)));
		Activity any = Robolectric.buildActivity(Activity.class).setup().get();

		install("com.fakeplayer.video", "clean code", "another signer");
		app.startService(MainService.createCommandIntent(app, 26).putExtra("packageName", "com.fakeplayer.video"));
		assertNull(Host.nextScreen(any, 1500));

		install("com.fakeplayer.video", "clean code", "cert-b");
		app.startService(MainService.createCommandIntent(app, 26).putExtra("packageName", "com.fakeplayer.video"));
		Intent next = Host.nextScreen(any, 30000);
		assertEquals(MonitorVirusTip.class.getName(), next.getComponent().getClassName());
		assertEquals("Trojan.SMS.Android.FakePlayer.a", next.getStringExtra("virusName"));
	}

	/** A new install queued by command 8 is sent to the cloud half an hour later; a bad verdict brings the alert. */
	@Test
	public void newInstallsAreCheckedInTheCloudInTheBackground() throws Exception {
		install("com.fakeplayer.video", "clean code", "cert-b");
		app.startService(MainService.createCommandIntent(app, 8).putExtra("packageName", "com.fakeplayer.video"));
		Host.runServices();
		assertEquals("\ncom.fakeplayer.video", AppPrefs.getNewInstallApk(app));
		Activity any = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
		assertNull(Host.nextScreen(any, 500));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		Intent next = Host.nextScreen(any, 30000);
		assertEquals(CloudMonitorVirusTip.class.getName(), next.getComponent().getClassName());
		Activity tip = Host.launch(next);
		assertTrue(Host.texts(tip), Host.texts(tip).contains("Virus found: video"));
		assertEquals("", AppPrefs.getNewInstallApk(app));
	}

	/** When the stored scan time is due, the periodic check runs a scan and shows what it found. */
	@Test
	public void scheduledScanRunsWhenDue() throws Exception {
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_YEAR, 1);
		// the other daily jobs are done for today
		for (String job : new String[] { "dialycheck", "freedatacheck", "softupdate_dialycheck" }) {
			AppPrefs.setStringPref(app, PreferenceKey.valueOf("last_" + job + "_time"), DateUtils.formatCompactDateTime(yesterday));
			AppPrefs.setStringPref(app, PreferenceKey.valueOf("next_" + job + "_time"), DateUtils.formatCompactDateTime(tomorrow));
		}
		AppPrefs.setLastPeriodScanTime(app, yesterday);
		AppPrefs.setNextPeriodScanTime(app, yesterday);
		sdFile("eicar.com", EICAR);
		app.startService(MainService.createCommandIntent(app, 1));
		Host.runServices();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
		Activity any = Robolectric.buildActivity(Activity.class).setup().get();
		Intent next = Host.nextScreen(any, 30000);
		assertEquals(PeriodScanVirusTip.class.getName(), next.getComponent().getClassName());
		Activity tip = Host.launch(next);
		assertTrue(Host.texts(tip), Host.texts(tip).contains("1 viruses were found on your phone."));
		assertTrue(AppPrefs.getNextPeriodScanTime(app).compareTo(DateUtils.formatCompactDateTime(tomorrow)) > 0);
	}
}
