/*
 * Creates a VCardImporter for the file's canonical path with the restore screen's handler and
 * pending data. It stores the importer in owner.restoreTask, then starts it.
 */
package com.jallaren.antivirus.contact;

import com.jallaren.antivirus.R;

import com.jallaren.antivirus.common.DialogHelper;

import java.io.File;
import java.io.IOException;

class RestoreFileLauncher implements Runnable {
    
    final File file;
    final CardRestoreDoing owner;

    RestoreFileLauncher(CardRestoreDoing restore, File file) {
        this.owner = restore;
        this.file = file;
    }
    
    public void run() {
        try {
            owner.restoreTask = new VCardImporter(
                    file.getCanonicalPath(),
                    owner,
                    owner.uiHandler,
                    owner.pendingData);
            owner.restoreTask.start();
        } catch (IOException ex) {
            // If the canonical path cannot be resolved, no importer is created. The error text is
            // shown only while the restore screen is resumed, so no dialog is opened on a screen
            // that is not in front.
            if (owner.resumed) {
                DialogHelper.showMessage(owner, ex.getLocalizedMessage(),
                        R.string.msg_confirm);
            }
            ex.printStackTrace();
        }
    }
}
