/*
 * Indeterminate, cancelable progress dialog that tells an optional handler when it stops by
 * sending code 5, and swallows every key press while keyBlocked is set.
 */
package com.jallaren.antivirus.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;

public class CancelableProgressDialog extends ProgressDialog {
  private Handler handler = null;
  private boolean keyBlocked = false;

  public CancelableProgressDialog(Context context, Handler handler) {
    super(context);
    this.handler = handler;
  }

  public static CancelableProgressDialog create(Context context,
      CharSequence message, Handler handler) {
    CancelableProgressDialog pd = new CancelableProgressDialog(context,
        handler);
    pd.setIndeterminate(true);
    pd.setCancelable(true);
    pd.setMessage(message);
    return pd;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyBlocked) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onStop() {
    // onStop runs whether the dialog was dismissed or cancelled, so the handler hears of every
    // close. A ProgDlgHandler maps code 5 to the activity's onPrepare.
    if (handler != null) {
      CommonUtils.sendMessage(handler, 5);
    }
    super.onStop();
  }
}
