package com.jallaren.antivirus.freestrategy;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {

	final ContactsAdapter adapter;

	NoOpClickListener(ContactsAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {

	}

}
