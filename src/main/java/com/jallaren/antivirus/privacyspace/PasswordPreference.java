/*
 * Password text preference that opens its edit dialog only for members; for other users a click
 * shows the privacy space confirm dialog with code 122 instead of the editor.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.Context;
import android.preference.EditTextPreference;

import com.jallaren.antivirus.common.UserInfoHelper;

class PasswordPreference extends EditTextPreference {
    final PrivacySetActivity activity ;
    PasswordPreference(PrivacySetActivity activity, Context ctx) {
        super(ctx);
        this.activity = activity;
    }
    @Override
    protected void onClick() {
        if (!UserInfoHelper.isMember(activity.appContext)) {
            PrivacySpaceActivity.showConfirmDialog(activity,
                    122);
        } else {
            super.onClick();
        }
    }
}
