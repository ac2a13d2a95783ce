/*
 * Opens the KeyBoard activity from the member introduction screen and then closes that screen. The
 * step extra it passes depends on whether the contact database already holds passwords.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.privacyspace.contacts.ContactDatabase;

class MemberIntroduceClickListener implements View.OnClickListener {

        final PrivacyMemberIntroduce introduce;

        MemberIntroduceClickListener(PrivacyMemberIntroduce introduce) {
            this.introduce = introduce;
        }

        public void onClick(View v) {
            ContactDatabase manager = ContactDatabase.getInstance(introduce);
            Intent intent = new Intent(introduce, KeyBoard.class);

            // Step 10 is sent when the database reports passwords and step 2 otherwise. Calling
            // finish() after startActivity takes the introduction screen off the back stack.
            if (manager.hasPasswords()) {
                intent.putExtra(
                        KeyBoard.CURRENT_STEP_EXTRA,
                        10);
            } else {
                intent.putExtra(KeyBoard.CURRENT_STEP_EXTRA, 2);
            }
            introduce.startActivity(intent);
            introduce.finish();
        }
    }
