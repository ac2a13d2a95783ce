/*
 * Builds and shows the app's standard alert, confirm and progress dialogs. Every alert builder
 * here comes from createBuilder, so each alert starts with SearchKeyBlocker as its key listener.
 * Most show methods funnel into showDialogInternal or showConfirmDialog, which build and show in
 * one step. A single static field keeps at most one progress dialog, and showProgress and
 * dismissProgress work as a pair.
 */
package com.jallaren.antivirus.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.jallaren.antivirus.R;

public class DialogHelper {
  /**
   * Shared by all callers; only dismissProgress clears it, which lets the next showProgress create
   * a fresh dialog.
   */
  private static ProgressDialog progressDialog;

  public static AlertDialog.Builder createBuilder(Context context) {
    return new AlertDialog.Builder(context)
        .setOnKeyListener(new SearchKeyBlocker());
  }

  public static void dismissProgress() {
    if (progressDialog != null) {
      progressDialog.dismiss();
      progressDialog = null;
    }
  }

  public static void showProgress(Activity activity, String title,
      String message) {
    // While a dialog is held, further calls are ignored, including their new title and message,
    // until dismissProgress runs.
    if (progressDialog == null) {
      progressDialog = ProgressDialog.show(activity, title, message, true);
      progressDialog.setCancelable(true);
    }
  }

  public static void showMessageRes(Context context, int msgid, int titleid) {
    // msgid is turned into text first because showDialogInternal takes the message as a
    // CharSequence.
    showDialogInternal(context, context.getString(msgid), titleid, null, null);
  }

  public static void showMessageResWithListeners(Context context, int msgid, int titleid,
                                    DialogInterface.OnClickListener listener, DialogInterface.OnKeyListener keyListener) {
    showDialogInternal(context, context.getString(msgid), titleid, listener, keyListener);
  }

  public static void showMessage(Context context, CharSequence msg, int titleid) {
    showDialogInternal(context, msg, titleid, null, null);
  }

  /**
   * Button labels are string resource ids. With a null listener, a click still closes the dialog,
   * as AlertDialog does by default.
   */
  public static void showConfirmDialog(Context context, CharSequence msg, int titleid,
                        int positiveButtonId, int negativeButtonId,
                        DialogInterface.OnClickListener listener,
                        DialogInterface.OnClickListener cancelListener) {
    AlertDialog.Builder adBuilder = createBuilder(context);
    adBuilder.setTitle(titleid);
    adBuilder.setMessage(msg);
    adBuilder.setPositiveButton(positiveButtonId, listener);
    adBuilder.setNegativeButton(negativeButtonId, cancelListener);
    adBuilder.show();
  }

  public static void showConfirm(Context context, CharSequence msg, int titleid,
      DialogInterface.OnClickListener listener,
      DialogInterface.OnClickListener cancelListener) {
    // Fixes the button labels to R.string.ok and R.string.no.
    showConfirmDialog(context, msg, titleid, R.string.ok, R.string.no,
        listener, cancelListener);
  }

  public static void showAlert(Context context, CharSequence message,
      int titleId, DialogInterface.OnClickListener onClickListener,
      DialogInterface.OnKeyListener onKeyListener) {
    showDialogInternal(context, message, titleId, onClickListener, onKeyListener);
  }

  /**
   * Same as showDialogInternal, except the title is literal text rather than a resource id.
   */
  private static void showAlertWithTitle(Context context, CharSequence message, CharSequence title,
      final DialogInterface.OnClickListener listener,
      DialogInterface.OnKeyListener onKeyListener) {
    AlertDialog.Builder builder = createBuilder(context);
  builder.setTitle(title);
    builder.setMessage(message);
    builder.setPositiveButton(R.string.ok, listener);
    builder.setOnKeyListener(onKeyListener);
    builder.show();
  }

  public static void showConfirmString(Context context, String msg, int titleid,
      int positiveButtonId, int negativeButtonId,
      DialogInterface.OnClickListener listener,
      DialogInterface.OnClickListener cancelListener) {
    showConfirmDialog(context, msg, titleid, positiveButtonId,
        negativeButtonId, listener, cancelListener);
  }

  public static void showConfirmTitle(Context context, String message, String title,
      DialogInterface.OnClickListener listener) {
    showAlertWithTitle(context, message, title, listener, null);
  }

  public static void showAlertString(Context context, String message,
      int titleId, DialogInterface.OnClickListener onClickListener) {
    showDialogInternal(context, message, titleId, onClickListener, null);
  }

  /**
   * Only builds the dialog; the caller must call show, so the dialog can be kept and shown again.
   */
  public static AlertDialog createOkDialog(Context context, int msgId,
      int titleId) {
    AlertDialog.Builder builder = createBuilder(context);
    builder.setTitle(titleId);
    builder.setMessage(msgId);
    builder.setPositiveButton(R.string.ok, null);
    return builder.create();
  }

  private static void showDialogInternal(Context context, CharSequence message,
      int titleId, DialogInterface.OnClickListener onClickListener,
      DialogInterface.OnKeyListener onKeyListener) {
    AlertDialog.Builder builder = createBuilder(context);
    builder.setTitle(titleId);
    builder.setMessage(message);
    builder.setPositiveButton(R.string.ok, onClickListener);
    // The builder holds one key listener, so this call replaces the SearchKeyBlocker from
    // createBuilder. A null argument leaves the dialog with no key listener.
    builder.setOnKeyListener(onKeyListener);
    builder.show();
  }
}
