package com.jallaren.antivirus.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.telephony.SmsManager;

import com.android.internal.telephony.GsmAlphabet;
import com.jallaren.android.DateUtils;
import com.jallaren.android.SmsProvider;
import com.jallaren.antivirus.Member;
import com.jallaren.antivirus.AntiVirusSplash;
import com.jallaren.antivirus.Disclaimer;
import com.jallaren.antivirus.ExpiredDialogActivity;
import com.jallaren.antivirus.NetStateReceiver;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.SmsInterceptor;
import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.contact.ContactBackupUtils;
import com.jallaren.antivirus.privacyspace.PrivateCallMonitor;
import com.jallaren.antivirus.privacyspace.contacts.CallSmsStore;
import com.jallaren.antivirus.privacyspace.contacts.ContactDatabase;
import com.jallaren.antivirus.scan.MonitorHandler;
import com.jallaren.antivirus.taskmanager.DialogActivity;
import com.jallaren.antivirus.uninstall.UninstallProtectActivity;
import com.melrelix.shield.host.Device;
import com.melrelix.shield.host.Host;
import com.melrelix.shield.host.ShadowActivityManagerMemory;
import com.melrelix.shield.host.VendorServer;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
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
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The background jobs: the optimise shortcut, start on boot, the main service and its scheduler, SMS interception,
 * the contacts and uninstall watchers, the install referrer.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	private Application app;

	@Before
	public void up() throws Exception {
		Host.up();
		app = RuntimeEnvironment.getApplication();
		// A new process: what the service's last run kept in static fields is gone.
		ReflectionHelpers.setStaticField(MonitorHandler.class, "mIsRuning", false);
		ReflectionHelpers.setStaticField(SmsInterceptor.class, "instance", null);
		ReflectionHelpers.setStaticField(NetStateReceiver.class, "started", false);
		for (Class<?> single : new Class<?>[] { ContactDatabase.class, CallSmsStore.class, SmsProvider.class,
				PrivateCallMonitor.class }) {
			ReflectionHelpers.setStaticField(single, "instance", null);
		}
	}

	private void member() {
		Member.set(app);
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

	/** The shortcut closes the background apps and says how many and how much memory it freed. */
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
		assertTrue(Host.until(cleaner::isFinishing, 30000));
		assertEquals(app.getString(R.string.clean_pop_title, 2, 42), ShadowToast.getTextOfLatestToast());
		assertEquals(1, am.getRunningAppProcesses().size());

		// Nothing left to close.
		cleaner = Host.launch(shortcut);
		assertTrue(cleaner.isFinishing());
		assertEquals(app.getString(R.string.toast_no_recommended_tasks), ShadowToast.getTextOfLatestToast());
	}

	private void broadcast(String action) {
		app.sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Boot and a network change start the service once auto start is on, not on the first run; boot reminds a lapsed user. */
	@Test
	public void bootAndConnectivityStartTheServiceWhenAutoStartIsOn() throws Exception {
		broadcast(Intent.ACTION_BOOT_COMPLETED);
		assertNull("first run", shadowOf(app).getNextStartedService());

		prefs("jallaren").edit().putBoolean("isFirstRun", false).commit();
		prefs("default").edit().putBoolean("auto_start_protect", false).commit();
		broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
		assertNull("auto start off", shadowOf(app).getNextStartedService());

		prefs("default").edit().putBoolean("auto_start_protect", true).commit();
		prefs("nq_antilost").edit().putBoolean("defenderrunning", true).commit();
		broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(MainService.class.getName(), started.getComponent().getClassName());
		assertEquals(1, started.getIntExtra("command", 0));
		assertFalse(prefs("nq_antilost").getBoolean("defenderrunning", true));

		// Once per process; a user whose membership lapsed is asked to renew.
		prefs("jallaren").edit().putString("uid", "123456789").commit();
		broadcast(Intent.ACTION_BOOT_COMPLETED);
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(ExpiredDialogActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	private int receivers(String action) {
		int count = 0;
		for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
			count += wrapper.intentFilter.hasAction(action) ? 1 : 0;
		}
		return count;
	}

	private void command(int command) throws Exception {
		app.startService(MainService.createCommandIntent(app, command));
		Host.runServices();
	}

	/** The service runs a member's commands and, when the server's reply ends membership, stops the member features. */
	@Test
	public void serviceRunsMemberCommandsAndStopsFeaturesWhenMembershipEnds() throws Exception {
		member();
		command(MainService.COMMAND_BOOT_START);
		assertEquals(1, shadowOf(app.getContentResolver()).getContentObservers(ContactsContract.Contacts.CONTENT_URI).size());
		command(MainService.COMMAND_BATTERY);
		assertEquals(1, receivers(Intent.ACTION_BATTERY_CHANGED));
		command(MainService.COMMAND_BATTERY_STOP);
		assertEquals(0, receivers(Intent.ACTION_BATTERY_CHANGED));

		ContentValues reply = new ContentValues();
		reply.put("isMember", "N");
		UserInfoHelper.saveUserInfo(app, reply);
		Host.runServices();
		assertEquals(24, Host.started.get(Host.started.size() - 1).getIntExtra("command", 0));
		assertEquals(0, shadowOf(app.getContentResolver()).getContentObservers(ContactsContract.Contacts.CONTENT_URI).size());
		List<String> notices = new ArrayList<>();
		for (Notification shown : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications()) {
			notices.add(String.valueOf(shadowOf(shown).getContentText()));
		}
		assertTrue(notices.toString(), notices.contains(app.getString(R.string.account_not_activated)));

		command(MainService.COMMAND_BATTERY);
		assertEquals("a non-member's commands are ignored", 0, receivers(Intent.ACTION_BATTERY_CHANGED));
	}

	private static final Uri SMS = Uri.parse("content://sms");

	private List<String> rows(Uri uri) {
		List<String> out = new ArrayList<>();
		try (Cursor c = app.getContentResolver().query(uri, new String[] { "type", "address", "body" }, null, null, "_id")) {
			while (c.moveToNext()) {
				out.add(c.getInt(0) + " " + c.getString(1) + " " + c.getString(2));
			}
		}
		return out;
	}

	private final List<String> heard = new ArrayList<>();

	/** The broadcast of an SMS the phone received: one GSM SMS-DELIVER PDU, 7-bit text. */
	private static Intent received(String from, String text) throws Exception {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x00); // no service centre
		pdu.write(0x04); // SMS-DELIVER
		pdu.write(from.length());
		pdu.write(0x81);
		String digits = from.length() % 2 == 0 ? from : from + "F";
		for (int i = 0; i < digits.length(); i += 2) {
			pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		}
		pdu.write(0x00); // protocol
		pdu.write(0x00); // 7-bit alphabet
		pdu.writeBytes(new byte[] { 0x62, 0x21, 0x61, 0x21, 0x00, 0x00, 0x00 });
		pdu.writeBytes(GsmAlphabet.stringToGsm7BitPacked(text));
		Intent intent = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
		intent.putExtra("pdus", new Object[] { pdu.toByteArray() });
		intent.putExtra("format", "3gpp");
		return intent;
	}

	private List<String> privateMessages(String phone) {
		List<String> out = new ArrayList<>();
		try (Cursor c = CallSmsStore.getInstance(app).querySmsByAddress(phone)) {
			while (c.moveToNext()) {
				out.add(c.getInt(c.getColumnIndex("type")) + " " + c.getString(c.getColumnIndex("body")));
			}
		}
		return out;
	}

	/**
	 * With the service up, an SMS from a private contact is taken out of the inbox (or its broadcast stopped)
	 * and kept in the privacy space, and so is one sent to it; others stay. A long text goes out in parts.
	 */
	@Test
	public void smsOfAPrivateContactIsTakenOutOfTheSystemForThePrivacySpace() throws Exception {
		member();
		ContactDatabase privateContacts = ContactDatabase.getInstance(app);
		privateContacts.addContact("Eve", "5550100", privateContacts.addPassword("1234"));
		mainService();

		ContentValues sms = new ContentValues();
		sms.put("address", "5550100");
		sms.put("body", "meet at nine");
		app.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
		sms.put("address", "5550199");
		sms.put("body", "hello");
		app.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
		assertEquals(Arrays.asList("1 5550199 hello"), rows(SMS));
		Host.until(() -> privateMessages("5550100").size() == 1, 30000);
		assertEquals(Arrays.asList("1 meet at nine"), privateMessages("5550100"));

		BroadcastReceiver smsApp = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				heard.add(intent.getAction());
			}
		};
		app.registerReceiver(smsApp, new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
		app.sendOrderedBroadcast(received("5550100", "call me"), null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("stopped before the SMS app", heard.isEmpty());
		app.sendOrderedBroadcast(received("5550199", "call me"), null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, heard.size());
		Host.until(() -> privateMessages("5550100").size() == 2, 30000);
		assertEquals(Arrays.asList("1 meet at nine", "1 call me"), privateMessages("5550100"));

		String text = String.join(" ", Collections.nCopies(40, "word"));
		assertTrue(SmsInterceptor.sendMultipartSms(app, text, true, "5550100", "5550123"));
		assertEquals(2, shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts().size());
		assertEquals(Arrays.asList("1 5550199 hello", "2 5550123 " + text), rows(SMS));
		assertEquals("2 " + text, privateMessages("5550100").get(2));
	}

	/** 13 minutes after the phone book changes, a grown contact count marks the contacts changed for the backup reminder. */
	@Test
	public void contactsWatcherMarksGrownContactsChanged() throws Exception {
		member();
		mainService();
		contact("Ann", "5550001");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(13));
		assertEquals("the first count is only recorded", 1, prefs("nq_contact").getInt("contact_num", 0));
		assertFalse(prefs("nq_contact").getBoolean("contactChanged", false));

		contact("Bob", "5550002");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(12));
		assertFalse(prefs("nq_contact").getBoolean("contactChanged", false));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertTrue(prefs("nq_contact").getBoolean("contactChanged", false));
		assertEquals(2, prefs("nq_contact").getInt("contact_num", 0));
	}

	private void referrer(String referrer) {
		Intent install = new Intent("com.android.vending.INSTALL_REFERRER");
		install.putExtra("referrer", referrer);
		app.sendBroadcast(install);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The store's install referrer is kept and handed to analytics for the default channel only. */
	@Test
	public void installReferrerGoesToAnalyticsForTheDefaultChannel() throws Exception {
		prefs("imconfig").edit().putString("chanelid", "100").commit();
		referrer("utm_source=other");
		assertNull(shadowOf(app).getNextStartedService());
		assertFalse(prefs("imconfig").contains("installReferrrer"));

		prefs("imconfig").edit().putString("chanelid", "206822").commit();
		referrer("utm_source=shop");
		assertEquals("utm_source=shop", prefs("imconfig").getString("installReferrrer", null));
		assertEquals("utm_source=shop", prefs("google_analytics").getString("referrer", null));
		assertEquals(GAService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	/** The service watches the device log: an uninstall of this app being started opens the uninstall protection. */
	@Test
	public void uninstallOfThisAppInTheDeviceLogOpensTheProtection() throws Exception {
		UninstallProtectActivity.uninstalling = false;
		mainService();
		// The service has cleared the device log (logcat -c) before the lines come.
		Host.until(() -> ProcessHandle.current().descendants().noneMatch(p -> p.info().commandLine().orElse("").endsWith("logcat -c")), 30000);
		Device.log("main", 'I', "ActivityManager", "START {act=android.intent.action.DELETE dat=package:com.example.other}");
		Device.log("main", 'I', "ActivityManager", "START {act=android.intent.action.DELETE dat=package:"
				+ app.getPackageName() + " cmp=com.android.packageinstaller/.UninstallerActivity}");
		Intent next = null;
		for (int i = 0; i < 600 && next == null; i++) {
			Thread.sleep(50);
			next = shadowOf(app).getNextStartedActivity();
		}
		assertEquals(UninstallProtectActivity.class.getName(), next.getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	// ------------------------------------------------------------------ periodic scheduler

	private SharedPreferences prefs(String name) {
		return app.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private static String compact(int days) {
		Calendar time = Calendar.getInstance();
		time.add(Calendar.DAY_OF_YEAR, days);
		return DateUtils.formatCompactDateTime(time);
	}

	/** The day (yyyyMMdd) some days from now. */
	private static String day(int days) {
		return compact(days).substring(0, 8);
	}

	/** The day of a time the scheduler stored. */
	private String day(String key) {
		String time = prefs("jallaren").getString(key, "");
		return time.length() < 8 ? time : time.substring(0, 8);
	}

	private static final String[] WINDOWS = { "dialycheck_time", "freedatacheck_time", "softupdate_dialycheck_time",
			"trafficadjust_dailycheck_time", "period_scan_time" };

	/** Every periodic job last ran yesterday and is next due tomorrow; a member whose contacts were backed up. */
	private void nothingDue() {
		member();
		SharedPreferences.Editor main = prefs("jallaren").edit().putBoolean("isFirstRun", false);
		for (String window : WINDOWS) {
			main.putString("last_" + window, compact(-1)).putString("next_" + window, compact(1));
		}
		main.commit();
		prefs("nq_contact").edit().putLong("next_remind_time", System.currentTimeMillis() + 86400000L)
				.putBoolean("contactChanged", false).commit();
	}

	/** Makes one job due: it last ran two days ago and was due yesterday. */
	private void due(String window) {
		prefs("jallaren").edit().putString("last_" + window, compact(-2)).putString("next_" + window, compact(-1)).commit();
	}

	/** The screen comes on: 15 s later the periodic task runs once; its work is let finish. */
	private void screenOn() throws Exception {
		VendorServer.requests.clear();
		VendorServer.paths.clear();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		Host.settle(1500);
	}

	private String commands() {
		StringBuilder out = new StringBuilder();
		synchronized (VendorServer.requests) {
			for (String request : VendorServer.requests) {
				out.append(request.replaceAll("(?s).*<Command>(\\d+)</Command>.*", "$1 "));
			}
		}
		return out.toString().trim();
	}

	private void mainService() throws Exception {
		app.startService(MainService.createCommandIntent(app, 1));
		Host.runServices();
	}

	private void wifi() {
		ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** With the screen on, the periodic task runs the one job that is due, in the chain's order, and stores its next time. */
	@Test
	public void periodicTaskRunsTheDueServerJobAndStoresItsNextTime() throws Exception {
		nothingDue();
		mainService();
		screenOn();
		assertEquals("nothing due, nothing sent", "", commands());

		due("dialycheck_time");
		screenOn();
		Host.until(() -> commands().equals("16"), 30000);
		assertEquals("16", commands());
		// Next due later than now: tomorrow, or twelve hours on once the server's reply has come.
		assertTrue(prefs("jallaren").getString("next_dialycheck_time", "").compareTo(compact(0)) > 0);

		nothingDue();
		due("freedatacheck_time");
		screenOn();
		Host.until(() -> commands().equals("22"), 30000);
		assertEquals("22", commands());
		assertEquals(day(1), day("next_freedatacheck_time"));

		// The cloud report follows the daily check.
		nothingDue();
		screenOn();
		Host.until(() -> VendorServer.paths.toString().contains("sc.vendor.example"), 30000);
		assertTrue(VendorServer.paths.toString(), VendorServer.paths.toString().contains("sc.vendor.example"));

		nothingDue();
		due("softupdate_dialycheck_time");
		screenOn();
		Host.until(() -> prefs("jallaren").getString("next_softupdate_dialycheck_time", "").compareTo(compact(0)) > 0, 30000);
		assertTrue(VendorServer.paths.toString(), VendorServer.paths.toString().contains("/BOSS_USServlet"));
		assertTrue(prefs("jallaren").getString("next_softupdate_dialycheck_time", "").compareTo(compact(0)) > 0);

		nothingDue();
		due("period_scan_time");
		screenOn();
		assertEquals(day(7), day("next_period_scan_time"));
		assertEquals("", commands());

		// On Wi-Fi, with auto update on (the server's replies above turned it off with membership), a virus database
		// last updated on the last day of the previous month is not due yet every 40 days.
		nothingDue();
		wifi();
		String monthEnd = day(-Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		prefs("setting_tag").edit().putInt("auto_update_virusdb_only_wifi", 40)
				.putBoolean("auto_update_virusdb_status", true).commit();
		prefs("jallaren").edit().putString("auto_update_virus_DB_time", monthEnd).commit();
		screenOn();
		assertEquals("", commands());
		assertEquals(monthEnd, prefs("jallaren").getString("auto_update_virus_DB_time", ""));

		// Every other day, it is updated again: it last was two days ago.
		nothingDue();
		wifi();
		prefs("setting_tag").edit().putInt("auto_update_virusdb_only_wifi", 2)
				.putBoolean("auto_update_virusdb_status", true).commit();
		prefs("jallaren").edit().putString("auto_update_virus_DB_time", day(-2)).commit();
		screenOn();
		Host.until(() -> commands().equals("11"), 30000);
		assertEquals("11", commands());
		assertEquals(day(0), prefs("jallaren").getString("auto_update_virus_DB_time", ""));
	}

	/** A contact in the phone book, as the contacts app adds it. */
	private void contact(String name, String phone) {
		ContentValues values = new ContentValues();
		values.putNull(ContactsContract.RawContacts.ACCOUNT_NAME);
		Uri raw = app.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
		values.clear();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, ContentUris.parseId(raw));
		values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
		values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);
		app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
		values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
		values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone);
		app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
	}

	private Notification notification(int id) {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification(id);
	}

	private String text(int id) {
		Notification shown = notification(id);
		return shown == null ? null : shadowOf(shown).getContentTitle() + ": " + shadowOf(shown).getContentText();
	}

	/** The local jobs: contacts auto backup on Wi-Fi, the backup reminders and the free offer's end. */
	@Test
	public void periodicTaskBacksUpAndReminds() throws Exception {
		nothingDue();
		mainService();
		wifi();
		// Only while the virus database's automatic update is off: else that job holds the Wi-Fi turn.
		prefs("setting_tag").edit().putBoolean("auto_update_virusdb_status", false).commit();
		prefs("nq_contact").edit().putBoolean("need_auto_backup", true).putBoolean("contactChanged", true)
				.putString("user", "alice").commit();
		ContactBackupUtils.account = "alice";
		contact("Bob", "5551234");
		screenOn();
		Host.until(() -> VendorServer.paths.toString().contains("comcon.vendor.example"), 30000);
		assertTrue(VendorServer.paths.toString(), VendorServer.paths.toString().contains("comcon.vendor.example"));
		ContactBackupUtils.account = null;

		nothingDue();
		ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		prefs("nq_contact").edit().putLong("next_remind_time", System.currentTimeMillis() - 1000).commit();
		screenOn();
		assertTrue(text(300000), text(300000).startsWith(app.getString(R.string.cloud_service_backup)));
		assertTrue(prefs("nq_contact").getLong("next_remind_time", 0) > System.currentTimeMillis() + 6 * 86400000L);

		nothingDue();
		prefs("nq_contact").edit().putBoolean("contactChanged", true).commit();
		screenOn();
		assertEquals(app.getString(R.string.cloud_service_backup) + ": " + app.getString(R.string.backup_remind), text(300000));
		assertFalse(prefs("nq_contact").getBoolean("contactChanged", true));

		nothingDue();
		prefs("freestrategies").edit().putBoolean("hasFreeStrategy", true)
				.putLong("app_strategy_dead_line", System.currentTimeMillis() + 3600000L).commit();
		screenOn();
		assertTrue(text(1000), text(1000).endsWith(app.getString(R.string.free_strategy_name_remaining_time, 0, 59)));
		assertTrue(prefs("freestrategies").getBoolean("app_strategy_near_overdue_noted", false));

		nothingDue();
		prefs("freestrategies").edit().putLong("app_strategy_dead_line", System.currentTimeMillis() - 1000).commit();
		screenOn();
		assertEquals(app.getString(R.string.free_strategy_end) + ": " + app.getString(R.string.free_strategy_name_overdue), text(1000));
		assertFalse(prefs("freestrategies").getBoolean("hasFreeStrategy", true));
	}

	/** 40 minutes after the service starts, and every 35 minutes after, the delayed task runs the first cloud scan once it is due. */
	@Test
	public void delayedTaskRunsTheFirstCloudScanWhenDue() throws Exception {
		nothingDue();
		prefs("jallaren").edit().putString("first_cloud_scan_time", compact(1)).commit();
		mainService();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(40));
		Host.settle(500);
		assertFalse(VendorServer.paths.toString().contains("sc.vendor.example"));

		prefs("jallaren").edit().putString("first_cloud_scan_time", compact(-1)).commit();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(35));
		Host.settle(1000);
		Host.until(() -> VendorServer.paths.toString().contains("sc.vendor.example"), 30000);
		assertTrue(VendorServer.paths.toString(), VendorServer.paths.toString().contains("sc.vendor.example"));
	}
}
