/*
 * Handler that drives the delete progress dialog on message 1, whose obj is the number of rows
 * processed so far as an Integer. Once the owner is destroyed, every message is ignored.
 */
package com.jallaren.antivirus.privacyspace;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jallaren.antivirus.R;

/**
 * Handler updating the delete progress dialog.
 */
class ProgressHandler extends Handler {
    final DelPrivateContacts owner;

    ProgressHandler(DelPrivateContacts owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        if (this.owner.destroyed) {
            return;
        }

        switch (message.what) {

        case 1:
            int counter = this.owner.countChecked();
            int counter1 = (Integer) message.obj;
            // When paused is set, the dialog closes at once, the toast reports the processed
            // count, and the activity finishes.
            if (this.owner.paused) {
                this.owner.progressDialog.dismiss();
                Toast.makeText(this.owner.getApplicationContext(),
                        this.owner.getString(R.string.delete_complete, counter1),
                        Toast.LENGTH_SHORT).show();
                this.owner.finish();
                break;
            }

            // While the processed count is at most the checked count, the dialog shows progress;
            // for example, 3 processed of 10 checked gives "3/10". A higher processed count closes
            // the dialog and reports the checked count.
            if (counter >= counter1) {
                this.owner.progressDialog.setMessage(this.owner.getString(
                        R.string.deleting, counter1 + "/" + counter));
            } else {
                this.owner.progressDialog.dismiss();
                Toast.makeText(this.owner.getApplicationContext(),
                        this.owner.getString(R.string.delete_complete, counter),
                        Toast.LENGTH_SHORT).show();
                this.owner.finish();
            }
            break;
        default:
            break;
        }
    }
}
