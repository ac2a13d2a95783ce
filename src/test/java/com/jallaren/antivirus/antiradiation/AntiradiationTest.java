package com.jallaren.antivirus.antiradiation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.jallaren.antivirus.Member;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.services.MainService;
import com.melrelix.shield.host.Device;
import com.melrelix.shield.host.Host;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVibrator;

/** Vibrate on answer: the radio log's call states while the service runs. */
@RunWith(RobolectricTestRunner.class)
public class AntiradiationTest {

	private Application app;

	@Before
	public void up() throws Exception {
		Host.up();
		app = RuntimeEnvironment.getApplication();
		Member.set(app);
	}

	/** Runs the app until the condition holds (at most 30 s). */
	private static boolean until(BooleanSupplier condition) throws Exception {
		return Host.until(condition, 30000);
	}

	private static void radio(String line) throws Exception {
		Device.log("radio", 'D', "GSM", line);
	}

	/** With the service running and the SIM ready, an answered outgoing call vibrates, and its end shows the note once. */
	@Test
	public void answeredCallVibratesAndTheFirstEndExplainsIt() throws Exception {
		ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
		radio("RIL: radio on");
		app.startService(new Intent(app, MainService.class));
		Host.runServices();
		assertTrue("the watcher clears the radio log as it starts", until(() -> Device.logFile("radio").length() == 0));

		radio("[GSMConn] update: parent=DIALING, hasNewParent=false");
		radio("[GSMConn] update: parent=ACTIVE, hasNewParent=false");
		assertTrue("vibrates on answer", until(() -> vibrator.getMilliseconds() == 300));
		radio("[GSMConn] onDisconnect: cause=NORMAL");
		assertTrue(until(() -> shadowOf(app).peekNextStartedActivity() != null));
		Intent note = shadowOf(app).getNextStartedActivity();
		assertEquals(AntiRadiationNoteDialog.class.getName(), note.getComponent().getClassName());
		assertEquals(app.getString(R.string.anti_radiation_visuable_answer_note), note.getStringExtra("dialogMessage"));

		// The note comes once: a later outgoing call and an incoming call show none.
		radio("[GSMConn] update: parent=DIALING, hasNewParent=false");
		radio("[GSMConn] update: parent=ACTIVE, hasNewParent=false");
		radio("[GSMConn] onDisconnect: cause=NORMAL");
		radio("[GSMConn] update: parent=INCOMING, hasNewParent=false");
		radio("[GSMConn] update: parent=ACTIVE, hasNewParent=false");
		radio("[GSMConn] onDisconnect: cause=NORMAL");
		Host.settle(1500);
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
