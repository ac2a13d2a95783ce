package com.jallaren.antivirus.freestrategy;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ContactViewHolder {

	public TextView titleView;
	public TextView subtitleView;
	public ImageView iconView;
	public CheckBox checkBox;

	final QuickContacts contacts;

	ContactViewHolder(QuickContacts contacts) {
		this.contacts = contacts;
	}

}
