/*
 * Imports a conversation's messages on a background thread while a progress dialog shows, then
 * refreshes the list and reports the count in a toast. The conversation's showWhat picks the
 * source: 1 goes through sentStore.importFromAddress into sentCount, and 2 goes through
 * threadStore.copySmsFromSystem into threadCount. The task reads and writes many
 * PrivacyConversation fields directly, so onPreExecute, doInBackground and showResult must run in
 * AsyncTask order against the same activity. When the screen is visible and the privacy space
 * closed, a timer task runs 2 seconds after the toast.
 */
package com.jallaren.antivirus.privacyspace;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.privacyspace.contacts.CallSmsStore;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.PrivacyKey;

import java.util.Timer;

class ConversationRefreshTask extends AsyncTask {
    final PrivacyConversation conversation;
    /**
     * Count text built in showResult; showToast uses it when neither count flag on the
     * conversation is set.
     */
    private String resultMessage;

    ConversationRefreshTask(PrivacyConversation activity) {
        this.conversation = activity;
    }

    /**
     * The thread-count flag is checked first, then the sent-count flag. onPreExecute clears both,
     * so unless other code sets them before showResult runs, resultMessage is what appears.
     */
    private void showToast(String text) {
        if (this.conversation.showThreadCountToast) {
            Toast.makeText(this.conversation.appContext, this.conversation.getString(R.string.conversation_refresh_task_0463, new Object[]{Integer.valueOf(this.conversation.threadCount)}), Toast.LENGTH_SHORT).show();
        } else if (this.conversation.showSentCountToast) {
            Toast.makeText(this.conversation.appContext, this.conversation.getString(R.string.conversation_refresh_task_0462, new Object[]{Integer.valueOf(this.conversation.sentCount)}), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.conversation.getApplicationContext(), this.resultMessage, Toast.LENGTH_SHORT).show();
        }
    }

    protected void onPreExecute() {
        // Both stores are resumed before any work starts. The toast flags are cleared so that a
        // flag left over from an earlier run cannot pick the wrong toast.
        this.conversation.sentStore.resume();
        this.conversation.threadStore.resume();
        this.conversation.showSentCountToast = false;
        this.conversation.showThreadCountToast = false;
        this.conversation.deletingDialog = new ProgressDialog(this.conversation);
        // Only showWhat 1 and 2 set a dialog message; for any other value the dialog shows no
        // text.
        if (this.conversation.showWhat == 2) {
            this.conversation.deletingDialog.setMessage(this.conversation.getString(R.string.conversation_refresh_task_045c));
        } else if (this.conversation.showWhat == 1) {
            this.conversation.deletingDialog.setMessage(this.conversation.getString(R.string.conversation_refresh_task_045b));
        }
        this.conversation.deletingDialog.setOnKeyListener(new PasswordDialogKeyListener(this));
        this.conversation.deletingDialog.setOnDismissListener(new PasswordDialogDismissListener(this));
        this.conversation.deletingDialog.show();
        // While loading, the list is shown but emptied and the no-messages view is hidden;
        // showResult decides the final visibility.
        this.conversation.messageList.setVisibility(View.VISIBLE);
        this.conversation.messageList.setAdapter(null);
        this.conversation.noMessagesLayout.setVisibility(View.INVISIBLE);
        this.conversation.startLoading();
    }

    protected void onPostExecute(Object result) {
        showResult((Boolean) result);
    }

