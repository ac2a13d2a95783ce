/*
 * Shows a message dialog on the importer's context; VCardImporter posts it to its handler when a
 * vCard error aborts parsing, so it runs on that handler's thread.
 */
package com.jallaren.antivirus.contact;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.DialogHelper;

class ImportAbortRunnable implements Runnable {   	
	final VCardImporter importer;
	ImportAbortRunnable(VCardImporter importer){
		this.importer = importer;
	}
    public void run() {
        DialogHelper.showMessageRes(
                importer.context,
                R.string.import_abort_runnable_0051,
                R.string.cloud_monitor_virus_tip_0000);
    }
}
