package com.jallaren.antivirus.packagemanager;

import android.view.View;
import android.widget.Toast;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.cloud.model.CloudManager;
import com.jallaren.antivirus.settings.SystemUtil;

/**
 * onClick - opens the comments, or starts a cloud query when there is no
 * server id yet.
 */
class CloudScanClickListener implements View.OnClickListener {
    final ApkInfoActivity activity;

    CloudScanClickListener(ApkInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // selectedIndex is set before the network check, so it changes even when offline.
        activity.selectedIndex = 5;
        if (SystemUtil.isNetworkConnected(activity)) {
            // A null or empty server id both count as missing and start a new cloud query.
            if (activity.serverId == null || activity.serverId.length() <= 0) {
                ApkInfoActivity.debugFlag = true;

                try {
                    // If starting the query throws, dialog 5 is not shown and the same toast as
                    // offline appears.
                    CloudManager.getInstance(activity).startRequest(null, 11, activity.refreshHandler);
                    activity.showDialog(5);
                } catch (Exception e) {
                    Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.secuirty_scan_intacting), Toast.LENGTH_LONG).show();
                }
            } else {
                activity.openComments();
            }
        } else {
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.secuirty_scan_intacting), Toast.LENGTH_LONG).show();
        }
    }

}
