package com.jallaren.antivirus.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.Member;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.scan.ScanActivity;
import com.jallaren.antivirus.scan.ScanMain;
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
import org.robolectric.shadows.ShadowEnvironment;

/** The file picker: browse the SD card, tick files, scan just those. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {

	static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

	@Before
	public void up() throws Exception {
		Host.up();
		Member.set(RuntimeEnvironment.getApplication());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** The row of the listed file with that name. */
	private static CheckBox box(FileManagerActivity picker, String name) {
		ListView list = picker.getListView();
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.file_list_adapter_00f3)).getText().toString())) {
				return (CheckBox) list.getChildAt(i).findViewById(R.id.file_list_adapter_00f4);
			}
		}
		throw new AssertionError(name + " is not listed");
	}

	/** The custom-scan tile opens the picker on the SD card; the ticked files, and only they, are scanned. */
	@Test
	public void ticksFilesAndScansJustThose() throws Exception {
		ScanMain home = Robolectric.buildActivity(ScanMain.class).setup().get();
		home.findViewById(R.id.layout_feature_scan).performClick();
		Intent open = shadowOf(home).getNextStartedActivity();
		File root = new File(((TextView) Host.launch(open).findViewById(R.id.file_manager_activity_00f6)).getText().toString());
		File music = new File(root, "Music");
		music.mkdirs();
		Files.write(new File(music, "song.mp3").toPath(), EICAR.getBytes(StandardCharsets.US_ASCII));
		Files.write(new File(root, "a.com").toPath(), EICAR.getBytes(StandardCharsets.US_ASCII));
		Files.write(new File(root, "b.txt").toPath(), "plain".getBytes(StandardCharsets.US_ASCII));

		FileManagerActivity picker = (FileManagerActivity) Host.launch(open);
		Button scan = (Button) picker.findViewById(R.id.file_check_listener_00f9);
		assertFalse(scan.isEnabled());
		box(picker, "a.com").performClick();
		box(picker, "b.txt").performClick();
		assertTrue(scan.isEnabled());
		// a ticked file stays ticked while the picker goes into a folder and back
		for (int i = 0; i < picker.getListView().getCount(); i++) {
			if (music.equals(picker.getListView().getItemAtPosition(i))) {
				picker.onListItemClick(picker.getListView(), null, i, i);
			}
		}
		assertEquals(music.getPath(), ((TextView) picker.findViewById(R.id.file_manager_activity_00f6)).getText().toString());
		picker.findViewById(R.id.file_manager_activity_00f7).performClick();
		assertTrue(box(picker, "a.com").isChecked());
		scan.performClick();
		Intent next = shadowOf(picker).getNextStartedActivity();
		assertEquals(ScanActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(3, next.getIntExtra("type", 0));
		assertTrue(picker.isFinishing());

		Activity scanning = Host.launch(next);
		assertEquals("Custom scan", ((TextView) scanning.findViewById(R.id.topmenu_settings_title)).getText().toString());
		Intent results = Host.nextScreen(scanning, 60000);
		assertNotNull(results);
		assertEquals("Scanned: 1", ((TextView) scanning.findViewById(R.id.display_scan_number)).getText().toString());
		assertEquals("Viruses found: 1", ((TextView) scanning.findViewById(R.id.display_virus_number)).getText().toString());
		assertTrue(Host.texts(Host.launch(results)).contains("a.com"));
	}
}
