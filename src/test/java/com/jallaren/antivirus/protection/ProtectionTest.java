package com.jallaren.antivirus.protection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.widget.ListView;
import com.jallaren.antivirus.Member;
import com.jallaren.antivirus.Disclaimer;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.AppStartupKey;
import com.jallaren.antivirus.settings.PreferenceKey;
import com.jallaren.antivirus.settings.StringBoolSettings;
import org.robolectric.shadows.ShadowDialog;
import static org.junit.Assert.assertFalse;
import android.content.BroadcastReceiver;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import com.jallaren.antivirus.antilost.AntiLostLock;
import com.jallaren.antivirus.privacyspace.PrivacySpaceActivity;
import com.jallaren.antivirus.privacyspace.contacts.ContactDatabase;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.PrivacyKey;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowVibrator;
import static org.junit.Assert.assertNull;
import android.app.ActivityManager;
import android.os.Looper;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.antimallink.ProtectHandler;
import com.jallaren.antivirus.cloud.data.db.CloudDbHelper;
import com.jallaren.antivirus.cloud.model.CloudScanResult;
import com.jallaren.antivirus.scan.MonitorVirusTip;
import com.jallaren.antivirus.scan.ScanActivity;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.IntBoolSettings;
import com.jallaren.antivirus.settings.ProtectionKey;
import com.melrelix.shield.host.Device;
import com.melrelix.shield.host.Host;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Web, account and payment protection: the hub and its screens, the app-launch watch and the call watcher. */
@RunWith(RobolectricTestRunner.class)
public class ProtectionTest {

	private Application app;

	@Before
	public void up() throws Exception {
		Host.up();
		app = RuntimeEnvironment.getApplication();
		Member.set(app);
	}

