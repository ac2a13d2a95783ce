package com.jallaren.antivirus.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.trafficmonitor.TrafficEvent;

/**
 * Rows of the firewall screen, one per app in activity.items. A checked box lets the app use that
 * network; unchecking it marks the app's Wi-Fi or mobile traffic as refused.
 */
class ConnectionListAdapter extends BaseAdapter {
	final FirewallMain activity;
	private final LayoutInflater inflater;

	ConnectionListAdapter(FirewallMain activity, Context context) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return activity.items == null ? 0 : activity.items.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.firewall_list_item, null);
		}
		final TrafficEvent event = (TrafficEvent) activity.items.get(position);

		ImageView icon = (ImageView) convertView.findViewById(R.id.app_icon);
		icon.setImageDrawable(event.icon);
		TextView name = (TextView) convertView.findViewById(R.id.app_name);
		name.setText(event.appName);

		CheckBox wifiBox = (CheckBox) convertView.findViewById(R.id.checkWifiFlow);
		wifiBox.setChecked(!event.wifiSelected);
		wifiBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean allowed = ((CheckBox) v).isChecked();
				event.wifiSelected = !allowed;
				activity.wifiState += allowed ? 1 : -1;
				activity.canExit = true;
				activity.updateCheckBoxes();
			}
		});

		CheckBox mobileBox = (CheckBox) convertView.findViewById(R.id.checkOtherFlow);
		mobileBox.setChecked(!event.mobileSelected);
		mobileBox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean allowed = ((CheckBox) v).isChecked();
				event.mobileSelected = !allowed;
				activity.mobileState += allowed ? 1 : -1;
				activity.canExit = true;
				activity.updateCheckBoxes();
			}
		});
		return convertView;
	}
}
