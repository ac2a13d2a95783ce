package com.jallaren.antivirus.services;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.SystemClock;

class ContactObserver extends ContentObserver {
    final MainService service;

    ContactObserver(MainService mainservice, Handler handler) {
        super(handler);
        service = mainservice;
    }

    /**
     * Each change posts a contact count task 780000 ms (13 minutes) ahead. All posts share the one
     * lazily created lock object as their token.
     */
    @Override
    public void onChange(boolean flag) {
        if (service.lock == null) {
            service.lock = new Object();
        }
        service.uiHandler.postAtTime(new ContactCountTask(this), service.lock, SystemClock.uptimeMillis() + 780000L);
    }
}
