package com.jallaren.antivirus.services;

import com.jallaren.antivirus.scan.ScanEngineManager;

/**
 * Runs the scan engine's database check and update off the caller's thread. It reads the static
 * MainService.appContext, not the stored service field.
 */
class ScanThread extends Thread {
    final MainService service;

    ScanThread(MainService mainservice) {
        service = mainservice;
    }

    @Override
    public void run() {
        ScanEngineManager.getInstance(MainService.appContext).checkAndUpdateDb();
    }
}
