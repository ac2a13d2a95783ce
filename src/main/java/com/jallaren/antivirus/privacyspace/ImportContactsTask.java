/*
 * Loads contacts for ImportPrivateContact on a background thread and then fills its list.
 * onPreExecute shows a progress dialog that cannot be cancelled and calls startLoading.
 * doInBackground loads according to activity.fromWhere and returns that value. onPostExecute uses
 * the value to pick an adapter, fills listView, cancels the dialog created in onPreExecute and
 * calls finishLoading.
 */
package com.jallaren.antivirus.privacyspace;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.jallaren.antivirus.R;

class ImportContactsTask extends AsyncTask<Integer, Void, Integer> {
	final ImportPrivateContact activity;
	private ProgressDialog progressDialog;

	ImportContactsTask(ImportPrivateContact activity) {
		this.activity = activity;
	}

	protected Integer doInBackground(Integer[] values) {
		Integer result = 0;
		switch (activity.fromWhere) {
		case 1:
			activity.loadPhoneContacts();
			break;

		case 2:
			activity.loadExtraContacts();
			break;
		default:
			break;
		}
		result = activity.fromWhere;
		return result;
	};

	protected void onPostExecute(Integer msgWhat) {
		// Once the activity is destroyed, none of the steps below run, including cancelling the
		// progress dialog and finishLoading.
		if(!activity.destroyed) {
			// A value of 1 selects PrivacyMessageAdapter and 2 selects ConversationListAdapter;
			// any other value leaves activity.adapter as it was before setAdapter.
			switch (msgWhat) {
			case 1:
				activity.adapter = new PrivacyMessageAdapter(activity,
						activity.contacts);
				break;
	
			case 2:
				activity.adapter = new ConversationListAdapter(activity,
						activity.contacts);
				break;
			}
			activity.listView.setAdapter(activity.adapter);
			// A null list gets no toast; only an empty one does.
			if (activity.contacts != null && activity.contacts.size() == 0) {
				Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.call_nocontacts),
						Toast.LENGTH_SHORT).show();
			}
			progressDialog.cancel();
			
			activity.finishLoading();
			super.onPostExecute(msgWhat);
		}
	};

	protected void onPreExecute() {
		progressDialog = new ProgressDialog(activity);
		progressDialog.setProgress(1);
		progressDialog.setMessage(activity.getString(R.string.import_contacts_task_0409));
		progressDialog.setCancelable(false);
		progressDialog.setOnKeyListener(new DialogKeyListener2(this));
		progressDialog.show();
		activity.startLoading();
	};
}
