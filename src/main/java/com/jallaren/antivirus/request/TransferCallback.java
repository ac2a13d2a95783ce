/*
 * Receives ContactTransferClient's reports, each tagged with the current state: progress, known
 * length, status codes and server errors.
 */
package com.jallaren.antivirus.request;

public interface TransferCallback {
    void onProgress(int state, int finished, int size);
    
    void onServerError(int state, int errorCode, String errorDesc);
    
    void onStateChanged(int state, int errorCode);
    
    void onLengthKnown(int state, int size);
}
