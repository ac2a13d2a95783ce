/*
 * Shows a message dialog on the importer's context; VCardImporter posts it to its handler when the
 * vCard file cannot be opened or read (an IOException).
 */
package com.jallaren.antivirus.contact;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.DialogHelper;

class ImportErrorRunnable implements Runnable {
	final VCardImporter importer;
    ImportErrorRunnable(VCardImporter importer) {
    	this.importer = importer;
    }
    public void run() {
        DialogHelper.showMessageRes(
                importer.context,
                R.string.import_error_runnable_004f,
                R.string.cloud_monitor_virus_tip_0000);
    }
}
