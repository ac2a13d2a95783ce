package com.jallaren.antivirus.freestrategy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.antivirus.R;

class ContactsAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;

	final QuickContacts contacts;

	public ContactsAdapter(QuickContacts contacts, Context context) {
		super();
		this.contacts = contacts;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return contacts.cursor.getCount();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.select_contacts_item, null);

			holder = new ContactViewHolder(contacts);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.subtitleView = (TextView) convertView
					.findViewById(R.id.subtitle);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.image);
			holder.iconView.setOnClickListener(new NoOpClickListener(this));
			convertView.setTag(holder);
		} else {
			holder = (ContactViewHolder) convertView.getTag();
		}
		contacts.cursor.moveToPosition(position);
		String number = contacts.getPhoneNumber(contacts.cursor);
		String name = contacts.cursor.getString(1);
		holder.titleView.setText(name);
		holder.subtitleView.setText(number);
		holder.checkBox.setChecked(((ContactItem) contacts.contacts.get(position)).selected);
		holder.checkBox.setOnClickListener(new CheckChangeListener(this,
				position, holder));
		return convertView;
	}

}
