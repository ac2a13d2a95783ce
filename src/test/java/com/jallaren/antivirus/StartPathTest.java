package com.jallaren.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.jallaren.antivirus.antilost.AntiLostMain;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.contact.ContactGuide;
import com.jallaren.antivirus.packagemanager.PackageAutobootActivity;
import com.jallaren.antivirus.packagemanager.PackageInstalledActivity;
import com.jallaren.antivirus.packagemanager.PackageSDActivity;
import com.jallaren.antivirus.privatesoft.PrivacyProtection;
import com.jallaren.antivirus.protection.ProtectionMainActivity;
import com.jallaren.antivirus.scan.ScanMain;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.AppStartupKey;
import com.jallaren.antivirus.settings.PreferenceKey;
import com.jallaren.antivirus.settings.StringBoolSettings;
import com.jallaren.antivirus.ui.NetTrafficActivity;
import com.jallaren.antivirus.ui.SystemOptimizationActivity;
import com.jallaren.antivirus.ui.guide.Guide;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.antivirus.ui.slidepanel.SlidePanelScrollbar;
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

/** The start path: splash, terms of use, activation, the guide and a member's hub, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

	private Activity hub;

	@Before
	public void up() throws Exception {
		Host.up();
	}

	private static Intent start() throws Exception {
		Activity splash = Robolectric.buildActivity(AntiVirusSplash.class).setup().get();
		Intent next = Host.nextScreen(splash, 30000);
		assertTrue(splash.isFinishing());
		return next;
	}

	/** First run shows the terms; Disagree closes them and they come again; Agree opens activation. */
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
	 * An empty card is refused on the spot; a card goes to the server (with command 19 through the guide,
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
		Intent guideIntent = Host.nextScreen(activation, 30000);
		assertEquals(Guide.class.getName(), guideIntent.getComponent().getClassName());
		Activity guide = Host.launch(guideIntent);
		TextView card = guide.findViewById(R.id.guide_status_text);
		Host.until(() -> card.getText().toString().contains("used"), 30000);
		assertTrue(last().contains("<Command>19</Command>") && last().contains("8800123456789012"));
		TextView status = guide.findViewById(R.id.guide_status_text);
		assertTrue(status.getText().toString(), status.getText().toString().contains("used"));

		activation = Robolectric.buildActivity(GuideActivation.class).setup().get();
		activation.findViewById(R.id.guide_skip).performClick();
		guide = Host.launch(Host.nextScreen(activation, 30000));
		TextView none = guide.findViewById(R.id.guide_status_text);
		String failed = guide.getString(R.string.guide_dataupdate_load_card_fail);
		Host.until(() -> failed.equals(none.getText().toString()), 30000);
		assertTrue(last().contains("<CardNumber></CardNumber>"));
		status = guide.findViewById(R.id.guide_status_text);
		assertEquals(guide.getString(R.string.guide_dataupdate_load_card_fail), status.getText().toString());

		ContentValues reply = new ContentValues();
		reply.put("VipPaymentUrl", "http://pay.vendor.example/m/");
		UserInfoHelper.saveUserInfo(activation, reply);
		activation = Robolectric.buildActivity(GuideActivation.class).setup().get();
		((EditText) activation.findViewById(R.id.guide_activation_input)).setText("12345");
		activation.findViewById(R.id.guide_activate_button).performClick();
		Activity waiting = Host.launch(Host.nextScreen(activation, 30000));
		Host.until(() -> Host.texts(waiting).contains("not valid"), 30000);
		assertTrue(last().contains("<Command>2</Command>") && last().contains("<CardNumber>12345</CardNumber>"));
		assertTrue(Host.texts(waiting), Host.texts(waiting).contains("not valid"));
		assertFalse(UserInfoHelper.isMember(activation));
	}

	private static String last() {
		return VendorServer.requests.get(VendorServer.requests.size() - 1);
	}

	private String text(int id) {
		return ((TextView) hub.findViewById(id)).getText().toString();
	}

	private void opens(int id, Class<?> screen) throws Exception {
		hub.findViewById(id).performClick();
		shows(screen, shadowOf(hub).getNextStartedActivity());
	}

	private static void shows(Class<?> screen, Intent next) throws Exception {
		assertEquals(screen.getName(), next.getComponent().getClassName());
		assertFalse(screen.getName(), Host.launch(next).isFinishing());
	}

	/** A member's hub opens on the main page with its status lines; the pages swipe; every tile opens its screen. */
	@Test
	public void hubShowsStatusPagesAndOpensEveryTile() throws Exception {
		Member.set(RuntimeEnvironment.getApplication());
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("nq_antilost", Context.MODE_PRIVATE).edit().putBoolean("running", false).commit();
		app.getSharedPreferences("nq_contact", Context.MODE_PRIVATE).edit()
				.putString("contacts_backup_time", "20261201").putString("contacts_network", "42").commit();
		hub = Robolectric.buildActivity(SlidePanel.class).setup().get();
		Host.settle(1500);
		SlidePanelScrollbar pages = hub.findViewById(R.id.scrollbar);
		assertEquals(1, pages.getPosition());
		assertEquals(hub.getString(R.string.main_entry_antitheft_running_off), text(R.id.main_entry_text_running));
		assertTrue(text(R.id.main_entry_text_contacts_backup).contains("42"));
		assertEquals(View.VISIBLE, hub.findViewById(R.id.main_entry_text_virus).getVisibility());
		assertTrue(text(R.id.main_entry_text_traffic).length() > 0);
		int[] shown = { R.id.main_entry_software_update, R.id.main_entry_help, R.id.main_entry_log,
				R.id.main_entry_settings, R.id.main_entry_traffic, R.id.main_entry_security, R.id.main_entry_members,
				R.id.main_entry_personalize, R.id.main_entry_text_virus, R.id.main_entry_text_traffic,
				R.id.main_entry_text_running, R.id.main_entry_text_contacts_backup, R.id.safe_title };
		for (int id : shown) {
			View view = hub.findViewById(id);
			assertTrue(hub.getResources().getResourceEntryName(id), view.getWidth() > 0 && view.getHeight() > 0);
		}

		opens(R.id.main_entry_software_update, ScanMain.class);
		opens(R.id.main_entry_help, PrivacyProtection.class);
		opens(R.id.main_entry_log, NetTrafficActivity.class);
		opens(R.id.main_entry_settings, ContactGuide.class);
		opens(R.id.main_entry_traffic, AntiLostMain.class);
		opens(R.id.main_entry_security, ProtectionMainActivity.class);
		opens(R.id.main_entry_members, MemberActivity.class);
		hub.findViewById(R.id.main_entry_personalize).performClick();
		assertEquals(0, pages.getPosition());
		pages.setPosition(2);
		assertEquals(2, pages.getPosition());

		GridView tools = hub.findViewById(R.id.toolGrid);
		Class<?>[] screens = { SystemOptimizationActivity.class, PackageSDActivity.class,
				PackageInstalledActivity.class, PackageAutobootActivity.class };
		assertEquals(screens.length, tools.getAdapter().getCount());
		for (int i = 0; i < screens.length; i++) {
			tools.getAdapter().getView(i, null, tools).performClick();
			shows(screens[i], shadowOf(hub).getNextStartedActivity());
		}

		shadowOf(hub).clickMenuItem(R.id.viewversion_menu);
		String about = Host.texts(hub);
		assertTrue(about, about.contains("6.2.16.16") && about.contains("7150"));
	}

	@Test
	public void laterStartsRouteByIdAndMembership() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		StringBoolSettings.setBoolSetting(app, AppStartupKey.ShowFirstPage, false);
		app.getSharedPreferences("jallaren", Context.MODE_PRIVATE).edit().putString("uid", "123456789").commit();
		assertEquals(GuideActivation.class.getName(), start().getComponent().getClassName());

		Member.set(RuntimeEnvironment.getApplication());
		assertEquals(SlidePanel.class.getName(), start().getComponent().getClassName());
		Activity activation = Robolectric.buildActivity(GuideActivation.class).setup().get();
		assertTrue(activation.isFinishing());
		assertEquals(SlidePanel.class.getName(), shadowOf(activation).getNextStartedActivity().getComponent().getClassName());

		app.getSharedPreferences("jallaren", Context.MODE_PRIVATE).edit().putString("ismember", "N").commit();
		assertTrue(Robolectric.buildActivity(SlidePanel.class).setup().get().isFinishing());
	}

	@Test
	public void activationWithoutNetworkOnlyWarns() throws Exception {
		ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(net).setActiveNetworkInfo(null);
		int sent = VendorServer.requests.size();
		Activity activation = Robolectric.buildActivity(GuideActivation.class).setup().get();
		((EditText) activation.findViewById(R.id.guide_activation_input)).setText("8800123456789012");
		activation.findViewById(R.id.guide_activate_button).performClick();
		assertEquals(activation.getString(R.string.message_network_down), ShadowToast.getTextOfLatestToast());
		assertNull(Host.nextScreen(activation, 500));
		assertEquals(sent, VendorServer.requests.size());
	}
}
