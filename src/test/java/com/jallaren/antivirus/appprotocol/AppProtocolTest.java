package com.jallaren.antivirus.appprotocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jallaren.android.DateUtils;
import com.jallaren.antivirus.DialogActivity;
import com.jallaren.antivirus.ExpiredDialogActivity;
import com.jallaren.antivirus.GuideActivation;
import com.jallaren.antivirus.MemberActivity;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.freestrategy.FreeStrategyOutofDateActivity;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.payment.MonthlyPaymentActivity;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.PreferenceKey;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.melrelix.shield.host.Host;
import com.melrelix.shield.host.VendorServer;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** The server protocol: commands sent in the foreground and the background, and the membership pages. */
@RunWith(RobolectricTestRunner.class)
public class AppProtocolTest {

	private Context app;

	@Before
	public void up() throws Exception {
		Host.up();
		app = RuntimeEnvironment.getApplication();
		shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
	}

	/** Membership is set by test code only: the stand-ins never grant it. */
	private void member() {
		app.getSharedPreferences("jallaren", Context.MODE_PRIVATE).edit()
				.putString("uid", "123456789").putString("ismember", "Y").putBoolean("isFirstRun", false).commit();
	}

	/** A user with an id who has been through the hub, without membership. */
	private void user() {
		app.getSharedPreferences("jallaren", Context.MODE_PRIVATE).edit()
				.putString("uid", "123456789").putBoolean("isFirstRun", false).commit();
	}

	private static String last() {
		return VendorServer.requests.get(VendorServer.requests.size() - 1);
	}

