/*
 * Runs a cloud scan over a list of items and passes its outcome on to a ScanListener.
 * startCloudScan checks connectivity first, then hands the items to the shared CloudManager with
 * this object as callback. onCloudDone and onCloudError then map results onto the listener.
 * setListener must be called before starting, because each callback drops the outcome when the
 * listener is null.
 */
package com.jallaren.antivirus.scan;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jallaren.antivirus.cloud.model.CloudManager;

import java.util.ArrayList;

/**
 * 云查杀 扫描控制类
 */
public class CloudScanController implements CloudScanCallback {

    Context context;
    ScanListener listener;
    private CloudManager cloudTask;

    public CloudScanController(Context context) {
        this.context = context;
    }

    /**
     * True whenever the system reports any active network, whatever that network's connection
     * state.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkinfo = connectivityManager
                .getActiveNetworkInfo();
        return activeNetworkinfo != null;
    }

    /**
     * 停止云查杀
     */
    public void cancelScan() {
        if (cloudTask != null) {
            cloudTask.stop();
        }
    }

    @Override
    public void onCloudDone(int varues) {
        if (listener != null) {
            // Only result 1000 counts as success 0; any other value is reported as 1.
            if (varues == 1000)
                listener.onScanCloudDone(0);
            else
                listener.onScanCloudDone(1);
            listener.onScanEnd();

        }
    }

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    /**
     * 开始云查杀扫描
     *
     * @param items 扫描文件
     * @throws NetworkErrorException
     */
    public void startCloudScan(ArrayList items) throws NetworkErrorException {
        // When offline it reports error 3 and ends the scan at once, without touching
        // CloudManager.
        if (!isNetworkConnected(context)) {
            if (listener != null) {
                listener.onScanErr(3);
                listener.onScanEnd();
            }
        } else {
            cloudTask = CloudManager.getInstance(context);
            cloudTask.setPendingItems(items);
            cloudTask.startRequest(this,
                    16, null);
        }

    }

    @Override
    public void onCloudError(int errorCode) {
        if (listener != null) {
            // Every cloud error code is reported as scan error 4; the original code is not passed
            // on.
            listener.onScanErr(4);
        }
    }

}
