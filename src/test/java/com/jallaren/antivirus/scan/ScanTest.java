package com.jallaren.antivirus.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.filemanager.FileManagerActivity;
import com.jallaren.antivirus.log.LogManageActivity;
import com.melrelix.shield.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Virus scan: the scan home screen, a scan and its results. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

	@Before
	public void up() throws Exception {
		Host.up();
		RuntimeEnvironment.getApplication().getSharedPreferences("jallaren", Context.MODE_PRIVATE).edit()
				.putString("uid", "123456789").putString("ismember", "Y").commit();
	}

	private static void shows(Activity a, int id) {
		View v = a.findViewById(id);
		assertTrue(a.getResources().getResourceEntryName(id) + " has a size", v.getWidth() > 0 && v.getHeight() > 0);
	}

	/** J1: the scan home shows the database date and status, and each tile opens its screen. */
	@Test
	public void scanHomeShowsTheDatabaseAndItsTilesOpenTheirScreens() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ScanMain home = Robolectric.buildActivity(ScanMain.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Virus database: 2012-03-16", ((TextView) home.findViewById(R.id.virusdb_version_label)).getText().toString());
		shows(home, R.id.text_status);
		shows(home, R.id.status_image);
		int[] tiles = { R.id.layout_fast_scan, R.id.layout_quick_scan, R.id.layout_feature_scan, R.id.layout_forecast,
				R.id.layout_setting, R.id.layout_uninstall };
		Class<?>[] screens = { ScanActivity.class, ScanActivity.class, FileManagerActivity.class,
				RealTimeProtectActivity.class, VirusForecastActivity.class, LogManageActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			shows(home, tiles[i]);
			home.findViewById(tiles[i]).performClick();
			Intent next = shadowOf(home).getNextStartedActivity();
			assertNotNull(next);
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
		}
	}

	/** J2, J3: a quick scan runs to its end and hands on to the results, which open with their banner and list. */
	@Test
	public void quickScanEndsOnItsResults() throws Exception {
		Activity scan = Host.launch(new Intent(RuntimeEnvironment.getApplication(), ScanActivity.class).putExtra("type", 1));
		Intent next = Host.nextScreen(scan, 20000);
		assertNotNull("results open", next);
		assertEquals(ScanResult.class.getName(), next.getComponent().getClassName());
		Activity results = Host.launch(next);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(results.isFinishing());
		shows(results, R.id.scan_result_info_banner_text);
		shows(results, R.id.list_content_view);
	}
}
