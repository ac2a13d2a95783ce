package com.jallaren.antivirus.freestrategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.telephony.TelephonyManager;
import android.database.Cursor;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ListView;

import com.braletor.box.ui.rslist.ResourceListActivity;
import com.jallaren.antivirus.MemberActivity;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.scan.ScanMain;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.FreeStrategyKey;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.melrelix.shield.host.Host;
import com.melrelix.shield.host.VendorServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Free-membership offers: the offers the server makes, their tasks, and the download plugin's reports. */
@RunWith(RobolectricTestRunner.class)
public class FreeStrategyTest {

	private Context app;
	private PrefsWrapper offer;

	@Before
	public void up() throws Exception {
		Host.up();
		app = RuntimeEnvironment.getApplication();
		offer = AppPrefs2.getInstance2(app).freeStrategyPrefs;
		// A basic member (the hub is for members; free offers are for free users and basic members) whom an
		// earlier reply told of free offers.
		app.getSharedPreferences("jallaren", Context.MODE_PRIVATE).edit().putString("uid", "123456789")
				.putString("ismember", "Y").putString("usertype", "1").putBoolean("isFirstRun", false).commit();
		offer.setBoolean(FreeStrategyKey.hasFreeStrategy, true);
	}

	private static String last() {
		return VendorServer.requests.get(VendorServer.requests.size() - 1);
	}

	/** The hub's free-offer banner asks the server (command 33); the reply's screen, opened. */
	private Activity banner() throws Exception {
		Activity hub = Robolectric.buildActivity(SlidePanel.class).setup().get();
		hub.findViewById(R.id.FreeStrategy).performClick();
		Activity waiting = Host.launch(Host.nextScreen(hub, 30000));
		Intent next = Host.nextScreen(waiting, 30000);
		assertTrue(last().contains("<Command>33</Command>"));
		return Host.launch(next);
	}

	/** The offer rows of the free-offer screen. */
	private static ViewGroup rows(Activity offers) {
		return offers.findViewById(R.id.ll_strategy_container);
	}

	/**
	 * Download offer: a free user's upgrade offer (command 9, from the scan screen) carries the server's free
	 * offers (a phone without a SIM gets only the download offer); its free-offer button lists them under their
	 * prompt. Taking one stores the apps to download and the deadline, and opens the box.
	 */
	@Test
	public void upgradeOfferListsTheFreeOffersAndTheDownloadOfferOpensTheBox() throws Exception {
		app.getSharedPreferences("jallaren", Context.MODE_PRIVATE).edit().putString("ismember", "N").commit();
		offer.setBoolean(FreeStrategyKey.hasFreeStrategy, false);
		Activity scan = Robolectric.buildActivity(ScanMain.class).setup().get();
		scan.findViewById(R.id.btn_top).performClick();
		Activity waiting = Host.launch(Host.nextScreen(scan, 30000));
		Activity upgrade = Host.launch(Host.nextScreen(waiting, 30000));
		assertTrue(last().contains("<Command>9</Command>"));
		assertTrue(offer.getBoolean(FreeStrategyKey.hasFreeStrategy, false));
		upgrade.findViewById(R.id.confirm_ok).performClick();
		Activity offers = Host.launch(shadowOf(upgrade).getNextStartedActivity());
		assertEquals(FreeStrategyActivity.class, offers.getClass());
		String shown = Host.texts(offers);
		assertTrue(shown, shown.contains("for account 123456789: finish one of these tasks"));
		assertTrue(shown, shown.contains("Download 3 recommended apps") && shown.contains("7 days of membership free"));
		assertEquals(1, rows(offers).getChildCount());

		long before = System.currentTimeMillis();
		((ViewGroup) rows(offers).getChildAt(0)).getChildAt(0).performClick();
		Intent box = shadowOf(offers).getNextStartedActivity();
		assertEquals(ResourceListActivity.class.getName(), box.getComponent().getClassName());
		assertTrue(offers.isFinishing());
		assertEquals(3, offer.getInt(FreeStrategyKey.app_to_download, 0));
		long deadline = offer.getLong(FreeStrategyKey.app_strategy_dead_line, 0L);
		assertTrue(deadline >= before + 48 * 3600 * 1000L && deadline <= System.currentTimeMillis() + 48 * 3600 * 1000L);
	}

	/** A contact of the phone with one number of the given type. */
	private void contact(String name, String number, int type) {
		ContentResolver r = app.getContentResolver();
		ContentValues v = new ContentValues();
		v.putNull("account_name");
		long raw = ContentUris.parseId(r.insert(ContactsContract.RawContacts.CONTENT_URI, v));
		v.clear();
		v.put("raw_contact_id", raw);
		v.put("mimetype", StructuredName.CONTENT_ITEM_TYPE);
		v.put("data1", name);
		r.insert(ContactsContract.Data.CONTENT_URI, v);
		v.put("mimetype", Phone.CONTENT_ITEM_TYPE);
		v.put("data1", number);
		v.put("data2", type);
		r.insert(ContactsContract.Data.CONTENT_URI, v);
	}

