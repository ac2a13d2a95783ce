package com.jallaren.antivirus.freestrategy;

import android.content.DialogInterface;

/**
 * "No" on the leave reminder; the dialog closes and the picker stays open.
 */
class QuickContactsDialogCancelListener
  implements DialogInterface.OnClickListener
{
  final QuickContacts activity;

  QuickContactsDialogCancelListener(QuickContacts activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
  }
}
