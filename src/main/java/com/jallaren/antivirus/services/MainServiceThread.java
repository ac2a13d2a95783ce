package com.jallaren.antivirus.services;

/**
 * Runs MainService.applyTrafficRules on its own thread so the caller does not block.
 */
class MainServiceThread extends Thread {
    final MainService service;

    MainServiceThread(MainService mainservice) {
        service = mainservice;
    }

    @Override
    public void run() {
        service.applyTrafficRules();
    }
}
