package com.jallaren.antivirus.scan;

import android.content.DialogInterface;

/**
 * 对话框按钮监听
 */
class CloudScanCancelListener implements
        DialogInterface.OnClickListener {

    final RealTimeProtectToggleClickListener controller;

    CloudScanCancelListener(RealTimeProtectToggleClickListener clickListener) {
        this.controller = clickListener;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        // Forwards the click to toggleMonitor on the toggle listener's activity.
        controller.activity.toggleMonitor();
    }

}
