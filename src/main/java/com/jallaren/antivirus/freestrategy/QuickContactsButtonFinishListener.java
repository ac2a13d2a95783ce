package com.jallaren.antivirus.freestrategy;

import android.view.View;

/**
 * The cancel button closes the picker and drops the selection.
 */
class QuickContactsButtonFinishListener
  implements View.OnClickListener
{
  final QuickContacts activity;

  QuickContactsButtonFinishListener(QuickContacts activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    this.activity.finish();
  }
}
