/*
 * Wraps an AlertDialog whose body is an inflated loading layout with a message line, a detail line
 * and a progress bar. The constructor inflates the views and builds the dialog once. The setters
 * then write straight into those views, so text and progress can be set before show is called.
 */
package com.jallaren.antivirus.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallaren.antivirus.R;

public class LoadingDialog {
  private Context context;
  private AlertDialog dialog;
  private View contentView;
  private TextView messageView;
  private TextView detailView;
  private ProgressBar progressBar;

  public LoadingDialog(final Context context, String titleText,
      DialogInterface.OnCancelListener onCancelListener) {
    this.context = context;
    // A null parent is passed because setView attaches the view to the dialog afterwards.
    contentView = LayoutInflater.from(context).inflate(
        R.layout.dialog_content_loading, null);

    messageView = (TextView) contentView
        .findViewById(R.id.dialog_content_loading_msg);
    detailView = (TextView) contentView
        .findViewById(R.id.dialog_content_loading_detail);
    progressBar = (ProgressBar) contentView
        .findViewById(R.id.dialog_content_loading_progress);

    // Building through createBuilder gives this dialog the search key blocker as well.
    AlertDialog.Builder builder = DialogHelper.createBuilder(this.context);
    builder.setTitle(titleText).setView(contentView);
    builder.setCancelable(true);
    // The listener fires when the dialog is cancelled, for example by the back key, but not when
    // dismiss is called.
    builder.setOnCancelListener(onCancelListener);
    dialog = builder.create();
  }

  public AlertDialog getDialog() {
    return dialog;
  }

  public void setProgress(int progress) {
    progressBar.setProgress(progress);
  }

  public void setMessage(String message) {
    
    messageView.setText(message);
  }

  public void dismiss() {
    if (dialog != null) {
      dialog.dismiss();
    }
  }

  public void setDetail(String detail) {
    detailView.setText(detail);
  }

  public void show() {
    if (dialog != null) {
      dialog.show();
    }
  }

  public boolean isShowing() {
    if (dialog != null) {
      return dialog.isShowing();
    }
    return false;
  }
}
