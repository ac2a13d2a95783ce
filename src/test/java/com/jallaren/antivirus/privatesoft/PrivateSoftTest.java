package com.jallaren.antivirus.privatesoft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.Member;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.packagemanager.ApkInfoActivity;
import com.jallaren.antivirus.privacyspace.KeyBoard;
import com.jallaren.antivirus.privacyspace.PrivacyMemberIntroduce;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.PrivacyKey;
import com.jallaren.antivirus.softsetting.EavesdroppingPhondProtection;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.melrelix.shield.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The privacy hub, its eavesdropping shortcut and the privacy-leak report. */
@RunWith(RobolectricTestRunner.class)
public class PrivateSoftTest {

	private Context app;

	@Before
	public void up() throws Exception {
		Host.up();
		app = RuntimeEnvironment.getApplication();
		Member.set(app);
	}

	private static Intent next(Activity from, Class<?> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The hub tile opens the three rows; the space row shows the space's name and opens the space. */
	@Test
	public void hubTileOpensTheThreeRows() throws Exception {
		AppPrefs2.getInstance2(app).privacySpacePrefs.setString(PrivacyKey.strSpaceName, "Work");
		Activity hub = Robolectric.buildActivity(SlidePanel.class).setup().get();
		Host.settle(500);
		hub.findViewById(R.id.main_entry_help).performClick();
		Activity privacy = Host.launch(next(hub, PrivacyProtection.class));
		assertEquals("Work", ((TextView) privacy.findViewById(R.id.first_comment_text)).getText().toString());

		privacy.findViewById(R.id.first_row).performClick();
		assertFalse(Host.launch(next(privacy, PrivacyMemberIntroduce.class)).isFinishing());
		AppPrefs2.getInstance2(app).privacySpacePrefs.setBoolean(PrivacyKey.isFirstEnterGuidePage, false);
		privacy.findViewById(R.id.first_row).performClick();
		assertEquals(11, next(privacy, KeyBoard.class).getIntExtra(KeyBoard.CURRENT_STEP_EXTRA, 0));

		privacy.findViewById(R.id.second_row).performClick();
		assertFalse(Host.launch(next(privacy, EavesdroppingPhondProtection.class)).isFinishing());
		privacy.findViewById(R.id.third_row).performClick();
		next(privacy, PrivacyReport.class);
	}

	private void install(String name, String dir, String... permissions) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = name;
		info.applicationInfo.publicSourceDir = dir + "/" + name + ".apk";
		info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir;
		info.requestedPermissions = permissions;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Each row counts the installed non-system apps asking for its permission; a row lists them; an app opens its details. */
	@Test
	public void leakReportCountsAndListsAppsByPermission() throws Exception {
		install("com.example.chat", "/data/app", "android.permission.READ_CONTACTS", "android.permission.READ_SMS");
		install("com.example.maps", "/data/app", "android.permission.ACCESS_COARSE_LOCATION",
				"android.permission.ACCESS_FINE_LOCATION", "android.permission.RECORD_AUDIO");
		install("com.example.dialer", "/system/app", "android.permission.READ_CONTACTS", "android.permission.READ_SMS");
		install("com.example.plain", "/data/app");

		Activity report = Robolectric.buildActivity(PrivacyReport.class).setup().get();
		Host.settle(700);
		assertTrue(text(report, R.id.directories_number).startsWith("1 "));
		assertTrue(text(report, R.id.sms_number).startsWith("1 "));
		assertTrue(text(report, R.id.location_number).startsWith("1 "));
		assertTrue(text(report, R.id.audio_number).startsWith("1 "));

		report.findViewById(R.id.sms_row).performClick();
		Intent sms = next(report, VisitPrivacy.class);
		assertEquals("visit_sms", sms.getStringExtra("right"));
		Activity list = Host.launch(sms);
		ListView apps = list.findViewById(R.id.visit_privacy_list);
		Host.until(() -> apps.getAdapter() != null, 30000);
		assertEquals(1, apps.getAdapter().getCount());
		assertTrue(Host.texts(list), Host.texts(list).contains("com.example.chat"));
		apps.performItemClick(apps.getAdapter().getView(0, null, apps), 0, 0);
		assertEquals("com.example.chat", next(list, ApkInfoActivity.class).getStringExtra("package_name"));
	}
}
