/*
 * Handles the select-all message for the contact import screen. A message with what 2 carries a
 * Boolean in obj that checks or clears every list row, and the add button label then shows how
 * many contacts are chosen.
 */
package com.jallaren.antivirus.privacyspace;

import android.os.Handler;
import android.os.Message;

import com.jallaren.antivirus.R;

class ContactSelectionHandler extends Handler {
	final ImportPrivateContact activity;

	ContactSelectionHandler(ImportPrivateContact activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2: {
			for (int i = 0; i < activity.listView.getCount(); i++) {
				activity.listView.setItemChecked(i, (Boolean) msg.obj);
				// When fromWhere is 3, the chosen row ids are also kept in selectedIds with no
				// duplicates, and that collection's size replaces the checked-row count for the
				// label.
				if (activity.fromWhere == 3) {
					long id = activity.listView.getItemIdAtPosition(i);
					if ((Boolean) msg.obj) {
						if (!activity.selectedIds.contains(id)) {
							activity.selectedIds.add(id);
						}
					} else {
						activity.selectedIds.remove(id);
					}
				}
			}
			int count = activity.countChecked();
			if (activity.fromWhere == 3) {
				count = activity.selectedIds.size();
			}
			if (count > 0) {
				activity.addButton.setText(activity
						.getString(R.string.pop_confirm_add)
						+ "(" + count + ")");
			} else {
				activity.addButton.setText(activity
						.getString(R.string.pop_confirm_add));
			}

			break;
		}
		}
	}
}
