package com.jallaren.antivirus.protection;

import android.graphics.Color;

import java.util.TimerTask;

/**
 * Runs on the Timer thread. It removes floatView if shown and resets showingResult and the red
 * colours set by refreshStatus.
 */
class HideFloatWindowTask extends TimerTask {
    final ScanProgressHandler owner;

    HideFloatWindowTask(ScanProgressHandler owner) {
        this.owner = owner;
    }

    public void run() {
        if (this.owner.owner.floatView.isShown()) {
            this.owner.owner.windowManager
                    .removeView(this.owner.owner.floatView);
        }

        this.owner.owner.showingResult = false;
        this.owner.owner.titleView.setTextColor(Color.BLACK);
        this.owner.owner.subTitleView.setTextColor(Color.BLACK);
    }
}
