/*
 * Click handler in PrivacyProtection. While the isFirstEnterGuidePage flag in spaceInfo is still
 * true (or unset), it opens the introduction screen; otherwise it opens KeyBoard in a new task
 * with step extra 11.
 */
package com.jallaren.antivirus.privatesoft;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.privacyspace.KeyBoard;
import com.jallaren.antivirus.privacyspace.PrivacyMemberIntroduce;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.PrivacyKey;

class PrivacyGuideClickListener implements View.OnClickListener {
    final PrivacyProtection activity;

    PrivacyGuideClickListener(PrivacyProtection activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.spaceInfo.getBoolean(PrivacyKey.isFirstEnterGuidePage, true)) {
            activity.startActivity(new Intent(activity, PrivacyMemberIntroduce.class));
        } else {
            activity.startActivity(new Intent(activity, KeyBoard.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(KeyBoard.CURRENT_STEP_EXTRA, 11));
        }
        // The event is both reported and written to the local log in either branch; this listener
        // only reads the first-entry flag and never clears it.
        EventCodes.reportEvent(EventCodes.EVENT_1304);
        AvLogWriter.writeLog(EventCodes.EVENT_1304);
    }
}
