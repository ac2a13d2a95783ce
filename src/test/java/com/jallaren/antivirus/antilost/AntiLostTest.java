package com.jallaren.antivirus.antilost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.AntiTheftKey;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.melrelix.shield.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Anti-theft: the home screen behind its password, the settings, the demos, my location, the SIM-change alert and the SMS commands. */
@RunWith(RobolectricTestRunner.class)
public class AntiLostTest {

	private Application app;
	private PrefsWrapper prefs;

	@Before
	public void up() throws Exception {
		Host.up();
		app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("jallaren", Context.MODE_PRIVATE).edit()
				.putString("uid", "123456789").putString("ismember", "Y").commit();
		prefs = AppPrefs2.getInstance2(app).antiLostPrefs;
	}

	private static Intent next(Activity a, Class<?> screen) {
		Intent next = shadowOf(a).getNextStartedActivity();
		assertNotNull(screen.getSimpleName() + " opens", next);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void tap(DialogInterface dialog, int which) {
		((AlertDialog) dialog).getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** T1: with protection on, the hub's tile asks for the password; the home turns protection off and on, and its five tiles explain their commands. */
	@Test
	public void homeOpensBehindItsPasswordTurnsProtectionOffAndOnAndExplainsEachMode() throws Exception {
		prefs.setSecureString(AntiTheftKey.password, "secret1");
		prefs.setSecureString(AntiTheftKey.securitynum, "5550100");
		prefs.setBoolean(AntiTheftKey.start, true);
		prefs.setBoolean(AntiTheftKey.running, true);
		Activity hub = Robolectric.buildActivity(SlidePanel.class).setup().get();
		Host.settle(500);
		hub.findViewById(R.id.main_entry_traffic).performClick();
		Activity gate = Host.launch(next(hub, AntiLostPassword.class));
		type(gate, R.id.password_edit, "secret2");
		gate.findViewById(R.id.btn_ok).performClick();
		assertTrue(Host.texts(gate), Host.texts(gate).contains(gate.getString(R.string.anti_lost_check_password_wrong)));
		gate.findViewById(R.id.forget_password).performClick();
		Host.launch(next(gate, AntiLostForgetPassword.class));
		type(gate, R.id.password_edit, "secret1");
		gate.findViewById(R.id.btn_ok).performClick();
		assertTrue(gate.isFinishing());

		AntiLostMain home = (AntiLostMain) Host.launch(next(gate, AntiLostMain.class));
		assertTrue(Host.texts(home).contains(home.getString(R.string.antistole_findphone_on)));
		home.findViewById(R.id.antistolen_startpage_header_refresh).performClick();
		tap(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertFalse(prefs.getBoolean(AntiTheftKey.running, true));
		assertFalse(prefs.getBoolean(AntiTheftKey.start, true));
		assertTrue(Host.texts(home).contains(home.getString(R.string.antistole_findphone_off)));
		Intent stop = shadowOf(app).getNextStartedService();
		assertEquals(MainService.COMMAND_ANTI_THEFT_STOP, stop.getIntExtra("command", 0));

		home.findViewById(R.id.antistolen_startpage_header_refresh).performClick();
		assertTrue(prefs.getBoolean(AntiTheftKey.running, false));
		assertTrue(Host.texts(home).contains(home.getString(R.string.antistole_findphone_on)));
		assertEquals(MainService.COMMAND_ANTI_THEFT, shadowOf(app).getNextStartedService().getIntExtra("command", 0));

		int[] tiles = { R.id.antistolen_mode_one_bg, R.id.antistolen_mode_two_bg, R.id.antistolen_mode_three_bg,
				R.id.antistolen_mode_four_bg, R.id.antistolen_mode_five_bg };
		int[] titles = { R.string.anti_lost_remote_locate_title, R.string.anti_lost_remote_alarm_title,
				R.string.anti_lost_remote_amuse_title, R.string.anti_lost_remote_sms_title, R.string.anti_lost_remote_clear_title };
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			Activity intro = Host.launch(next(home, AntiLostRemoteIntro.class));
			assertFalse(intro.isFinishing());
			assertTrue(Host.texts(intro), Host.texts(intro).contains(intro.getString(titles[i])));
		}
	}
}
