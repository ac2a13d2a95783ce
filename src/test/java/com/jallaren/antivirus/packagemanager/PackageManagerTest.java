package com.jallaren.antivirus.packagemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jallaren.antivirus.Member;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.PreferenceKey;
import com.jallaren.antivirus.settings.SystemUtil;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.melrelix.shield.host.CloudServer;
import com.melrelix.shield.host.Device;
import com.melrelix.shield.host.Host;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** App manager: installed apps and their cloud verdicts, uninstall, backups, APK files, auto-start apps, app details. */
@RunWith(RobolectricTestRunner.class)
public class PackageManagerTest {

	private final List<File> made = new ArrayList<>();
	private Context app;

	@Before
	public void up() throws Exception {
		Host.up();
		app = RuntimeEnvironment.getApplication();
		Member.set(app);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 600, 500);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4000, 3000, 2000);
		ShadowStatFs.registerStats(PackageOperations.backupDir, 4000, 3000, 2000);
		AppPrefs.setBooleanPref(app, PreferenceKey.isFirstRun, false);
	}

	@After
	public void down() throws Exception {
		Device.setRooted(false);
		for (File f : made) {
			f.delete();
		}
	}

	/** Builds an APK as aapt does: a manifest with the package, version and label. */
	private static File apk(File file, String pkg, String label) throws Exception {
		File src = Files.createTempDirectory("apk").toFile();
		new File(src, "res/values").mkdirs();
		Files.writeString(new File(src, "AndroidManifest.xml").toPath(), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
				+ " package=\"" + pkg + "\" android:versionCode=\"3\" android:versionName=\"3.0\"><application android:label=\"@string/label\"/></manifest>");
		Files.writeString(new File(src, "res/values/strings.xml").toPath(), "<resources><string name=\"label\">" + label + "</string></resources>");
		file.getParentFile().mkdirs();
		Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", src + "/AndroidManifest.xml", "-S", src + "/res", "-I",
				"/usr/share/android-framework-res/framework-res.apk", "-F", file.getPath()).inheritIO().start();
		assertEquals(0, aapt.waitFor());
		return file;
	}

	/** Installs a user app: its APK in the device's app folder and its entry in the package manager. */
	private void install(String pkg, String label, String... permissions) throws Exception {
		String file = "/data/app/" + pkg + "-1.apk";
		apk(Device.file(file), pkg, label);
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = 3;
		info.versionName = "3.0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.sourceDir = file;
		info.applicationInfo.publicSourceDir = file;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
		info.requestedPermissions = permissions;
		info.requestedPermissionsFlags = new int[permissions.length];
		Arrays.fill(info.requestedPermissionsFlags, PackageInfo.REQUESTED_PERMISSION_GRANTED);
		PackageStats stats = new PackageStats(pkg);
		stats.codeSize = 20480;
		stats.dataSize = 4096;
		shadowOf(app.getPackageManager()).addPackage(info, stats);
	}

	/** Installs a system app: its APK on the device's system partition and its entry in the package manager. */
	private void installSystem(String pkg, String label) throws Exception {
		apk(Device.file("/system/app/" + label + ".apk"), pkg, label);
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = 1;
		info.versionName = "1.0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.sourceDir = "/system/app/" + label + ".apk";
		info.applicationInfo.publicSourceDir = info.applicationInfo.sourceDir;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED | ApplicationInfo.FLAG_SYSTEM;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** The system uninstaller removes the app and its APK, and the system says so. */
	private void systemUninstalls(String pkg) {
		Device.file("/data/app/" + pkg + "-1.apk").delete();
		shadowOf(app.getPackageManager()).deletePackage(pkg);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.fromParts("package", pkg, null)));
	}

	/** Opens a tool of the hub's tools page by its title. */
	private static Activity tool(int title) throws Exception {
		return Host.launch(toolIntent(title));
	}

	/** Taps a tool of the hub's tools page by its title; returns the screen it starts. */
	private static Intent toolIntent(int title) throws Exception {
		SlidePanel hub = Robolectric.buildActivity(SlidePanel.class).setup().get();
		// The background service the hub wakes (scans, real-time protection) is no part of these jobs.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
		}
		GridView tools = hub.findViewById(R.id.toolGrid);
		for (int i = 0; i < tools.getAdapter().getCount(); i++) {
			View tile = tools.getAdapter().getView(i, null, tools);
			if (((TextView) tile.findViewById(R.id.item_text)).getText().toString().equals(hub.getString(title))) {
				tile.performClick();
				return shadowOf(hub).getNextStartedActivity();
			}
		}
		throw new AssertionError("no tool " + hub.getString(title));
	}

	/** The activity a tab of a tab screen shows. */
	private static <T extends Activity> T tab(Activity tabs, String tag) {
		return (T) ((TabActivity) tabs).getLocalActivityManager().getActivity(tag);
	}

	/** Runs the looper until the condition holds (at most a minute: su, pm and aapt are slow on a busy machine). */
	private static void await(String what, BooleanSupplier done) throws Exception {
		Host.until(done, 60000);
		assertTrue(what + "; toast " + ShadowToast.getTextOfLatestToast()
				+ (ShadowDialog.getLatestDialog() == null ? "" : "; dialog " + texts(ShadowDialog.getLatestDialog())), done.getAsBoolean());
	}

	/** Taps an action of the quick-action popup that shows. */
	private static void action(int title) {
		ViewGroup track = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < track.getChildCount(); i++) {
			if (((TextView) track.getChildAt(i)).getText().toString().equals(RuntimeEnvironment.getApplication().getString(title))) {
				track.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no action " + RuntimeEnvironment.getApplication().getString(title));
	}

	/** Confirms the dialog that shows, and returns its text. */
	private static String confirm(Activity activity) {
		String text = Host.texts(activity);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return text;
	}

	/** The texts a dialog shows. */
	private static String texts(android.app.Dialog dialog) {
		List<String> out = new ArrayList<>();
		collect(dialog.getWindow().getDecorView(), out);
		return out.toString();
	}

	/** The texts of the list's rows, one string a row. */
	private static List<String> rows(ListActivity list) {
		ListView view = list.getListView();
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 3000);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < view.getChildCount(); i++) {
			List<String> texts = new ArrayList<>();
			collect(view.getChildAt(i), texts);
			out.add(String.join(" ", texts));
		}
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof RatingBar) {
			out.add(((RatingBar) view).getRating() + "*");
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collect(((ViewGroup) view).getChildAt(i), out);
		}
	}

	/** Tools, software manage: the user apps and the free space; a cloud check tags each with its verdict; a row opens its details. */
	@Test
	public void installedAppsShowTheirCloudVerdictsAndOpenTheirDetails() throws Exception {
		install("com.example.notes", "Notes");
		install("com.adpush.flashlight", "Flashlight");
		installSystem("com.android.calendar", "Calendar");
		PackageInstalledActivity list = (PackageInstalledActivity) tool(R.string.SoftwareManage);
		await("loaded", () -> list.loaded);
		assertEquals(List.of("Flashlight", "Notes"), rows(list));
		String texts = Host.texts(list);
		assertTrue(texts, texts.contains(list.getString(R.string.text_system_storage_available, SystemUtil.formatDataAvailable(list)))
				&& texts.contains(list.getString(R.string.text_sdcard_available, SystemUtil.formatExternalAvailable(list))));

		list.findViewById(R.id.apps_action_button).performClick();
		await("checked in the cloud", () -> rows(list).toString().contains("High risk"));
		assertEquals(List.of("Flashlight High risk", "Notes Rating: 0.0* Safe"), rows(list));

		shadowOf(list.getListView()).performItemClick(1);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(ApkInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("com.example.notes", detail.getStringExtra("package_name"));
		String shown = Host.texts(Host.launch(detail));
		assertTrue(shown, shown.contains("Notes") && shown.contains("Version: 3.0") && shown.contains("Category: Safe") && shown.contains("Size: 24.58 kB"));
	}

	/** Unrooted, a row's uninstall icon hands the app to the system uninstaller; once it is gone the list loads again without it. */
	@Test
	public void uninstallGoesThroughTheSystemUninstallerWhenUnrooted() throws Exception {
		install("com.example.notes", "Notes");
		install("com.example.game", "Game");
		PackageInstalledActivity list = (PackageInstalledActivity) tool(R.string.SoftwareManage);
		await("loaded", () -> list.loaded);
		list.getListView().getChildAt(1).findViewById(R.id.third_row_icon_2).performClick();
		Intent delete = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:com.example.notes", delete.getDataString());

		systemUninstalls("com.example.notes");
		await("reloaded", () -> rows(list).equals(List.of("Game")));
	}

	/**
	 * Rooted, the ROM tool's first use checks the system apps in the cloud, then opens the software manager on
	 * them; a system app's uninstall removes it from the system partition and its data; later uses go straight there.
	 */
	@Test
	public void romFirstUseChecksTheSystemAppsAndUninstallsThem() throws Exception {
		Device.setRooted(true);
		installSystem("com.android.calendar", "Calendar");
		installSystem("com.geinimi.wallpaper", "Wallpaper");
		install("com.example.notes", "Notes");
		File data = Device.file("/data/data/com.android.calendar/databases");
		data.mkdirs();
		Activity first = tool(R.string.PackageRom);
		first.findViewById(R.id.btn_software_manager).performClick();
		Intent next = Host.nextScreen(first, 30000);
		assertEquals(SoftwareManageActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(first.isFinishing());
		assertEquals("10", new com.jallaren.antivirus.cloud.model.CloudDataStore(app)
				.scanFileDetailed("com.geinimi.wallpaper", null, null, null, false).getTypeCode());

		Activity tabs = Host.launch(next);
		PackageInstalledActivity system = tab(tabs, "package_installed");
		await("loaded", () -> system.loaded);
		String texts = Host.texts(tabs);
		assertTrue(texts, texts.contains(tabs.getString(R.string.operation_system_software))
				&& texts.contains(String.format(tabs.getString(R.string.operation_string_formatted_system_package), 2)));
		assertEquals(List.of("Calendar", "Wallpaper"), rows(system));

		system.getListView().getChildAt(0).findViewById(R.id.first_row_icon).performClick();
		action(R.string.uninstall);
		String asked = confirm(system);
		assertTrue(asked, asked.contains(String.format(system.getString(R.string.prompt_uninstall_no_backup), "Calendar")));
		await("uninstalled", () -> String.format(system.getString(R.string.installed_app_task_0108), "Calendar").equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(data.getParentFile().exists());
		await("gone from the list", () -> rows(system).equals(List.of("Wallpaper")));

		assertEquals(SoftwareManageActivity.class.getName(), tool(R.string.PackageRom).getComponentName().getClassName());
	}

	/** Rooted, the archive filter ticks the malicious apps; uninstalling the ticked ones removes them through pm, and the list loses them. */
	@Test
	public void rootedBatchUninstallRemovesTheTickedApps() throws Exception {
		Device.setRooted(true);
		install("com.example.notes", "Notes");
		install("com.fakeplayer.video", "Video");
		Activity tabs = tool(R.string.SoftwareManage);
		PackageInstalledActivity installed = tab(tabs, "package_installed");
		await("loaded", () -> installed.loaded);
		installed.findViewById(R.id.apps_action_button).performClick();
		await("checked in the cloud", () -> rows(installed).toString().contains("Virus"));

		shadowOf(installed).clickMenuItem(R.id.menu_filter_archived);
		PackageInstalledActivity archive = (PackageInstalledActivity) Host.launch(shadowOf(installed).getNextStartedActivity());
		await("loaded", () -> archive.loaded);
		assertTrue(archive.actionButton.isEnabled());
		archive.actionButton.performClick();
		String asked = confirm(archive);
		assertTrue(asked, asked.contains(String.format(archive.getString(R.string.prompt_batch_uninstall), 1)));
		await("uninstalled", () -> archive.isFinishing());
		assertEquals(String.format(archive.getString(R.string.uninstall_all_finish), 1), ShadowToast.getTextOfLatestToast());
		await("gone from the list", () -> rows(installed).size() == 1 && rows(installed).get(0).startsWith("Notes"));
	}

	/**
	 * Rooted, an app is backed up to the SD card, the backup tab lists it; uninstalled, it leaves the list of
	 * installed apps, restore brings it back there and delete removes the backup.
	 */
	@Test
	public void backupsAreMadeListedRestoredAndDeleted() throws Exception {
		Device.setRooted(true);
		install("com.example.notes", "Notes");
		Activity tabs = tool(R.string.SoftwareManage);
		PackageInstalledActivity installed = tab(tabs, "package_installed");
		await("loaded", () -> installed.loaded);
		installed.getListView().getChildAt(0).findViewById(R.id.first_row_icon).performClick();
		action(R.string.scan_for_rating_item);
		await("backed up", () -> String.format(app.getString(R.string.message_package_backup), "Notes").equals(ShadowToast.getTextOfLatestToast()));
		File backup = new File(PackageOperations.backupDir, "nonromapp/com.example.notes.apk");
		assertTrue(backup.exists());

		((TabActivity) tabs).getTabHost().setCurrentTab(1);
		PackageBackupedActivity backups = tab(tabs, "package_backuped");
		await("listed", () -> rows(backups).size() == 1);
		assertTrue(rows(backups).get(0), rows(backups).get(0).startsWith("Notes Backed up on "));
		assertTrue(Host.texts(tabs), Host.texts(tabs).contains(String.format(app.getString(R.string.operation_string_formatted_backuped), 1)));

		installed.getListView().getChildAt(0).findViewById(R.id.first_row_icon).performClick();
		action(R.string.uninstall);
		confirm(installed);
		await("uninstalled", () -> rows(installed).isEmpty());
		backups.getListView().getChildAt(0).findViewById(R.id.status_icon).performClick();
		action(R.string.package_backuped_activity_00f7);
		confirm(backups);
		await("restored", () -> String.format(app.getString(R.string.backup_task_0111), "Notes").equals(ShadowToast.getTextOfLatestToast()));
		await("back in the list", () -> rows(installed).equals(List.of("Notes")));

		backups.getListView().getChildAt(0).findViewById(R.id.status_icon).performClick();
		action(R.string.package_backuped_activity_00f8);
		confirm(backups);
		await("deleted", () -> String.format(app.getString(R.string.apk_delete_result_success), "Notes").equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(backup.exists());
		assertEquals(List.of(), rows(backups));
	}

	/** A backup that the SD card has no room for is refused. */
	@Test
	public void aBackupWithoutRoomOnTheSdCardIsRefused() throws Exception {
		Device.setRooted(true);
		install("com.example.notes", "Notes");
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4000, 0, 0);
		Activity tabs = tool(R.string.SoftwareManage);
		PackageInstalledActivity installed = tab(tabs, "package_installed");
		await("loaded", () -> installed.loaded);
		installed.getListView().getChildAt(0).findViewById(R.id.first_row_icon).performClick();
		action(R.string.scan_for_rating_item);
		await("refused", () -> installed.alertDialog != null && installed.alertDialog.isShowing());
		assertTrue(texts(installed.alertDialog).contains(app.getString(R.string.message_package_uninstall_excellent)));
		assertFalse(new File(PackageOperations.backupDir, "nonromapp/com.example.notes.apk").exists());
	}

	/** Tools, package app: the APK files on the SD card (not the backups) with label and size; install opens the installer; delete removes the file. */
	@Test
	public void apkFilesOnTheSdCardInstallAndDelete() throws Exception {
		File sd = Environment.getExternalStorageDirectory();
		File notes = apk(new File(sd, "Download/notes.apk"), "com.example.notes", "Notes");
		File game = apk(new File(sd, "game.apk"), "com.example.game", "Game");
		Files.writeString(new File(sd, "broken.apk").toPath(), "not an apk");
		made.add(apk(new File(PackageOperations.backupDir, "nonromapp/com.example.old.apk"), "com.example.old", "Old"));
		PackageSDActivity list = (PackageSDActivity) tool(R.string.PackageApp);
		await("found", () -> !list.progressDialog.isShowing() && rows(list).size() == 2);
		String size = list.getString(R.string.pkg_size, SystemUtil.formatSize(notes.length()));
		assertEquals(List.of("Game " + list.getString(R.string.pkg_size, SystemUtil.formatSize(game.length())), "Notes " + size), rows(list));

		shadowOf(list.getListView()).performItemClick(0);
		assertTrue(Host.texts(list), Host.texts(list).contains(String.format(list.getString(R.string.view_pkg_version), "com.example.game", "3.0", 3).replace('\n', ' ')));

		list.getListView().getChildAt(1).findViewById(R.id.apk_popup_button).performClick();
		action(R.string.operation_reinstall);
		Intent installer = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(Uri.fromFile(notes), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());

		list.getListView().getChildAt(1).findViewById(R.id.apk_popup_button).performClick();
		action(R.string.operation_delete_backuped);
		confirm(list);
		await("deleted", () -> String.format(list.getString(R.string.uninstall_done), "Notes").equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(notes.exists());
		assertEquals(1, rows(list).size());
	}

	/** Tools, autoboot: the apps that start at boot, malicious first, by their cloud verdicts; one is uninstalled from there. */
	@Test
	public void autobootAppsAreGroupedByVerdictAndUninstalled() throws Exception {
		String boot = Manifest.permission.RECEIVE_BOOT_COMPLETED;
		install("com.example.notes", "Notes", boot);
		install("com.adpush.flashlight", "Flashlight", boot);
		install("com.fakeplayer.video", "Video", boot);
		install("com.example.game", "Game");
		PackageInstalledActivity installed = (PackageInstalledActivity) tool(R.string.SoftwareManage);
		await("loaded", () -> installed.loaded);
		installed.findViewById(R.id.apps_action_button).performClick();
		await("checked in the cloud", () -> rows(installed).toString().contains("Virus"));

		ActivityController<PackageAutobootActivity> screen = Robolectric.buildActivity(PackageAutobootActivity.class,
				toolIntent(R.string.PackageAutoboot)).setup();
		PackageAutobootActivity list = screen.get();
		await("grouped", () -> rows(list).toString().contains("Virus"));
		// Shield starts at boot too; the cloud has no verdict on it.
		assertEquals(List.of("Video 0.0* Virus", "Flashlight 0.0* High risk", "Notes 0.0* Safe", "Shield Unknown"), rows(list));

		shadowOf(list.getListView()).performItemClick(1);
		assertEquals("com.adpush.flashlight", shadowOf(list).getNextStartedActivity().getStringExtra("package_name"));
		list.getListView().getChildAt(0).findViewById(R.id.action_imageview).performClick();
		Intent delete = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, delete.getAction());
		assertEquals("package:com.fakeplayer.video", delete.getDataString());
		systemUninstalls("com.fakeplayer.video");
		screen.pause().resume();
		await("gone", () -> rows(list).size() == 3);
	}

	/**
	 * The details show version, size, permissions and the cloud record with the other users' comments; a rating
	 * goes to the cloud and the new average comes back; a comment goes to the cloud once rated; the comment list pages
	 * through every comment, each once; report and uninstall hand on.
	 */
	@Test
	public void detailsRateCommentAndPageThroughComments() throws Exception {
		install("com.adpush.flashlight", "Flashlight", Manifest.permission.INTERNET, Manifest.permission.READ_CONTACTS);
		for (int i = 1; i <= 11; i++) {
			CloudServer.rate("com.adpush.flashlight", "user" + i, "2", "comment " + i);
		}
		PackageInstalledActivity list = (PackageInstalledActivity) tool(R.string.SoftwareManage);
		await("loaded", () -> list.loaded);
		list.findViewById(R.id.apps_action_button).performClick();
		await("checked in the cloud", () -> rows(list).toString().contains("High risk"));
		shadowOf(list.getListView()).performItemClick(0);
		ApkInfoActivity detail = (ApkInfoActivity) Host.launch(shadowOf(list).getNextStartedActivity());
		String texts = Host.texts(detail);
		assertTrue(texts, texts.contains("Version: 3.0") && texts.contains("Size: 24.58 kB") && texts.contains("read your contacts"));
		comments(detail, 11);

		detail.findViewById(R.id.apk_detail_btn_rate).performClick();
		assertEquals(app.getString(R.string.view_msg_identified_status), ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.apk_detail_report).performClick();
		AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
		((RatingBar) rate.findViewById(R.id.rating)).setRating(4);
		rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await("rated", () -> app.getString(R.string.apk_info_activity_0179).equals(ShadowToast.getTextOfLatestToast()));
		texts = Host.texts(detail);
		assertTrue(texts, texts.contains(app.getString(R.string.apk_info_activity_016a, 12)) && texts.contains("Pushes ads to the notification bar"));
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent update = sent.get(sent.size() - 1);
		assertEquals("com.melrelix.UpdateInfoRequest", update.getAction());
		assertEquals("2.2", update.getStringExtra("rating"));

		comments(detail, 11);

		detail.findViewById(R.id.apk_detail_btn_rate).performClick();
		AlertDialog comment = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) comment.findViewById(R.id.comment)).setText("Too many ads");
		comment.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await("commented", () -> app.getString(R.string.apk_info_activity_017a).equals(ShadowToast.getTextOfLatestToast()));

		assertTrue(comments(detail, 12).contains("Too many ads"));

		detail.findViewById(R.id.apk_detail_btn_uninst).performClick();
		Intent report = shadowOf(detail).getNextStartedActivity();
		assertEquals(com.jallaren.antivirus.ui.ReportApkActivity.class.getName(), report.getComponent().getClassName());
		assertEquals(detail.serverId, report.getStringExtra("apk_serverId"));
		detail.findViewById(R.id.apk_detail_btn_open).performClick();
		confirm(detail);
		await("handed to the system uninstaller", () -> {
			Intent next = shadowOf(detail).peekNextStartedActivity();
			return next != null && Intent.ACTION_DELETE.equals(next.getAction());
		});
	}

	/** Opens the comment list from the details and pages to its end: every comment the cloud holds, each once. */
	private List<String> comments(ApkInfoActivity detail, int count) throws Exception {
		detail.findViewById(R.id.apk_detail_show_more_link).performClick();
		Intent more = shadowOf(detail).getNextStartedActivity();
		assertEquals(String.valueOf(count), more.getStringExtra("apk_commentNum"));
		CommentListActivity comments = (CommentListActivity) Host.launch(more);
		await("second page", () -> !comments.loading && comments.getListView().getAdapter().getCount() == count + 1);
		List<String> all = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			all.add(((com.jallaren.antivirus.cloud.data.bean.CloudComment) comments.getListView().getAdapter().getItem(i)).getContent());
		}
		for (int i = 1; i <= 11; i++) {
			assertTrue(all.toString(), all.contains("comment " + i));
		}
		assertEquals(all.toString(), count, new java.util.HashSet<>(all).size());
		return all;
	}
}
