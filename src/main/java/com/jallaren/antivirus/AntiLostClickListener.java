/*
 * Opens the anti-theft area when its main page entry is tapped, going first to a password screen
 * when anti-theft is running and the stored password is longer than five characters, and otherwise
 * straight to the main anti-theft screen. Either way the tap is then reported and logged under the
 * same event code.
 */
package com.jallaren.antivirus;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.antilost.AntiLostMain;
import com.jallaren.antivirus.antilost.AntiLostPassword;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AntiTheftKey;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.PrefsWrapper;

class AntiLostClickListener implements View.OnClickListener {
	
	private final MainPage owner;

	AntiLostClickListener(MainPage owner) {
	    this.owner = owner;
	}

    @Override
    public void onClick(View v) {
        // Both values are read from the anti-theft preference store, and running counts as false
        // when it has never been set.
        PrefsWrapper antiLostPrefs = AppPrefs2.getInstance2(owner.activity).antiLostPrefs;
        String pwd = antiLostPrefs.getSecureString(AntiTheftKey.password);
        boolean isStartup = antiLostPrefs.getBoolean(AntiTheftKey.running, false);
        // ask for the password when anti-theft is running with a password set
        if (isStartup && pwd.length() > 5) {
            owner.activity.startActivity(new Intent(owner.activity, AntiLostPassword.class));
        } else {
            owner.activity.startActivity(new Intent(owner.activity, AntiLostMain.class));
        }
        EventCodes.reportEvent(EventCodes.EVENT_ANTI_LOST);
        AvLogWriter.writeLog(EventCodes.EVENT_ANTI_LOST);
    }
}
