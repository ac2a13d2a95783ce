package com.jallaren.antivirus.freestrategy;

import android.content.res.Resources;
import android.view.View;

import com.jallaren.antivirus.R;

class CheckChangeListener implements View.OnClickListener {

	final ContactsAdapter adapter;
	final int position;
	final ContactViewHolder holder;

	CheckChangeListener(ContactsAdapter adapter, int position,
			ContactViewHolder holder) {
		this.adapter = adapter;
		this.position = position;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		((ContactItem) adapter.contacts.contacts.get(position)).selected = holder.checkBox
				.isChecked();
		if (holder.checkBox.isChecked()) {
			adapter.contacts.selectedCount++;
		} else {
			adapter.contacts.selectedCount--;
		}
		Resources resources = adapter.contacts.getResources();
		String text =String.format(resources.getString(
				R.string.send_selected_contacts_msg), adapter.contacts.selectedCount);
		adapter.contacts.sendButton.setText(text);
	}

}
