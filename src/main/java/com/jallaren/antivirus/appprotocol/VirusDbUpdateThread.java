package com.jallaren.antivirus.appprotocol;

import com.jallaren.antivirus.virusdbupdate.VirusDbUpdater;

/**
 * Runs the virus database update off the caller's thread. Any exception is printed and dropped, so
 * the caller gets no failure signal.
 */
class VirusDbUpdateThread extends Thread {

    final AppService service;
    final String url;
    final String savePath;

    VirusDbUpdateThread(AppService svc, String url, String savePath) {
        super();
        service = svc;
        this.url = url;
        this.savePath = savePath;
    }

    @Override
    public void run() {
        try {
            VirusDbUpdater vu = new VirusDbUpdater(service, null);

            vu.applyUpdate(url, savePath, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
