package com.jallaren.antivirus.freestrategy;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.MemberActivity;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.FreeStrategyKey;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Sends the edited text plus suffix, as shown at click time, to the selected numbers through
 * MainService. It then marks the free task finished, reopens MemberActivity and closes.
 */
class ContactsToSendSMSSendListener
  implements View.OnClickListener
{
  final ContactsToSendSMS activity;

  ContactsToSendSMSSendListener(ContactsToSendSMS activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    EventCodes.reportEvent(EventCodes.EVENT_1705);
    AvLogWriter.writeLog(EventCodes.EVENT_1705);

    Intent intent = MainService.createCommandIntent(this.activity
      .getApplicationContext(), 20);
    // Removed recipients leave empty slots, which get no text.
    ArrayList numbers = new ArrayList(this.activity.selectedNumbers);
    numbers.removeAll(Collections.singleton(null));
    intent.putStringArrayListExtra(
      "com.jallaren.antivirus.SELECTED_CONTACTS_NUMBER", 
      numbers);
    intent.putExtra("com.jallaren.antivirus.SMS_CONTENT",
      this.activity.contentEdit.getText().toString() + this.activity.suffixView.getText().toString());

    this.activity.startService(intent);

    AppPrefs2.getInstance2(this.activity.getApplicationContext()).freeStrategyPrefs
      .setBoolean(FreeStrategyKey.is_free_task_finish, true);

    // The open MemberActivity is finished and its static reference cleared, so only the new
    // instance started below remains.
    if (MemberActivity.instance != null) {
      MemberActivity.instance.finish();
      MemberActivity.instance = null;
    }

    Intent iten = new Intent(this.activity, MemberActivity.class);
    iten.putExtra("com.jallaren.antivirus.FREE_STRATEGY", true);
    this.activity.startActivity(iten);

    this.activity.finish();
  }
}
