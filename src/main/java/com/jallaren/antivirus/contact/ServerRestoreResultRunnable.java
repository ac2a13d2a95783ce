/*
 * Decrypts the downloaded backup file against the restore screen's downloadFileBase and reports
 * the outcome to its uiHandler in a message with what 12. A non-empty result is sent as obj with
 * arg1 27. A null or empty result sends arg1 43 and no obj, so a handler must check arg1 before
 * reading obj.
 */
package com.jallaren.antivirus.contact;

import android.os.Message;
import android.text.TextUtils;

import com.jallaren.antivirus.common.CommonUtils;

class ServerRestoreResultRunnable implements Runnable {
	final ServerRestoreDoing doing;
	final String filePath;
    ServerRestoreResultRunnable(ServerRestoreDoing doing, String filePath){
        this.doing = doing;
        this.filePath = filePath;
    }
    public void run() {
        String vf = CommonUtils.decryptFile(filePath, doing.downloadFileBase);
        Message msg = new Message();
        msg.what = 12;
        if (!TextUtils.isEmpty(vf)) {
            msg.arg1 = 27; 
            msg.obj = vf;
        } else {
            msg.arg1 = 43; 
        }
        doing.uiHandler.sendMessage(msg);
    }
}
