package com.jallaren.antivirus.freestrategy;

import android.view.View;
import android.widget.Toast;

import com.jallaren.antivirus.R;

/**
 * Continue button. With too few picked it shows a toast with the shortfall, for example 10 needed
 * and 7 picked shows 3. Otherwise it hands the selection on.
 */
class QuickContactsConfirmListener
  implements View.OnClickListener
{
  final QuickContacts activity;

  QuickContactsConfirmListener(QuickContacts activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if (this.activity.selectedCount < this.activity.smsCount) {
      String str = String.format(
        this.activity.getResources().getString(
          R.string.free_fish_to_choose), 
        Integer.valueOf(this.activity.smsCount - this.activity.selectedCount));
      Toast.makeText(this.activity.getApplicationContext(), str, Toast.LENGTH_LONG).show();
    } else {
      this.activity.sendSelection();
    }
  }
}
