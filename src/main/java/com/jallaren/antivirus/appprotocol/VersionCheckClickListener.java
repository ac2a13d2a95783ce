package com.jallaren.antivirus.appprotocol;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.jallaren.antivirus.settings.AppStartupKey;
import com.jallaren.antivirus.settings.StringBoolSettings;

class VersionCheckClickListener implements DialogInterface.OnClickListener {

    final WaitingActivity activity;

    VersionCheckClickListener(WaitingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        ProtocolResponse info = activity.currentResult();

        // If either value is missing, the activity ends without a prompt.
        if (TextUtils.isEmpty(info.cloudId) || TextUtils.isEmpty(info.cloudName)) {
            activity.finishActivity();
            return;
        }

        String mine = StringBoolSettings.getStringSettingOr(activity, AppStartupKey.virusDBVer, "2012031601");
        // Plain string comparison, so the ordering follows numeric order only for equal-length
        // digit strings. An upgrade needs cloudId above the local version and below cloudName.
        boolean needUpgrade = (info.cloudId.compareTo(mine) > 0) && (info.cloudId.compareTo(info.cloudName) < 0);

        if (needUpgrade) {
            activity.pendingText = info.cloudId;
            activity.showPrompt(12, null);
        } else {
            activity.finishActivity();
        }
    }

}
