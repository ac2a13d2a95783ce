/*
 * Opens dialog 2 and sets selectedIndex to 2 and busy, which ApkInfoHandler reads on message 1006
 * to close dialog 3.
 */
package com.jallaren.antivirus.packagemanager;

import android.view.View;

class ShowDialogClickListener implements View.OnClickListener
{
  final ApkInfoActivity activity;
  ShowDialogClickListener(ApkInfoActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    this.activity.selectedIndex = 2;
    this.activity.showDialog(2);
    this.activity.busy = true;
  }
}