	/** The texts the phone has sent, as "number: text". */
	private List<String> sent() {
		List<String> out = new ArrayList<>();
		try (Cursor c = app.getContentResolver().query(Uri.parse("content://sms"), new String[] { "address", "body" },
				"type = 2", null, "_id")) {
			while (c.moveToNext()) {
				out.add(c.getString(0) + ": " + c.getString(1));
			}
		}
		return out;
	}

	/**
	 * A member whose phone has a SIM takes the SMS offer (3 friends): the picker lists the mobile numbers of the
	 * contacts; those ticked go on to the text screen.
	 */
	private Activity smsOffer(int... ticked) throws Exception {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("310260000000001");
		VendorServer.paid.put("123456789", "20991231");
		contact("Ann", "5550001", Phone.TYPE_MOBILE);
		contact("Bob", "5550002", Phone.TYPE_MOBILE);
		contact("Cat", "5550003", Phone.TYPE_HOME);
		contact("Dan", "5550004", Phone.TYPE_MOBILE);
		contact("Eve", "5550005", Phone.TYPE_MOBILE);
		Activity offers = banner();
		assertEquals(2, rows(offers).getChildCount());
		((ViewGroup) rows(offers).getChildAt(1)).getChildAt(0).performClick();
		Activity picker = Host.launch(shadowOf(offers).getNextStartedActivity());
		assertEquals(QuickContacts.class, picker.getClass());
		assertEquals(picker.getString(R.string.free_fish_send_sms_count, 3), ShadowToast.getTextOfLatestToast());
		ListView list = picker.findViewById(R.id.lv_quick_contacts);
		String shown = Host.texts(picker);
		assertTrue(shown, shown.contains("Ann") && shown.contains("5550005") && !shown.contains("Cat"));
		for (int i : ticked) {
			list.performItemClick(list.getChildAt(i), i, i);
		}
		picker.findViewById(R.id.btn_top_continue).performClick();
		return picker;
	}

	/**
	 * SMS offer: the chosen friends and the offer's text (editable part and link with the account) are shown;
	 * Send has the service text each of them, marks the task done and opens the membership screen.
	 */
	@Test
	public void smsOfferTextsTheChosenFriends() throws Exception {
		Activity picker = smsOffer(0, 1, 3);
		Activity texts = Host.launch(shadowOf(picker).getNextStartedActivity());
		assertEquals(ContactsToSendSMS.class, texts.getClass());
		String shown = Host.texts(texts);
		assertTrue(shown, shown.contains("Ann") && shown.contains("Bob") && shown.contains("Eve"));
		assertTrue(shown, shown.contains("Shield keeps my phone safe") && shown.contains("download?from=123456789"));
		assertTrue(texts.findViewById(R.id.btn_send_recipient).isEnabled());

		texts.findViewById(R.id.btn_send_recipient).performClick();
		assertEquals(MemberActivity.class.getName(), shadowOf(texts).getNextStartedActivity().getComponent().getClassName());
		assertTrue(offer.getBoolean(FreeStrategyKey.is_free_task_finish, false));
		assertTrue(Host.until(() -> sent().size() == 3, 30000));
		String message = "Hi! Shield keeps my phone safe from viruses and thieves and I think you will like it."
				+ "\u00a0Get it free: http://m.vendor.example/download?from=123456789";
		assertEquals(List.of("5550001: " + message, "5550002: " + message, "5550005: " + message), sent());
	}

	/** The download plugin reports a task (its broadcast); what the service makes of it comes back. */
	private void plugin(int status, String name, String path) throws Exception {
		Intent report = new Intent("Plugin.Task.STATUS").putExtra("Plugin.Task.status", status)
				.putExtra("Plugin.Task.nameForUi", name).putExtra("Plugin.Task.ActiveDownloadCnt", 1);
		if (path != null) {
			report.putExtra("Plugin.Task.FullPath", path);
		}
		app.sendBroadcast(report);
		Host.settle(300);
	}

