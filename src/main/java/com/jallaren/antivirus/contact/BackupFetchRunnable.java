/*
 * Runs CommonUtils.saveFreeStrategy with the controller's networkPath and uploadFileName, then
 * reports to the controller's handler with a message whose what is 12. A non-empty returned text
 * gives arg1 27 with that text in obj; an empty or null one gives arg1 42.
 */
package com.jallaren.antivirus.contact;

import android.os.Message;
import android.text.TextUtils;

import com.jallaren.antivirus.common.CommonUtils;

class BackupFetchRunnable implements Runnable {

    final CloudBackupTask controller;

    BackupFetchRunnable(CloudBackupTask task) {
        controller = task;
    }

    @Override
    public void run() {
        String errMessage = CommonUtils.saveFreeStrategy(controller.networkPath, controller.uploadFileName);
        Message message = new Message();
        message.what = 12;

        if (!TextUtils.isEmpty(errMessage)) {
            message.arg1 = 27;
            message.obj = errMessage;
        } else {
            message.arg1 = 42;
        }

        controller.handler.sendMessage(message);

    }
}
