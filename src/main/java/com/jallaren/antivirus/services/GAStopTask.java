package com.jallaren.antivirus.services;

import java.util.TimerTask;

/**
 * A timer task that stops GAService when it fires. It runs on the Timer's thread.
 */
class GAStopTask extends TimerTask {
    final GAService service;

    GAStopTask(GAService garservice) {
        service = garservice;
    }

    @Override
    public void run() {
        service.stopSelf();
    }
}
