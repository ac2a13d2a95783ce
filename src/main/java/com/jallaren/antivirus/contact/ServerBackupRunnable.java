/*
 * Saves the backup with the owner's file base and upload file name, then reports to the owner's UI
 * handler with a what 12 message. A non-empty error string sets arg1 to 27 and obj to the text; an
 * empty or null result sets arg1 to 42.
 */
package com.jallaren.antivirus.contact;

import android.os.Message;
import android.text.TextUtils;

import com.jallaren.antivirus.common.CommonUtils;

/** Sub task to hold backup essences. */
class ServerBackupRunnable implements Runnable {
    final ServerBackupDoing owner;
    
    ServerBackupRunnable(ServerBackupDoing backup) {
        this.owner = backup;
    }
    
    public void run() {
        String error = CommonUtils.saveFreeStrategy(owner.backupFileBase, owner.uploadFileName);
        
        Message msg = new Message();
        msg.what = 12;
        if (!TextUtils.isEmpty(error)) {
            msg.arg1 = 27;
            msg.obj = error;
        } else {
            msg.arg1 = 42;
        }

        owner.uiHandler.sendMessage(msg);
    }
}
