package com.jallaren.antivirus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Process;
import android.widget.GridView;
import android.widget.TextView;

import com.jallaren.antivirus.Member;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.packagemanager.ApkInfoActivity;
import com.jallaren.antivirus.settings.SystemUtil;
import com.jallaren.antivirus.taskmanager.DialogActivity;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.antivirus.whitelist.WhiteListStore;
import com.melrelix.shield.host.CloudServer;
import com.melrelix.shield.host.Host;
import com.melrelix.shield.host.ShadowActivityManagerMemory;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The ui screens of memory optimisation and of reporting an app. */
@RunWith(RobolectricTestRunner.class)
public class UiTest {

	private Context app;
	private ActivityManager am;
	private final List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();

	@Before
	public void up() throws Exception {
		Host.up();
		app = RuntimeEnvironment.getApplication();
		Member.set(app);
		am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		run(app.getPackageName(), Process.myPid(), 0, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
	}

	/** Installs an app that uses the network and runs it in a process holding kb of private memory. */
	private void run(String pkg, int pid, int kb, int importance) {
		if (!pkg.equals(app.getPackageName())) {
			PackageInfo info = new PackageInfo();
			info.packageName = pkg;
			info.requestedPermissions = new String[] { Manifest.permission.INTERNET };
			info.requestedPermissionsFlags = new int[] { PackageInfo.REQUESTED_PERMISSION_GRANTED };
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = pkg;
			info.applicationInfo.processName = pkg;
			info.applicationInfo.uid = pid + 10000;
			info.applicationInfo.nonLocalizedLabel = pkg.substring(pkg.lastIndexOf('.') + 1);
			shadowOf(app.getPackageManager()).installPackage(info);
			shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(Color.BLUE));
		}
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(pkg, pid, new String[] { pkg });
		p.uid = pkg.equals(app.getPackageName()) ? Process.myUid() : pid + 10000;
		p.importance = importance;
		// Those the app has killed are gone.
		processes.retainAll(am.getRunningAppProcesses());
		processes.add(p);
		shadowOf(am).setProcesses(processes);
		ShadowActivityManagerMemory.setPrivateDirty(pid, kb);
	}

	/** The device's free memory, in MB. */
	private void free(long mb) {
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.availMem = mb * 1024 * 1024;
		memory.totalMem = SystemUtil.readTotalMemory();
		shadowOf(am).setMemoryInfo(memory);
	}

