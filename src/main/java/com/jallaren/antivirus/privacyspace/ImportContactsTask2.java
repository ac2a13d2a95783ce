/*
 * Runs the contact import off the main thread. Before it starts, the activity's stopped flag is
 * cleared and a progress dialog is shown, and the background step returns importSelected's count.
 * Afterwards the dialog is dismissed, a toast reports the count and the activity finishes.
 */
package com.jallaren.antivirus.privacyspace;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.jallaren.antivirus.R;

class ImportContactsTask2 extends AsyncTask {
	final ImportPrivateContact activity;
	private ProgressDialog progressDialog;

	ImportContactsTask2(ImportPrivateContact activity) {
		this.activity = activity;
	}

	@Override
	protected Integer doInBackground(Object... params) {
		return activity.importSelected();
	}

	protected void finishImport(Integer result) {
		// This step is skipped once the activity is destroyed, so the dialog, toast and finish are
		// not applied to a screen that is gone.
		if (!activity.destroyed) {
			progressDialog.dismiss();
			Toast.makeText(activity.context,
					activity.getString(R.string.import_completed, result),
					Toast.LENGTH_SHORT).show();
			activity.finish();
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onPostExecute(Object result) {
		finishImport((Integer) result);
	}

	@Override
	protected void onPreExecute() {
		activity.stopped = false;
		progressDialog = new ProgressDialog(activity);
		progressDialog.setProgress(1);
		progressDialog.setMessage(activity
				.getString(R.string.import_in_progress));
		progressDialog.setOnKeyListener(new DialogKeyListener(this));
		progressDialog.setOnDismissListener(new DismissFlagListener3(this));
		progressDialog.show();

		activity.startLoading();
	}
}
