/*
 * On tap, shows a dialog when the free strategy has expired and otherwise calls sendCommand33 on
 * the app launcher with false; in both cases the tap is then reported and logged under one event
 * code.
 */
package com.jallaren.antivirus;

import android.view.View;

import com.jallaren.antivirus.appprotocol.AppLauncher;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

class PermissionCheckClickListener implements View.OnClickListener {

    private final MainPage owner;

    PermissionCheckClickListener(MainPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (CommonUtils.isFreeStrategyExpired(owner.activity)) {
            // The string resource id is used as the dialog id passed to showDialog.
            owner.activity.showDialog(R.string.main_page_03fe);
        } else {
            AppLauncher.sendCommand33(owner.activity, false);
        }
        
        EventCodes.reportEvent(EventCodes.EVENT_1700);
        AvLogWriter.writeLog(EventCodes.EVENT_1700);
    }
}
