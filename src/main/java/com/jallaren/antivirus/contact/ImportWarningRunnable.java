/*
 * Shows a message dialog on the importer's context; VCardImporter posts it to its handler when
 * neither the main parser nor the fallback parser supports the vCard version.
 */
package com.jallaren.antivirus.contact;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.DialogHelper;

class ImportWarningRunnable implements Runnable {
	final VCardImporter importer;
    ImportWarningRunnable(VCardImporter importer){
    	this.importer = importer;
    }
    public void run() {
        DialogHelper.showMessageRes(
                importer.context,
                R.string.import_warning_runnable_0050,
                R.string.cloud_monitor_virus_tip_0000);
    }
}
