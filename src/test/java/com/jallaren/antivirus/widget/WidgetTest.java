package com.jallaren.antivirus.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.Member;
import com.jallaren.antivirus.AntiVirusSplash;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.packagemanager.ApkInfoActivity;
import com.jallaren.antivirus.settings.SystemUtil;
import com.jallaren.antivirus.settings.AppStartupKey;
import com.jallaren.antivirus.settings.StringBoolSettings;
import com.jallaren.antivirus.taskmanager.DialogActivity;
import com.jallaren.antivirus.trafficmonitor.AppTrafficRecord;
import com.jallaren.antivirus.trafficmonitor.MonthlyTrafficQuery;
import com.melrelix.shield.host.Connections;
import com.melrelix.shield.host.Host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home-screen widget, its refresh, and the screens that list and close the apps holding connections. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	private Application app;
	private ShadowAppWidgetManager widgets;

	@Before
	public void up() throws Exception {
		Host.up();
		app = RuntimeEnvironment.getApplication();
		widgets = shadowOf(AppWidgetManager.getInstance(app));
	}

	/** Stops the widget's refresh timer, which would otherwise outlive the test's application. */
	@After
	public void down() {
		WidgetHandler.handleCommand(app, new Intent().putExtra("command", 7));
	}

	private void member() {
		Member.set(app);
		StringBoolSettings.setBoolSetting(app, AppStartupKey.ShowFirstPage, false);
	}

	/** An installed app with network access, running in process pid. */
	private void runApp(String packageName, String label, int uid, int pid) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.processName = packageName;
		info.applicationInfo.uid = uid;
		info.applicationInfo.nonLocalizedLabel = label;
		info.requestedPermissions = new String[] { Manifest.permission.INTERNET };
		info.requestedPermissionsFlags = new int[] { PackageInfo.REQUESTED_PERMISSION_GRANTED };
		shadowOf(app.getPackageManager()).installPackage(info);
		shadowOf(app.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.BLUE));
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(packageName, pid,
				new String[] { packageName });
		process.uid = uid;
		processes.add(process);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
	}

	private final List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();

	private int placeWidget() throws Exception {
		int id = widgets.createWidget(AvWidget.class, R.layout.appwidget2_layout);
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setClass(app, AvWidget.class));
		idle();
		return id;
	}

	private View tap(int widget, int button) throws Exception {
		widgets.getViewFor(widget).findViewById(button).performClick();
		idle();
		return widgets.getViewFor(widget);
	}

	/** Runs the main looper; the service commands the widget sends stay queued for the checks below. */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The commands sent to the background service so far. */
	private List<Integer> commands() {
		List<Integer> commands = new ArrayList<>();
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null;) {
			commands.add(started.getIntExtra("command", 0));
		}
		return commands;
	}

	private static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	private static int picture(View widget, int id) {
		return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private Intent nextActivity() {
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Placed on the home screen, the widget starts its refresh in the service and shows the connected apps, free
	 * memory and background apps; its Wi-Fi, airplane and ringer buttons switch them (Wi-Fi off cancels the Wi-Fi
	 * alarm), clean opens the cleaner and the count opens the connected apps.
	 */
	@Test
	public void widgetShowsStatsAndItsButtonsAct() throws Exception {
		member();
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.availMem = 512L * 1024 * 1024;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		runApp("com.example.browser", "Browser", 10123, 3001);
		Connections.open(10123, 10124);
		// The home screen finds the widget among the receivers of widget updates, with its provider description.
		List<ResolveInfo> providers = app.getPackageManager().queryBroadcastReceivers(
				new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName()),
				PackageManager.GET_META_DATA);
		assertEquals(AvWidget.class.getName(), providers.get(0).activityInfo.name);
		assertEquals(R.xml.appwidget_provider, providers.get(0).activityInfo.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
		int id = placeWidget();

		List<Integer> commands = commands();
		assertTrue(commands.toString(), commands.containsAll(Arrays.asList(13, 6)));
		View widget = widgets.getViewFor(id);
		assertEquals("2", text(widget, R.id.textAccess));
		assertTrue(text(widget, R.id.usedMemory), text(widget, R.id.usedMemory).startsWith("Free memory: 512 MB ("));
		assertEquals(app.getString(R.string.widgetTasksInBackground, 1), text(widget, R.id.usedTasks));

		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(false);
		widget = tap(id, R.id.btnWifi);
		assertTrue(wifi.isWifiEnabled());
		assertEquals(app.getString(R.string.k_msgWifiON), ShadowToast.getTextOfLatestToast());
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());
		assertEquals(R.drawable.toggle_on_on, picture(widget, R.id.btnWifiImg));
		// On a phone each broadcast reaches a new instance of the widget's receiver (Robolectric keeps one), so the
		// tap that turns Wi-Fi off comes to a provider that did not set the alarm itself.
		Intent wifiTap = shadowOf(app).getBroadcastIntents().stream().filter(i -> "custom:0".equals(i.getDataString()))
				.findFirst().get();
		new AvWidget().onReceive(app, wifiTap);
		idle();
		assertFalse(wifi.isWifiEnabled());
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());

		widget = tap(id, R.id.btnAirplaneMode);
		assertEquals("1", Settings.System.getString(app.getContentResolver(), Settings.System.AIRPLANE_MODE_ON));
		assertEquals(R.drawable.toggle_off_on, picture(widget, R.id.btnAirplaneModeImg));

		widget = tap(id, R.id.btnRingerMode);
		assertEquals(AudioManager.RINGER_MODE_SILENT, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getRingerMode());
		assertEquals(R.drawable.toggle_mute_on, picture(widget, R.id.btnRingerModeImg));

		tap(id, R.id.rocketButton);
		Intent clean = nextActivity();
		assertEquals(DialogActivity.class.getName(), clean.getComponent().getClassName());
		assertTrue(clean.getBooleanExtra("updateWidget", false));

		tap(id, R.id.btnCurrentNet);
		assertEquals(CurrentNetAppWidget.class.getName(), nextActivity().getComponent().getClassName());
	}

	/** Before activation every button opens the app, and the widget keeps its plain face. */
	@Test
	public void forANonMemberEveryButtonOpensTheApp() throws Exception {
		int id = placeWidget();
		assertEquals("-", text(widgets.getViewFor(id), R.id.textAccess));
		for (int button : new int[] { R.id.btnWifi, R.id.btnAirplaneMode, R.id.btnRingerMode, R.id.rocketButton,
				R.id.btnCurrentNet }) {
			tap(id, button);
			assertEquals(AntiVirusSplash.class.getName(), nextActivity().getComponent().getClassName());
		}
		assertNull(Settings.System.getString(app.getContentResolver(), Settings.System.AIRPLANE_MODE_ON));
		assertTrue(commands().isEmpty());
	}

	/** The refresh timer stops while the screen is off and starts again when it comes on; a battery change redraws. */
	@Test
	public void refreshFollowsTheScreenAndTheBattery() throws Exception {
		member();
		int id = placeWidget();
		WidgetHandler.handleCommand(app, new Intent().putExtra("command", 6));
		assertNotNull(WidgetHandler.mTimer);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		assertNull(WidgetHandler.mTimer);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle();
		assertNotNull(WidgetHandler.mTimer);
		WidgetHandler.handleCommand(app, new Intent().putExtra("command", 7));
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		idle();
		assertNull(WidgetHandler.mTimer);

		BatteryStatWatcher battery = new BatteryStatWatcher(app);
		battery.startWatching();
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		assertEquals(R.drawable.toggle_mute_off, picture(widgets.getViewFor(id), R.id.btnRingerModeImg));
		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
		idle();
		assertEquals(R.drawable.toggle_mute_on, picture(widgets.getViewFor(id), R.id.btnRingerModeImg));
		battery.stopWatching();
	}

	/** Clean refuses within 10 s of the last clean. */
	@Test
	public void cleanWaitsBetweenCleans() throws Exception {
		member();
		runApp("com.example.browser", "Browser", 10123, 3001);
		int id = placeWidget();
		DialogActivity.lastCleanTime = System.currentTimeMillis();
		tap(id, R.id.rocketButton);
		assertEquals(app.getString(R.string.OptimizationManagerToast), ShadowToast.getTextOfLatestToast());
		assertNull(nextActivity());
		DialogActivity.lastCleanTime = System.currentTimeMillis() - 11000;
		tap(id, R.id.rocketButton);
		assertEquals(DialogActivity.class.getName(), nextActivity().getComponent().getClassName());
	}

	/**
	 * The connected-apps screens list the apps holding connections (the second with today's mobile traffic, most
	 * first) and close the selected ones.
	 */
	@Test
	public void connectedAppsAreListedAndClosed() throws Exception {
		member();
		runApp("com.example.browser", "Browser", 10123, 3001);
		runApp("com.example.mail", "Mail", 10124, 3002);
		Connections.open(10123, 10124);
		MonthlyTrafficQuery query = new MonthlyTrafficQuery(app, true);
		Calendar now = Calendar.getInstance();
		AppTrafficRecord mail = new AppTrafficRecord();
		mail.year = now.get(Calendar.YEAR);
		mail.month = now.get(Calendar.MONTH) + 1;
		mail.day = now.get(Calendar.DAY_OF_MONTH);
		mail.uid = 10124;
		mail.uplinkBytes = 1024 * 1024;
		mail.downlinkBytes = 2 * 1024 * 1024;
		query.saveDayAppStats(mail, true);
		query.close();
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);

		Activity quick = Robolectric.buildActivity(CurrentNetAppWidget.class).setup().get();
		String shown = Host.texts(quick);
		assertTrue(shown, shown.contains(app.getString(R.string.software_status_text1, 2)) && shown.contains("Browser")
				&& shown.contains("Mail"));
		// Select all toggles: the rows come selected, so the second press clears them all.
		quick.findViewById(R.id.selectall_button).performClick();
		quick.findViewById(R.id.selectall_button).performClick();
		quick.findViewById(R.id.clear_button).performClick();
		assertEquals(app.getString(R.string.widget_info_sel_nwork), ShadowToast.getTextOfLatestToast());
		quick.findViewById(R.id.mode_button).performClick();
		ShadowAlertDialog modes = shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
		assertEquals(app.getResources().getStringArray(R.array.filteraright).length, modes.getItems().length);
		modes.clickOnItem(2);
		quick.findViewById(R.id.clear_button).performClick();
		Host.until(quick::isFinishing, 30000);
		assertEquals(app.getString(R.string.widget_info_clear_end, 2, 0), ShadowToast.getTextOfLatestToast());
		assertTrue(Arrays.asList("com.example.browser", "com.example.mail").contains(shadowOf(am).getBackgroundPackage()));
		assertTrue(quick.isFinishing());

		ListActivity traffic = Robolectric.buildActivity(CurrentNetApp.class).setup().get();
		ListView list = traffic.getListView();
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		assertEquals("Mail", text(list.getChildAt(0), R.id.app_name));
		assertEquals(app.getString(R.string.traffic_traffic, SystemUtil.formatSize(3 * 1024 * 1024)), text(list.getChildAt(0), R.id.app_status));
		assertEquals("Browser", text(list.getChildAt(1), R.id.app_name));
		shadowOf(list).performItemClick(0);
		Intent detail = nextActivity();
		assertEquals(ApkInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("com.example.mail", detail.getStringExtra("package_name"));

		traffic.findViewById(R.id.btnClean).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(Host.texts(traffic), Host.texts(traffic).contains(app.getString(R.string.clear_apps_message, 2)));
		int toasts = ShadowToast.shownToastCount();
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.until(() -> ShadowToast.shownToastCount() > toasts, 30000);
		assertEquals(app.getString(R.string.widget_info_clear_end, 2, 0), ShadowToast.getTextOfLatestToast());
	}
}
