package com.jallaren.antivirus.softsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jallaren.antivirus.Member;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.antilost.AntiLostChangePwd;
import com.jallaren.antivirus.antilost.AntiLostSetPwd;
import com.jallaren.antivirus.antilost.AntiLostSetSecurityNum;
import com.jallaren.antivirus.appprotocol.WaitingActivity;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.scan.MonitorHandler;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.AntiTheftKey;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AppStartupKey;
import com.jallaren.antivirus.settings.EavesdroppingKey;
import com.jallaren.antivirus.settings.IntBoolSettings;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.ProtectionKey;
import com.jallaren.antivirus.settings.StringBoolSettings;
import com.jallaren.antivirus.trafficmonitor.TrafficUsage;
import com.jallaren.antivirus.settings.PreferenceKey;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.melrelix.shield.host.Host;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The settings screens: the main list, restoring defaults, scan, traffic, anti-theft and online protection settings. */
@RunWith(RobolectricTestRunner.class)
public class SoftSettingTest {

	private Context app;

	@Before
	public void up() throws Exception {
		Host.up();
		app = RuntimeEnvironment.getApplication();
		Member.set(app);
		AppPrefs.setBooleanPref(app, PreferenceKey.isFirstRun, false);
	}

	private SharedPreferences prefs(String name) {
		return app.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** The main settings list, opened as the program opens it: the hub's "setup" menu item. */
	private AntiVirusSetting settings() throws Exception {
		return settings(true);
	}

	/** The main settings list; with member false, membership has ended while the hub was open. */
	private AntiVirusSetting settings(boolean member) throws Exception {
		Activity hub = Robolectric.buildActivity(SlidePanel.class).setup().get();
		Host.settle(500);
		if (!member) {
			prefs("jallaren").edit().putString("ismember", "N").commit();
		}
		shadowOf(hub).clickMenuItem(R.id.setup_menu);
		Intent next = shadowOf(hub).getNextStartedActivity();
		assertEquals(AntiVirusSetting.class.getName(), next.getComponent().getClassName());
		return (AntiVirusSetting) Host.launch(next);
	}

	/** Taps the list row whose title is the given string. */
	private static void tapRow(Activity screen, int title) {
		View row = row(screen, title);
		ListView list = screen.findViewById(R.id.listview);
		list.performItemClick(row, list.getPositionForView(row), title);
	}

	/** The shown list row whose title is the given string, scrolled to as a person would. */
	private static View row(Activity screen, int title) {
		ListView list = screen.findViewById(R.id.listview);
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemIdAtPosition(i) == title) {
				list.setSelection(i);
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
		View row = list.findViewById(title);
		assertNotNull(screen.getString(title), row);
		return row;
	}

	private static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent opened(Activity screen) {
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertNotNull(next);
		return next;
	}

	/** The switches are stored and take effect; the rows open the settings screens. */
	@Test
	public void mainSettingsStoreTheirSwitchesAndOpenTheSubSettings() throws Exception {
		AntiVirusSetting screen = settings();
		NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		tapRow(screen, R.string.status_bar_menu_title);
		assertFalse(prefs("default").getBoolean("status_bar", true));
		assertNull(shadowOf(notes).getNotification(100000));
		tapRow(screen, R.string.status_bar_menu_title);
		assertTrue(prefs("default").getBoolean("status_bar", false));
		assertNotNull(shadowOf(notes).getNotification(100000));

		tapRow(screen, R.string.auto_start_title);
		confirm();
		assertFalse(CommonUtils.isAutoStartProtect(app));
		tapRow(screen, R.string.auto_start_title);
		assertTrue(CommonUtils.isAutoStartProtect(app));

		tapRow(screen, R.string.layout_item_title_eavesdropping_monitor);
		assertTrue(prefs("setting_tag").getBoolean("prevent_eavesdropping_protection", false));
		assertTrue(prefs("eavesdropping_protection").contains("eavesdropping_protection_start_time"));
		tapRow(screen, R.string.layout_item_title_eavesdropping_monitor);
		confirm();
		assertFalse(prefs("setting_tag").getBoolean("prevent_eavesdropping_protection", true));

		row(screen, R.string.soft_boot_title).findViewById(R.id.softsecurity_item_summary_edit_view).performClick();
		assertFalse(prefs("antiradiation").getBoolean("remote_answer_vibrate", true));

		Object[][] rows = { { R.string.layout_item_status_bar_title, TrafficSetting.class },
				{ R.string.layout_item_title_staticscan, SoftsecuritySetting.class },
				{ R.string.uninstall_disable_title, AntiLostSetting.class },
				{ R.string.layout_item_title_eavesdroppingprotection, NetProtectActivity.class } };
		for (Object[] row : rows) {
			tapRow(screen, (Integer) row[0]);
			Intent next = opened(screen);
			assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
			assertFalse(Host.launch(next).isFinishing());
		}
	}
	/** The service commands the host has run since the last call, as "command" or "command/extra=value". */
	private static List<String> commands() throws Exception {
		Host.settle(300);
		List<String> out = new ArrayList<>();
		for (Intent sent : Host.started) {
			if (sent.getIntExtra("command", 0) == MainService.COMMAND_MTM) {
				continue; // a hub's delayed traffic-monitor start, a minute after it opened, may land at any time
			}
			String c = String.valueOf(sent.getIntExtra("command", 0));
			for (String extra : new String[] { "BlockCommand", "MonitorCommand" }) {
				if (sent.hasExtra(extra)) {
					c += "/" + extra + "=" + sent.getIntExtra(extra, 0);
				}
			}
			out.add(c);
		}
		Host.started.clear();
		return out;
	}

	/** Restoring the defaults writes them and restarts web blocking, the monitor and the traffic counter. */
	@Test
	public void restoringDefaultsWritesThemAndRestartsProtection() throws Exception {
		prefs("default").edit().putBoolean("status_bar", false).putString("regular_scans", "0")
				.putBoolean("auto_start_protect", false).commit();
		StringBoolSettings.setBoolSetting(app, AppStartupKey.IsRunWebBlock, false);
		StringBoolSettings.setBoolSetting(app, AppStartupKey.IsRunMonitor, false);
		CommonUtils.syncTrafficData(app, 1000L, 2000L);
		AntiVirusSetting screen = settings();
		commands();
		assertFalse((Boolean) ReflectionHelpers.getStaticField(MonitorHandler.class, "mIsRuning"));

		tapRow(screen, R.string.layout_item_title_realtimenotify);
		confirm();
		assertEquals(Arrays.asList("3/BlockCommand=1", "11", "5/MonitorCommand=1", "11"), commands());
		assertTrue(StringBoolSettings.isSettingEnabled(app, AppStartupKey.IsRunWebBlock));
		assertTrue(StringBoolSettings.isSettingEnabled(app, AppStartupKey.IsRunMonitor));
		assertTrue((Boolean) ReflectionHelpers.getStaticField(MonitorHandler.class, "mIsRuning"));
		SharedPreferences general = prefs("default");
		assertEquals("7", general.getString("regular_scans", null));
		assertEquals("30", general.getString("meter_traffic_threshold", null));
		assertTrue(general.getBoolean("status_bar", false) && general.getBoolean("auto_start_protect", false)
				&& general.getBoolean("internet_protection", false));
		assertTrue(IntBoolSettings.isSettingEnabled(app, ProtectionKey.financial_security_protection));
		assertTrue(IntBoolSettings.isSettingEnabled(app, ProtectionKey.prevent_eavesdropping_protection));
		assertTrue(IntBoolSettings.isSettingEnabled(app, ProtectionKey.auto_update_virusdb_status));
		assertEquals(1, prefs("trafficstats").getInt("balance_day", 0));
		TrafficUsage used = CommonUtils.getTrafficRecord(app);
		assertEquals(0L, used.uplinkBytes + used.downlinkBytes);
	}
	/** Taps a preference row of a settings screen, as a person would. */
	private static void tapPreference(PreferenceActivity screen, String key) {
		Preference pref = screen.findPreference(key);
		ListView list = screen.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == pref) {
				list.performItemClick(null, i, 0);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError(key);
	}

	/** Picks an entry of the list dialog that a list preference opened. */
	private static void choose(int index) {
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(index);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The scan interval sets the next scan and its summary, real-time protection is switched by command 5, auto-update enables its options. */
	@Test
	public void scanSettingsScheduleScansSwitchTheMonitorAndAutoUpdate() throws Exception {
		StringBoolSettings.setBoolSetting(app, AppStartupKey.IsRunMonitor, true);
		AntiVirusSetting main = settings();
		tapRow(main, R.string.layout_item_title_staticscan);
		SoftsecuritySetting screen = (SoftsecuritySetting) Host.launch(opened(main));
		commands();

		tapPreference(screen, "regular_scans");
		choose(0);
		Calendar next = Calendar.getInstance();
		next.add(Calendar.DAY_OF_YEAR, 3);
		assertTrue(AppPrefs.getNextPeriodScanTime(app).startsWith(new SimpleDateFormat("yyyyMMdd").format(next.getTime())));
		tapPreference(screen, "regular_scans");
		choose(1);
		assertEquals(app.getString(R.string.pref_scanner_weekday), screen.findPreference("regular_scans").getSummary());
		tapPreference(screen, "regular_scans");
		choose(4);
		assertEquals("", AppPrefs.getNextPeriodScanTime(app));

		tapPreference(screen, "real_time_protection");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(((CheckBoxPreference) screen.findPreference("real_time_protection")).isChecked());
		assertTrue(commands().isEmpty());
		tapPreference(screen, "real_time_protection");
		confirm();
		assertEquals(Arrays.asList("5/MonitorCommand=2"), commands());
		assertFalse(StringBoolSettings.isSettingEnabled(app, AppStartupKey.IsRunMonitor));
		tapPreference(screen, "real_time_protection");
		assertEquals(Arrays.asList("5/MonitorCommand=1"), commands());
		assertTrue(StringBoolSettings.isSettingEnabled(app, AppStartupKey.IsRunMonitor));

		CheckBoxPreference autoUpdate = (CheckBoxPreference) screen.findPreference("auto_update_virusdb_status");
		Preference onlyWifi = screen.findPreference("auto_update_virusdb_only_wifi");
		assertTrue(autoUpdate.isChecked() && onlyWifi.isEnabled());
		tapPreference(screen, "auto_update_virusdb_status");
		assertFalse(autoUpdate.isChecked() || onlyWifi.isEnabled());
		assertFalse(IntBoolSettings.getBoolSetting(app, ProtectionKey.auto_update_virusdb_status, true));
		tapPreference(screen, "auto_update_virusdb_status");
		assertTrue(autoUpdate.isChecked() && onlyWifi.isEnabled());
		assertTrue(IntBoolSettings.getBoolSetting(app, ProtectionKey.auto_update_virusdb_status, false));
	}
	/** Types into the field of the latest dialog and confirms it. */
	private static void enter(int field, String text) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(field)).setText(text);
		confirm();
	}

