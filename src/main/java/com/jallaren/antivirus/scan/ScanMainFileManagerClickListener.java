/*
 * Opens the file manager from the main screen when external storage is usable, and reports and
 * logs event 1202. Otherwise it shows a long toast saying the card is ejected.
 */
package com.jallaren.antivirus.scan;

import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.filemanager.FileManagerActivity;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

class ScanMainFileManagerClickListener implements View.OnClickListener {
	private final ScanMain owner;
	
	ScanMainFileManagerClickListener(ScanMain owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		String status = Environment.getExternalStorageState();
		// Storage mounted read-only is accepted too. Any other state, such as removed or shared,
		// gets the toast and no event.
		if (Environment.MEDIA_MOUNTED.equals(status)
				|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(status)) {
			owner.startActivity(FileManagerActivity.createIntent(owner));
			EventCodes.reportEvent(EventCodes.EVENT_1202);
			AvLogWriter.writeLog(EventCodes.EVENT_1202);
		} else {
			Toast.makeText(owner.getApplicationContext(), R.string.file_manager_entry_sdcard_ejected_tip, Toast.LENGTH_LONG).show();
		}
	}
	
}
