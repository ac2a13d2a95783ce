/*
 * Moves every SMS stored privately for the conversation's address back into the system SMS store
 * on a background thread, with a progress dialog that stops the move when dismissed. onPreExecute
 * clears the conversation's paused flag and shows the dialog. DismissListener sets paused, and the
 * loop checks it after each row. showResult then refreshes the list and reports how many rows
 * moved.
 */
package com.jallaren.antivirus.privacyspace;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.widget.Toast;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.SmsInterceptor;
import com.jallaren.antivirus.privacyspace.contacts.CallSmsStore;

class DeleteSmsTask extends AsyncTask {
    final PrivacyConversation conversation;

    DeleteSmsTask(PrivacyConversation activity) {
        this.conversation = activity;
    }

    protected Integer doInBackground(Object... param) {
        return deleteMatchingMessages();
    }

    private int deleteMatchingMessages() {
        int result = 0;
        // The global listener and messageObserver are detached while rows are copied and deleted.
        // They are reattached only after the SmsInterceptor observer is unregistered.
        PrivacySpaceManager.unregisterListener(this.conversation.appContext);
        CallSmsStore smsMessageStore = this.conversation.messageStore;
        smsMessageStore.removeObserver(this.conversation.messageObserver);
        Cursor cursor = this.conversation.messageStore.querySmsByAddress(this.conversation.address);
        // A null cursor skips the loop, so the task reports 0.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long date = cursor.getLong(cursor.getColumnIndex("date"));
                String body = cursor.getString(cursor.getColumnIndex("body"));
                int read = cursor.getInt(cursor.getColumnIndex("read"));
                int msgType = cursor.getInt(cursor.getColumnIndex("type"));
                // A private row is deleted and counted only after insertSms returns true, so a
                // failed insert leaves it in the private store: with 5 rows and one failed insert,
                // result is 4.
                if (SmsInterceptor.insertSms(this.conversation.appContext, this.conversation.address, date, body, read, msgType)) {
                    CallSmsStore smsMessageStore2 = this.conversation.messageStore;
                    smsMessageStore2.deleteSms(cursor.getInt(cursor.getColumnIndex("_id")));
                    result++;
                }
                // Dismissing the progress dialog stops moving messages right away
                if (this.conversation.paused) {
                    break;
                }
            }
            cursor.close();
        }
        try {
            // The half-second pause runs even when nothing moved, and an interrupt ends it early.
            Thread.sleep(500);
        } catch (InterruptedException ignored) {
        }
        SmsInterceptor.getInstance(this.conversation.appContext).unregisterObserver();
        PrivacySpaceManager.registerListener(this.conversation.appContext);
        CallSmsStore smsMessageStore3 = this.conversation.messageStore;
        smsMessageStore3.addObserver(this.conversation.messageObserver);
        return result;
    }

    protected void onPreExecute() {
        this.conversation.paused = false;
        this.conversation.loadingDialog = new ProgressDialog(this.conversation);
        this.conversation.loadingDialog.setMessage(this.conversation.getString(R.string.delete_sms_task_048e));
        this.conversation.loadingDialog.setOnDismissListener(new DismissListener(this));
        this.conversation.loadingDialog.setOnKeyListener(new KeyBlockListener(this));
        this.conversation.loadingDialog.show();
        this.conversation.startLoading();
    }

    protected void onPostExecute(Object result) {
        showResult((Integer) result);
    }

    protected void showResult(Integer result) {
        // Unlike ConversationRefreshTask, this class calls super.onPostExecute even after the
        // activity is destroyed; the UI work below is skipped in that case.
        super.onPostExecute(result);
        if (!this.conversation.destroyed) {
            this.conversation.refreshList();
            this.conversation.loadingDialog.dismiss();
            // When paused is set, the toast uses the partial-count string, and otherwise the
            // full-count string; both get the number of rows moved.
            if (this.conversation.paused) {
                Toast.makeText(this.conversation.getApplicationContext(), this.conversation.getString(R.string.delete_sms_task_046c, new Object[]{result}), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this.conversation.getApplicationContext(), this.conversation.getString(R.string.delete_sms_task_046b, new Object[]{result}), Toast.LENGTH_SHORT).show();
            }
            this.conversation.finishLoading();
        }
    }
}
