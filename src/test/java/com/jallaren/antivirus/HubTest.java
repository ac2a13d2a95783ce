package com.jallaren.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.jallaren.antivirus.antilost.AntiLostMain;
import com.jallaren.antivirus.contact.ContactGuide;
import com.jallaren.antivirus.packagemanager.PackageAutobootActivity;
import com.jallaren.antivirus.packagemanager.PackageInstalledActivity;
import com.jallaren.antivirus.packagemanager.PackageSDActivity;
import com.jallaren.antivirus.privatesoft.PrivacyProtection;
import com.jallaren.antivirus.protection.ProtectionMainActivity;
import com.jallaren.antivirus.scan.ScanMain;
import com.jallaren.antivirus.ui.NetTrafficActivity;
import com.jallaren.antivirus.ui.SystemOptimizationActivity;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.antivirus.ui.slidepanel.SlidePanelScrollbar;
import com.melrelix.shield.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** S3: the hub of a member (membership set by test code), its pages, its tiles and its about box. */
@RunWith(RobolectricTestRunner.class)
public class HubTest {

	private Activity hub;

	@Before
	public void up() throws Exception {
		Host.up();
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("jallaren", Context.MODE_PRIVATE).edit()
				.putString("uid", "123456789").putString("ismember", "Y").commit();
		app.getSharedPreferences("nq_antilost", Context.MODE_PRIVATE).edit().putBoolean("running", false).commit();
		app.getSharedPreferences("nq_contact", Context.MODE_PRIVATE).edit()
				.putString("contacts_backup_time", "20261201").putString("contacts_network", "42").commit();
		hub = Robolectric.buildActivity(SlidePanel.class).setup().get();
		Host.settle(1500);
	}

	private String text(int id) {
		return ((TextView) hub.findViewById(id)).getText().toString();
	}

	private void opens(int id, Class<?> screen) {
		hub.findViewById(id).performClick();
		Intent next = shadowOf(hub).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
	}

	@Test
	public void hubShowsStatusPagesAndOpensEveryTile() {
		SlidePanelScrollbar pages = hub.findViewById(R.id.scrollbar);
		assertEquals(1, pages.getPosition());
		assertEquals(hub.getString(R.string.main_entry_antitheft_running_off), text(R.id.main_entry_text_running));
		assertTrue(text(R.id.main_entry_text_contacts_backup).contains("42"));
		assertEquals(View.VISIBLE, hub.findViewById(R.id.main_entry_text_virus).getVisibility());
		assertTrue(text(R.id.main_entry_text_traffic).length() > 0);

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
			assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		}

		shadowOf(hub).clickMenuItem(R.id.viewversion_menu);
		String about = Host.texts(hub);
		assertTrue(about, about.contains("6.2.16.16") && about.contains("7150"));
	}
}
