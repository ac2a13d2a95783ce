/*
 * Reacts to any broadcast it receives by clearing PackageSDActivity's list and starting a fresh
 * SdScanTask; the intent's action is not checked.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PackageSDReceiver extends BroadcastReceiver {

    final PackageSDActivity activity;

    PackageSDReceiver(PackageSDActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The adapter is cleared first, so the new scan starts from an empty list and no entry
        // appears twice.
        activity.adapter.clearItems();

        new SdScanTask(activity).execute(new Void[0]);
    }

}
