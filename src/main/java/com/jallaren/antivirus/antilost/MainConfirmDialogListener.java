/*
 * Confirmation handler that turns anti-theft protection off. It clears the start, running and
 * SIM-change SMS preferences, sends the main service command 17, and writes a type-12 log entry.
 * It then updates the main screen's status and logs EVENT_1502.
 */
package com.jallaren.antivirus.antilost;

import android.content.DialogInterface;
import android.content.Intent;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.log.LogDatabase;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.AntiTheftKey;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.PrefsWrapper;

class MainConfirmDialogListener implements android.content.DialogInterface.OnClickListener
{
    final AntiLostMain main;
    final PrefsWrapper   prefs;

    MainConfirmDialogListener(AntiLostMain mainScreen, PrefsWrapper preferences)
    {  this.main = mainScreen;
        this.prefs = preferences;
    }

    public void onClick(DialogInterface arg0, int arg1)
    {
        // All three flags are cleared before the service command is sent.
        prefs.setBoolean(AntiTheftKey.start, false);
        prefs.setBoolean(AntiTheftKey.running, false);

        prefs.setBoolean(AntiTheftKey.changesim_sendsms, false);

        Intent serviceIntent = MainService.createCommandIntent(main, 17);
        main.startService(serviceIntent);

        LogDatabase.writeTypeLog(12, "", main.getFilesDir().getPath());

        // The main screen's flag is set before refreshStatus, so the redraw shows protection as
        // off.
        main.protectionOn = false;
        main.refreshStatus();

        AvLogWriter.writeLog(EventCodes.EVENT_1502);
    }
}