	/** The task notification (id 100): its title, text and where a tap goes. */
	private String notice() {
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100);
		if (n == null) {
			return null;
		}
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		return n.extras.getString(Notification.EXTRA_TITLE) + " / " + n.extras.getString(Notification.EXTRA_TEXT) + " / "
				+ (tap.getComponent() != null ? tap.getComponent().getShortClassName() : tap.getDataString());
	}

	/** A download offer of two apps (7 days), as taking it leaves it. */
	private void downloading() {
		offer.setString(FreeStrategyKey.serviceTime, "7");
		offer.setString(FreeStrategyKey.timeType, "1");
		offer.setBoolean(FreeStrategyKey.is_free_task_finish, false);
		offer.setInt(FreeStrategyKey.app_to_download, 2);
		offer.setInt(FreeStrategyKey.app_been_downloaded, 0);
	}

	/**
	 * The download plugin's reports reach the service, which posts the task's notification: a download
	 * running opens the box, a finished one opens its file; the last app of the offer ends the task and tells
	 * the server (command 23).
	 */
	@Test
	public void pluginReportsPostTheTaskNotifications() throws Exception {
		VendorServer.paid.put("123456789", "20991231");
		downloading();
		plugin(190, "Quick Notes", null);
		Host.until(() -> notice() != null, 30000);
		assertEquals("Free membership task: Quick Notes / 1 downloads in progress / com.braletor.box.ui.rslist.ResourceListActivity", notice());
		plugin(491, "Quick Notes", null);
		Host.until(() -> notice().startsWith("Quick Notes failed"), 30000);
		assertEquals("Quick Notes failed / Tap to try again. / com.braletor.box.ui.rslist.ResourceListActivity", notice());
		plugin(200, "Quick Notes", "/sdcard/Download/notes.apk");
		Host.until(() -> notice().startsWith("Quick Notes downloaded"), 30000);
		assertEquals("Quick Notes downloaded / Download complete. 1 more apps to go. / file:///sdcard/Download/notes.apk", notice());
		assertEquals(1, offer.getInt(FreeStrategyKey.app_been_downloaded, 0));

		plugin(200, "Weather Now", "/sdcard/Download/weather.apk");
		Host.until(() -> !offer.getBoolean(FreeStrategyKey.hasFreeStrategy, true), 30000);
		assertEquals("Weather Now downloaded / Download complete. Tap to install. / file:///sdcard/Download/weather.apk", notice());
		assertFalse(offer.getBoolean(FreeStrategyKey.hasFreeStrategy, true));
		assertTrue(Host.until(() -> VendorServer.requests.stream().anyMatch(r -> r.contains("<Command>23</Command>")
				&& r.contains("<ServiceTime>7</ServiceTime>")), 30000));
	}

	/** A free user's plugin reports are dropped by the service's member gate: no notification, no membership. */
	@Test
	public void aFreeUsersDownloadsMakeNoMember() throws Exception {
		app.getSharedPreferences("jallaren", Context.MODE_PRIVATE).edit().putString("ismember", "N").commit();
		offer.setInt(FreeStrategyKey.app_to_download, 1);
		offer.setInt(FreeStrategyKey.app_been_downloaded, 0);
		plugin(200, "Quick Notes", "/sdcard/Download/notes.apk");
		assertTrue(Host.started.stream().anyMatch(i -> i.getIntExtra("command", 0) == 21));
		assertEquals(null, notice());
		assertEquals(0, offer.getInt(FreeStrategyKey.app_been_downloaded, 0));
		assertFalse(UserInfoHelper.isMember(app));
	}

	/** A download task whose deadline has passed: tapping an offer says it has expired and opens nothing. */
	@Test
	public void anExpiredTaskShowsTheExpiredDialog() throws Exception {
		Activity offers = banner();
		offer.setLong(FreeStrategyKey.app_strategy_dead_line, 1L);
		((ViewGroup) rows(offers).getChildAt(0)).getChildAt(0).performClick();
		String shown = Host.texts(offers);
		assertTrue(shown, shown.contains(offers.getString(R.string.strategy_overdue)));
		assertEquals(null, shadowOf(offers).getNextStartedActivity());
	}

	/**
	 * Too few friends ticked: Continue says how many more. A friend removed on the text screen is not texted; the
	 * others are.
	 */
	@Test
	public void tooFewFriendsCannotGoOnAndARemovedOneIsNotTexted() throws Exception {
		Activity picker = smsOffer(0, 1);
		assertEquals(picker.getString(R.string.free_fish_to_choose, 1), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(picker).getNextStartedActivity());
		ListView list = picker.findViewById(R.id.lv_quick_contacts);
		list.performItemClick(list.getChildAt(2), 2, 2);
		list.performItemClick(list.getChildAt(3), 3, 3);
		picker.findViewById(R.id.btn_top_continue).performClick();
		Activity texts = Host.launch(shadowOf(picker).getNextStartedActivity());
		ViewGroup chosen = texts.findViewById(R.id.selected_contacts_list);
		assertEquals(4, chosen.getChildCount());
		chosen.getChildAt(1).performClick();
		assertFalse(Host.texts(texts).contains("Bob"));
		texts.findViewById(R.id.btn_send_recipient).performClick();
		assertTrue(Host.until(() -> sent().size() == 3, 30000));
		List<String> to = new ArrayList<>();
		for (String s : sent()) {
			to.add(s.substring(0, s.indexOf(':')));
		}
		assertEquals(List.of("5550001", "5550004", "5550005"), to);
	}
}