	/** The list files as the terms-of-use screen lays them down from the assets. */
	private void shipLists() throws Exception {
		for (String name : new String[] { "PSoftwarelib.xml", "FSoftwarelib.xml", "Furls.xml", "FBuyUrls.xml" }) {
			try (InputStream in = app.getAssets().open(name)) {
				Files.copy(in, new File(app.getFilesDir(), name).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	private void install(String pkg, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.name = label;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	private void running(String... pkgs) {
		List<RunningAppProcessInfo> list = new ArrayList<>();
		int pid = 2000;
		for (String pkg : pkgs) {
			RunningAppProcessInfo p = new RunningAppProcessInfo(pkg, pid++, new String[] { pkg });
			p.uid = 10000 + Math.floorMod(pkg.hashCode(), 50000); // an app id of its own
			list.add(p);
		}
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(list);
	}

	/** Starts the service as at boot: the features a member has switched on start. */
	private void startService() throws Exception {
		app.startService(new Intent(app, MainService.class));
		Host.runServices();
	}

	/** An app is started from the launcher: the line the system writes to the device log. */
	private static void launch(String component) throws Exception {
		Device.log("main", 'I', "ActivityManager", "START {act=android.intent.action.MAIN"
				+ " cat=[android.intent.category.LAUNCHER] flg=0x10200000 cmp=" + component + "}");
	}

	private static View shown(View overlay) throws Exception {
		for (int i = 0; i < 300 && !overlay.isShown(); i++) {
			Host.settle(100);
		}
		assertTrue("overlay shown", overlay.isShown());
		return overlay;
	}

	/** With account protection on, a protected app's launch brings the overlay and a quick scan of running apps, whose threat is notified. */
	@Test
	public void protectedAppLaunchBringsTheOverlayAndAScan() throws Exception {
		shipLists();
		install("com.tencent.mobileqq", "QQ");
		install("com.example.trojan", "Free Wallpaper");
		running("com.example.trojan", "com.tencent.mobileqq", "com.android.phone");
		CloudScanResult verdict = new CloudScanResult();
		verdict.setChecksum("com.example.trojan");
		verdict.setTypeCode("10");
		verdict.setCheckKey("Trojan.SmsSend");
		CloudDbHelper cloud = new CloudDbHelper(app);
		cloud.saveResult(verdict);
		cloud.close();
		IntBoolSettings.setBoolSetting(app, ProtectionKey.account_protection, true);
		startService();

		launch("com.tencent.mobileqq/.SplashActivity");
		ProtectionFloatWindow overlay = ProtectionFloatWindow.getInstance(app);
		shown(overlay.floatView);
		assertEquals(app.getString(R.string.float_window_tip_icon_working), overlay.titleView.getText().toString());
		Intent tip = null;
		for (int i = 0; i < 300 && tip == null; i++) {
			Host.settle(100);
			tip = shadowOf(app).getNextStartedActivity();
		}
		assertNotNull("threats reported", tip);
		assertEquals(MonitorVirusTip.class.getName(), tip.getComponent().getClassName());
		assertEquals(1, tip.getIntExtra("virusCount", 0));
		assertEquals(app.getString(R.string.protection_found_threats), overlay.titleView.getText().toString());
	}

	/** A payment app's launch checks the environment and ends on the network status; a payment page in the browser brings the payment notice. */
	@Test
	public void paymentAppAndPaymentPageBringTheirOverlays() throws Exception {
		shipLists();
		install("com.paypal.android.p2pmobile", "PayPal");
		running("com.paypal.android.p2pmobile", "com.android.phone", "com.android.systemui", "android.process.media",
				"com.android.launcher", "com.android.mms");
		IntBoolSettings.setBoolSetting(app, ProtectionKey.financial_security_protection, true);
		startService();

		launch("com.paypal.android.p2pmobile/.choreographer.flows.LauncherActivity");
		ProtectionFloatWindow overlay = ProtectionFloatWindow.getInstance(app);
		shown(overlay.floatView);
		assertEquals(app.getString(R.string.float_window_fix_tip), overlay.titleView.getText().toString());
		for (int i = 0; i < 300 && overlay.progressBar.getProgress() < overlay.progressBar.getMax(); i++) {
			Host.settle(100);
		}
		assertEquals(app.getString(R.string.float_window_title), overlay.titleView.getText().toString());

		Device.log("main", 'I', "ActivityManager", "START {act=android.intent.action.VIEW dat=http://www.paypal.com/signin"
				+ " cmp=com.android.browser/.BrowserActivity}");
		TextView notice = (TextView) shown(overlay.webBlockView).findViewById(R.id.web_block_title);
		assertEquals(app.getString(R.string.financial_protect_on), notice.getText().toString());
	}

	/** A payment app opened from a link brings the overlay; a payment address typed in the browser brings the payment notice. */
	@Test
	public void linkOpenedPaymentAppAndTypedPaymentAddressBringTheirOverlays() throws Exception {
		shipLists();
		install("com.paypal.android.p2pmobile", "PayPal");
		running("com.paypal.android.p2pmobile", "com.android.phone");
		IntBoolSettings.setBoolSetting(app, ProtectionKey.financial_security_protection, true);
		startService();

		Device.log("main", 'I', "ActivityManager", "START {act=android.intent.action.VIEW dat=https://www.paypal.com/myaccount"
				+ " cmp=com.paypal.android.p2pmobile/.choreographer.flows.LauncherActivity}");
		ProtectionFloatWindow overlay = ProtectionFloatWindow.getInstance(app);
		shown(overlay.floatView);

		Device.log("main", 'V', "webkit", "guessURL before queueRequest: www.paypal.com");
		TextView notice = (TextView) shown(overlay.webBlockView).findViewById(R.id.web_block_title);
		assertEquals(app.getString(R.string.financial_protect_on), notice.getText().toString());
	}

	private Activity opens(Activity from, int tile, Class<?> screen) throws Exception {
		from.findViewById(tile).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Host.launch(next);
	}

	private static String row(ListView list, int position) {
		List<String> texts = new ArrayList<>();
		View view = list.getAdapter().getView(position, null, list);
		view.measure(0, 0);
		for (int id : new int[] { R.id.item_title, R.id.item_subtitle, R.id.protection_list_adapter_027d }) {
			TextView text = view.findViewById(id);
			if (text != null) {
				texts.add(text.getText().toString());
			}
		}
		return String.join(" ", texts);
	}

	/** The hub's four screens: link switch, protected account apps, payment apps, shopping sites. */
	@Test
	public void hubScreensShowTheirSwitchesAndLists() throws Exception {
		install("com.tencent.mobileqq", "QQ");
		install("com.paypal.android.p2pmobile", "PayPal");
		install("com.icbc", "ICBC Mobile");
		install("com.whatsapp", "WhatsApp");
		CommonUtils.addDangerPackage(app, "com.whatsapp", "/data/app/com.whatsapp-1.apk", "Trojan.Fake");
		Activity terms = Host.launch(new Intent(app, Disclaimer.class));
		terms.findViewById(R.id.agree).performClick();
		// A quick scan checks the installed apps in the cloud, which knows PayPal as a payment app that it guards.
		assertNotNull(Host.nextScreen(Host.launch(new Intent(app, ScanActivity.class).putExtra("type", 1)), 60000));
		AppPrefs.setLongPref(app, PreferenceKey.link_protection_on_time, System.currentTimeMillis() - 3 * 86400000L - 60000);
		Activity hub = Host.launch(new Intent(app, ProtectionMainActivity.class));

		Activity link = opens(hub, R.id.link_protection, LinkProtectionActivity.class);
		assertTrue(Host.texts(link), Host.texts(link).contains("on for 4 days"));
		link.findViewById(R.id.toggle_panel).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent command = shadowOf(app).getNextStartedService();
		assertEquals(3, command.getIntExtra("command", 0));
		assertEquals(2, command.getIntExtra("BlockCommand", 0));
		assertFalse(StringBoolSettings.getBoolSetting(app, AppStartupKey.IsRunWebBlock, true));
		link.findViewById(R.id.toggle_panel).performClick();
		assertEquals(1, shadowOf(app).getNextStartedService().getIntExtra("BlockCommand", 0));

		Activity accounts = opens(hub, R.id.main_tab, AccountProtectionActivity.class);
		ListView list = ((ListActivity) accounts).getListView();
		assertEquals("a danger-listed app is left out", 1, list.getAdapter().getCount());
		assertEquals("QQ", row(list, 0));
		shadowOf(list).performItemClick(0);
		assertEquals("com.tencent.mobileqq", shadowOf(accounts).getNextStartedActivity().getStringExtra("package_name"));

		Activity payment = opens(hub, R.id.payment_protection, PaymentProtectionActivity.class);
		ListView protectedApps = payment.findViewById(R.id.protection_list);
		ListView others = payment.findViewById(R.id.other_list);
		assertEquals("PayPal", row(protectedApps, 0));
		TextView summary = protectedApps.getAdapter().getView(0, null, protectedApps).findViewById(R.id.summary);
		assertEquals("a payment app shows its class", "Guarded payment app", summary.getText().toString());
		assertEquals("ICBC Mobile", row(others, 0));

		Activity shopping = opens(hub, R.id.buy_url_protection, BuyUrlProtectionActivity.class);
		ListView sites = ((ListActivity) shopping).getListView();
		assertEquals("Amazon www.amazon.com", row(sites, 0));
		shadowOf(sites).performItemClick(0);
		assertEquals("http://www.amazon.com", shadowOf(shopping).getNextStartedActivity().getDataString());
	}

	/** Calls come after the first run, as the hub marks it. */
	private void pastFirstRun() {
		AppPrefs2.getInstance2(app).jallarenPrefs.setBoolean(PreferenceKey.isFirstRun, false);
	}

	/** The system's outgoing-call broadcast, ordered: the number the call goes on with, or null when cancelled. */
	private String dial(String number) {
		String[] result = { "unset" };
		Intent call = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number);
		app.sendOrderedBroadcast(call, null, new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				result[0] = getResultData();
			}
		}, null, Activity.RESULT_OK, number, null);
		shadowOf(Looper.getMainLooper()).idle();
		return result[0];
	}

	/** Dialling "#" and a privacy-space PIN cancels the call and opens that space; another "#" number goes on. */
	@Test
	public void privacyDialCodeOpensTheSpace() throws Exception {
		long pin = ContactDatabase.getInstance(app).addPassword("2580");
		assertEquals("ignored on the first run", "#2580", dial("#2580"));
		pastFirstRun();
		ActivityManager.RecentTaskInfo dialer = new ActivityManager.RecentTaskInfo();
		dialer.baseIntent = new Intent().setClassName("com.android.phone", "com.android.phone.OutgoingCallBroadcaster");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setRecentTasks(List.of(dialer));

		assertEquals("#1111", dial("#1111"));
		assertNull(shadowOf(app).getNextStartedActivity());
		assertNull("call cancelled", dial("#2580"));
		assertEquals(PrivacySpaceActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(pin, AppPrefs2.getInstance2(app).privacySpacePrefs.getLong(PrivacyKey.currentPrivatePwdId));
	}

	/** The radio reports a line, again until the watcher has seen it (it clears the radio log when it starts). */
	private static boolean radioUntil(String line, java.util.function.BooleanSupplier seen) throws Exception {
		for (int i = 0; i < 150 && !seen.getAsBoolean(); i++) {
			Device.log("radio", 'D', "GSM", line);
			Host.settle(200);
		}
		return seen.getAsBoolean();
	}

	/** An outgoing call shows the eavesdrop warning; when the callee answers the phone vibrates, and the first call's end explains it. */
	@Test
	public void outgoingCallWarnsOfEavesdroppingAndVibratesOnAnswer() throws Exception {
		pastFirstRun();
		IntBoolSettings.setBoolSetting(app, ProtectionKey.prevent_eavesdropping_protection, true);
		assertEquals("10086", dial("10086"));
		RegionFloatWindow overlay = RegionFloatWindow.getInstance(app);
		assertTrue(overlay.layout.isShown());
		assertEquals(app.getString(R.string.eaves_dropping_message),
				((TextView) overlay.layout.findViewById(R.id.region_message)).getText().toString());

		ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
		assertTrue("vibrates on answer", radioUntil("[GSMConn] update: parent=ACTIVE, hasNewParent=false", () -> vibrator.getMilliseconds() == 500));
		assertTrue(radioUntil("[GSMConn] onDisconnect: cause=NORMAL", () -> shadowOf(app).peekNextStartedActivity() != null));
		assertEquals(CallVibrateDialog.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/** Ringing and off-hook reach the anti-theft lock screen (its overlay steps aside for the call) and stop the alarm. */
	@Test
	public void ringingAndOffHookReachTheLockScreen() throws Exception {
		pastFirstRun();
		Robolectric.buildActivity(AntiLostLock.class).setup();
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "13800138000");
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra("incoming_number", "13800138000"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse("lock overlay steps aside", AntiLostLock.isOverlayShown);
		assertEquals(18, shadowOf(app).getNextStartedService().getIntExtra("command", 0));
		phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "13800138000");
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AntiLostLock.isOverlayShown);
	}

	/** Payment protection turns on for members only (others are offered membership); the watch stops only when payment and account protection are both off. */
	@Test
	public void switchesTellTheServiceAndPaymentNeedsMembership() throws Exception {
		app.getSharedPreferences("jallaren", Context.MODE_PRIVATE).edit().putString("ismember", "N").commit();
		pastFirstRun();
		Activity payment = Host.launch(new Intent(app, PaymentProtectionActivity.class));
		assertEquals(View.VISIBLE, payment.findViewById(R.id.button).getVisibility());
		payment.findViewById(R.id.protection_status).performClick();
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(Host.texts(payment).contains(app.getString(R.string.pp_dialog_message)));
		assertNull(shadowOf(app).getNextStartedService());
		assertFalse(IntBoolSettings.getBoolSetting(app, ProtectionKey.financial_security_protection, false));
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent buy = shadowOf(app).getNextStartedActivity();
		assertEquals(9, buy.getIntExtra("commandid", 0));
		assertEquals(117, buy.getIntExtra("clientScene", 0));

		Member.set(app);
		payment = Host.launch(new Intent(app, PaymentProtectionActivity.class));
		payment.findViewById(R.id.protection_status).performClick();
		assertEquals(3, shadowOf(app).getNextStartedService().getIntExtra("BlockCommand", 0));
		assertTrue(IntBoolSettings.getBoolSetting(app, ProtectionKey.financial_security_protection, false));
		payment.findViewById(R.id.protection_status).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("the watch stays for account protection", 3, shadowOf(app).getNextStartedService().getIntExtra("BlockCommand", 0));
		assertFalse(IntBoolSettings.getBoolSetting(app, ProtectionKey.financial_security_protection, true));

		Activity accounts = Host.launch(new Intent(app, AccountProtectionActivity.class));
		accounts.findViewById(R.id.toggle_panel).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, shadowOf(app).getNextStartedService().getIntExtra("BlockCommand", 0));
		assertFalse(IntBoolSettings.getBoolSetting(app, ProtectionKey.account_protection, true));

		payment = Host.launch(new Intent(app, PaymentProtectionActivity.class));
		payment.findViewById(R.id.protection_status).performClick();
		assertEquals(3, shadowOf(app).getNextStartedService().getIntExtra("BlockCommand", 0));
		payment.findViewById(R.id.protection_status).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("with both off the watch stops", 4, shadowOf(app).getNextStartedService().getIntExtra("BlockCommand", 0));
	}
}
