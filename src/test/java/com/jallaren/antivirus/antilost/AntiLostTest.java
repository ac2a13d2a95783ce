package com.jallaren.antivirus.antilost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jallaren.antivirus.Member;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.SmsInterceptor;
import com.jallaren.antivirus.common.AppConfig;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.AntiTheftKey;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AppStartupKey;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.StringBoolSettings;
import com.jallaren.antivirus.softsetting.AntiLostSetting;
import com.jallaren.antivirus.softsetting.ChangeSMSContent;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.antivirus.util.PasswordEncoder;
import com.melrelix.shield.host.Host;
import com.melrelix.shield.host.IncomingSms;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** Anti-theft: the home screen behind its password, the settings, the demos, my location, the SIM-change alert and the SMS commands. */
@RunWith(RobolectricTestRunner.class)
public class AntiLostTest {

	private Application app;
	private PrefsWrapper prefs;

	@Before
	public void up() throws Exception {
		Host.up();
		app = RuntimeEnvironment.getApplication();
		Member.set(app);
		prefs = AppPrefs2.getInstance2(app).antiLostPrefs;
		// Real-time file scanning off: its file watchers each hold one of the host's few inotify instances.
		StringBoolSettings.setBoolSetting(app, AppStartupKey.IsRunMonitor, false);
	}

