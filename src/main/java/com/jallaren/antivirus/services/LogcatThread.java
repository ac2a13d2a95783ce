package com.jallaren.antivirus.services;

import java.util.ArrayList;

/**
 * Runs the blocking logcat read off the caller's thread, in raw format, with only ActivityManager
 * at info level passing the -s filter.
 */
class LogcatThread extends Thread {
    final LogMonitor monitor;

    LogcatThread(LogMonitor logmonitor) {
        monitor = logmonitor;
    }

    @Override
    public void run() {
        ArrayList arraylist = new ArrayList();
        arraylist.add("-v");
        arraylist.add("raw");
        arraylist.add("ActivityManager:I");
        monitor.readLogcat(arraylist);
    }
}
