/*
 * Dispatches integer message codes, on the handler's thread, to a ProgDlgActivity, and reads and
 * writes its fields resumed, dialog, pendingData, message, text and title directly. Most codes
 * touch views only while resumed is true, so updates posted while the activity is paused are
 * dropped, not queued. Two dialogs are driven. dialog uses 1 to show, 3 to set its message and 4
 * to cancel. pendingData uses 6 to show, 7 to reset, 8 to set the maximum, 9 to set progress and
 * 10 to cancel.
 */
package com.jallaren.antivirus.common;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

class ProgDlgHandler extends Handler {
  final ProgDlgActivity activity;

  ProgDlgHandler(ProgDlgActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
    // obj must be a String or null because of the cast; arg1 is passed on as the percentage.
    case 39:
      if (activity.resumed) {
        String text = (String) msg.obj;
        int percent = msg.arg1;
        activity.onProgressTextChanged(text);
        activity.onProgressChanged(percent);
      }
      break;

    case 9:
      if (activity.resumed && activity.pendingData != null) {
        activity.pendingData.getProgressBar().setProgress(msg.arg1);
        if (!TextUtils.isEmpty(activity.message)) {
          activity.pendingData.getStatusView().setText(activity.message);
        }

        if (!TextUtils.isEmpty(activity.text)) {
          activity.pendingData.getCountView().setText(activity.text);
        }
      }
      break;

    // For example, code 8 with arg1 250 sets the maximum to 250, and a later code 9 with arg1 125
    // fills the bar halfway.
    case 8:
      if (activity.resumed && activity.pendingData != null) {
        activity.pendingData.getProgressBar().setMax(msg.arg1);
        activity.pendingData.getProgressBar().setProgress(0);
        if (!TextUtils.isEmpty(activity.message)) {
          activity.pendingData.getStatusView().setText(activity.message);
        }   
        if (!TextUtils.isEmpty(activity.text)) {
          activity.pendingData.getCountView().setText(activity.text);
        }
      }
      break;

    // Returns the bar to a 0 to 100 range and blanks the shared message and text, so codes 8 and 9
    // stop rewriting the labels until new text is stored.
    case 7:
      if (activity.resumed && activity.pendingData != null) {
        activity.pendingData.getProgressBar().setMax(100);
        activity.pendingData.getProgressBar().setProgress(0);
        activity.message = "";
        activity.pendingData.getStatusView().setText(activity.message);
        activity.text = "";
        activity.pendingData.getCountView().setText(activity.text);
      }
      break;

    case 1:
      if (activity.resumed) {
        activity.lockOrientation();
        activity.dialog.show();
      }
      break;

    // Runs even while the activity is paused.
    case 5: {
      activity.onPrepare();
      break;
    }

    // The reference is cleared even while paused, but orientation is restored only when resumed.
    case 4:
      if (activity.dialog != null && activity.resumed) {
        activity.dialog.cancel();
      }
      activity.dialog = null;
      if (activity.resumed) {
        activity.restoreOrientation();
      }
      break;

    case 11:
      activity.onFinish();
      break;

    case 13:
      activity.onResult(msg);
      break;

    case 12:
      if (activity.resumed) {
        activity.onMessage(msg);
      }
      break;

    case 6:
      if (activity.resumed && activity.pendingData != null) {
        activity.lockOrientation();
        activity.pendingData.show();
      }
      break;

    // Unlike code 4, orientation is restored whether or not the activity is resumed.
    case 10:
      if (activity.pendingData != null && activity.resumed) {
        activity.pendingData.cancel();
      }
      activity.pendingData = null;
      activity.restoreOrientation();
      break;

    // A null obj reapplies the title stored last.
    case 3:
      if (activity.resumed && activity.dialog != null) {
        if (msg.obj != null) {
          activity.title = (String) msg.obj;
        }

        activity.dialog.setMessage(activity.title);
      }
      break;

    default:
      break;
    }

    super.handleMessage(msg);
  }
}
