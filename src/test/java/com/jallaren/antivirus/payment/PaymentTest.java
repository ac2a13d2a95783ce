package com.jallaren.antivirus.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.antilost.AntiLostMain;
import com.jallaren.antivirus.appprotocol.AppLauncher;
import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.ui.NetTrafficActivity;
import com.jallaren.antivirus.ui.TrafficAdjustActivity;
import com.jallaren.antivirus.ui.TrafficAdjustManualActivity;
import com.android.internal.telephony.GsmAlphabet;
import com.melrelix.shield.host.Host;
import com.telnerix.android.engine.ui.ZongUI;
import com.melrelix.shield.host.VendorServer;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Payment: the upgrade offer and each payment method the server names; nothing is ever paid. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

	private Context app;

	@Before
	public void up() throws Exception {
		Host.up();
		app = RuntimeEnvironment.getApplication();
		shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
		// A user with an account who has been through the hub, without membership.
		app.getSharedPreferences("jallaren", Context.MODE_PRIVATE).edit()
				.putString("uid", "123456789").putBoolean("isFirstRun", false).commit();
	}

	private static String last() {
		return VendorServer.requests.get(VendorServer.requests.size() - 1);
	}

	private static void tap(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The upgrade offer that anti-theft's warning asks for (command 9, scene 115). */
	private Activity offer() throws Exception {
		app.getSharedPreferences("nq_antilost", Context.MODE_PRIVATE).edit().putBoolean("running", false).commit();
		ActivityController<AntiLostMain> page = Robolectric.buildActivity(AntiLostMain.class).setup();
		// Anti-theft is switched on (on its settings screen); back on its page the warning comes.
		app.getSharedPreferences("nq_antilost", Context.MODE_PRIVATE).edit().putBoolean("running", true).commit();
		page.pause().resume();
		Activity antiTheft = page.get();
		tap(DialogInterface.BUTTON_POSITIVE);
		Activity waiting = Host.launch(Host.nextScreen(antiTheft, 30000));
		Intent next = Host.nextScreen(waiting, 30000);
		assertTrue(last().contains("<Command>9</Command>") && last().contains("<ClientScene>115</ClientScene>"));
		assertEquals(MonthlyPaymentActivity.class.getName(), next.getComponent().getClassName());
		return Host.launch(next);
	}

	/** Taps the offer's tile at index, whose plan's payment then starts from the waiting screen. */
	private Activity choose(Activity offer, int index, String plan) throws Exception {
		((ViewGroup) offer.findViewById(R.id.installed_app)).getChildAt(index).performClick();
		int sent = VendorServer.requests.size();
		Activity waiting = Host.launch(Host.nextScreen(offer, 30000));
		assertTrue(Host.until(() -> VendorServer.requests.size() > sent, 30000));
		assertTrue(last(), last().contains("<SelectedCharges>" + plan + "</SelectedCharges>"));
		return waiting;
	}

	/**
	 * The waiting screen reports the payment's result with the account request 30 s later (the charge id
	 * with it), asks again 30 s after that, and shows the last answer.
	 */
	private static String askedAgain(Activity waiting, String result, String charge) throws Exception {
		for (int i = 0; i < 2; i++) {
			int sent = VendorServer.requests.size();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
			// 30 s after the previous answer, which may come late
			assertTrue(Host.until(() -> VendorServer.requests.size() > sent, 60000));
			Host.settle(300);
			assertTrue(last(), last().contains("<Command>15</Command>") && last().contains("<PaymentResult>" + result + "</PaymentResult>"));
			assertTrue(last(), i > 0 || last().contains("<ChargeId>" + charge + "</ChargeId>"));
		}
		return Host.texts(waiting);
	}

	/**
	 * Anti-theft's warning to a user without membership leads to the upgrade offer: the server's reason for
	 * this scene, a tile per plan and the free/member feature table; a tile sends its plan on.
	 */
	@Test
	public void upgradeOfferShowsThePlansAndSendsTheChoice() throws Exception {
		Activity offer = offer();
		String shown = Host.texts(offer);
		assertTrue(shown, shown.contains("Anti-theft is running but will stop without membership."));
		assertTrue(shown, shown.contains("Monthly by SMS 5.00 a month") || shown.contains("Monthly by SMS\n5.00 a month")
				|| (shown.contains("Monthly by SMS") && shown.contains("5.00 a month")));
		assertEquals(5, ((ViewGroup) offer.findViewById(R.id.installed_app)).getChildCount());
		assertTrue(shown, shown.contains("Free") && shown.contains("Member") && shown.contains("Cloud scan"));
		choose(offer, 1, "wap");
	}

	/**
	 * SMS charge: the confirm screen shows the server's prompt; its confirm sends the charge SMS through
	 * SmsManager; the result goes back with the account request, which finds nothing paid.
	 */
	@Test
	public void smsChargeSendsTheSmsAndStaysUnpaid() throws Exception {
		Activity waiting = choose(offer(), 0, "sms");
		Intent next = Host.nextScreen(waiting, 30000);
		assertEquals(SingleChargesActivity.class.getName(), next.getComponent().getClassName());
		Activity confirm = Host.launch(next);
		Host.settle(200);
		confirm.findViewById(R.id.confirm).performClick();
		Host.settle(1500);
		assertEquals("5550101", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
		String shown = askedAgain(waiting, "11", "sms-123456789");
		assertTrue(shown, Host.until(() -> Host.texts(waiting).contains("No payment has reached the server. Account 123456789 has no paid membership."), 30000));
		assertFalse(UserInfoHelper.isMember(app));
	}

	/**
	 * WAP charge: after the prompt, the progress screen stands while the worker walks the operator's pages
	 * through their confirm page; no page shows the success sign (203), which goes back with the account request.
	 */
	@Test
	public void wapChargeWalksTheOperatorPagesAndStaysUnpaid() throws Exception {
		Activity waiting = choose(offer(), 1, "wap");
		Activity confirm = Host.launch(Host.nextScreen(waiting, 30000));
		Host.settle(200);
		confirm.findViewById(R.id.confirm).performClick();
		Intent next = Host.nextScreen(waiting, 30000);
		assertEquals(ProgressActivity.class.getName(), next.getComponent().getClassName());
		Activity progress = Host.launch(next);
		Host.until(progress::isFinishing, 30000);
		assertTrue(VendorServer.paths.toString(), VendorServer.paths.contains("wap.vendor.example/charge/confirm"));
		assertTrue(progress.isFinishing());
		String shown = askedAgain(waiting, "203", "wap-123456789");
		assertTrue(shown, Host.until(() -> Host.texts(waiting).contains("has no paid membership"), 30000));
		assertFalse(UserInfoHelper.isMember(app));
	}

	/** Web payment centre: the payment screen shows the server's centre page; Back on it cancels (207). */
	@Test
	public void webPaymentCentreShowsItsPageAndBackCancels() throws Exception {
		Activity waiting = choose(offer(), 2, "web");
		Intent next = Host.nextScreen(waiting, 30000);
		assertEquals(WebPaymentActivity.class.getName(), next.getComponent().getClassName());
		Activity centre = Host.launch(next);
		Host.settle(200);
		assertTrue(Host.texts(centre), Host.texts(centre).contains("web: http://pay.vendor.example/m/centre?plan=web&uid=123456789"));
		centre.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.settle(500);
		assertTrue(centre.isFinishing());
		assertEquals(app.getString(R.string.cancle), ShadowToast.getTextOfLatestToast());
		assertTrue(waiting.isFinishing());
		assertFalse(UserInfoHelper.isMember(app));
	}

	/**
	 * Carrier billing: the proxy screen hands the price point to the carrier-billing SDK, whose screen
	 * refuses; the failure (12) goes back with the account request.
	 */
	@Test
	public void carrierBillingIsRefused() throws Exception {
		Activity waiting = choose(offer(), 3, "zong");
		Intent next = Host.nextScreen(waiting, 30000);
		assertEquals(ZongProxyActivity.class.getName(), next.getComponent().getClassName());
		Activity proxy = Host.launch(next);
		Host.settle(200);
		ShadowActivity.IntentForResult sdk = shadowOf(proxy).getNextStartedActivityForResult();
		assertEquals(ZongUI.class.getName(), sdk.intent.getComponent().getClassName());
		Activity ui = Host.launch(sdk.intent);
		assertTrue(ui.isFinishing());
		shadowOf(proxy).receiveResult(sdk.intent, shadowOf(ui).getResultCode(), shadowOf(ui).getResultIntent());
		Host.settle(500);
		assertTrue(proxy.isFinishing());
		askedAgain(waiting, "12", "zong-123456789");
		assertFalse(UserInfoHelper.isMember(app));
	}

	/** In-app billing: the purchase goes to the Market's billing service, which is unavailable: payment failed. */
	@Test
	public void inAppBillingIsUnavailable() throws Exception {
		Activity waiting = choose(offer(), 4, "inapp");
		assertTrue(Host.until(() -> app.getString(R.string.payment_failed).equals(ShadowToast.getTextOfLatestToast()), 30000));
		assertTrue(waiting.isFinishing());
		assertFalse(UserInfoHelper.isMember(app));
	}

	/** The broadcast of an SMS the phone received: one GSM SMS-DELIVER PDU, 7-bit text. */
	private static Intent received(String from, String text) throws Exception {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.writeBytes(new byte[] { 0x00, 0x04, (byte) from.length(), (byte) 0x81 });
		String digits = from.length() % 2 == 0 ? from : from + "F";
		for (int i = 0; i < digits.length(); i += 2) {
			pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		}
		pdu.writeBytes(new byte[] { 0x00, 0x00, 0x62, 0x21, 0x61, 0x21, 0x00, 0x00, 0x00 });
		pdu.writeBytes(GsmAlphabet.stringToGsm7BitPacked(text));
		return new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).putExtra("pdus", new Object[] { pdu.toByteArray() })
				.putExtra("format", "3gpp");
	}

	/** What the traffic calibration's notification opens. */
	private Intent adjustNotice() {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(shadowOf(manager).getNotification(300002).contentIntent).getSavedIntent();
	}

	/** The traffic screen's calibration dialog, filled with the operator's query the server gave, confirmed. */
	private void calibrate() throws Exception {
		Host.launch(new Intent(app, TrafficAdjustActivity.class));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("4144", ((TextView) dialog.findViewById(R.id.etTrafficNumber)).getText().toString());
		dialog.findViewById(R.id.btnTrafficAdjustSetting).performClick();
		Host.settle(1500);
		assertEquals("4144", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
		assertEquals(List.of("USAGE"), shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts());
	}

	/**
	 * The daily check gives the operator's traffic query; calibration from the traffic screen sends it by
	 * SMS, takes the operator's reply SMS, has the server read it (command 32) and stores the used traffic and
	 * the package; with no reply in time the manual-adjust notification comes instead.
	 */
	@Test
	public void trafficCalibrationReadsTheOperatorsReply() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("310260000000001");
		SharedPreferences traffic = app.getSharedPreferences("trafficstats", Context.MODE_PRIVATE);
		AppLauncher.sendCommand16(app, true);
		assertTrue(Host.until(() -> traffic.contains("traffic_adjust_number_default_by_app"), 30000));
		calibrate();
		app.sendOrderedBroadcast(received("4144", "You have used 123.5 MB of 500 MB of data this month."), null);
		assertTrue(Host.until(() -> traffic.contains("traffic_adjust_consumed"), 30000));
		assertTrue(last(), last().contains("<Command>32</Command>"));
		assertEquals("123.5", traffic.getString("traffic_adjust_consumed", ""));
		assertEquals(500L * 1024 * 1024, traffic.getLong("traffic_limit", 0));
		assertEquals(NetTrafficActivity.class.getName(), adjustNotice().getComponent().getClassName());
		Activity result = Host.launch(Host.nextScreen(Host.launch(adjustNotice()), 30000));
		assertTrue(Host.texts(result), Host.texts(result).contains("Plan: 500 MB Used: 123.50 MB"));

		int sent = VendorServer.requests.size();
		calibrate();
		assertTrue(Host.until(() -> adjustNotice().getComponent().getClassName().equals(TrafficAdjustManualActivity.class.getName()), 30000));
		assertEquals(sent, VendorServer.requests.size());
	}

	/**
	 * The account is member only when the server says so: a charge cancelled on its confirm screen sends
	 * nothing and ends the wait; a charge the operator did take (here the test pays the account at the server)
	 * ends the wait with the membership the server reports.
	 */
	@Test
	public void membershipComesOnlyFromTheServersAnswer() throws Exception {
		Activity waiting = choose(offer(), 0, "sms");
		Activity confirm = Host.launch(Host.nextScreen(waiting, 30000));
		Host.settle(200);
		confirm.findViewById(R.id.cancel).performClick();
		assertTrue(Host.until(waiting::isFinishing, 30000));
		assertEquals(app.getString(R.string.cancle), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());

		waiting = choose(offer(), 0, "sms");
		confirm = Host.launch(Host.nextScreen(waiting, 30000));
		Host.settle(200);
		confirm.findViewById(R.id.confirm).performClick();
		Host.settle(1500);
		assertFalse(UserInfoHelper.isMember(app));
		VendorServer.paid.put("123456789", "2027-12-31");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(Host.until(() -> UserInfoHelper.isMember(app), 30000));
		Activity shown = waiting;
		assertTrue(Host.texts(shown), Host.until(() -> Host.texts(shown).contains("is a member until 2027-12-31"), 30000));
	}
}
