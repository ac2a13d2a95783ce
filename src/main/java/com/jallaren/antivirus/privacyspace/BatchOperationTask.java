/*
 * Deletes every SMS or every call-log entry stored for the host conversation's address in the
 * background, then reports the count. onPreExecute shows a non-cancelable progress dialog on the
 * host with PrivacyKeyListener attached and calls host.startLoading. doInBackground picks the
 * store method by host.showWhat (1 for SMS, 2 for call logs) and keeps the returned count.
 * onPostExecute, if the host is still alive, refreshes the list, cancels the dialog, shows a toast
 * with that count, writes a PRIVACY_BATCH_DELETE log entry and calls host.finishLoading.
 */
package com.jallaren.antivirus.privacyspace;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

class BatchOperationTask extends AsyncTask<Object, Void, Void>
{
  private int deletedCount;
  /**
   * Holds the count returned by the call-log deletion, not an export count.
   */
  private int exportedCount;
  final PrivacyConversation host;
  /**
   * Log type 1 marks an SMS deletion and 2 a call-log deletion; status 2 is written for both.
   */
  private int firstLogType = 1;
  private int secondLogType = 2;
  private int logStatus = 2;

  BatchOperationTask(PrivacyConversation conversation)
  {
    host = conversation;
  }

  @Override
  protected Void doInBackground(Object... params)
  {
    // For any showWhat value other than 1 or 2, nothing is deleted, but onPostExecute still
    // refreshes the list and closes the dialog.
    if (host.showWhat == 1)
      deletedCount = host.messageStore.deleteSmsByAddress(host.address);
    else if (host.showWhat == 2)
      exportedCount = host.messageStore.deleteCallLogsByAddress(host.address);
    return null;
  }

  @Override
  protected void onPostExecute(Void result)
  {
    super.onPostExecute(result);
    // If the host was destroyed, none of the UI work runs, including the dialog cancel and
    // finishLoading.
    if (!host.destroyed)
    {
      host.refreshList();
      host.sendingDialog.cancel();
      if (host.showWhat == 1)
      {
        Toast.makeText(host.getApplicationContext(), host.getString(R.string.batch_operation_task_0473, Integer.valueOf(deletedCount)), Toast.LENGTH_SHORT).show();
        AvLogWriter.writeLog(EventCodes.PRIVACY_BATCH_DELETE, "" + firstLogType, "" + logStatus);
      }
      else if (host.showWhat == 2)
      {
        Toast.makeText(host.getApplicationContext(), host.getString(R.string.batch_operation_task_0472, Integer.valueOf(exportedCount)), Toast.LENGTH_SHORT).show();
        AvLogWriter.writeLog(EventCodes.PRIVACY_BATCH_DELETE, "" + secondLogType, "" + logStatus);
      }
      host.finishLoading();
    }
  }

  @Override
  protected void onPreExecute()
  {
    host.sendingDialog = new ProgressDialog(host);
    if (host.showWhat == 1)
      host.sendingDialog.setMessage(host.getString(R.string.batch_operation_task_048b));
    else if (host.showWhat == 2)
      host.sendingDialog.setMessage(host.getString(R.string.batch_operation_task_048c));
    host.sendingDialog.setCancelable(false);
    host.sendingDialog.setOnKeyListener(new PrivacyKeyListener(this));
    host.sendingDialog.show();
    host.startLoading();
  }
}
