package com.jallaren.antivirus.securityreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jallaren.antivirus.Member;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.antilost.AntiLostSetPwd;
import com.jallaren.antivirus.cloud.data.db.CloudDbHelper;
import com.jallaren.antivirus.cloud.model.CloudScanResult;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.contact.ContactAccountLogin;
import com.jallaren.antivirus.scan.ScanActivity;
import com.jallaren.antivirus.scan.ScanResult;
import com.jallaren.antivirus.scan.ScanTest;
import com.jallaren.antivirus.settings.AntiTheftKey;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AppStartupKey;
import com.jallaren.antivirus.settings.ContactBackupKey;
import com.jallaren.antivirus.settings.IntBoolSettings;
import com.jallaren.antivirus.settings.PreferenceKey;
import com.jallaren.antivirus.settings.ProtectionKey;
import com.jallaren.antivirus.settings.SecurityReportKey;
import com.jallaren.antivirus.settings.StringBoolSettings;
import com.jallaren.antivirus.settings.SystemUtil;
import com.jallaren.antivirus.settings.WidgetSettingKey;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.antivirus.ui.slidepanel.SlidePanelScrollbar;
import com.melrelix.shield.host.Host;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The security report page: score, issue count, its five cards and their actions. */
@RunWith(RobolectricTestRunner.class)
public class SecurityReportTest {

	// The page's views (ids the panel's code names by number).
	static final int GLOW = R.id.security_report_panel_0318;
	static final int SUMMARY = R.id.security_report_panel_031c;
	static final int STATUS = R.id.security_report_panel_031d;
	static final int VIRUS_CARD = R.id.security_report_panel_031e;
	static final int VIRUS_TITLE = R.id.security_report_panel_0323;
	static final int PROTECTION_CARD = R.id.security_report_panel_0337;
	static final int PROTECTION_TITLE = R.id.security_report_panel_033d;
	static final int STATISTICS_CARD = R.id.security_report_panel_0352;
	static final int STATISTICS_TITLE = R.id.security_report_panel_0358;
	static final int BACKUP_CARD = R.id.security_report_panel_0360;
	static final int BACKUP_TITLE = R.id.security_report_panel_0366;
	static final int ANTILOST_CARD = R.id.security_report_panel_0372;
	static final int ANTILOST_TITLE = R.id.security_report_panel_0378;

	private Application app;

	@Before
	public void up() throws Exception {
		Host.up();
		app = RuntimeEnvironment.getApplication();
		Member.set(app);
		AppPrefs2.getInstance2(app).jallarenPrefs.setBoolean(PreferenceKey.isFirstRun, false);
	}

