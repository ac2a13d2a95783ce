/*
 * Dialog key listener for the update screen. Pressing Back kills the whole app through
 * CommonUtils.killApp and consumes the key; any other key returns false so the dialog handles it
 * normally.
 */
package com.jallaren.antivirus.softupdate;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.jallaren.antivirus.common.CommonUtils;

class BackKeyListener implements DialogInterface.OnKeyListener
{
    final SoftwareUpdate activity;

    BackKeyListener(SoftwareUpdate softwareUpdate)
    {
        activity = softwareUpdate;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            CommonUtils.killApp(activity);
            return true;

        default:
            break;
        }

        return false;
    }
}
