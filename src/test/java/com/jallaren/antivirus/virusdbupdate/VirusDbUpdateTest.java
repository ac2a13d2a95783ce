package com.jallaren.antivirus.virusdbupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.jallaren.antivirus.Member;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.appprotocol.WaitingActivity;
import com.jallaren.antivirus.scan.ScanController;
import com.jallaren.antivirus.scan.VirusForecastActivity;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.AppStartupKey;
import com.jallaren.antivirus.settings.PreferenceKey;
import com.jallaren.antivirus.settings.StringBoolSettings;
import com.melrelix.shield.host.Host;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Virus-database update: from the update screen through the server's commands 11, 12 and 13 to the engine. */
@RunWith(RobolectricTestRunner.class)
public class VirusDbUpdateTest {

	/** A sample only the server's newer database (2012120501) lists. */
	static final String OPFAKE = "... OPFAKE-BROWSER-UPDATE-SMS-7781 ...";

	private Context app;
	private File sample;

	@Before
	public void up() throws Exception {
		Host.up();
		app = RuntimeEnvironment.getApplication();
		Member.set(app);
		AppPrefs.setBooleanPref(app, PreferenceKey.isFirstRun, false);
		sample = new File(app.getCacheDir(), "update.apk");
		Files.write(sample.toPath(), OPFAKE.getBytes(StandardCharsets.US_ASCII));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps "update now" and runs the protocol screen it opens until its requests are done. */
	private static void updateNow(Activity screen) throws Exception {
		screen.findViewById(R.id.updateNow).performClick();
		Intent waiting = shadowOf(screen).getNextStartedActivity();
		assertEquals(WaitingActivity.class.getName(), waiting.getComponent().getClassName());
		Activity protocol = Host.launch(waiting);
		// done: the screen closes, or ends on its membership prompt
		Host.until(() -> protocol.isFinishing() || Host.texts(protocol).contains(protocol.getString(R.string.no_highest_version)), 30000);
	}

	/** "update now" fetches the newer database, the engine takes it, the new date and forecast show, and its new sample is detected. */
	@Test
	public void updateNowInstallsTheServersNewerDatabase() throws Exception {
		assertNull(new ScanController(app).scanFile(sample.getPath()));
		Activity screen = Robolectric.buildActivity(UpdateDbActivity.class,
				new Intent(app, UpdateDbActivity.class).putExtra("update_virus_field_id", 127)).setup().get();
		assertTrue(text(screen, R.id.virus_db_last_update_date).startsWith("Last updated: 2012-03-16"));
		updateNow(screen);
		assertEquals("2012120501", StringBoolSettings.getStringSettingOr(app, AppStartupKey.virusDBVer, ""));
		assertEquals("Trojan.SMS.Android.Opfake.a", new ScanController(app).scanFile(sample.getPath()));

		screen = Robolectric.buildActivity(UpdateDbActivity.class).setup().get();
		assertTrue(text(screen, R.id.virus_db_last_update_date).startsWith("Last updated: 2012-12-05"));
		assertEquals("Name: Opfake", text(screen, R.id.virusforecastname));
		Activity forecast = Robolectric.buildActivity(VirusForecastActivity.class).setup().get();
		assertEquals("Alias: Trojan.SMS.Android.Opfake.a", text(forecast, R.id.virusforecastalias));

		// with the newest database the app says so
		ShadowToast.reset();
		updateNow(screen);
		assertEquals("You already have the latest version", ShadowToast.getTextOfLatestToast());
		assertEquals("2012120501", StringBoolSettings.getStringSettingOr(app, AppStartupKey.virusDBVer, ""));
	}

	/** A downloaded file the engine refuses leaves the version as it was, and the engine still scans. */
	@Test
	public void aBrokenDownloadLeavesTheDatabaseAsItWas() throws Exception {
		File eicar = new File(app.getCacheDir(), "eicar.com");
		Files.write(eicar.toPath(), "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*".getBytes(StandardCharsets.US_ASCII));
		Files.write(new File(app.getFilesDir(), "virusdb_2012120501.dat").toPath(), "<html>not found</html>".getBytes(StandardCharsets.US_ASCII));
		new VirusDbUpdater(app, null).applyUpdate("virusdb_2012120501.dat", "2012120501", true);
		assertEquals("2012031601", StringBoolSettings.getStringSettingOr(app, AppStartupKey.virusDBVer, "2012031601"));
		assertEquals("EICAR-Test-File", new ScanController(app).scanFile(eicar.getPath()));
	}
}
