package com.jallaren.antivirus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.Member;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.packagemanager.ApkInfoActivity;
import com.jallaren.antivirus.payment.TrafficAdjustService;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.trafficmonitor.AppTraffic;
import com.jallaren.antivirus.trafficmonitor.AppTrafficRecord;
import com.jallaren.antivirus.trafficmonitor.DailyTrafficSummary;
import com.jallaren.antivirus.trafficmonitor.MonthlyTrafficQuery;
import com.jallaren.antivirus.trafficmonitor.TrafficUsage;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.antivirus.widget.CurrentNetApp;
import com.melrelix.shield.host.Connections;
import com.melrelix.shield.host.Device;
import com.melrelix.shield.host.Host;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/** The traffic screens: the traffic manager, its rankings, the firewall, and the limit and calibration dialogs. */
@RunWith(RobolectricTestRunner.class)
public class TrafficScreensTest {

	private static final long MB = 1024 * 1024;

	private Application app;
	private SharedPreferences traffic;

	@Before
	public void up() throws Exception {
		Host.up();
		app = RuntimeEnvironment.getApplication();
		Member.set(app);
		traffic = app.getSharedPreferences("trafficstats", Context.MODE_PRIVATE);
		new File("target/device-iptables.txt").delete();
	}

	/** An installed app with network access. */
	private void install(String packageName, String label, int uid) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.uid = uid;
		info.applicationInfo.nonLocalizedLabel = label;
		info.requestedPermissions = new String[] { Manifest.permission.INTERNET };
		info.requestedPermissionsFlags = new int[] { PackageInfo.REQUESTED_PERMISSION_GRANTED };
		shadowOf(app.getPackageManager()).installPackage(info);
		shadowOf(app.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(Color.BLUE));
	}

	/** Mobile traffic of an app today, saved as the monitor saves it. */
	private void used(int uid, long bytes) {
		Calendar now = Calendar.getInstance();
		MonthlyTrafficQuery query = new MonthlyTrafficQuery(app, true);
		AppTrafficRecord day = new AppTrafficRecord();
		day.year = now.get(Calendar.YEAR);
		day.month = now.get(Calendar.MONTH) + 1;
		day.day = now.get(Calendar.DAY_OF_MONTH);
		day.uid = uid;
		day.downlinkBytes = bytes;
		query.saveDayAppStats(day, true);
		AppTraffic month = new AppTraffic();
		month.uid = uid;
		month.downlinkBytes = bytes;
		query.saveMonthAppStats(month, true, 1);
		DailyTrafficSummary total = new DailyTrafficSummary();
		total.year = day.year;
		total.month = day.month;
		total.day = day.day;
		total.downlinkBytes = bytes;
		query.saveDayTotalStats(total, true);
		TrafficUsage period = new TrafficUsage();
		period.downlinkBytes = bytes;
		query.saveMonthTotalStats(period, true, 1);
		query.close();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	private Intent next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent != null ? intent : shadowOf(app).getNextStartedActivity();
	}

	private static void layout(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
	}

	/**
	 * The hub's tile opens the traffic manager; the first visit asks for the plan by hand; the manager shows what is
	 * left, used and planned with its advice, the chart, the app ranking and the apps online.
	 */
	@Test
	public void hubTileOpensTheTrafficManager() throws Exception {
		install("com.example.browser", "Browser", 10123);
		used(10123, 6 * MB);
		Connections.open(10123);
		Connections.transfer(10123, 2 * MB, MB);
		Activity hub = Robolectric.buildActivity(SlidePanel.class).setup().get();
		hub.findViewById(R.id.main_entry_log).performClick();
		Intent open = shadowOf(hub).getNextStartedActivity();
		assertEquals(NetTrafficActivity.class.getName(), open.getComponent().getClassName());
		Activity manager = Host.launch(open);
		Intent ask = next(manager);
		assertEquals(TrafficAdjustManualActivity.class.getName(), ask.getComponent().getClassName());
		assertEquals(app.getString(R.string.no_traffic_limit), text(manager, R.id.summaryTextView));

		Activity dialog = Host.launch(ask);
		View form = shadowOf(dialog).getDialogById(R.string.traffic_adjust_manual_activity_030c).getWindow().getDecorView();
		((TextView) form.findViewById(R.id.etTotalTraffic)).setText("8");
		((TextView) form.findViewById(R.id.etBalanceDay)).setText("1");
		form.findViewById(R.id.btTalkManaulAdjustSave).performClick();
		assertTrue(dialog.isFinishing());
		assertEquals(8 * MB, traffic.getLong("traffic_limit", 0));

		manager = Robolectric.buildActivity(NetTrafficActivity.class).setup().get();
		assertNull(next(manager));
		assertEquals("Left this month: 2M\nUsed: 6M \nMonthly plan: 8M", text(manager, R.id.detailTextView));
		assertFalse(app.getString(R.string.no_traffic_limit).equals(text(manager, R.id.summaryTextView)));

		manager.findViewById(R.id.secondTab).performClick();
		assertEquals(View.VISIBLE, manager.findViewById(R.id.firstPanel).getVisibility());
		assertEquals(app.getColor(R.color.dark_grey), ((TextView) manager.findViewById(R.id.firstTabText)).getCurrentTextColor());
		ListView ranking = manager.findViewById(R.id.rank_list);
		layout(ranking);
		assertEquals("Browser", text(ranking.getChildAt(0), R.id.title));
		assertEquals("6M", text(ranking.getChildAt(0), R.id.description));

		manager.findViewById(R.id.thirdTab).performClick();
		assertEquals(View.VISIBLE, manager.findViewById(R.id.secondPanel).getVisibility());
		ListView online = manager.findViewById(R.id.current_app_list);
		layout(online);
		assertEquals("Browser", text(online.getChildAt(0), R.id.title));
		assertEquals("3M", text(online.getChildAt(0), R.id.description));
		manager.findViewById(R.id.current_app_btn).performClick();
		assertEquals(CurrentNetApp.class.getName(), next(manager).getComponent().getClassName());

		manager.findViewById(R.id.firstTab).performClick();
		View chart = manager.findViewById(R.id.trafficView);
		chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 100, 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200, 100, 0));
		assertEquals(RankDailyActivity.class.getName(), next(manager).getComponent().getClassName());
	}

	/**
	 * The daily ranking of the last 30 days lists each day's apps, most first; a row opens the app's details and its
	 * button offers to uninstall it; the manager's ranking panel opens the monthly ranking, which does the same.
	 */
	@Test
	public void rankingsOpenDetailsAndUninstall() throws Exception {
		install("com.example.browser", "Browser", 10123);
		install("com.example.mail", "Mail", 10124);
		used(10124, 2 * MB);
		used(10123, 6 * MB);
		RankDailyActivity daily = Robolectric.buildActivity(RankDailyActivity.class).setup().get();
		ExpandableListView days = daily.getExpandableListView();
		layout(days);
		assertEquals("8M", text(days.getChildAt(0), R.id.textViewTrafficDailyCount));
		View browser = days.getChildAt(1);
		assertEquals("Browser", text(browser, R.id.process_label));
		assertEquals("Mail", text(days.getChildAt(2), R.id.process_label));
		days.performItemClick(browser, 1, 0);
		Intent detail = next(daily);
		assertEquals(ApkInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("com.example.browser", detail.getStringExtra("package_name"));
		assertEquals("Browser", detail.getStringExtra("apk_name"));
		browser.findViewById(R.id.btn).performClick();
		press(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
		Host.until(() -> shadowOf(daily).peekNextStartedActivity() != null, 30000);
		Intent uninstall = next(daily);
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.example.browser", uninstall.getDataString());
		RoboMenu menu = new RoboMenu(daily);
		daily.onCreateOptionsMenu(menu);
		assertFalse(menu.findItem(R.id.menu_firewall).isVisible());

		traffic.edit().putBoolean("traffic_adjust_firstrun", false).commit();
		Activity manager = Robolectric.buildActivity(NetTrafficActivity.class).setup().get();
		manager.findViewById(R.id.secondTab).performClick();
		manager.findViewById(R.id.firstPanel).performClick();
		Intent open = next(manager);
		assertEquals(RankMonthlyActivity.class.getName(), open.getComponent().getClassName());
		RankMonthlyActivity monthly = (RankMonthlyActivity) Host.launch(open);
		ListView apps = monthly.getListView();
		layout(apps);
		assertEquals("Browser", text(apps.getChildAt(0), R.id.process_label));
		assertEquals("6M", text(apps.getChildAt(0), R.id.size));
		shadowOf(apps).performItemClick(1);
		assertEquals("com.example.mail", next(monthly).getStringExtra("package_name"));
		apps.getChildAt(1).findViewById(R.id.btn).performClick();
		assertEquals("package:com.example.mail", next(monthly).getDataString());
	}

	/**
	 * Rooted, the rankings' menu opens the firewall, listing the apps with network access; unticking an app's Wi-Fi
	 * and leaving saves the rule and puts it in force.
	 */
	@Test
	public void firewallBlocksAnAppOnWifi() throws Exception {
		Device.setRooted(true);
		install("com.example.browser", "Browser", 10123);
		install("com.example.mail", "Mail", 10124);
		RankMonthlyActivity monthly = Robolectric.buildActivity(RankMonthlyActivity.class).setup().get();
		RoboMenu menu = new RoboMenu(monthly);
		monthly.onCreateOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.menu_firewall).isVisible());
		monthly.onOptionsItemSelected(menu.findItem(R.id.menu_firewall));
		Intent open = next(monthly);
		assertEquals(FirewallMain.class.getName(), open.getComponent().getClassName());
		FirewallMain firewall = (FirewallMain) Host.launch(open);
		Host.until(() -> firewall.monitor.events == firewall.items, 30000);
		ListView apps = firewall.findViewById(R.id.listView);
		layout(apps);
		// The two apps and Shield itself, which uses the internet too.
		assertEquals(3, apps.getCount());
		View browser = null;
		for (int i = 0; i < apps.getChildCount(); i++) {
			if (text(apps.getChildAt(i), R.id.app_name).equals("Browser")) {
				browser = apps.getChildAt(i);
			}
		}
		CheckBox wifi = browser.findViewById(R.id.checkWifiFlow);
		assertTrue(wifi.isChecked());
		wifi.performClick();
		assertTrue(((CheckBox) firewall.findViewById(R.id.checkBoxSelect)).isChecked());

		firewall.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		for (int i = 0; i < 300 && !firewall.isFinishing(); i++) {
			Host.settle(100);
		}
		assertTrue(firewall.isFinishing());
		SharedPreferences rules = app.getSharedPreferences("NqAvWallPrefs", Context.MODE_PRIVATE);
		assertEquals("10123", rules.getString("DisallowedUidsWifi", null));
		assertEquals("", rules.getString("DisallowedUids3G", null));
		String table = new String(Files.readAllBytes(new File("target/device-iptables.txt").toPath()));
		assertTrue(table, table.contains("-A nqavwall -o wlan+ -m owner --uid-owner 10123 -j REJECT"));
		assertFalse(table, table.contains("10124"));
	}

	/** Presses a dialog button; the dialog hands the press on through the main looper. */
	private static void press(Dialog dialog, int which) {
		((AlertDialog) dialog).getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent nextService() {
		return shadowOf(app).getNextStartedService();
	}

	/** The operator-SMS settings save the query and start a calibration by SMS. */
	@Test
	public void operatorSmsSettingsStartACalibration() throws Exception {
		TrafficAdjustActivity settings = Robolectric.buildActivity(TrafficAdjustActivity.class).setup().get();
		View form = shadowOf(settings).getDialogById(R.string.traffic_adjust_activity_0307).getWindow().getDecorView();
		View save = form.findViewById(R.id.btnTrafficAdjustSetting);
		assertFalse(save.isEnabled());
		((TextView) form.findViewById(R.id.etTrafficContent)).setText("CXLL");
		((TextView) form.findViewById(R.id.etTrafficNumber)).setText("10086");
		assertTrue(save.isEnabled());
		save.performClick();
		assertTrue(settings.isFinishing());
		assertEquals("10086", traffic.getString("traffic_adjust_number_set_by_user", null));
		assertEquals("CXLL", traffic.getString("traffic_adjust_content_set_by_user", null));
		assertTrue(traffic.getBoolean("auto_adjust_traffic", false));
		Intent sms = nextService();
		assertEquals(TrafficAdjustService.class.getName(), sms.getComponent().getClassName());
		assertEquals("10086", sms.getStringExtra("QueryCode"));
		assertEquals("CXLL", sms.getStringExtra("QueryContent"));
	}

	/** A calibration's result reaches the manager, which shows it; a failure offers another try; the hint turns auto calibration on. */
	@Test
	public void calibrationResultAndHintDialogsAct() throws Exception {
		traffic.edit().putBoolean("traffic_adjust_firstrun", false).commit();
		CommonUtils.syncTrafficData(app, MB, 2 * MB);
		Activity manager = Host.launch(new Intent(app, NetTrafficActivity.class).putExtra("trafficAdjustResult", 2));
		Intent result = next(manager);
		assertEquals(TrafficAdjustResultActivity.class.getName(), result.getComponent().getClassName());
		// The launch's result opens once, not again on the delayed refresh.
		Host.settle(300);
		assertNull(next(manager));
		Activity shown = Host.launch(result);
		assertTrue(Host.texts(shown), Host.texts(shown).contains("Plan: 30 MB Used: 3.00 MB"));
		press(shadowOf(shown).getDialogById(2), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(shown.isFinishing());
		assertFalse(traffic.getBoolean("traffic_adjust_succeed_notify_user", true));
		// Told not to show it again, the manager opens no result.
		manager = Host.launch(new Intent(app, NetTrafficActivity.class).putExtra("trafficAdjustResult", 2));
		assertNull(next(manager));

		Activity failed = Host.launch(new Intent(app, TrafficAdjustResultActivity.class).putExtra("trafficAdjustResult", 0));
		assertTrue(Host.texts(failed).contains(app.getString(R.string.traffic_msg_adjust_fail)));
		press(shadowOf(failed).getDialogById(0), AlertDialog.BUTTON_POSITIVE);
		assertEquals(TrafficAdjustService.class.getName(), nextService().getComponent().getClassName());

		Activity hint = Robolectric.buildActivity(TrafficAdjustBackgroundHintActivity.class).setup().get();
		shadowOf(hint).getDialogById(R.string.traffic_adjust_background_hint_activity_0311).findViewById(R.id.btHintOk).performClick();
		assertTrue(traffic.getBoolean("auto_adjust_traffic", false));
		assertEquals(TrafficAdjustService.class.getName(), nextService().getComponent().getClassName());
		hint = Robolectric.buildActivity(TrafficAdjustBackgroundHintActivity.class).setup().get();
		shadowOf(hint).getDialogById(R.string.traffic_adjust_background_hint_activity_0311).findViewById(R.id.btHintCancel).performClick();
		assertFalse(traffic.getBoolean("auto_adjust_traffic", true));
		assertTrue(hint.isFinishing());
	}

	/** The over-use alarm turns on protection (rooted) or leads to the manual limit (unrooted). */
	@Test
	public void overUseAlarmProtectsOrLeadsToTheLimit() throws Exception {
		Activity alarm = Robolectric.buildActivity(TrafficAlarmDialog.class).setup().get();
		View face = shadowOf(alarm).getDialogById(256).getWindow().getDecorView();
		assertEquals(app.getString(R.string.traffic_alarm_over_use_setting_tip_unroot), text(face, R.id.tvDialogTitle));
		face.findViewById(R.id.btManualModify).performClick();
		assertEquals(TrafficAdjustManualActivity.class.getName(), next(alarm).getComponent().getClassName());

		Device.setRooted(true);
		alarm = Robolectric.buildActivity(TrafficAlarmDialog.class).setup().get();
		face = shadowOf(alarm).getDialogById(256).getWindow().getDecorView();
		assertEquals(app.getString(R.string.traffic_alarm_over_use_setting_tip_root), text(face, R.id.tvDialogTitle));
		face.findViewById(R.id.btAdvanceFinish).performClick();
		assertTrue(traffic.getBoolean("over_protection", false));
		Intent command = nextService();
		assertEquals(MainService.class.getName(), command.getComponent().getClassName());
		assertEquals(MainService.COMMAND_MTM_CONFIG, command.getIntExtra("command", 0));
		assertTrue(alarm.isFinishing());
	}

	/** The advice follows the plan: over it, unlimited, monitoring off; the billing day stays within 1..31. */
	@Test
	public void adviceFollowsThePlan() throws Exception {
		traffic.edit().putBoolean("traffic_adjust_firstrun", false).putBoolean("traffic_adjust_limit_been_set", true)
				.putLong("traffic_limit", 5 * MB).commit();
		used(10123, 6 * MB);
		Activity manager = Robolectric.buildActivity(NetTrafficActivity.class).setup().get();
		assertEquals(app.getString(R.string.traffic_run_out), text(manager, R.id.summaryTextView));
		assertTrue(text(manager, R.id.detailTextView).startsWith("Over plan this month: 1M\n"));

		traffic.edit().putLong("traffic_limit", 0).commit();
		manager = Robolectric.buildActivity(NetTrafficActivity.class).setup().get();
		assertEquals(app.getString(R.string.daily_adviser_unlimit), text(manager, R.id.summaryTextView));
		assertTrue(text(manager, R.id.detailTextView).endsWith("Monthly plan: " + app.getString(R.string.traffic_unlimit)));

		traffic.edit().putLong("traffic_limit", 50 * MB).putBoolean("switch_on", false).commit();
		manager = Robolectric.buildActivity(NetTrafficActivity.class).setup().get();
		assertEquals(app.getString(R.string.traffic_pickup_to_monitor), text(manager, R.id.summaryTextView));

		Activity manual = Robolectric.buildActivity(TrafficAdjustManualActivity.class).setup().get();
		View form = shadowOf(manual).getDialogById(R.string.traffic_adjust_manual_activity_030c).getWindow().getDecorView();
		((TextView) form.findViewById(R.id.etBalanceDay)).setText("40");
		form.findViewById(R.id.btTalkManaulAdjustSave).performClick();
		assertEquals(1, traffic.getInt("balance_day", 0));
		assertEquals(50 * MB, traffic.getLong("traffic_limit", 0));
	}
}
