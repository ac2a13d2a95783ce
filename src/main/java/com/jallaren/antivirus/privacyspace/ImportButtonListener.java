/*
 * Click handler for the import button: it counts the checked rows in the activity's list and shows
 * a short toast and stops when none are checked, otherwise it starts an ImportContactsTask2 for
 * the activity.
 */
package com.jallaren.antivirus.privacyspace;

import android.view.View;
import android.widget.Toast;

import com.jallaren.antivirus.R;

class ImportButtonListener implements View.OnClickListener {

	final ImportPrivateContact activity;

	ImportButtonListener(ImportPrivateContact activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int count = 0;
		for (int i = 0; i < activity.listView.getCount(); i++) {
			if (activity.listView.isItemChecked(i))
				count++;
		}
		if (count == 0) {
			Toast.makeText(activity.getApplicationContext(),
					R.string.no_contact_selected, Toast.LENGTH_SHORT).show();
			return;
		}

		new ImportContactsTask2(activity).execute();
	}

}
