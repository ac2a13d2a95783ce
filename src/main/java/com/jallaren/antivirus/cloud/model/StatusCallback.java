/*
 * Callback that reports a final boolean outcome and integer progress.
 */
package com.jallaren.antivirus.cloud.model;

public interface StatusCallback
{
    void onComplete(boolean result);
    
    void onProgress(int progress);
}
