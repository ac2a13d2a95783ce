package com.jallaren.antivirus.freestrategy;

import android.content.DialogInterface;

/**
 * "Yes" on the leave reminder closes the picker without passing on a selection.
 */
class QuickContactsDialogFinishListener
  implements DialogInterface.OnClickListener
{
  final QuickContacts activity;

  QuickContactsDialogFinishListener(QuickContacts activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    this.activity.finish();
  }
}