	/** Half the memory free, as the device reports it. */
	private void memoryFree(long share) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		info.availMem = SystemUtil.readTotalMemory() * share / 100;
		info.totalMem = SystemUtil.readTotalMemory();
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
	}

	/** A virus file an earlier scan found and left on the danger list. */
	private File dangerFile() throws Exception {
		File eicar = new File(app.getFilesDir(), "eicar.com");
		Files.write(eicar.toPath(), "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*".getBytes());
		CommonUtils.addDangerFile(app, eicar.getPath(), "EICAR-Test-File");
		return eicar;
	}

	/** Runs the hub, frame by frame, until the condition holds (at most 30 s). */
	private static void settle(Activity hub, BooleanSupplier condition) throws Exception {
		SlidePanelScrollbar pages = hub.findViewById(R.id.scrollbar);
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			pages.computeScroll(); // a frame: the page scroll settles
			Host.settle(100);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** The hub, swiped to its first page, with the report run to its end. */
	private Activity openReport() throws Exception {
		Activity hub = Robolectric.buildActivity(SlidePanel.class).setup().get();
		((SlidePanelScrollbar) hub.findViewById(R.id.scrollbar)).setPosition(0);
		String done = hub.getString(R.string.security_report_panel_03ad);
		settle(hub, () -> done.equals(text(hub, SUMMARY)));
		return hub;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private int lastScore() {
		return AppPrefs2.getInstance2(app).securityReportPrefs.getInt(SecurityReportKey.security_report_last_score, -1);
	}

	/** A virus on the danger list and payment protection off give 66 and two issues; the five cards show. */
	@Test
	public void reportScoresAndFillsTheFiveCards() throws Exception {
		dangerFile();
		StringBoolSettings.setStringSetting(app, AppStartupKey.virusDBVer, new SimpleDateFormat("yyyyMMdd").format(new Date()) + "01");
		StringBoolSettings.setBoolSetting(app, AppStartupKey.IsRunWebBlock, true);
		IntBoolSettings.setBoolSetting(app, ProtectionKey.account_protection, true);
		IntBoolSettings.setBoolSetting(app, ProtectionKey.financial_security_protection, false);
		memoryFree(50);
		AppPrefs2.getInstance2(app).contactPrefs.setString(ContactBackupKey.contacts_network, "500");
		AppPrefs2.getInstance2(app).contactPrefs.setString(ContactBackupKey.contacts_backup_time, "20261201 10:00");
		AppPrefs2.getInstance2(app).antiLostPrefs.setBoolean(AntiTheftKey.running, true);

		Activity hub = openReport();
		assertEquals(66, lastScore());
		assertTrue(text(hub, STATUS), text(hub, STATUS).startsWith("2 issues"));
		for (int card : new int[] { VIRUS_CARD, PROTECTION_CARD, STATISTICS_CARD, BACKUP_CARD, ANTILOST_CARD }) {
			View view = hub.findViewById(card);
			assertEquals(View.VISIBLE, view.getVisibility());
			assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
		}
		assertEquals(hub.getString(R.string.security_report_panel_0399), text(hub, VIRUS_TITLE));
		assertEquals(hub.getString(R.string.security_report_panel_0383), text(hub, PROTECTION_TITLE));
		assertEquals(hub.getString(R.string.security_report_panel_0385), text(hub, STATISTICS_TITLE));
		assertEquals(hub.getString(R.string.security_report_panel_038a), text(hub, BACKUP_TITLE));
		assertEquals(hub.getString(R.string.security_report_panel_03a1), text(hub, ANTILOST_TITLE));
		assertTrue(AppPrefs2.getInstance2(app).securityReportPrefs.getBoolean(SecurityReportKey.security_report_has_virus, false));
	}

	private void running(String... pkgs) {
		List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<>();
		int pid = 3000;
		for (String pkg : pkgs) {
			PackageInfo info = new PackageInfo();
			info.packageName = pkg;
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = pkg;
			info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = "/data/app/" + pkg + "-1.apk";
			shadowOf(app.getPackageManager()).installPackage(info);
			ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(pkg, pid++, new String[] { pkg });
			process.uid = 10000 + Math.floorMod(pkg.hashCode(), 50000); // an app id of its own
			list.add(process);
		}
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(list);
	}

	private Intent clicked(Activity hub, int id) {
		hub.findViewById(id).performClick();
		return shadowOf(hub).getNextStartedActivity();
	}

	/** Actions: scan now, open a scan's results (its file and app by name), update the database, remove threats, a protection switch, memory clean, backup and anti-theft. */
	@Test
	public void cardActionsDoTheirWork() throws Exception {
		ScanTest.install("com.fakeplayer.video", "clean code", "cert-b");
		File eicar = ScanTest.sdFile("eicar.com", ScanTest.EICAR);
		Host.launch(Host.nextScreen(Host.launch(new Intent(app, ScanActivity.class)), 60000));
		AppPrefs2.getInstance2(app).defaultPrefs.setBoolean(WidgetSettingKey.real_time_protection, false);
		running("com.example.game", "com.example.news");
		memoryFree(10);
		Activity hub = openReport();

		hub.findViewById(VIRUS_CARD).performClick();
		assertEquals(ScanActivity.class.getName(),
				clicked(hub, R.id.security_report_panel_0334).getComponent().getClassName());
		Intent results = clicked(hub, R.id.security_report_panel_0332);
		assertEquals(ScanResult.class.getName(), results.getComponent().getClassName());
		assertEquals(2, results.getIntExtra("from", 0));
		String rows = Host.texts(Host.launch(results));
		assertTrue(rows, rows.contains("eicar.com") && rows.contains("video"));
		hub.findViewById(R.id.security_report_panel_0336).performClick();
		Intent update = shadowOf(app).getNextStartedActivity();
		assertEquals(11, update.getIntExtra("commandid", 0));
		assertEquals(129, update.getIntExtra("clientScene", 0));
		hub.findViewById(R.id.security_report_panel_032e).performClick();
		for (int i = 0; i < 300 && shadowOf(hub).peekNextStartedActivity() == null; i++) {
			Host.settle(100);
		}
		assertFalse("threat removed", eicar.exists());
		assertEquals("package:com.fakeplayer.video", shadowOf(hub).getNextStartedActivity().getDataString());

		hub.findViewById(PROTECTION_CARD).performClick();
		int before = lastScore();
		((CheckBox) hub.findViewById(R.id.security_report_panel_0343)).setChecked(true);
		Intent monitor = shadowOf(app).getNextStartedService();
		assertEquals(5, monitor.getIntExtra("command", 0));
		assertEquals(1, monitor.getIntExtra("MonitorCommand", 0));
		assertEquals(before + 8, lastScore());

		hub.findViewById(STATISTICS_CARD).performClick();
		hub.findViewById(R.id.security_report_panel_035f).performClick();
		for (int i = 0; i < 300 && ShadowToast.getLatestToast() == null; i++) {
			Host.settle(100);
		}
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("MB"));

		hub.findViewById(BACKUP_CARD).performClick();
		Intent login = clicked(hub, R.id.security_report_panel_036a);
		assertEquals(ContactAccountLogin.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getIntExtra("session", 0));

		hub.findViewById(ANTILOST_CARD).performClick();
		Intent antiTheft = clicked(hub, R.id.security_report_panel_037b);
		assertEquals(AntiLostSetPwd.class.getName(), antiTheft.getComponent().getClassName());
	}

	/** Every check failing takes the score to 0 with five issues; all fixed and a scan run, the page shown again scores 100 and glows. */
	@Test
	public void scoreRunsFromZeroToAFullHundred() throws Exception {
		File eicar = dangerFile();
		running("com.example.cheat");
		CloudScanResult risky = new CloudScanResult();
		risky.setChecksum("com.example.cheat");
		risky.setTypeCode("20");
		CloudDbHelper cloud = new CloudDbHelper(app);
		cloud.saveResult(risky);
		cloud.close();
		AppPrefs2.getInstance2(app).defaultPrefs.setBoolean(WidgetSettingKey.real_time_protection, false);
		StringBoolSettings.setBoolSetting(app, AppStartupKey.IsRunWebBlock, false);
		IntBoolSettings.setBoolSetting(app, ProtectionKey.account_protection, false);
		IntBoolSettings.setBoolSetting(app, ProtectionKey.financial_security_protection, false);
		memoryFree(10);
		Activity hub = openReport();
		assertEquals(0, lastScore());
		assertTrue(text(hub, STATUS), text(hub, STATUS).startsWith("5 issues"));
		assertEquals(View.INVISIBLE, hub.findViewById(GLOW).getVisibility());

		eicar.delete();
		shadowOf(app.getPackageManager()).deletePackage("com.example.cheat");
		StringBoolSettings.setStringSetting(app, AppStartupKey.virusDBVer, new SimpleDateFormat("yyyyMMdd").format(new Date()) + "01");
		hub.findViewById(VIRUS_CARD).performClick();
		assertTrue(Host.nextScreen(Host.launch(clicked(hub, R.id.security_report_panel_0334)), 60000) != null);
		AppPrefs2.getInstance2(app).defaultPrefs.setBoolean(WidgetSettingKey.real_time_protection, true);
		StringBoolSettings.setBoolSetting(app, AppStartupKey.IsRunWebBlock, true);
		IntBoolSettings.setBoolSetting(app, ProtectionKey.account_protection, true);
		IntBoolSettings.setBoolSetting(app, ProtectionKey.financial_security_protection, true);
		memoryFree(50);
		AppPrefs2.getInstance2(app).contactPrefs.setString(ContactBackupKey.contacts_network, "500");
		AppPrefs2.getInstance2(app).contactPrefs.setString(ContactBackupKey.contacts_backup_time, "20261201 10:00");
		AppPrefs2.getInstance2(app).antiLostPrefs.setBoolean(AntiTheftKey.running, true);
		SlidePanelScrollbar pages = hub.findViewById(R.id.scrollbar);
		pages.setPosition(1);
		settle(hub, () -> pages.getCurrentPosition() == 1);
		String done = hub.getString(R.string.security_report_panel_03ad);
		pages.setPosition(0);
		settle(hub, () -> !done.equals(text(hub, SUMMARY)));
		settle(hub, () -> done.equals(text(hub, SUMMARY)));
		assertEquals(100, lastScore());
		assertEquals(hub.getString(R.string.security_report_panel_036e), text(hub, R.id.security_report_panel_0333));
		assertEquals(hub.getString(R.string.security_report_panel_036b), text(hub, STATUS));
		assertEquals(View.VISIBLE, hub.findViewById(GLOW).getVisibility());
	}
}
