package com.jallaren.antivirus.protection;

import android.graphics.Color;

import java.util.TimerTask;

/**
 * Posted to the window's handler, so it runs on the UI thread. It removes floatView if shown and
 * resets showingResult and the red colours set by refreshStatus.
 */
class HideFloatWindowTask extends TimerTask {
    final ScanProgressHandler owner;

    HideFloatWindowTask(ScanProgressHandler owner) {
        this.owner = owner;
    }

    public void run() {
        if (this.owner.this$0.floatView.isShown()) {
            this.owner.this$0.windowManager
                    .removeView(this.owner.this$0.floatView);
        }

        this.owner.this$0.showingResult = false;
        this.owner.this$0.titleView.setTextColor(Color.BLACK);
        this.owner.this$0.subTitleView.setTextColor(Color.BLACK);
    }
}
