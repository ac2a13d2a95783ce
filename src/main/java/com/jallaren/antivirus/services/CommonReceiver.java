/*
 * Shows a short toast when it receives the show-toast action, taking the string resource id from
 * the intent's resId extra; any other action is ignored.
 */
package com.jallaren.antivirus.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class CommonReceiver extends BroadcastReceiver {
  private void showToast(Context context, Intent intent) {
    // Senders must put a real resource id under resId; the default 0 names no resource.
    int resId = intent.getIntExtra("resId", 0);
    Context appContext = context.getApplicationContext();
    Toast.makeText(appContext, resId, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    if ("com.jallaren.mobileguard.action_show_toast".equals(action)) {
      showToast(context, intent);
    }
  }
}
