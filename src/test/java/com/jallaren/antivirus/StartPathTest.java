package com.jallaren.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.AppStartupKey;
import com.jallaren.antivirus.settings.PreferenceKey;
import com.jallaren.antivirus.settings.StringBoolSettings;
import com.jallaren.antivirus.ui.guide.Guide;
import com.melrelix.shield.host.Host;
import com.melrelix.shield.host.VendorServer;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start path as a new user meets it: splash, terms of use, activation and the guide. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

	@Before
	public void up() throws Exception {
		Host.up();
	}

	private static Intent start() throws Exception {
		Activity splash = Robolectric.buildActivity(AntiVirusSplash.class).setup().get();
		Intent next = Host.nextScreen(splash, 5000);
		assertTrue(splash.isFinishing());
		return next;
	}

	/** S1: first run shows the terms; Disagree closes them and they come again; Agree opens activation. */
	@Test
	public void firstRunRoutesThroughTheTermsOfUse() throws Exception {
		File old = new File("/data/data/com.melrelix.shield/shared_prefs/contact.xml");
		old.getParentFile().mkdirs();
		old.createNewFile();

		Intent next = start();
		assertEquals(Disclaimer.class.getName(), next.getComponent().getClassName());
		assertFalse("old preference file removed", old.exists());
		assertEquals(CommonUtils.getChannelId(RuntimeEnvironment.getApplication()),
				StringBoolSettings.getStringSetting(RuntimeEnvironment.getApplication(), AppStartupKey.chanelid));

		Activity terms = Host.launch(next);
		terms.findViewById(R.id.no).performClick();
		assertTrue(terms.isFinishing());
		assertEquals(Disclaimer.class.getName(), start().getComponent().getClassName());

		terms = Host.launch(next);
		terms.findViewById(R.id.agree).performClick();
		Intent activation = shadowOf(terms).getNextStartedActivity();
		assertEquals(GuideActivation.class.getName(), activation.getComponent().getClassName());
		assertFalse(StringBoolSettings.isSettingEnabled(terms, AppStartupKey.ShowFirstPage));

		// Not the first run any more: a new user without an id goes straight to activation.
		assertEquals(GuideActivation.class.getName(), start().getComponent().getClassName());
		assertTrue(Host.started.isEmpty());
		// Once the hub has recorded the installed version, each start also wakes the background service.
		AppPrefs.setIntPref(terms, PreferenceKey.oldversionCode, 7150);
		start();
		assertEquals(MainService.class.getName(), Host.started.get(0).getComponent().getClassName());
		assertEquals(1, Host.started.get(0).getIntExtra("command", 0));
	}

	/**
	 * S2: an empty card is refused on the spot; a card goes to the server (with command 19 through the guide,
	 * or as command 2 once the server has named a payment page) and its refusal is shown; "next" runs command
	 * 19. Nobody becomes a member.
	 */
	@Test
	public void activationAsksTheServerAndStaysUnpaid() throws Exception {
		Activity activation = Robolectric.buildActivity(GuideActivation.class).setup().get();
		activation.findViewById(R.id.guide_activate_button).performClick();
		assertEquals(activation.getString(R.string.validation_code_hint), ShadowToast.getTextOfLatestToast());

		((EditText) activation.findViewById(R.id.guide_activation_input)).setText("8800123456789012");
		activation.findViewById(R.id.guide_activate_button).performClick();
		Intent guideIntent = Host.nextScreen(activation, 3000);
		assertEquals(Guide.class.getName(), guideIntent.getComponent().getClassName());
		Activity guide = Host.launch(guideIntent);
		Host.settle(3000);
		assertTrue(last().contains("<Command>19</Command>") && last().contains("8800123456789012"));
		TextView status = guide.findViewById(R.id.guide_status_text);
		assertTrue(status.getText().toString(), status.getText().toString().contains("used"));

		activation = Robolectric.buildActivity(GuideActivation.class).setup().get();
		activation.findViewById(R.id.guide_skip).performClick();
		guide = Host.launch(Host.nextScreen(activation, 3000));
		Host.settle(3000);
		assertTrue(last().contains("<CardNumber></CardNumber>"));
		status = guide.findViewById(R.id.guide_status_text);
		assertEquals(guide.getString(R.string.guide_dataupdate_load_card_fail), status.getText().toString());

		ContentValues reply = new ContentValues();
		reply.put("VipPaymentUrl", "http://pay.vendor.example/m/");
		UserInfoHelper.saveUserInfo(activation, reply);
		activation = Robolectric.buildActivity(GuideActivation.class).setup().get();
		((EditText) activation.findViewById(R.id.guide_activation_input)).setText("12345");
		activation.findViewById(R.id.guide_activate_button).performClick();
		Activity waiting = Host.launch(Host.nextScreen(activation, 3000));
		Host.settle(3000);
		assertTrue(last().contains("<Command>2</Command>") && last().contains("<CardNumber>12345</CardNumber>"));
		assertTrue(Host.texts(waiting), Host.texts(waiting).contains("not valid"));
		assertFalse(UserInfoHelper.isMember(activation));
	}

	private static String last() {
		return VendorServer.requests.get(VendorServer.requests.size() - 1);
	}
}
