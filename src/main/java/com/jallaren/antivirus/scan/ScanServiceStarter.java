/*
 * Builds MainService command 9 with createCommandIntent and sends it through startService on the
 * handler's context, packaged as a Runnable that can be run later.
 */
package com.jallaren.antivirus.scan;

import android.content.Intent;

import com.jallaren.antivirus.services.MainService;

class ScanServiceStarter implements Runnable {
    final BackgroundScanHandler handler;

    ScanServiceStarter(BackgroundScanHandler h) {
        handler = h;
    }

    public void run() {
        Intent scanIntent = MainService.createCommandIntent(handler.mContext,
                9);
        handler.mContext.startService(scanIntent);
    }

}
