/*
 * Click handler set on the uninstall screen's body root. A tap opens the SlidePanel activity while
 * this activity stays underneath.
 */
package com.jallaren.antivirus.uninstall;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.ui.slidepanel.SlidePanel;

class SlidePanelClickListener implements View.OnClickListener {
    
    final UninstallProtectActivity activity;
    
    SlidePanelClickListener(UninstallProtectActivity activity)
    {
        this.activity = activity;
    }
    
    public void onClick(View v) {
        final Intent intent = new Intent(activity,SlidePanel.class);
        activity.startActivity(intent);
    }
    
}
