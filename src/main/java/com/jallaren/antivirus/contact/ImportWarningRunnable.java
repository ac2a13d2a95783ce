package com.jallaren.antivirus.contact;

import com.jallaren.antivirus.common.DialogHelper;

/**
 * Shows the dialog for a vCard version neither parser accepts.
 */
class ImportWarningRunnable implements Runnable {
	final VCardImporter importer;
    ImportWarningRunnable(VCardImporter importer){
    	this.importer = importer;
    }
    public void run() {
        DialogHelper.showMessageRes(
                importer.context,
                2131427408,
                2131427328);
    }
}
