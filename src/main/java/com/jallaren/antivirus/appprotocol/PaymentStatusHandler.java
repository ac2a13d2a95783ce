/*
 * Handles payment messages for a running AppService, choosing commandId from its result and
 * scheduling the service's retry task when that count is positive.
 */
package com.jallaren.antivirus.appprotocol;

import android.os.Message;

import com.jallaren.antivirus.payment.MessageDispatchHandler;

class PaymentStatusHandler extends MessageDispatchHandler {
    final AppService service;
    
    PaymentStatusHandler(AppService service) {
        this.service = service;
    }
        
    @Override
    protected void dispatchMessage(int type, Message msg) {
        
        if (!service.running) {
            return;
        }
        
        // Type 207 resets offset to 0 and uses safeCount; any other type is kept as the offset and
        // uses threatCount.
        if (type == 207) {
            service.result.offset = 0;
            service.commandId = service.result.safeCount;
        } else {
            service.result.offset = type;
            service.commandId = service.result.threatCount;
        }
        
        if (service.commandId > 0) {
            // Removing first leaves one pending retry, pushed back to 60 000 ms from now.
            service.handler.removeCallbacks(service.retryTask);
            service.handler.postDelayed(service.retryTask, 60 * 1000);
        }
    }
}
