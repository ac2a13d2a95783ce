/*
 * Handler that forwards each message whose what is 12 to CloudBackupTask.handleMessage and ignores
 * all other codes. Every message is then still passed to the base Handler.handleMessage.
 */
package com.jallaren.antivirus.contact;

import android.os.Handler;
import android.os.Message;

class MessageForwardHandler extends Handler {

    final CloudBackupTask controller;

    MessageForwardHandler(CloudBackupTask task) {
        super();
        controller = task;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 12:
                controller.handleMessage(message);
                break;

            default:
                break;
        }
        super.handleMessage(message);
    }
}
