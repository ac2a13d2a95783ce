/*
 * Starts a scan through the handler only when ScanController reports no active scan, so a start
 * that is run while another scan is running is skipped.
 */
package com.jallaren.antivirus.scan;

class ScanStarter implements Runnable {
    final BackgroundScanHandler handler;

    ScanStarter(BackgroundScanHandler h) {
        handler = h;
    }

    public void run() {
        if (ScanController.getActiveScanCount() == 0) {
            handler.startScan();
        }
    }

}
