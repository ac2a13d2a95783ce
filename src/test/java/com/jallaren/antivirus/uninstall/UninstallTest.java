package com.jallaren.antivirus.uninstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.jallaren.antivirus.Member;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.AntiTheftKey;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.PreferenceKey;
import com.jallaren.antivirus.settings.ProtectionKey;
import com.melrelix.shield.host.Device;
import com.melrelix.shield.host.Host;
import com.melrelix.shield.host.VendorServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Uninstall protection: this app's uninstall seen in the device log opens the protection screen, which asks, reports and cleans up. */
@RunWith(RobolectricTestRunner.class)
public class UninstallTest {

	private Context app;

	@Before
	public void up() throws Exception {
		Host.up();
		app = RuntimeEnvironment.getApplication();
		Member.set(app);
		AppPrefs.setBooleanPref(app, PreferenceKey.isFirstRun, false);
		UninstallProtectActivity.uninstalling = false;
		VendorServer.requests.clear();
	}

	/** The uninstaller's start line that the system's activity manager writes to the device log. */
	private static void uninstallerStarts(String pkg) throws Exception {
		Device.log("main", 'I', "ActivityManager", "START {act=android.intent.action.DELETE dat=package:" + pkg
				+ " cmp=com.android.packageinstaller/.UninstallerActivity} from pid 2000");
	}

	/** The next screen the app starts within a few seconds, or null. */
	private static Intent nextScreen() throws Exception {
		Intent next = null;
		for (int i = 0; i < 300 && next == null; i++) {
			Host.settle(100);
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		return next;
	}

	/**
	 * With the background service running, another app's uninstall is let be; this app's opens the protection
	 * screen. Continuing reports the uninstall to the server (command 18), as the reply to the daily check asked,
	 * removes the home-screen shortcuts and closes.
	 */
	@Test
	public void uninstallSeenInTheLogOpensTheProtectionScreen() throws Exception {
		VendorServer.paid.put("123456789", "2030-01-31");
		app.startService(new Intent(app, MainService.class));
		Host.runServices();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
		assertTrue(Host.until(() -> CommonUtils.isConnectWhenUninstall(app), 30000));
		assertTrue(VendorServer.requests.get(0).contains("<Command>16</Command>"));
		Host.settle(1000);
		uninstallerStarts("com.example.notes");
		uninstallerStarts(app.getPackageName());
		Intent next = nextScreen();
		assertEquals(UninstallProtectActivity.class.getName(), next.getComponent().getClassName());
		Host.settle(300);
		assertNull("one screen, for this app's uninstall only", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		UninstallProtectActivity protect = (UninstallProtectActivity) Host.launch(next);
		assertEquals(View.GONE, protect.findViewById(R.id.uninstall_protect_password_wrapper).getVisibility());
		protect.findViewById(R.id.uninstall_protect_submit).performClick();
		assertTrue(UninstallProtectActivity.uninstalling);
		Host.until(() -> protect.isFinishing() && !VendorServer.requests.isEmpty() && VendorServer.requests.get(VendorServer.requests.size() - 1).contains("<Command>18</Command>"), 30000);
		assertTrue(protect.isFinishing());
		assertTrue(VendorServer.requests.get(VendorServer.requests.size() - 1).contains("<Command>18</Command>"));
		List<String> removed = new ArrayList<>();
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.android.launcher.action.UNINSTALL_SHORTCUT".equals(sent.getAction())) {
				removed.add(((Intent) sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getShortClassName());
			}
		}
		assertEquals(List.of("com.jallaren.antivirus.AntiVirusSplash", "com.jallaren.antivirus.ShortCutActivity"), removed);
	}

	/** In the strengthened mode the anti-theft password is asked: 6 to 10 characters, and only the right one goes on. */
	@Test
	public void strengthenedModeAsksTheAntiTheftPassword() throws Exception {
		AppPrefs2.getInstance2(app).settingPrefs.setBoolean(ProtectionKey.isuninstallprotectstrengthenon, true);
		AppPrefs2.getInstance2(app).antiLostPrefs.setSecureString(AntiTheftKey.password, "135790");
		UninstallProtectActivity protect = (UninstallProtectActivity) Host.launch(UninstallProtectActivity.createIntent(app));
		View submit = protect.findViewById(R.id.uninstall_protect_submit);
		EditText password = protect.findViewById(R.id.uninstall_protect_password_edit);
		assertEquals(View.VISIBLE, protect.findViewById(R.id.uninstall_protect_password_wrapper).getVisibility());
		password.setText("13579");
		assertFalse(submit.isEnabled());
		password.setText("12345678901");
		assertFalse(submit.isEnabled());

		password.setText("123456");
		submit.performClick();
		assertEquals(View.VISIBLE, protect.errorView.getVisibility());
		assertEquals(protect.getString(R.string.lock_psw_err), protect.errorView.getText().toString());
		assertEquals("", password.getText().toString());
		assertFalse(UninstallProtectActivity.uninstalling);

		password.setText("135790");
		assertEquals(View.GONE, protect.errorView.getVisibility());
		submit.performClick();
		assertTrue(UninstallProtectActivity.uninstalling);
		Host.settle(500);
		assertTrue(protect.isFinishing());
	}
}
