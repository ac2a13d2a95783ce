package com.jallaren.antivirus.contact;

import com.jallaren.antivirus.common.DialogHelper;

/**
 * Shows the dialog for a parse that was aborted by a vCard error.
 */
class ImportAbortRunnable implements Runnable {   	
	final VCardImporter importer;
	ImportAbortRunnable(VCardImporter importer){
		this.importer = importer;
	}
    public void run() {
        DialogHelper.showMessageRes(
                importer.context,
                2131427409,
                2131427328);
    }
}
