/*
 * Background task that moves the call-log entries for the conversation's number out of
 * messageStore into threadStore's call-log provider. onPreExecute clears the stopped flag and
 * shows a progress dialog whose dismiss and key listeners let the user stop the run.
 * doInBackground copies and deletes rows one at a time. Unless the activity is destroyed,
 * onPostExecute refreshes the list, closes the dialog and toasts a count whose wording depends on
 * whether the run was stopped. The stopped, destroyed and progressDialog fields of the
 * conversation are shared with those listeners and with the activity.
 */
package com.jallaren.antivirus.privacyspace;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.widget.Toast;

import com.jallaren.android.StringUtils;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.services.MainService;

class ConversationDialogHost extends AsyncTask<Object, Object, Integer>
{
    final PrivacyConversation conversation;

    ConversationDialogHost(PrivacyConversation conversation)
    {
        this.conversation = conversation;
    }

    /**
     * Returns how many rows were moved; rows are matched only on the last eight digits of the
     * address, through StringUtils.last8Digits.
     */
    private int importCallLogs()
    {
        // Command 4 is sent before the scan. Command 3 is sent afterwards on every path, including
        // a user stop and the null-cursor path below.
        Intent intent = MainService.createCommandIntent(conversation.appContext, 25);
        intent.putExtra("PrivacySpaceCommand", 4);
        conversation.startService(intent);
        int count = 0;
        Cursor cursor = conversation.messageStore.queryCallLogs(StringUtils.last8Digits(conversation.address));
        if (cursor == null) {
            intent = MainService.createCommandIntent(conversation.appContext, 25);
            intent.putExtra("PrivacySpaceCommand", 3);
            conversation.startService(intent);
            return count;
        }
        while (cursor.moveToNext()) {
            // Each row is written to the call-log provider under the full conversation address
            // before its private copy is deleted by _id.
            ContentValues values = new ContentValues();
            values.put("date", Long.valueOf(cursor.getLong(cursor.getColumnIndex("date"))));
            values.put("number", conversation.address);
            values.put("type", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("type"))));
            values.put("name", cursor.getString(cursor.getColumnIndex("name")));
            values.put("duration", Integer.valueOf(cursor.getInt(cursor.getColumnIndex("duration"))));
            conversation.threadStore.getCallLogProvider().insertCallLog(values);
            conversation.messageStore.deleteCallLog(cursor.getLong(cursor.getColumnIndex("_id")));
            // The row just moved is counted before the stop check, so a stopped run still reports
            // it.
            ++count;
            // Stopped by the user: stop moving rows, but still send command 3
            if (conversation.stopped) {
                break;
            }
        }
        cursor.close();
        intent = MainService.createCommandIntent(conversation.appContext, 25);
        intent.putExtra("PrivacySpaceCommand", 3);
        conversation.startService(intent);
        return count;
    }

    @Override
    protected Integer doInBackground(Object ... params)
    {
        return Integer.valueOf(this.importCallLogs());
    }

    @Override
    protected void onPostExecute(Integer count)
    {
        // If the activity was destroyed meanwhile, none of its views or its dialog are touched.
        if (!conversation.destroyed) {
            super.onPostExecute(count);
            conversation.refreshList();
            conversation.progressDialog.cancel();
            if (conversation.stopped) {
                Toast.makeText(conversation.getApplicationContext(), conversation.getString(R.string.conversation_dialog_host_046f, count), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(conversation.getApplicationContext(), conversation.getString(R.string.conversation_dialog_host_046e, count), Toast.LENGTH_SHORT).show();
            }
            conversation.finishLoading();
        }
    }

    @Override
    protected void onPreExecute()
    {
        // Reset here, on the UI thread, so a stop from an earlier run does not end this one at its
        // first row.
        conversation.stopped = false;
        conversation.progressDialog = new ProgressDialog(conversation);
        conversation.progressDialog.setMessage(conversation.getString(R.string.conversation_dialog_host_0490));
        conversation.progressDialog.setOnDismissListener(new DismissFlagListener2(this));
        conversation.progressDialog.setOnKeyListener(new SearchKeyListener(this));
        conversation.progressDialog.show();
        conversation.startLoading();
    }


}
