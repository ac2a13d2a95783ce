package com.jallaren.antivirus.services;

import com.jallaren.antivirus.scan.BackgroundScanHandler;

import java.util.TimerTask;

class ScanTimerTask extends TimerTask {
    final MainService service;

    ScanTimerTask(MainService mainservice) {
        service = mainservice;
    }

    /**
     * While bgScanLimit is above zero, each run replaces any running background scan and uses up
     * one unit. At zero or below, the run only resets the limit to 6 and skips the scan.
     */
    @Override
    public void run() {
        if (service.bgScanLimit <= 0) {
            service.bgScanLimit = 6;
        }
        else {
            // The previous scan is stopped first so that two scans never run at once.
            if (service.bgScanHandler != null) {
                service.bgScanHandler.stopScan();
                service.bgScanHandler = null;
            }
            service.bgScanLimit--;
            service.bgScanHandler = new BackgroundScanHandler(service.getApplicationContext());
            service.bgScanHandler.startBGScan();
            service.bgScanScheduled = false;
        }
    }
}