	private static Intent next(Activity a, Class<?> screen) {
		Intent next = shadowOf(a).getNextStartedActivity();
		assertNotNull(screen.getSimpleName() + " opens", next);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** A contact in the phone's address book, with its numbers. */
	private long contact(String name, String... numbers) {
		ContentValues values = new ContentValues();
		values.putNull(ContactsContract.RawContacts.ACCOUNT_NAME);
		long id = ContentUris.parseId(app.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values));
		values = new ContentValues();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, id);
		values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
		values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);
		app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
		for (String number : numbers) {
			values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
			values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
			app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
		}
		return id;
	}

	private static void click(Activity a, int id) {
		assertTrue(a.getResources().getResourceEntryName(id) + " enabled", a.findViewById(id).isEnabled());
		a.findViewById(id).performClick();
	}

	private static void tap(DialogInterface dialog, int which) {
		((AlertDialog) dialog).getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** With protection on, the hub's tile asks for the password; the home turns protection off and on, and its five tiles explain their commands. */
	@Test
	public void homeOpensBehindItsPasswordTurnsProtectionOffAndOnAndExplainsEachMode() throws Exception {
		prefs.setSecureString(AntiTheftKey.password, "secret1");
		prefs.setSecureString(AntiTheftKey.securitynum, "5550100");
		prefs.setBoolean(AntiTheftKey.start, true);
		prefs.setBoolean(AntiTheftKey.running, true);
		Activity hub = Robolectric.buildActivity(SlidePanel.class).setup().get();
		Host.settle(500);
		hub.findViewById(R.id.main_entry_traffic).performClick();
		Activity gate = Host.launch(next(hub, AntiLostPassword.class));
		type(gate, R.id.password_edit, "secret2");
		gate.findViewById(R.id.btn_ok).performClick();
		assertTrue(Host.texts(gate), Host.texts(gate).contains(gate.getString(R.string.anti_lost_check_password_wrong)));
		gate.findViewById(R.id.forget_password).performClick();
		Host.launch(next(gate, AntiLostForgetPassword.class));
		type(gate, R.id.password_edit, "secret1");
		gate.findViewById(R.id.btn_ok).performClick();
		assertTrue(gate.isFinishing());

		AntiLostMain home = (AntiLostMain) Host.launch(next(gate, AntiLostMain.class));
		assertTrue(Host.texts(home).contains(home.getString(R.string.antistole_findphone_on)));
		home.findViewById(R.id.antistolen_startpage_header_refresh).performClick();
		tap(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertFalse(prefs.getBoolean(AntiTheftKey.running, true));
		assertFalse(prefs.getBoolean(AntiTheftKey.start, true));
		assertTrue(Host.texts(home).contains(home.getString(R.string.antistole_findphone_off)));
		Intent stop = shadowOf(app).getNextStartedService();
		assertEquals(MainService.COMMAND_ANTI_THEFT_STOP, stop.getIntExtra("command", 0));

		home.findViewById(R.id.antistolen_startpage_header_refresh).performClick();
		assertTrue(prefs.getBoolean(AntiTheftKey.running, false));
		assertTrue(Host.texts(home).contains(home.getString(R.string.antistole_findphone_on)));
		assertEquals(MainService.COMMAND_ANTI_THEFT, shadowOf(app).getNextStartedService().getIntExtra("command", 0));

		int[] tiles = { R.id.antistolen_mode_one_bg, R.id.antistolen_mode_two_bg, R.id.antistolen_mode_three_bg,
				R.id.antistolen_mode_four_bg, R.id.antistolen_mode_five_bg };
		int[] titles = { R.string.anti_lost_remote_locate_title, R.string.anti_lost_remote_alarm_title,
				R.string.anti_lost_remote_amuse_title, R.string.anti_lost_remote_sms_title, R.string.anti_lost_remote_clear_title };
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			Activity intro = Host.launch(next(home, AntiLostRemoteIntro.class));
			assertFalse(intro.isFinishing());
			assertTrue(Host.texts(intro), Host.texts(intro).contains(intro.getString(titles[i])));
		}
	}

	/**
	 * Turning protection on for the first time asks for the password (typed twice alike), then the security
	 * number; the settings change the password (the old one first) and pick the number from a contact with two.
	 * Both are stored encrypted.
	 */
	@Test
	public void firstSetupAndSettingsKeepPasswordAndSecurityNumberEncrypted() throws Exception {
		AntiLostMain home = (AntiLostMain) Host.launch(new Intent(app, AntiLostMain.class));
		home.findViewById(R.id.antistolen_startpage_header_refresh).performClick();
		Intent setPwd = next(home, AntiLostSetPwd.class);
		assertEquals(1, setPwd.getIntExtra("type", 0));
		assertFalse(prefs.getBoolean(AntiTheftKey.running, false));
		Activity pwd = Host.launch(setPwd);
		type(pwd, R.id.antilost_pwd_first, "abc123");
		type(pwd, R.id.antilost_pwd_second, "abc12");
		assertFalse(pwd.findViewById(R.id.btn_antilost_ok).isEnabled());
		type(pwd, R.id.antilost_pwd_second, "abc124");
		click(pwd, R.id.btn_antilost_ok);
		assertTrue(Host.texts(pwd).contains(pwd.getString(R.string.anti_lost_save_password_twice_different)));
		assertEquals("", prefs.getSecureString(AntiTheftKey.password));
		type(pwd, R.id.antilost_pwd_second, "abc123");
		click(pwd, R.id.btn_antilost_ok);
		assertTrue(pwd.isFinishing());
		Intent setNum = next(pwd, AntiLostSetSecurityNum.class);
		assertEquals(1, setNum.getIntExtra("type", 0));
		Activity num = Host.launch(setNum);
		type(num, R.id.antilost_current_siminfo, "555-0100");
		click(num, R.id.btn_security_num_ok);
		assertTrue(Host.texts(num).contains(num.getString(R.string.sim_info_error)));
		type(num, R.id.antilost_current_siminfo, "5550100");
		click(num, R.id.btn_security_num_ok);
		assertTrue(num.isFinishing());
		assertTrue(prefs.getBoolean(AntiTheftKey.running, false));
		assertTrue(prefs.getBoolean(AntiTheftKey.changesim_sendsms, false));
		assertEquals(MainService.COMMAND_ANTI_THEFT, shadowOf(app).getNextStartedService().getIntExtra("command", 0));
		assertEquals("abc123", prefs.getSecureString(AntiTheftKey.password));
		assertEquals("5550100", prefs.getSecureString(AntiTheftKey.securitynum));
		SharedPreferences stored = app.getSharedPreferences("nq_antilost", Context.MODE_PRIVATE);
		assertFalse(stored.getString("password", "abc123").contains("abc123"));
		assertFalse(stored.getString("securitynum", "5550100").contains("5550100"));

		shadowOf(home).clickMenuItem(R.id.antiLostSetting);
		Activity settings = Host.launch(next(home, AntiLostSetting.class));
		ListView rows = settings.findViewById(R.id.listview);
		rows.performItemClick(null, 1, 1);
		Activity change = Host.launch(next(settings, AntiLostChangePwd.class));
		type(change, R.id.old_password_edit, "abc124");
		type(change, R.id.new_password_edit, "xyz789");
		type(change, R.id.confirm_password_edit, "xyz789");
		click(change, R.id.submit);
		assertTrue(Host.texts(change).contains(change.getString(R.string.macprivacy_password_notsame)));
		type(change, R.id.old_password_edit, "abc123");
		click(change, R.id.submit);
		assertTrue(change.isFinishing());
		assertEquals(change.getString(R.string.password_has_changed), ShadowToast.getTextOfLatestToast());
		assertEquals("xyz789", prefs.getSecureString(AntiTheftKey.password));

		long id = contact("Ann", "5550111", "5550122");
		rows.performItemClick(null, 2, 2);
		num = Host.launch(next(settings, AntiLostSetSecurityNum.class));
		assertEquals("5550100", ((EditText) num.findViewById(R.id.antilost_current_siminfo)).getText().toString());
		num.findViewById(R.id.antilost_security_sim_num_contacts).performClick();
		Intent pick = shadowOf(num).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(num).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id)));
		AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(2, choice.getListView().getCount());
		shadowOf(choice).clickOnItem(1);
		click(num, R.id.btn_security_num_ok);
		assertEquals(num.getString(R.string.anti_lost_save_sim_info_ok), ShadowToast.getTextOfLatestToast());
		assertEquals("5550122", prefs.getSecureString(AntiTheftKey.securitynum));
	}

	/**
	 * The alarm demo plays the alarm tune at full volume and stops it five seconds later; the lock demo puts
	 * its lock screen up, which any text unlocks.
	 */
	@Test
	public void demosRingTheAlarmAndShowTheLockScreen() throws Exception {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
		Activity intro = Host.launch(new Intent(app, AntiLostRemoteIntro.class).putExtra("type", 3));
		intro.findViewById(R.id.intro_next).performClick();
		tap(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		Host.settle(1500);
		assertTrue(AntiLostDemo.mMediaPlayer.isPlaying());
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		Host.settle(5000);
		Host.until(() -> !AntiLostDemo.mIsPlayAlarm && AntiLostDemo.mMediaPlayer == null, 30000);
		assertFalse(AntiLostDemo.mIsPlayAlarm);
		assertEquals(null, AntiLostDemo.mMediaPlayer);

		intro = Host.launch(new Intent(app, AntiLostRemoteIntro.class).putExtra("type", 2));
		intro.findViewById(R.id.intro_next).performClick();
		tap(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		Intent demo = next(intro, AntiLostLockExample.class);
		assertEquals(10, demo.getIntExtra("second", 0));
		ActivityController<AntiLostLockExample> controller = Robolectric.buildActivity(AntiLostLockExample.class, demo).setup();
		AntiLostLockExample lock = controller.get();
		Host.until(() -> ((TextView) lock.overlayView.findViewById(R.id.notice)).getText().toString().contains("9"), 30000);
		assertTrue(lock.overlayShown);
		TextView notice = lock.overlayView.findViewById(R.id.notice);
		assertTrue(notice.getText().toString(), notice.getText().toString().contains("9"));
		EditText input = lock.overlayView.findViewById(R.id.password_edit);
		View unlock = lock.overlayView.findViewById(R.id.unlock);
		assertFalse(unlock.isEnabled());
		input.setText("anything");
		unlock.performClick();
		assertTrue(lock.isFinishing());
		controller.pause().stop().destroy();
		assertEquals(null, AntiLostLockExample.getHandler());
	}

	/** Runs the app until it texts a message that holds the words (sent through the device's SMS manager), and returns it. */
	private static ShadowSmsManager.TextMultipartParams awaitSms(String words, long millis) throws Exception {
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			ShadowSmsManager.TextMultipartParams sent = sms.getLastSentMultipartTextMessageParams();
			if (sent != null && String.join("", sent.getParts()).contains(words)) {
				sms.clearLastSentMultipartTextMessageParams();
				return sent;
			}
			Host.settle(100);
		}
		throw new AssertionError("no SMS with \"" + words + "\"");
	}

	/** A position fix, as the location service gives it. */
	private static Location fix(String provider, double latitude, double longitude) {
		Location location = new Location(provider);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		location.setAccuracy(10);
		return location;
	}

	/**
	 * With GPS off and no SIM the locate page offers the location settings; with a fix the map page opens in
	 * the browser with the cell and the position in its query.
	 */
	@Test
	public void myLocationOpensTheMapPageWithThePosition() throws Exception {
		LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Activity intro = Host.launch(new Intent(app, AntiLostRemoteIntro.class).putExtra("type", 1));
		intro.findViewById(R.id.intro_next).performClick();
		tap(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(intro).getNextStartedActivity().getAction());

		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setNetworkOperator("31026");
		GsmCellLocation cell = new GsmCellLocation();
		cell.setLacAndCid(4120, 770);
		shadowOf(phone).setCellLocation(cell);
		intro.findViewById(R.id.intro_next).performClick();
		Activity here = Host.launch(next(intro, AntiLostMyLocation.class));
		shadowOf(location).simulateLocation(fix(LocationManager.GPS_PROVIDER, 39.123456, -116.98765));
		shadowOf(Looper.getMainLooper()).idle();
		tap(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		Intent map = shadowOf(here).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		String q = "310,26,4120,770,39.1234,-116.9876," + Build.MODEL;
		assertEquals(AppConfig.myUrl + "?q=" + q + "&ck=" + PasswordEncoder.encode(q), map.getDataString());
		assertTrue(here.isFinishing());
	}

	/**
	 * The security number keeps the SIM's IMSI; after the phone starts with another SIM it texts the alert,
	 * with the owner's name, to the security number, and keeps the new IMSI.
	 */
	@Test
	public void aNewSimMakesThePhoneTextTheSecurityNumber() throws Exception {
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(phone).setSubscriberId("310260000000001");
		prefs.setSecureString(AntiTheftKey.password, "abc123");
		Activity num = Host.launch(new Intent(app, AntiLostSetSecurityNum.class).putExtra("type", 1));
		type(num, R.id.antilost_current_siminfo, "5550100");
		click(num, R.id.btn_security_num_ok);
		Activity intro = Host.launch(new Intent(app, AntiLostRemoteIntro.class).putExtra("type", 5));
		intro.findViewById(R.id.intro_next).performClick();
		Activity name = Host.launch(next(intro, ChangeSMSContent.class));
		type(name, R.id.change_sms_content_your_name, "Ann");
		click(name, R.id.save);

		shadowOf(phone).setSubscriberId("310260000000002");
		app.startService(MainService.createCommandIntent(app, MainService.COMMAND_BOOT_START));
		Host.runServices();
		ShadowSmsManager.TextMultipartParams alert = awaitSms("ann", 180000);
		assertEquals("5550100", alert.getDestinationAddress());
		assertEquals(app.getString(R.string.anti_lost_change_sim_notification2, "Ann").toLowerCase(), String.join("", alert.getParts()));
		assertEquals("310260000000002", prefs.getSecureString(AntiTheftKey.imsi));
	}

	/** Protection on, as after its setup, and the phone started: its service watches the incoming SMS. */
	private List<String> protectedPhone() throws Exception {
		prefs.setSecureString(AntiTheftKey.password, "abc123");
		prefs.setSecureString(AntiTheftKey.securitynum, "5550100");
		prefs.setBoolean(AntiTheftKey.start, true);
		prefs.setBoolean(AntiTheftKey.running, true);
		app.startService(MainService.createCommandIntent(app, MainService.COMMAND_BOOT_START));
		Host.runServices();
		// The messaging app: it gets each SMS that the app lets through.
		List<String> inbox = new ArrayList<>();
		app.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				inbox.add(SmsMessage.createFromPdu((byte[]) ((Object[]) intent.getExtras().get("pdus"))[0], "3gpp").getMessageBody());
			}
		}, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
		return inbox;
	}

	/**
	 * A lock command with the password puts up the lock screen with the owner's text, an alarm command rings at
	 * full volume; commands with a wrong password and plain texts pass on to the messaging app. The password typed
	 * on the lock screen unlocks it and silences the alarm, and the sender is told it rang.
	 */
	@Test
	public void commandSmsLocksThePhoneAndRingsUntilThePasswordIsTyped() throws Exception {
		List<String> inbox = protectedPhone();
		IncomingSms.deliver(app, "5550100", "#lock#abc123#Please call 5550100");
		Host.runServices();
		Intent lockIntent = null;
		for (long end = System.currentTimeMillis() + 30000; lockIntent == null && System.currentTimeMillis() < end; Host.settle(100)) {
			lockIntent = shadowOf(app).getNextStartedActivity();
		}
		assertNotNull("lock screen", lockIntent);
		assertEquals(AntiLostLock.class.getName(), lockIntent.getComponent().getClassName());
		ActivityController<AntiLostLock> controller = Robolectric.buildActivity(AntiLostLock.class, lockIntent).setup();
		AntiLostLock lock = controller.get();
		assertTrue(AntiLostLock.isOverlayShown);
		assertEquals("Please call 5550100", ((TextView) lock.overlayView.findViewById(R.id.notice)).getText().toString());

		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
		IncomingSms.deliver(app, "5550100", " #ALARM# abc123 ");
		IncomingSms.deliver(app, "5550100", "#alarm#abc124");
		IncomingSms.deliver(app, "5550100", "See you at 5");
		Host.settle(1500);
		assertTrue(AntiLostManager.alarmActive);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(Arrays.asList("#alarm#abc124", "See you at 5"), inbox);

		EditText input = lock.overlayView.findViewById(R.id.password_edit);
		input.setText("abc124");
		lock.overlayView.findViewById(R.id.unlock).performClick();
		assertEquals(View.VISIBLE, lock.overlayView.findViewById(R.id.error_message).getVisibility());
		assertFalse(lock.isFinishing());
		input.setText("abc123");
		lock.overlayView.findViewById(R.id.unlock).performClick();
		assertTrue(lock.isFinishing());
		controller.pause().stop().destroy();
		assertFalse(prefs.getBoolean(AntiTheftKey.lock, true));
		assertFalse(AntiLostManager.alarmActive);
		ShadowSmsManager.TextMultipartParams rang = awaitSms(app.getString(R.string.antilost_command_ring_result_success), 30000);
		assertEquals("5550100", rang.getDestinationAddress());
	}

	/** A locate command is answered with the link of the location page, placed by the GPS fix. */
	@Test
	public void locateCommandTextsTheLocationPage() throws Exception {
		protectedPhone();
		LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		IncomingSms.deliver(app, "+15550123", "#locate#abc123");
		Host.runServices();
		shadowOf(location).simulateLocation(fix(LocationManager.GPS_PROVIDER, 48.858844, 2.294351));
		ShadowSmsManager.TextMultipartParams reply = awaitSms(AppConfig.myUrl, 30000);
		assertEquals("+15550123", reply.getDestinationAddress());
		assertTrue(String.join("", reply.getParts()), String.join("", reply.getParts()).contains(",48.8588,2.2943,"));
	}

	/** A wipe command erases the SMS, contacts, call log, files on the SD card and accounts, and reports its start and end. */
	@Test
	public void wipeCommandErasesThePersonalData() throws Exception {
		protectedPhone();
		File photo = new File("/sdcard/DCIM/photo.jpg");
		photo.getParentFile().mkdirs();
		assertTrue(photo.createNewFile() || photo.exists());
		SmsInterceptor.insertSms(app, "5550199", System.currentTimeMillis(), "hello", 1, 1);
		contact("Ann", "5550111");
		ContentValues call = new ContentValues();
		call.put(CallLog.Calls.NUMBER, "5550111");
		app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
		shadowOf(AccountManager.get(app)).addAccount(new Account("ann@example.com", "com.google"));

		IncomingSms.deliver(app, "5550100", "#wipe#abc123");
		Host.runServices();
		awaitSms(app.getString(R.string.anti_lost_wipe_info), 30000);
		assertEquals("5550100", awaitSms(app.getString(R.string.antilost_wipe_completed), 30000).getDestinationAddress());
		for (Uri uri : new Uri[] { Uri.parse("content://sms"), ContactsContract.Contacts.CONTENT_URI, CallLog.Calls.CONTENT_URI }) {
			try (Cursor rows = app.getContentResolver().query(uri, null, null, null, null)) {
				assertEquals(uri.toString(), 0, rows.getCount());
			}
		}
		assertEquals(0, AccountManager.get(app).getAccounts().length);
		assertFalse(photo.getParentFile().exists());
		assertTrue(new File("/sdcard").isDirectory());
	}

	/** A command is "#lock|alarm|locate|wipe#password[#text]", in any case, blanks around the parts ignored; the text may hold '#'. */
	@Test
	public void commandSyntax() {
		assertEquals(Arrays.asList("lock", "abc123", "call me #2"), Arrays.asList(AntiLostManager.parseCommand("#lock#abc123#call me #2")));
		assertEquals(Arrays.asList("locate", "abc123", null), Arrays.asList(AntiLostManager.parseCommand(" #Locate# abc123 ")));
		for (String text : new String[] { "#unlock#abc123", "#lock", "lock#abc123", "", null }) {
			assertEquals(text, null, AntiLostManager.parseCommand(text));
		}
	}

	/** A lock stays after the phone restarts: the service puts the lock screen up again with the owner's text. */
	@Test
	public void aLockSurvivesARestart() throws Exception {
		prefs.setBoolean(AntiTheftKey.lock, true);
		prefs.setString(AntiTheftKey.usermsg, "Please call 5550100");
		protectedPhone();
		Intent lock = null;
		for (long end = System.currentTimeMillis() + 30000; lock == null && System.currentTimeMillis() < end; Host.settle(100)) {
			lock = shadowOf(app).getNextStartedActivity();
		}
		assertNotNull("lock screen", lock);
		assertEquals(AntiLostLock.class.getName(), lock.getComponent().getClassName());
		assertEquals("Please call 5550100", lock.getStringExtra("usermsg"));
		prefs.setBoolean(AntiTheftKey.lock, false);
	}

	/** Commands pass on, doing nothing, once protection is turned off; a user who is no member cannot turn it on again. */
	@Test
	public void commandsDoNothingWhenProtectionIsOffOrTheUserIsNoMember() throws Exception {
		List<String> inbox = protectedPhone();
		app.startService(MainService.createCommandIntent(app, MainService.COMMAND_ANTI_THEFT_STOP));
		Host.runServices();
		IncomingSms.deliver(app, "5550100", "#alarm#abc123");
		app.getSharedPreferences("jallaren", Context.MODE_PRIVATE).edit().putString("ismember", "N").commit();
		app.startService(MainService.createCommandIntent(app, MainService.COMMAND_ANTI_THEFT));
		Host.runServices();
		IncomingSms.deliver(app, "5550100", "#lock#abc123");
		Host.settle(1500);
		assertEquals(Arrays.asList("#alarm#abc123", "#lock#abc123"), inbox);
		assertFalse(AntiLostManager.alarmActive);
		assertFalse(prefs.getBoolean(AntiTheftKey.lock, false));
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}
}
