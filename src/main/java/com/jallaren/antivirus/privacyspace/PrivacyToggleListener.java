/*
 * Handles the privacy toggle button on the conversation screen. When the privacy space is closed,
 * non-members get confirm dialog 122 and members get the space opened at once; when it is already
 * open, the click opens PrivacySetActivity.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.PrivacyKey;
import com.jallaren.antivirus.common.UserInfoHelper;

class PrivacyToggleListener implements View.OnClickListener {
    final PrivacyConversation conversation;

    PrivacyToggleListener(PrivacyConversation activity) {
        this.conversation = activity;
    }

    public void onClick(View view) {
        // The shared popup field, which ConversationHandler also sets, is dismissed first so no
        // popup is left over the button.
        if (this.conversation.popup != null) {
            this.conversation.popup.dismiss();
        }
        if (!this.conversation.settings.getBoolean(PrivacyKey.isPrivacyOpen)) {
            if (!UserInfoHelper.isMember(this.conversation.getApplicationContext())) {
                PrivacySpaceActivity.showConfirmDialog(this.conversation, 122);
            } else {
                this.conversation.settings.setBoolean(PrivacyKey.isPrivacyOpen, Boolean.valueOf(true));
                this.conversation.moreButton.setBackgroundResource(R.drawable.privacy_toggle_listener_014b);
            }
            // The event is reported and logged on both the member and the non-member path before
            // returning.
            EventCodes.reportEvent(EventCodes.EVENT_1310);
            AvLogWriter.writeLog(EventCodes.EVENT_1310);
            return;
        }
        this.conversation.startActivity(new Intent(this.conversation, PrivacySetActivity.class));
    }
}
