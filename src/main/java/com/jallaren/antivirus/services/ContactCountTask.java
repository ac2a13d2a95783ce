package com.jallaren.antivirus.services;

import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.ContactBackupKey;
import com.jallaren.antivirus.settings.PrefsWrapper;

class ContactCountTask implements Runnable {
    final ContactObserver observer;

    ContactCountTask(ContactObserver contactobserver) {
        observer = contactobserver;
    }

    @Override
    public void run() {
        PrefsWrapper prefswrapper = AppPrefs2.getInstance2(observer.service).contactPrefs;
        int i = prefswrapper.getInt(ContactBackupKey.contact_num, 0);
        int j = CommonUtils.getContactCount(observer.service.getApplicationContext());
        // Contacts are marked changed only when the count grows beyond a stored nonzero count. The
        // first run (stored 0) only records. Example: stored 120, now 125 sets the flag and stores
        // 125.
        if (j > i && i != 0) {
            prefswrapper.setBoolean(ContactBackupKey.contactChanged, Boolean.valueOf(true));
        }
        // The current count is always stored, so deletions lower the baseline.
        prefswrapper.setInt(ContactBackupKey.contact_num, j);
    }
}
