package com.jallaren.antivirus.freestrategy;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

/**
 * Returns to the picker with the current selection and text. The picker starts a new
 * ContactsToSendSMS, so this one finishes.
 */
class ContactsToSendSMSPickListener
  implements View.OnClickListener
{
  final ContactsToSendSMS activity;

  ContactsToSendSMSPickListener(ContactsToSendSMS activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent(this.activity, QuickContacts.class);

    ArrayList numbers = new ArrayList();
    ArrayList names = new ArrayList();

    for (int i = 0; i < this.activity.selectedNumbers.size(); i++) {
      // Slots with a null number are skipped; the name at the same index is taken so the two lists
      // stay paired.
      if (this.activity.selectedNumbers.get(i) != null) {
        numbers.add(this.activity.selectedNumbers.get(i));
        names.add(this.activity.selectedNames.get(i));
      }

    }

    intent.putStringArrayListExtra(
      "com.jallaren.antivirus.SELECTED_CONTACTS_NUMBER", numbers);
    intent.putStringArrayListExtra(
      "com.jallaren.antivirus.SELECTED_CONTACTS_NAME", names);
    intent.putExtra("com.jallaren.antivirus.SMS_COUNT",
      this.activity.smsCount);

    if (this.activity.contentEdit.getText().toString() != null) {
      // The edited text becomes the next prefix, so user edits survive the trip through the
      // picker.
      intent.putExtra("com.jallaren.antivirus.SMS_CONTENT_PREFIX", 
        this.activity.contentEdit.getText().toString());
    }

    if (this.activity.suffixText != null) {
      intent.putExtra("com.jallaren.antivirus.SMS_CONTENT_SUFFIX", 
        this.activity.suffixText);
    }

    this.activity.startActivity(intent);

    this.activity.finish();
  }
}