	/** The screen of the given class that the application starts next, waiting while the looper and services run. */
	private static Intent started(Class<?> screen, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		do {
			Host.settle(100);
			for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
				if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
					return next;
				}
			}
		} while (System.currentTimeMillis() < end);
		return null;
	}

	/** Waits (looper and services running) until the screen shows the text, and tells whether it does. */
	private static boolean shows(Activity activity, String text) throws Exception {
		return Host.until(() -> Host.texts(activity).contains(text), 30000);
	}

	/** Waits until the server has had n protocol requests in all. */
	private static void sent(int n) throws Exception {
		assertTrue(Host.until(() -> VendorServer.requests.size() >= n, 30000));
	}

	private static void tap(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The hub's options menu as it is built for the user now. */
	private static RoboMenu menu(Activity hub) {
		RoboMenu menu = new RoboMenu(hub);
		hub.onCreateOptionsMenu(menu);
		return menu;
	}

	/**
	 * The hub's "security check", in the menu of the members the server makes (upgrade hidden), asks first,
	 * then runs command 10 and shows the server's findings; a member of another type has "upgrade", which opens
	 * the upgrade offer (command 9).
	 */
	@Test
	public void securityCheckShowsTheServersFindings() throws Exception {
		member();
		VendorServer.paid.put("123456789", "2030-01-31");
		Activity hub = Robolectric.buildActivity(SlidePanel.class).setup().get();
		assertTrue(menu(hub).findItem(R.id.securitycheck_menu).isVisible());
		assertFalse(menu(hub).findItem(R.id.upgrade_member_menu).isVisible());
		shadowOf(hub).clickMenuItem(R.id.securitycheck_menu);
		Intent next = Host.nextScreen(hub, 30000);
		assertEquals(WaitingActivity.class.getName(), next.getComponent().getClassName());
		Activity waiting = Host.launch(next);
		String ask = Host.texts(waiting);
		assertTrue(ask, ask.contains(waiting.getString(R.string.found_virus)));
		int sent = VendorServer.requests.size();
		tap(DialogInterface.BUTTON_POSITIVE);
		assertTrue(Host.texts(waiting), shows(waiting, "Virus database: version 2012031601"));
		assertTrue(last().contains("<Command>10</Command>"));
		assertTrue(Host.texts(waiting).contains("Account 123456789"));
		tap(DialogInterface.BUTTON_POSITIVE);
		assertTrue(waiting.isFinishing());
		assertEquals(sent + 1, VendorServer.requests.size());

		app.getSharedPreferences("jallaren", Context.MODE_PRIVATE).edit().putString("usertype", "2").commit();
		MenuItem upgrade = menu(hub).findItem(R.id.upgrade_member_menu);
		assertTrue(upgrade.isVisible());
		hub.onOptionsItemSelected(upgrade);
		waiting = Host.launch(Host.nextScreen(hub, 30000));
		Intent offer = Host.nextScreen(waiting, 30000);
		assertTrue(last().contains("<Command>9</Command>"));
		assertEquals(MonthlyPaymentActivity.class.getName(), offer.getComponent().getClassName());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The hub's member tile opens the membership page with the stored account; "extend" asks the server
	 * (command 15), whose account is saved and shown; a card goes out as command 2 and is refused; the buy link
	 * opens the payment page the server named.
	 */
	@Test
	public void membershipPageRenewsFromTheServerAndRefusesCards() throws Exception {
		member();
		app.getSharedPreferences("jallaren", Context.MODE_PRIVATE).edit().putString("expiredTime", "2026-12-31").commit();
		VendorServer.paid.put("123456789", "2027-06-30");
		Activity hub = Robolectric.buildActivity(SlidePanel.class).setup().get();
		hub.findViewById(R.id.main_entry_members).performClick();
		Intent next = shadowOf(hub).getNextStartedActivity();
		ActivityController<MemberActivity> page = Robolectric.buildActivity(MemberActivity.class, next).setup();
		assertEquals("Account: 123456789", text(page.get(), R.id.member_title));
		assertEquals("Valid until: 2026-12-31", text(page.get(), R.id.member_info));

		shadowOf(page.get()).clickMenuItem(R.id.menu_member_extend);
		Activity waiting = Host.launch(Host.nextScreen(page.get(), 30000));
		assertTrue(Host.texts(waiting), shows(waiting, "member until 2027-06-30"));
		assertTrue(last().contains("<Command>15</Command>"));
		tap(DialogInterface.BUTTON_POSITIVE);
		page.pause().resume();
		assertEquals("Valid until: 2027-06-30", text(page.get(), R.id.member_info));

		((EditText) page.get().findViewById(R.id.member_card_input)).setText("8800987654321098");
		page.get().findViewById(R.id.buy_layout).performClick();
		waiting = Host.launch(Host.nextScreen(page.get(), 30000));
		assertTrue(Host.texts(waiting), shows(waiting, "expired and can't be activated"));
		assertTrue(last().contains("<Command>2</Command>") && last().contains("<CardNumber>8800987654321098</CardNumber>"));

		page.get().findViewById(R.id.guide_skip).performClick();
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://pay.vendor.example/m/", browser.getDataString()); // the page the server's reply named
	}

	/**
	 * After a boot, a user with an id and no membership is told it has ended and sent to activation; a
	 * member whose service ends within a week hears it from the next reply, and the action opens the member page.
	 */
	@Test
	public void expiryPromptAfterBootAndBeforeTheEnd() throws Exception {
		app.getSharedPreferences("jallaren", Context.MODE_PRIVATE).edit().putString("uid", "123456789").commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = started(ExpiredDialogActivity.class, 1000);
		assertNotNull(next);
		Activity prompt = Host.launch(next);
		assertTrue(Host.texts(prompt), Host.texts(prompt).contains(prompt.getString(R.string.member_expried_hint)));
		tap(DialogInterface.BUTTON_POSITIVE);
		assertEquals(GuideActivation.class.getName(), shadowOf(prompt).getNextStartedActivity().getComponent().getClassName());
		assertTrue(prompt.isFinishing());

		member();
		String end = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + 3 * 86400000L));
		VendorServer.paid.put("123456789", end);
		AppLauncher.sendCommand16(app, true);
		next = started(ExpiredDialogActivity.class, 30000);
		assertNotNull(next);
		prompt = Host.launch(next);
		assertTrue(Host.texts(prompt), Host.texts(prompt).contains(prompt.getString(R.string.member_will_expried_hint, end)));
		tap(DialogInterface.BUTTON_POSITIVE);
		assertEquals(MemberActivity.class.getName(), shadowOf(prompt).getNextStartedActivity().getComponent().getClassName());
	}

	/** The screen a notification opens when tapped, once the notification is posted. */
	private static Activity open(int notification) throws Exception {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification posted = null;
		for (int i = 0; i < 300 && (posted = shadowOf(manager).getNotification(notification)) == null; i++) {
			Host.settle(100);
		}
		assertNotNull("notification " + notification, posted);
		return Host.launch(shadowOf(posted.contentIntent).getSavedIntent());
	}

	/**
	 * The background service's periodic scheduler sends the daily check (command 16) with the local log,
	 * which the server takes (the log is cleared, the next check scheduled); its next run asks for notices
	 * (command 22), which come as a notification that opens the HTML message with its button. The daily check's
	 * reply has the free-user check of a basic member due: a later run sends it (command 17), and its invitation
	 * comes as a notification whose "activate now" opens the member page; the server has the next one a day later.
	 */
	@Test
	public void dailyCheckNoticesAndInvitationComeFromTheScheduler() throws Exception {
		member();
		VendorServer.paid.put("123456789", "2030-01-31");
		VendorServer.basic.add("123456789");
		AvLogWriter.writeLog(EventCodes.EVENT_1800);
		app.startService(MainService.createCommandIntent(app, 1));
		Host.runServices();
		int sent = VendorServer.requests.size();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
		sent(sent + 1);
		String daily = VendorServer.requests.get(sent);
		assertTrue(daily, daily.contains("<Command>16</Command>") && daily.matches("(?s).*<LogInfo>[^<]+</LogInfo>.*"));
		Calendar next = Calendar.getInstance();
		next.add(Calendar.MINUTE, 12 * 60);
		String in12Hours = DateUtils.formatCompactDateTime(next).substring(0, 10);
		assertTrue(Host.until(() -> AppPrefs.getStringPref(app, PreferenceKey.next_dialycheck_time).startsWith(in12Hours), 30000));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(27));
		sent(sent + 2);
		assertTrue(last().contains("<Command>22</Command>"));
		Activity notice = open(500000);
		assertEquals(DialogActivity.class.getName(), notice.getClass().getName());
		String shown = Host.texts(notice);
		assertTrue(shown, shown.contains("Your phone book is safest with a  backup") && shown.contains("OK"));
		tap(DialogInterface.BUTTON_POSITIVE);
		assertTrue(notice.isFinishing());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(27)); // the cloud report
		Host.settle(500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(27));
		sent(sent + 3);
		assertTrue(last().contains("<Command>17</Command>"));
		Activity invitation = open(500004);
		assertTrue(Host.texts(invitation), Host.texts(invitation).contains("Upgrade to full membership"));
		tap(DialogInterface.BUTTON_POSITIVE);
		Intent page = shadowOf(invitation).getNextStartedActivity();
		assertEquals(MemberActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getBooleanExtra("startSubscribe", false));
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_YEAR, 1);
		assertTrue(AppPrefs.getStringPref(app, PreferenceKey.next_freeuserinfocheck_time)
				.startsWith(DateUtils.formatCompactDateTime(tomorrow).substring(0, 8)));
	}

	/** A background request the server does not answer is sent again three minutes later. */
	@Test
	public void backgroundRequestIsSentAgainAfterAnOutage() throws Exception {
		user();
		VendorServer.down = true;
		int sent = VendorServer.requests.size();
		int tried = VendorServer.paths.size();
		AppLauncher.sendCommand30(app, true);
		assertTrue(Host.until(() -> VendorServer.paths.size() > tried, 30000));
		// the failure is handled: its retry is scheduled
		Host.until(() -> shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() > SystemClock.uptimeMillis() + 60000, 30000);
		VendorServer.down = false;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
		sent(sent + 1);
		assertTrue(last().contains("<Command>30</Command>"));
	}

	/** A SIM card of the given operator (IMSI) in the phone. */
	private void sim(String imsi) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(imsi);
	}

	private static ShadowSmsManager.TextMultipartParams sms() {
		return shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
	}

	/**
	 * A SIM change that the anti-theft SIM watcher flagged makes the hub send command 35; the server does not
	 * know the SIM, so the registration dialog comes, and its confirm sends the registration SMS through
	 * SmsManager; the next request tells the server, which then knows the SIM.
	 */
	@Test
	public void changedSimRegistersBySms() throws Exception {
		member();
		sim("460001234567890");
		app.getSharedPreferences("guide_register", Context.MODE_PRIVATE).edit()
				.putBoolean("sms_register_is_sim_changed", true).commit();
		Activity hub = Robolectric.buildActivity(SlidePanel.class).setup().get();
		Activity waiting = Host.launch(Host.nextScreen(hub, 30000));
		assertTrue(Host.texts(waiting), shows(waiting, "Send one SMS to register it?"));
		assertTrue(last().contains("<Command>35</Command>") && last().contains("<ISmsSent>N</ISmsSent>"));
		assertTrue(Host.texts(waiting).contains("China Mobile"));
		tap(DialogInterface.BUTTON_POSITIVE);
		Host.settle(500);
		assertEquals("10658000", sms().getDestinationAddress());
		assertEquals(List.of("REG 123456789"), sms().getParts());
		assertTrue(waiting.isFinishing());

		int sent = VendorServer.requests.size();
		AppLauncher.sendCommand30(app, true);
		sent(sent + 1);
		assertTrue(last().contains("<ISmsSent>Y</ISmsSent>"));
		// The server knows the SIM now: the next SIM check ends without registering.
		AppLauncher.startCommandWithScene(35, hub, false, 0);
		Activity again = Host.launch(Host.nextScreen(hub, 30000));
		assertTrue(Host.until(again::isFinishing, 30000));
		assertFalse(app.getSharedPreferences("guide_register", Context.MODE_PRIVATE)
				.getBoolean("sms_register_is_need_to_register", true));
	}

	/**
	 * An offer asked for from a SIM the server does not know registers it first; after the wait the
	 * reply's next command (36) asks for the result in the background, and once registered the offer is asked
	 * for again.
	 */
	@Test
	public void offerWaitsForTheSimRegistration() throws Exception {
		member();
		sim("310260000000001");
		Activity hub = Robolectric.buildActivity(SlidePanel.class).setup().get();
		AppLauncher.sendCommand9WithScene(hub, false, 115);
		Activity waiting = Host.launch(Host.nextScreen(hub, 30000));
		assertTrue(Host.texts(waiting), shows(waiting, "T-Mobile US"));
		assertTrue(last().contains("<Command>9</Command>") && last().contains("<ClientScene>115</ClientScene>"));
		tap(DialogInterface.BUTTON_POSITIVE);
		Host.settle(500);
		assertEquals("55501", sms().getDestinationAddress());
		int sent = VendorServer.requests.size();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof RetryRegisterThread) {
				t.interrupt(); // the 30 s wait is over
			}
		}
		Intent again = Host.nextScreen(waiting, 30000);
		String next = VendorServer.requests.get(sent);
		assertTrue(next, next.contains("<Command>36</Command>") && next.contains("<ISmsSent>Y</ISmsSent>"));
		assertEquals(WaitingActivity.class.getName(), again.getComponent().getClassName());
		assertEquals(9, again.getIntExtra("commandid", 0));
		assertEquals(115, again.getIntExtra("clientScene", 0));
	}

	/**
	 * A basic member with free offers on record sees the hub's free-offer button; a tap asks the server
	 * (command 33), which has no offer open once a free task is done, and its word shows on the offers-ended screen.
	 */
	@Test
	public void freeOfferButtonAsksTheServer() throws Exception {
		member();
		app.getSharedPreferences("jallaren", Context.MODE_PRIVATE).edit().putString("usertype", "1").commit();
		app.getSharedPreferences("freestrategies", Context.MODE_PRIVATE).edit().putBoolean("hasFreeStrategy", true)
				.putBoolean("is_free_task_finish", true).putString("serviceTime", "30").commit();
		Activity hub = Robolectric.buildActivity(SlidePanel.class).setup().get();
		View button = hub.findViewById(R.id.FreeStrategy);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		Activity waiting = Host.launch(Host.nextScreen(hub, 30000));
		Intent next = Host.nextScreen(waiting, 30000);
		assertTrue(last().contains("<Command>33</Command>"));
		assertEquals(FreeStrategyOutofDateActivity.class.getName(), next.getComponent().getClassName());
		Activity ended = Host.launch(next);
		assertTrue(Host.texts(ended), Host.texts(ended).contains("There are no free offers for you now."));
	}

	/**
	 * Foreground commands: on the first run only a card goes out; a server that does not answer ends the
	 * waiting screen with the time-out notice; without a network the screen says so and sends nothing.
	 */
	@Test
	public void foregroundCommandsEndCleanlyWithoutTheServer() throws Exception {
		Activity any = Robolectric.buildActivity(Activity.class).setup().get();
		AppLauncher.sendCommand10(any, false);
		assertNull(shadowOf(any).getNextStartedActivity());
		AppLauncher.sendCard(any, false, "8800123456789012");
		assertEquals(WaitingActivity.class.getName(), shadowOf(any).getNextStartedActivity().getComponent().getClassName());

		user();
		int sent = VendorServer.requests.size();
		VendorServer.down = true;
		Activity waiting = Host.launch(new Intent(app, WaitingActivity.class).putExtra("commandid", 30));
		assertTrue(Host.until(waiting::isFinishing, 30000));
		assertEquals(app.getString(R.string.NetworkTimeout), ShadowToast.getTextOfLatestToast());

		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		waiting = Host.launch(new Intent(app, WaitingActivity.class).putExtra("commandid", 15));
		assertTrue(waiting.isFinishing());
		assertEquals(app.getString(R.string.network_error_tips), ShadowToast.getTextOfLatestToast());
		assertEquals(sent, VendorServer.requests.size());
	}
}
