/*
 * Save handler for the private contact form. It trims the name and number, stages them on the
 * owner, and reads the current password id into contactId. An empty number is flagged with a red
 * label and a shake. Otherwise mode 1 adds a new contact and mode 2 updates the edited row, and
 * dialog 1 or 2 is shown instead of saving in the conflicting cases. A successful save also stores
 * the call-handling choice, stores the custom text as an SMS reply when the choice is position 3,
 * and opens PrivacySpaceActivity.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.settings.PrivacyKey;

/**
 * Handles the click on the Save button
 */
class SaveContactClickListener implements View.OnClickListener {
    final NewPrivateContact owner;

    SaveContactClickListener(NewPrivateContact owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.pendingName = this.owner.nameEdit.getText().toString()
                .trim();
        this.owner.pendingNumber = this.owner.phoneEdit.getText().toString()
                .trim();

        // These staged fields are set on every click, before validation, and
        // ConfirmSaveClickListener saves the same values if the user confirms.
        this.owner.contactId = this.owner.settings
                .getLong(PrivacyKey.currentPrivatePwdId);

        if (TextUtils.isEmpty(this.owner.pendingNumber)) {
            this.owner.phoneLabel
                    .setText(this.owner.getString(R.string.phone_number_none));
            this.owner.phoneLabel.setTextColor(0xffff0000);
            Animation shakeAnimation = AnimationUtils.loadAnimation(
                    this.owner, R.anim.shake);
            this.owner.phoneEdit.startAnimation(shakeAnimation);
        } else {
            if (this.owner.mode == 1) {
                long id = this.owner.resolver.findContactId(
                        this.owner.pendingNumber, this.owner.settings
                                .getLong(PrivacyKey.currentPrivatePwdId));
                // A non-negative id means this number is already stored under the current password
                // id, so dialog 1 is shown and nothing is saved.
                if (id >= 0) {
                    this.owner.showDialog(1);
                } else {
                    this.owner.customName = this.owner.customNameEdit
                            .getText().toString();
                    this.owner.resolver.addContactWithDetails(
                            this.owner.pendingName, this.owner.pendingNumber,
                            this.owner.contactId,
                            this.owner.callHandleSpinner
                                    .getSelectedItemPosition(),
                            this.owner.customName);
                    this.owner.resolver.updateCallHandle(
                            this.owner.callHandleSpinner
                                    .getSelectedItemPosition(),
                            this.owner.pendingNumber);

                    // Only spinner position 3 also writes the custom name as the SMS reply text
                    // for this number.
                    if (3 == this.owner.callHandleSpinner
                            .getSelectedItemPosition()) {
                        this.owner.resolver.updateSmsReply(
                                this.owner.customName, this.owner.pendingNumber);
                    }

                    this.owner.startActivity(new Intent(this.owner,
                            PrivacySpaceActivity.class));
                }
            } else if (this.owner.mode == 2) {
                long id = this.owner.resolver.findContactId(
                        this.owner.pendingNumber, this.owner.settings
                                .getLong(PrivacyKey.currentPrivatePwdId));
                // A match on a different row means another contact already holds the number, so
                // dialog 1 is shown instead of updating.
                if (id >= 0 && id != this.owner.contactRowId) {
                    this.owner.showDialog(1);
                } else {
                    // Reached when no other row holds the number. If id is not this row and the
                    // number differs from the original phoneNumber, dialog 2 is shown first. For
                    // example, id -1 with a changed number shows dialog 2, while id -1 with the
                    // original number, or an id equal to contactRowId, saves directly.
                    if (id != this.owner.contactRowId
                            && !this.owner.pendingNumber
                                    .equals(this.owner.phoneNumber)) {
                        this.owner.showDialog(2);
                    } else {
                        this.owner.customName = this.owner.customNameEdit
                                .getText().toString();
                        this.owner.resolver.updateContact(
                                this.owner.contactRowId,
                                this.owner.pendingNumber,
                                this.owner.pendingName,
                                this.owner.callHandleSpinner
                                        .getSelectedItemPosition(),
                                this.owner.customName);
                        this.owner.resolver.updateCallHandle(
                                this.owner.callHandleSpinner
                                        .getSelectedItemPosition(),
                                this.owner.pendingNumber);

                        if (3 == this.owner.callHandleSpinner
                                .getSelectedItemPosition()) {
                            this.owner.resolver.updateSmsReply(
                                    this.owner.customName,
                                    this.owner.pendingNumber);
                        }
                        this.owner.startActivity(new Intent(this.owner,
                                PrivacySpaceActivity.class));
                    }
                    // Both cursors move to the end of their text after either outcome, including
                    // after the activity has been started.
                    this.owner.phoneEdit.setSelection(this.owner.phoneEdit
                            .getText().length());
                    this.owner.nameEdit.setSelection(this.owner.nameEdit
                            .getText().length());
                }
            }
        }
    }
}
