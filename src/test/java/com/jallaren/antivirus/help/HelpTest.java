package com.jallaren.antivirus.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.jallaren.antivirus.Member;
import com.jallaren.antivirus.DeclareNote;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.contact.ContactGuide;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.melrelix.shield.host.Host;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The help page, the terms of use and the privacy policy open their pages, which the vendor's server serves. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	@Before
	public void up() throws Exception {
		Host.up();
		Member.set(RuntimeEnvironment.getApplication());
	}

	/** The page the screen's web view loads, fetched as the web view would: it must come back as a page. */
	private static String page(Activity screen, int webView) throws Exception {
		String url = shadowOf((WebView) screen.findViewById(webView)).getLastLoadedUrl();
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(url, 200, connection.getResponseCode());
		assertTrue(connection.getContentType().startsWith("text/html"));
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString("UTF-8");
		}
	}

	private static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.xmlTitle)).getText().toString();
	}

	@Test
	public void hubMenuAndContactsGuideOpenHelpTermsAndPrivacyPages() throws Exception {
		Activity hub = Robolectric.buildActivity(SlidePanel.class).setup().get();
		shadowOf(hub).clickMenuItem(R.id.help_menu);
		Activity help = Host.launch(shadowOf(hub).getNextStartedActivity());
		assertTrue(page(help, R.id.webView).contains("/help.html"));

		shadowOf(hub).clickMenuItem(R.id.declare_menu);
		Intent next = shadowOf(hub).getNextStartedActivity();
		assertEquals(DeclareNote.class.getName(), next.getComponent().getClassName());
		Activity terms = Host.launch(next);
		assertEquals(terms.getString(R.string.TermsOfUse), title(terms));
		assertTrue(page(terms, R.id.webXmlText).contains("/terms.html"));

		ContactGuide guide = Robolectric.buildActivity(ContactGuide.class).setup().get();
		guide.findViewById(R.id.declare_option_5).performClick();
		Activity privacy = Host.launch(shadowOf(guide).getNextStartedActivity());
		assertEquals(privacy.getString(R.string.SecurityAndPrivacyPolicy), title(privacy));
		assertTrue(page(privacy, R.id.webXmlText).contains("/privacy.html"));
	}
}
