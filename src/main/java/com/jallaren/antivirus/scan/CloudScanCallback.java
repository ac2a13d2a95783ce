/*
 * Callbacks for a cloud scan: one for the finished result, one for an error code.
 */
package com.jallaren.antivirus.scan;

/**
 * 云查杀 回调函数
 */
public interface CloudScanCallback {

    void onCloudDone(int varues);

    void onCloudError(int paramInt);
}
