package com.jallaren.antivirus.freestrategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.braletor.box.ui.rslist.ResourceListActivity;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.FreeStrategyKey;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.melrelix.shield.host.Host;
import com.melrelix.shield.host.VendorServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
		Activity waiting = Host.launch(Host.nextScreen(hub, 2000));
		Intent next = Host.nextScreen(waiting, 8000);
		assertTrue(last().contains("<Command>33</Command>"));
		return Host.launch(next);
	}

	/** The offer rows of the free-offer screen. */
	private static ViewGroup rows(Activity offers) {
		return offers.findViewById(R.id.ll_strategy_container);
	}

	/**
	 * X2 download offer: the hub's banner brings the server's offers (a phone without a SIM gets only the download
	 * offer) under its prompt; taking it stores the apps to download and the deadline, and opens the box.
	 */
	@Test
	public void bannerListsTheOffersAndTheDownloadOfferOpensTheBox() throws Exception {
		Activity offers = banner();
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
}