    protected void showResult(Boolean result) {
        // Once the activity is destroyed, this whole block is skipped, so no dialog, view or toast
        // is touched after teardown; finishLoading is not called either.
        if (!this.conversation.destroyed) {
            super.onPostExecute(result);
            this.conversation.deletingDialog.dismiss();
            this.conversation.refreshList();
            // By the branches below, text ends up equal to resultMessage for showWhat 1 or 2 and
            // stays empty otherwise.
            String text = "";
            if (this.conversation.showWhat == 1) {
                this.resultMessage = this.conversation.getString(R.string.conversation_refresh_task_0460, new Object[]{Integer.valueOf(this.conversation.sentCount)});
            } else if (this.conversation.showWhat == 2) {
                this.resultMessage = this.conversation.getString(R.string.conversation_refresh_task_0461, new Object[]{Integer.valueOf(this.conversation.threadCount)});
            }
            AvLogWriter.writeLog(EventCodes.EVENT_1312, "1");
            // When the list is empty, the hint layout replaces both the list and the no-messages
            // view, and the layout found by id is hidden or shown according to the privacy state.
            if (this.conversation.messages.size() == 0) {
                View layout = this.conversation.findViewById(R.id.conversation_refresh_task_01d5);
                if (this.conversation.showWhat == 1) {
                    text = this.conversation.getString(R.string.conversation_refresh_task_0460, new Object[]{Integer.valueOf(this.conversation.sentCount)});
                } else if (this.conversation.showWhat == 2) {
                    text = this.conversation.getString(R.string.conversation_refresh_task_0461, new Object[]{Integer.valueOf(this.conversation.threadCount)});
                }
                this.conversation.emptyHintLayout.setVisibility(View.VISIBLE);
                this.conversation.messageList.setVisibility(View.GONE);
                this.conversation.noMessagesLayout.setVisibility(View.GONE);
                // If the screen is visible and privacy is closed, ScheduledExitMessageTask fires
                // 2000 ms after the toast on a Timer thread. If privacy is open, the layout stays
                // visible and only the toast shows. A hidden screen with privacy closed gets
                // neither.
                if (this.conversation.visible && !this.conversation.settings.getBoolean(PrivacyKey.isPrivacyOpen)) {
                    layout.setVisibility(View.GONE);
                    new Timer().schedule(new ScheduledExitMessageTask(this), 2000);
                    showToast(text);
                } else if (this.conversation.settings.getBoolean(PrivacyKey.isPrivacyOpen)) {
                    layout.setVisibility(View.VISIBLE);
                    showToast(text);
                }
            } else {
                if (this.conversation.showWhat == 1) {
                    text = this.conversation.getString(R.string.conversation_refresh_task_0460, new Object[]{Integer.valueOf(this.conversation.sentCount)});
                } else if (this.conversation.showWhat == 2) {
                    text = this.conversation.getString(R.string.conversation_refresh_task_0461, new Object[]{Integer.valueOf(this.conversation.threadCount)});
                }
                if (this.conversation.visible && !this.conversation.settings.getBoolean(PrivacyKey.isPrivacyOpen)) {
                    // The same 2000 ms rule applies when the list has rows, but with
                    // ScheduledMessageTask.
                    new Timer().schedule(new ScheduledMessageTask(this), 2000);
                    showToast(text);
                } else if (this.conversation.settings.getBoolean(PrivacyKey.isPrivacyOpen)) {
                    showToast(text);
                }
            }
            this.conversation.finishLoading();
        }
    }

    protected Boolean doInBackground(Object... param) {
        // The global listener and messageObserver are detached for the whole import and reattached
        // at the end, so messageObserver gets no callbacks for rows written during the import.
        PrivacySpaceManager.unregisterListener(this.conversation.appContext);
        CallSmsStore smsMessageStore = this.conversation.messageStore;
        smsMessageStore.removeObserver(this.conversation.messageObserver);
        // When the list is empty, the thread waits 2 seconds before importing; an interrupt ends
        // the wait early and is only printed.
        if (this.conversation.messages.size() == 0) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Any other showWhat value imports nothing and leaves both counts as they were.
        if (this.conversation.showWhat == 1) {
            this.conversation.sentCount = this.conversation.sentStore.importFromAddress(this.conversation.address);
        } else if (this.conversation.showWhat == 2) {
            this.conversation.threadCount = this.conversation.threadStore.copySmsFromSystem(this.conversation.address);
        }
        CallSmsStore smsMessageStore2 = this.conversation.messageStore;
        smsMessageStore2.addObserver(this.conversation.messageObserver);
        PrivacySpaceManager.registerListener(this.conversation.appContext);
        // Always returns true; showResult passes it to the superclass and does not otherwise use
        // it.
        return Boolean.valueOf(true);
    }
}
