/*
 * Turns scan engine callbacks during a database update into handler messages and can pass
 * signature files to a CloudScanResult. onScanProgress sets the total that later onScanCount
 * messages carry.
 */
package com.jallaren.antivirus.virusdbupdate;

import android.os.Handler;
import android.os.Message;

import com.jallaren.antivirus.cloud.model.CloudManager;
import com.jallaren.antivirus.cloud.model.CloudScanResult;
import com.jallaren.antivirus.scan.IScanFuncObserver;

public class UpdateProgressListener implements IScanFuncObserver {
    private int total;
    private int done = 0;
    private CloudScanResult verifier;
    private Handler handler;

    public UpdateProgressListener() {
    }

    public UpdateProgressListener(Handler mhandler) {
        handler = mhandler;
    }

    @Override
    public void onScanProgress(int number) {
        // Only the total is replaced; done keeps counting across calls.
        total = number;
    }

    @Override
    public void onScanCount(int count, int positive) {
        done++;

        if (handler != null) {
            Message m = new Message();
            // E.g. after three calls with total 10, message 3003 carries arg1 3 and arg2 10; a
            // non-zero positive sends 3005 with no arguments. With no handler the count still
            // rises but nothing is sent.
            if (positive == 0) {
                m.what = 3003;
                m.arg1 = done;
                m.arg2 = total;
                handler.sendMessage(m);
            }else {
                m.what = 3005;

                handler.sendMessage(m);
            }
        }
    }

    public void setVerifier(CloudScanResult v) {
        verifier = v;
    }

    @Override
    public void onFileChecked(String file) {
    }

    @Override
    public void onVirusFound(String virusName) {
        String lower = virusName.toLowerCase();
        // Names ending in .rsa or .dsa, in any letter case, are read from disk and handed to the
        // verifier; nothing happens while no verifier is set.
        if (lower.endsWith(".rsa") || lower.endsWith(".dsa")) {
            if (verifier != null) {
                byte[] b = CloudManager.readFileBytes(virusName);
                verifier.setRawData(b);
            }
        }
    }
}
