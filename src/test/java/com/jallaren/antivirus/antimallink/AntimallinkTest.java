package com.jallaren.antivirus.antimallink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Browser;

import com.jallaren.antivirus.Member;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.AppStartupKey;
import com.jallaren.antivirus.settings.StringBoolSettings;
import com.melrelix.shield.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Malicious-link protection: the browser's pages checked against the lists and the URL check, and the warning. */
@RunWith(RobolectricTestRunner.class)
public class AntimallinkTest {

	private Application app;

	@Before
	public void up() throws Exception {
		Host.up();
		app = RuntimeEnvironment.getApplication();
		Member.set(app);
		WarningActivity.lastHost = null;
	}

	/** The browser opens a page (a history row, as the browser writes it). */
	private void browse(String url) {
		ContentValues row = new ContentValues();
		row.put("url", url);
		row.put("date", System.currentTimeMillis() - 1000);
		app.getContentResolver().insert(Browser.BOOKMARKS_URI, row);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** With web protection on, a listed bad link brings the warning; report sends it and shows the answer. */
	@Test
	public void badLinkBringsTheWarningWhoseReportIsAnswered() throws Exception {
		StringBoolSettings.setBoolSetting(app, AppStartupKey.IsRunWebBlock, true);
		app.startService(new Intent(app, MainService.class));
		Host.runServices();

		browse("http://phishing.example.com/login");
		// The browser is sent to the vendor's page and the warning comes over it (the latest start first).
		Intent warning = shadowOf(app).getNextStartedActivity();
		assertEquals(WarningActivity.class.getName(), warning.getComponent().getClassName());
		assertEquals("http://m.vendor.example/en/", shadowOf(app).getNextStartedActivity().getDataString());

		Activity screen = Host.launch(warning);
		String texts = Host.texts(screen);
		assertTrue(texts, texts.contains("http://phishing.example.com/login"));
		assertTrue(texts, texts.contains("Phishing: fake bank login"));
		screen.findViewById(R.id.report).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("already known"));
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals("http://phishing.example.com/login", open.getDataString());
		assertTrue(screen.isFinishing());
	}

	private static Intent started(Application app) {
		Intent warning = shadowOf(app).getNextStartedActivity();
		shadowOf(app).clearNextStartedActivities();
		return warning;
	}

	/** Clean links go to the white list, bad ones to the black list; open anyway drops the link and spares its site. */
	@Test
	public void listsDecideAndOpenAnywaySparesTheSite() throws Exception {
		ProtectHandler.handleCommand(app, ProtectHandler.COMMAND_START_INTERNET_BLOCK);
		UrlStore store = new UrlStore(app);
		store.openDatabase();

		for (int i = 0; i < 500; i++) {
			store.insertUrl("site" + i + ".example.net", "whiteurl");
		}
		browse("http://www.example.com/");
		assertNull("a clean link opens", started(app));
		assertTrue(store.containsUrl("www.example.com", "whiteurl"));
		assertFalse("the oldest makes room", store.containsUrl("site0.example.net", "whiteurl"));
		assertEquals(500, store.countRows("whiteurl"));
		browse("http://Shop.Example.com/Deals");
		assertNull(started(app));
		assertTrue("kept as the lookups compare it", store.containsUrl("shop.example.com/deals", "whiteurl"));

		browse("http://sms-fee.example.biz/win");
		Intent warning = started(app);
		assertNotNull(warning);
		assertTrue(store.containsUrl("sms-fee.example.biz/win", "blackurl"));
		Activity screen = Host.launch(warning);
		screen.findViewById(R.id.openweb).performClick();
		assertEquals("http://sms-fee.example.biz/win", shadowOf(screen).getNextStartedActivity().getDataString());
		assertFalse("dropped from the black list", store.containsUrl("sms-fee.example.biz/win", "blackurl"));
		browse("http://www.sms-fee.example.biz/other");
		assertNull("its site opens", started(app));
		browse("http://Phishing.Example.com/Login");
		Host.launch(started(app)).findViewById(R.id.openweb).performClick();
		assertEquals("http://Phishing.Example.com/Login", started(app).getDataString());
		assertFalse("dropped whatever its case", store.containsUrl("phishing.example.com/login", "blackurl"));

		// With the setting off, pages go unchecked.
		StringBoolSettings.setBoolSetting(app, AppStartupKey.IsRunWebBlock, false);
		browse("http://phishing.example.com/");
		assertNull(started(app));
		store.close();
	}

	/** Close (and Back) stops the browser and opens the help page instead of the link. */
	@Test
	public void closeOpensTheHelpPage() throws Exception {
		Intent warning = new Intent(app, WarningActivity.class).putExtra("url", "http%3A%2F%2Fphishing.example.com%2F");
		Activity screen = Host.launch(warning);
		assertTrue(Host.texts(screen).contains("http://phishing.example.com may be"));
		screen.findViewById(R.id.close).performClick();
		assertEquals("http://m.jallaren.com/en/", shadowOf(screen).getNextStartedActivity().getDataString());
		assertTrue(screen.isFinishing());
	}
}
