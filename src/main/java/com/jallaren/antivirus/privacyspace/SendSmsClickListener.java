/*
 * Sends the text in the input box to the conversation when clicked, after checking that airplane
 * mode is off and the SIM is ready; a failed check shows a toast instead.
 */
package com.jallaren.antivirus.privacyspace;

import android.view.View;
import android.widget.Toast;

import com.jallaren.android.NetworkHelper;
import com.jallaren.antivirus.R;

class SendSmsClickListener implements View.OnClickListener {
    final PrivacyConversation conversation;

    SendSmsClickListener(PrivacyConversation activity) {
        this.conversation = activity;
    }

    public void onClick(View view) {
        String content = this.conversation.inputEdit.getText().toString();
        // Airplane mode is tested first, so when both checks would fail only its toast appears.
        // The value -1 is passed to sendMessage unchanged.
        if (NetworkHelper.isAirplaneModeOn(this.conversation.appContext)) {
            Toast.makeText(this.conversation.appContext, R.string.send_sms_click_listener_04a3, Toast.LENGTH_SHORT).show();
        } else if (!NetworkHelper.isSimReady(this.conversation.appContext)) {
            Toast.makeText(this.conversation.appContext, R.string.send_sms_click_listener_04a4, Toast.LENGTH_SHORT).show();
        } else {
            this.conversation.sendMessage(content, -1);
        }
    }
}