	/** The traffic service was told of a change: command 11 and nothing else. */
	private static void told() throws Exception {
		List<String> sent = commands();
		assertFalse(sent.isEmpty());
		assertEquals(Collections.nCopies(sent.size(), "11"), sent);
	}

	/** Each traffic setting is stored in the traffic monitor's settings and the traffic service is told. */
	@Test
	public void trafficSettingsAreStoredAndToldToTheTrafficService() throws Exception {
		AntiVirusSetting main = settings();
		tapRow(main, R.string.layout_item_status_bar_title);
		TrafficSetting screen = (TrafficSetting) Host.launch(opened(main));
		SharedPreferences traffic = prefs("trafficstats");
		long mb = 1024 * 1024;
		commands();

		tapPreference(screen, "meter_traffic_monthly_flow_limit");
		enter(R.id.traffic_setting_000b, "50");
		assertEquals(50 * mb, traffic.getLong("traffic_limit", 0));
		assertEquals("50M", screen.findPreference("meter_traffic_monthly_flow_limit").getSummary());
		told();

		tapPreference(screen, "meter_traffic_used_flow");
		enter(R.id.traffic_setting_000b, "12.5");
		TrafficUsage used = CommonUtils.getTrafficRecord(app);
		assertEquals((long) (12.5 * mb), used.uplinkBytes + used.downlinkBytes);
		NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(shadowOf(notes).getNotification(100001)).getContentText().toString().contains("12.50M"));
		told();