	private List<String> running() {
		List<String> out = new ArrayList<>();
		for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses()) {
			out.add(p.processName);
		}
		return out;
	}

	/** Opens system optimization from the hub's tools page. */
	private Activity optimization() throws Exception {
		SlidePanel hub = Robolectric.buildActivity(SlidePanel.class).setup().get();
		GridView tools = hub.findViewById(R.id.toolGrid);
		tools.getAdapter().getView(0, null, tools).performClick();
		Intent next = shadowOf(hub).getNextStartedActivity();
		assertEquals(SystemOptimizationActivity.class.getName(), next.getComponent().getClassName());
		screen = Robolectric.buildActivity(SystemOptimizationActivity.class, next).setup();
		return screen.get();
	}

	/** The memory screen, left at the end of a test so that its refresh timer stops. */
	private ActivityController<SystemOptimizationActivity> screen;

	@After
	public void leave() {
		if (screen != null) {
			screen.pause();
		}
	}

	/** Taps one-key clean once its list no longer shows; returns what it toasts. */
	private static String clean(Activity optimization) throws Exception {
		ShadowToast.reset();
		optimization.findViewById(R.id.btn_optimization).performClick();
		return toast();
	}

	/** Tools, system optimization: the memory in use; one-key clean lists the apps it will close, kills the background apps not in the white list and says how many and how much memory it freed. */
	@Test
	public void oneKeyCleanKillsTheBackgroundAppsNotKeptAndToastsCountAndMemory() throws Exception {
		run("com.example.notes", 2001, 3072, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
		run("com.example.game", 2002, 5120, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
		run("com.example.mail", 2003, 2048, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
		WhiteListStore.addWhiteList(app, "com.example.game");
		long total = SystemUtil.readTotalMemory() / (1024 * 1024);
		free(100);

		Activity optimization = optimization();
		assertEquals(optimization.getString(R.string.mem_overview, total - 100, total),
				((TextView) optimization.findViewById(R.id.mem_overview)).getText().toString());
		optimization.findViewById(R.id.btn_optimization).performClick();
		Dialog list = ShadowDialog.getLatestDialog();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Host.texts(optimization), Host.texts(optimization).contains("notes"));
		list.findViewById(R.id.btnActSetConfim).performClick();
		assertEquals(optimization.getString(R.string.systemoptimizationactivity_stopped, 2, 5), toast());
		assertEquals("[com.melrelix.shield, com.example.game]", running().toString());
		assertEquals(optimization.getString(R.string.memory_used, total - 105, total),
				((TextView) optimization.findViewById(R.id.mem_overview)).getText().toString());
	}

	/**
	 * Rules: an app unticked in the list is kept and joins the white list; with "don't show" ticked the next
	 * clean runs without the list; within ten seconds of a clean, or with nothing left to close, a clean only says
	 * the phone is optimized.
	 */
	@Test
	public void cleanKeepsUntickedAppsAndRestsAfterwards() throws Exception {
		run("com.example.notes", 2001, 3072, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
		run("com.example.mail", 2003, 2048, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
		free(100);
		Activity optimization = optimization();
		optimization.findViewById(R.id.btn_optimization).performClick();
		ListSettingsDialog list = (ListSettingsDialog) ShadowDialog.getLatestDialog();
		shadowOf(Looper.getMainLooper()).idle();
		// The rows follow the running processes: notes, then mail.
		shadowOf(list.listView).performItemClick(1);
		list.findViewById(R.id.checkBox).performClick();
		list.findViewById(R.id.btnActSetConfim).performClick();
		assertEquals(optimization.getString(R.string.systemoptimizationactivity_stopped, 1, 3), toast());
		assertEquals("[com.melrelix.shield, com.example.mail]", running().toString());
		assertTrue(WhiteListStore.isInWhiteList(app, "com.example.mail"));
		Host.until(() -> DialogActivity.lastCleanTime != 0, 30000);

		run("com.example.video", 2004, 4096, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
		assertEquals(optimization.getString(R.string.string_task_button), clean(optimization));
		assertTrue(running().contains("com.example.video"));

		DialogActivity.lastCleanTime = 0;
		assertEquals(optimization.getString(R.string.systemoptimizationactivity_stopped, 1, 4), clean(optimization));
		int lists = 0;
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			lists += shown instanceof ListSettingsDialog ? 1 : 0;
		}
		assertEquals("the list showed once", 1, lists);

		DialogActivity.lastCleanTime = 0;
		assertEquals(optimization.getString(R.string.string_task_button), clean(optimization));
	}

	/** Installs an app from an APK file (a zip with its code and signature block). */
	private void install(String pkg, String label) throws Exception {
		File apk = new File(app.getCacheDir(), pkg + ".apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("classes.dex"));
			byte[] code = new byte[40000];
			new java.util.Random(7).nextBytes(code);
			zip.write(code);
			zip.putNextEntry(new ZipEntry("META-INF/CERT.RSA"));
			zip.write("cert-x".getBytes(StandardCharsets.UTF_8));
		}
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionName = "2.1";
		info.versionCode = 21;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.sourceDir = apk.getPath();
		info.applicationInfo.publicSourceDir = apk.getPath();
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** Runs the looper until a toast shows; returns its text. */
	private static String toast() throws Exception {
		for (int i = 0; i < 600 && ShadowToast.getLatestToast() == null; i++) {
			Host.settle(50);
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** Opens an installed app's details and taps Report there. */
	private ReportApkActivity report(String pkg, String label) throws Exception {
		Intent details = new Intent(app, ApkInfoActivity.class).putExtra("package_name", pkg).putExtra("apk_name", label);
		Activity info = Host.launch(details);
		info.findViewById(R.id.apk_detail_btn_uninst).performClick();
		Intent next = shadowOf(info).getNextStartedActivity();
		assertEquals(ReportApkActivity.class.getName(), next.getComponent().getClassName());
		return (ReportApkActivity) Host.launch(next);
	}

	/** App details, Report, a reason: after a confirmation the report goes to the cloud, which asks for the APK; it is uploaded and success is toasted. */
	@Test
	public void aReportWithItsReasonGoesToTheCloudWithTheApk() throws Exception {
		install("org.example.flashlight", "Flashlight");
		ReportApkActivity report = report("org.example.flashlight", "Flashlight");
		assertTrue(Host.texts(report), Host.texts(report).contains("Flashlight\n2.1"));
		report.findViewById(R.id.rd_pay).performClick();
		report.findViewById(R.id.btn_report).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(Host.texts(report), Host.texts(report).contains("(0.03M) will be uploaded"));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(report.getString(R.string.report_apk_susess), toast());
		assertEquals("rd_pay", CloudServer.reports.get("org.example.flashlight"));
		assertEquals(Integer.valueOf((int) new File(app.getCacheDir(), "org.example.flashlight.apk").length()),
				CloudServer.samples.get("org.example.flashlight"));
		Host.settle(200);
		assertTrue(report.isFinishing());
	}

	/** Chooses a reason, submits and confirms; returns the toast that ends the report. */
	private static String submit(ReportApkActivity report, int reason) throws Exception {
		ShadowToast.reset();
		report.findViewById(reason).performClick();
		report.findViewById(R.id.btn_report).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return toast();
	}

	/**
	 * Rules: no report goes without a reason; an app whose APK the cloud holds is reported without sending it
	 * again; a report that can't be sent (no connection) says it failed.
	 */
	@Test
	public void aReportNeedsAReasonSendsTheApkOnceAndSaysWhenItFails() throws Exception {
		install("org.example.flashlight", "Flashlight");
		ReportApkActivity report = report("org.example.flashlight", "Flashlight");
		report.findViewById(R.id.btn_report).performClick();
		assertEquals(report.getString(R.string.report_apk_choose_reason), ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowDialog.getLatestDialog());

		assertEquals(report.getString(R.string.report_apk_susess), submit(report, R.id.rd_auto_net));
		CloudServer.samples.put("org.example.flashlight", -1);
		report = report("org.example.flashlight", "Flashlight");
		assertEquals(report.getString(R.string.report_apk_susess), submit(report, R.id.rd_consume_power));
		assertEquals("rd_consume_power", CloudServer.reports.get("org.example.flashlight"));
		assertEquals("not sent again", Integer.valueOf(-1), CloudServer.samples.get("org.example.flashlight"));

		report = report("org.example.flashlight", "Flashlight");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(report.getString(R.string.report_apk_fail), submit(report, R.id.rd_uninstall));
		assertEquals("rd_consume_power", CloudServer.reports.get("org.example.flashlight"));
	}
}
