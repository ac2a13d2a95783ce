/*
 * Sends the service's next request while commandId is positive and a result exists; otherwise, or
 * if sending throws, it shuts the service down.
 */
package com.jallaren.antivirus.appprotocol;

class PollingTask implements Runnable {
    final AppService service;
    
    PollingTask(AppService service) {
        this.service = service;
    }
        
    @Override
    public void run() {

        if (service.commandId > 0 && service.result != null) {
            try {
                service.sendRequest();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        // Clearing running first makes PaymentStatusHandler ignore later messages.
        service.running = false;
        service.resetState();
        service.stopSelf();
    }
}