		tapPreference(screen, "meter_traffic_threshold");
		enter(R.id.threshold_number, "8");
		assertEquals(8 * mb, traffic.getLong("traffic_notify_threshold", 0));
		told();

		tapPreference(screen, "meter_traffic_new_month_start_list");
		choose(4);
		assertEquals(5, traffic.getInt("balance_day", 0));
		told();

		tapPreference(screen, "meter_trafficRainbow_progress");
		((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.traffic_setting_02a7)).setProgress(30);
		confirm();
		assertEquals(0.7f, traffic.getFloat("bar_alpha", 0), 0.001f);
		told();

		tapPreference(screen, "meter_traffic_flow_bar_switch");
		assertFalse(traffic.getBoolean("show_bar", true));
		told();
		tapPreference(screen, "meter_traffic_alert2");
		assertFalse(traffic.getBoolean("over_notify", true));
		assertFalse(screen.findPreference("meter_traffic_threshold").isEnabled());
		told();

		tapPreference(screen, "meter_traffic_alert");
		assertFalse(traffic.getBoolean("switch_on", true));
		assertFalse(screen.findPreference("meter_traffic_monthly_flow_limit").isEnabled());
		told();
	}
	/** Taps the list row at a position, scrolled to as a person would. */
	private static View tapAt(Activity screen, int position) {
		ListView list = screen.findViewById(R.id.listview);
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, position);
		shadowOf(Looper.getMainLooper()).idle();
		return row;
	}

	private static void opens(Activity screen, Class<?> next) {
		assertEquals(next.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	/** Anti-theft on and off, its password and security number screens, the SIM-change alert, the SMS name and uninstall protection. */
	@Test
	public void antiTheftSettingsSwitchAntiTheftAndItsOptions() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
		AntiVirusSetting main = settings();
		tapRow(main, R.string.uninstall_disable_title);
		AntiLostSetting screen = (AntiLostSetting) Host.launch(opened(main));
		PrefsWrapper antiTheft = AppPrefs2.getInstance2(app).antiLostPrefs;
		commands();

		// Without a password, turning it on asks for one first; rows 1-3 wait for anti-theft.
		tapAt(screen, 0);
		opens(screen, AntiLostSetPwd.class);
		assertFalse(antiTheft.getBoolean(AntiTheftKey.running, false));
		tapAt(screen, 1);
		tapAt(screen, 3);
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertFalse(antiTheft.getBoolean(AntiTheftKey.changesim_sendsms, false));

		antiTheft.setSecureString(AntiTheftKey.password, "123456");
		antiTheft.setSecureString(AntiTheftKey.securitynum, "13800138000");
		View row = tapAt(screen, 0);
		assertTrue(antiTheft.getBoolean(AntiTheftKey.running, false));
		assertTrue(((CheckBox) row.findViewById(R.id.antilost_checkbox)).isChecked());
		assertEquals(Arrays.asList("16"), commands());
		tapAt(screen, 1);
		opens(screen, AntiLostChangePwd.class);
		tapAt(screen, 2);
		opens(screen, AntiLostSetSecurityNum.class);

		tapAt(screen, 3);
		assertTrue(antiTheft.getBoolean(AntiTheftKey.changesim_sendsms, false));
		assertEquals("460001234567890", antiTheft.getSecureString(AntiTheftKey.imsi));
		tapAt(screen, 3);
		confirm();
		assertFalse(antiTheft.getBoolean(AntiTheftKey.changesim_sendsms, true));

		tapAt(screen, 5);
		assertTrue(IntBoolSettings.isSettingEnabled(app, ProtectionKey.isuninstallprotectstrengthenon));
		tapAt(screen, 5);
		confirm();
		assertFalse(IntBoolSettings.isSettingEnabled(app, ProtectionKey.isuninstallprotectstrengthenon));

		tapAt(screen, 4);
		Activity name = Host.launch(opened(screen));
		assertTrue(name instanceof ChangeSMSContent);
		((EditText) name.findViewById(R.id.change_sms_content_your_name)).setText("Ann");
		name.findViewById(R.id.save).performClick();
		assertEquals("Ann", prefs("jallaren").getString("antilost_sms_change_content_name", null));
		assertTrue(Host.texts(name), Host.texts(name).contains("Ann's phone"));
		name.findViewById(R.id.cancel).performClick();
		assertTrue(name.isFinishing());

		tapAt(screen, 0);
		confirm();
		assertFalse(antiTheft.getBoolean(AntiTheftKey.running, true));
		assertEquals(Arrays.asList("17"), commands());
	}
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Web blocking, account and payment protection are switched by command 3 and stored. */
	@Test
	public void onlineProtectionSwitchesSendCommand3AndAreStored() throws Exception {
		IntBoolSettings.setBoolSetting(app, ProtectionKey.financial_security_protection, false);
		AntiVirusSetting main = settings();
		tapRow(main, R.string.layout_item_title_eavesdroppingprotection);
		Activity screen = Host.launch(opened(main));
		String on = app.getString(R.string.net_protect_activity_0218);
		String off = app.getString(R.string.net_protect_activity_0521);
		assertEquals(on, text(screen, R.id.net_protect_web_block));
		assertEquals(on, text(screen, R.id.net_protect_security));
		assertEquals(off, text(screen, R.id.net_protect_finance));
		commands();

		screen.findViewById(R.id.net_protect_web_block_layout).performClick();
		confirm();
		assertEquals(Arrays.asList("3/BlockCommand=2"), commands());
		assertFalse(StringBoolSettings.getBoolSetting(app, AppStartupKey.IsRunWebBlock, true));
		assertFalse(prefs("default").getBoolean("internet_protection", true));
		assertEquals(off, text(screen, R.id.net_protect_web_block));
		screen.findViewById(R.id.net_protect_check_web_block).performClick();
		assertEquals(Arrays.asList("3/BlockCommand=1"), commands());
		assertTrue(StringBoolSettings.getBoolSetting(app, AppStartupKey.IsRunWebBlock, false));

		screen.findViewById(R.id.net_protect_security_layout).performClick();
		confirm();
		assertEquals(Arrays.asList("3/BlockCommand=4"), commands());
		assertFalse(IntBoolSettings.getBoolSetting(app, ProtectionKey.account_protection, true));
		assertEquals(off, text(screen, R.id.net_protect_security));

		screen.findViewById(R.id.net_protect_finance_layout).performClick();
		assertEquals(Arrays.asList("3/BlockCommand=3"), commands());
		assertTrue(IntBoolSettings.isSettingEnabled(app, ProtectionKey.financial_security_protection));
		assertTrue(AppPrefs.getLongPref(app, PreferenceKey.payment_protection_on_time) > 0);
		assertEquals(on, text(screen, R.id.net_protect_finance));
		screen.findViewById(R.id.net_protect_finance_layout).performClick();
		confirm();
		assertEquals(Arrays.asList("3/BlockCommand=4"), commands());
		assertFalse(IntBoolSettings.isSettingEnabled(app, ProtectionKey.financial_security_protection));
		assertEquals(off, text(screen, R.id.net_protect_finance));
	}
	/** The anti-eavesdropping screen, from the hub's privacy tile, counts the days protected and switches protection. */
	@Test
	public void eavesdroppingScreenCountsDaysAndSwitchesProtection() throws Exception {
		IntBoolSettings.setBoolSetting(app, ProtectionKey.prevent_eavesdropping_protection, true);
		AppPrefs2.getInstance2(app).eavesdroppingPrefs.setLong(EavesdroppingKey.eavesdropping_protection_start_time,
				System.currentTimeMillis() - 3 * 86400000L - 60000L);
		prefs("jallaren").edit().putString("usertype", "1").commit();
		Activity hub = Robolectric.buildActivity(SlidePanel.class).setup().get();
		hub.findViewById(R.id.main_entry_help).performClick();
		Activity privacy = Host.launch(shadowOf(hub).getNextStartedActivity());
		privacy.findViewById(R.id.second_row).performClick();
		Activity screen = Host.launch(opened(privacy));
		assertTrue(screen instanceof EavesdroppingPhondProtection);
		assertTrue(Host.texts(screen), Host.texts(screen).contains("for 4 days"));
		assertEquals(app.getString(R.string.eavesdropping_phond_protection_02dc), text(screen, R.id.current_status));

		screen.findViewById(R.id.status_card).performClick();
		confirm();
		assertFalse(IntBoolSettings.isSettingEnabled(app, ProtectionKey.prevent_eavesdropping_protection));
		assertEquals(app.getString(R.string.off), text(screen, R.id.current_status));
		assertEquals(app.getString(R.string.eavesdropping_protection_summary), text(screen, R.id.summary));

		screen.findViewById(R.id.status_card).performClick();
		assertTrue(IntBoolSettings.isSettingEnabled(app, ProtectionKey.prevent_eavesdropping_protection));
		assertTrue(Host.texts(screen), Host.texts(screen).contains("for 1 days"));
		// Opened again, the screen counts from the time it was switched on.
		Activity again = Host.launch(new Intent(app, EavesdroppingPhondProtection.class));
		assertTrue(Host.texts(again), Host.texts(again).contains("for 1 days"));

		// A basic member is offered the upgrade: it opens the purchase flow with scene 110.
		screen.findViewById(R.id.eavesdropping_phone_status_card).performClick();
		Intent buy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WaitingActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals(110, buy.getIntExtra("clientScene", 0));
	}
	/** While anti-theft runs with a password, its settings row asks for the password first, then opens the settings. */
	@Test
	public void antiTheftRowAsksForThePasswordOnlyWhileAntiTheftRuns() throws Exception {
		PrefsWrapper antiTheft = AppPrefs2.getInstance2(app).antiLostPrefs;
		antiTheft.setBoolean(AntiTheftKey.running, true);
		antiTheft.setSecureString(AntiTheftKey.password, "12345");
		AntiVirusSetting main = settings();
		tapRow(main, R.string.uninstall_disable_title);
		opens(main, AntiLostSetting.class);

		antiTheft.setSecureString(AntiTheftKey.password, "123456");
		tapRow(main, R.string.uninstall_disable_title);
		Activity password = Host.launch(opened(main));
		((EditText) password.findViewById(R.id.password_edit)).setText("654321");
		password.findViewById(R.id.btn_ok).performClick();
		assertFalse(password.isFinishing());
		((EditText) password.findViewById(R.id.password_edit)).setText("123456");
		password.findViewById(R.id.btn_ok).performClick();
		opens(password, AntiLostSetting.class);
	}

	/** A non-member gets the upgrade offer instead of the paid protections, and restoring defaults leaves them off. */
	@Test
	public void paidProtectionsStayOffForNonMembers() throws Exception {
		IntBoolSettings.setBoolSetting(app, ProtectionKey.financial_security_protection, true);
		IntBoolSettings.setBoolSetting(app, ProtectionKey.prevent_eavesdropping_protection, true);
		IntBoolSettings.setBoolSetting(app, ProtectionKey.auto_update_virusdb_status, true);
		AntiVirusSetting main = settings(false);
		assertFalse(IntBoolSettings.isSettingEnabled(app, ProtectionKey.financial_security_protection));
		tapRow(main, R.string.layout_item_title_eavesdropping_monitor);
		confirm();
		assertFalse(IntBoolSettings.isSettingEnabled(app, ProtectionKey.prevent_eavesdropping_protection));
		upgradeOffered(110);

		tapRow(main, R.string.layout_item_title_realtimenotify);
		confirm();
		assertFalse(IntBoolSettings.isSettingEnabled(app, ProtectionKey.financial_security_protection));
		assertFalse(IntBoolSettings.isSettingEnabled(app, ProtectionKey.prevent_eavesdropping_protection));
		assertTrue(IntBoolSettings.isSettingEnabled(app, ProtectionKey.account_protection));

		tapRow(main, R.string.layout_item_title_eavesdroppingprotection);
		Activity net = Host.launch(opened(main));
		commands();
		net.findViewById(R.id.net_protect_finance_layout).performClick();
		confirm();
		assertFalse(IntBoolSettings.isSettingEnabled(app, ProtectionKey.financial_security_protection));
		assertEquals(app.getString(R.string.net_protect_activity_0521), text(net, R.id.net_protect_finance));
		upgradeOffered(117);

		tapRow(main, R.string.layout_item_title_staticscan);
		SoftsecuritySetting scan = (SoftsecuritySetting) Host.launch(opened(main));
		assertFalse(IntBoolSettings.isSettingEnabled(app, ProtectionKey.auto_update_virusdb_status));
		tapPreference(scan, "auto_update_virusdb_status");
		confirm();
		assertFalse(((CheckBoxPreference) scan.findPreference("auto_update_virusdb_status")).isChecked());
		assertFalse(IntBoolSettings.isSettingEnabled(app, ProtectionKey.auto_update_virusdb_status));
		upgradeOffered(128);
		assertTrue(commands().isEmpty());
	}

	/** The purchase flow was opened for the given scene. */
	private void upgradeOffered(int scene) {
		Intent buy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WaitingActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals(scene, buy.getIntExtra("clientScene", 0));
	}

	/** A monthly plan of 0 means none: its alerts are off; empty or unreadable entries count as 0. */
	@Test
	public void trafficEntriesOfNothingCountAsZero() throws Exception {
		AntiVirusSetting main = settings();
		tapRow(main, R.string.layout_item_status_bar_title);
		TrafficSetting screen = (TrafficSetting) Host.launch(opened(main));
		SharedPreferences traffic = prefs("trafficstats");

		tapPreference(screen, "meter_traffic_monthly_flow_limit");
		enter(R.id.traffic_setting_000b, "0");
		assertEquals(0L, traffic.getLong("traffic_limit", -1));
		assertEquals(app.getString(R.string.traffic_monthly_limit_summary_none),
				screen.findPreference("meter_traffic_monthly_flow_limit").getSummary());
		assertFalse(screen.findPreference("meter_traffic_alert2").isEnabled());
		assertFalse(screen.findPreference("meter_traffic_threshold").isEnabled());
		assertTrue(screen.findPreference("meter_traffic_used_flow").isEnabled());

		tapPreference(screen, "meter_traffic_used_flow");
		enter(R.id.traffic_setting_000b, ".");
		TrafficUsage used = CommonUtils.getTrafficRecord(app);
		assertEquals(0L, used.uplinkBytes + used.downlinkBytes);
		assertEquals("0.00M", screen.findPreference("meter_traffic_used_flow").getSummary());

		tapPreference(screen, "meter_traffic_monthly_flow_limit");
		enter(R.id.traffic_setting_000b, "");
		assertEquals(0L, traffic.getLong("traffic_limit", -1));
		assertEquals(app.getString(R.string.traffic_monthly_limit_summary_none),
				screen.findPreference("meter_traffic_monthly_flow_limit").getSummary());
	}
}
