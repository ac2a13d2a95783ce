/*
 * List adapter for CurrentNetApp's traffic view. Each row shows an app's icon, name, description
 * and total traffic, plus a bar scaled against the heaviest app. updateSelection supplies the
 * default selection: every app except this one and those on the white list. Row check boxes write
 * back through TrafficCheckClickListener. Count, lookup and removal are synchronized on the
 * adapter. notifyDataSetChanged reapplies the defaults, fetches the activity's filtered list and
 * sorts it before the views refresh.
 */
package com.jallaren.antivirus.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.settings.AppProcessInfo;
import com.jallaren.antivirus.settings.AppUtil;
import com.jallaren.antivirus.settings.SystemUtil;
import com.jallaren.antivirus.trafficmonitor.AppTrafficRecord;
import com.jallaren.antivirus.trafficmonitor.MonthlyTrafficQuery;
import com.jallaren.antivirus.whitelist.WhiteListStore;

import java.util.ArrayList;
import java.util.Collections;

class TrafficAppAdapter extends BaseAdapter {
	final CurrentNetApp activity;
	private LayoutInflater inflater;
	private ArrayList items;
	/**
	 * The largest uplink-plus-downlink byte total among the constructor's items; 0 means no bar is
	 * drawn. It is computed only here, not when notifyDataSetChanged replaces the items.
	 */
	long maxTraffic = 0;
	MonthlyTrafficQuery trafficStats;
	
	private Context context;
	
	public TrafficAppAdapter(CurrentNetApp activity, Context context, ArrayList items, MonthlyTrafficQuery trafficStats) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		// Runs before trafficStats and context are assigned; it only needs activity and items.
		updateSelection();
		maxTraffic = 0;
		for (AppProcessInfo app : (ArrayList<AppProcessInfo>)this.items) {
			AppTrafficRecord record = trafficStats.queryRecord(
					app.uid, null);
			if ((record.uplinkBytes + record.downlinkBytes) > maxTraffic) {
				maxTraffic = (record.uplinkBytes + record.downlinkBytes);
			}
		}
		
		this.context = context;
		this.trafficStats = trafficStats;
	}
	
	private void updateSelection() {
		for (AppProcessInfo app : (ArrayList<AppProcessInfo>)this.items) {
			if (!AppUtil.isCurrentApp(activity, app)
					&& !WhiteListStore.isInWhiteList(this.activity, app.packageName)) {
				// Every other app starts selected, so each call overwrites any earlier check-box
				// choices.
				app.setSelected(true);
			} else {
				app.setSelected(false);
			}
		}
	}

	public synchronized ArrayList getItems() {
		return this.items;
	}

	public synchronized void removeItem(AppProcessInfo app, boolean refresh) {
		// Removes by equals; an app not in the list is ignored.
		this.items.remove(app);
		
		// A true flag triggers the override below, which replaces items with the activity's
		// filtered list.
		if (refresh) {
			notifyDataSetChanged();
		}
	}

	public synchronized ArrayList getSelectedItems() {
		ArrayList selectedItems = null;
		// Returns null, not an empty list, when there are no items, so callers must handle both.
		if (items == null || getCount() == 0) {
			return selectedItems;
		}
		selectedItems = new ArrayList(getCount());
		for (AppProcessInfo app : (ArrayList<AppProcessInfo>)items) {
			if (app.isSelected(activity)) {
				selectedItems.add(app);
			}
		}
		return selectedItems;
	}

	public synchronized int getCount() {
		return items.size();
	}

	public synchronized Object getItem(int position) {
		return items.get(position);
	}

	public synchronized long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TrafficItemHolder holder;
		
		// A recycled row view already carries its holder in the tag, so findViewById runs only
		// once per row view.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.app_item, null);
			holder = new TrafficItemHolder(this);
			holder.icon = (ImageView) convertView.findViewById(R.id.status_icon);
			holder.nameText = (TextView) convertView.findViewById(R.id.app_name);
			holder.trafficText = (TextView) convertView.findViewById(R.id.app_desp);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.app_icon);
			holder.statusText = (TextView) convertView.findViewById(R.id.app_status);
			holder.progressBar = (ProgressBar)convertView.findViewById(R.id.app_traffic_progress);
		
			convertView.setTag(holder);
		} else {
			holder = (TrafficItemHolder)convertView.getTag();
		}
		//get app info
		AppProcessInfo info = (AppProcessInfo) this.items.get(position);

		AppTrafficRecord record = trafficStats.queryRecord(
				info.uid, null);
		long totalTraffic = (record.downlinkBytes + record.uplinkBytes);
		holder.statusText.setText(context.getString(R.string.traffic_traffic,
				SystemUtil.formatSize(totalTraffic)));
		holder.nameText.setText(info.getLabel(context));
		//get icon resource id
		if (position >= 0 && position < this.items.size() && ((AppProcessInfo) this.items
				.get(position)).uid >= 0) {
			int uid = ((AppProcessInfo) this.items.get(position)).uid;
			Drawable icon = info.getIcon(context);
			if (uid == 0 || info.packageName.equals("system")
					|| icon == null) {
				holder.nameText.setText(context.getString(R.string.widget_label_unknown));
				holder.icon.setImageResource(R.drawable.icon);
			} else {
				holder.icon.setImageDrawable(icon);
			}
		}

		if (maxTraffic > 0) {
			// Gives a percentage of the heaviest app. For example, 30 MB against a 120 MB maximum
			// gives 30*100/120 = 25. The multiplication is done in long, so byte counts do not
			// overflow before the division.
			holder.progressBar.setProgress((int)(totalTraffic * 100 / maxTraffic));
		}
		
		// A blank or missing app name falls back to a generic description string.
		if (info.getAppName() != null && info.getAppName().trim().length() > 0) {
			holder.trafficText.setText(info.getAppName());
		} else {
			holder.trafficText.setText(activity.getString(R.string.local_scan_desc));
		}
		
		//bind select listener
		holder.checkBox.setChecked(info.isSelected(this.activity));
		// A new listener is attached on each bind, so a recycled row's check box writes to the app
		// it now shows.
		holder.checkBox.setOnClickListener(new TrafficCheckClickListener(
				this, holder, info));
		
		return convertView;
	}
	
	@Override
	public synchronized void notifyDataSetChanged(){
		// Defaults are reapplied to the old items before the list is replaced. The new list is
		// then sorted with the activity's comparator.
		updateSelection();
		//update items
		items = activity.getFilteredApps();
		Collections.sort(items, activity.sortComparator);
		super.notifyDataSetChanged();
	}
}
