package com.jallaren.antivirus.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.JNIInterface;
import com.jallaren.antivirus.settings.SystemUtil;
import com.jallaren.antivirus.trafficmonitor.AppTrafficEntry;
import com.jallaren.antivirus.trafficmonitor.ConnectionUidCollector;
import com.jallaren.antivirus.trafficmonitor.MonthlyTrafficQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * List of the apps that hold network connections now, in the second panel of NetTrafficActivity,
 * with each app's bytes since boot, largest first. Its button opens CurrentNetApp.
 */
class RankDailyController extends BaseAdapter {
	Context context;
	MonthlyTrafficQuery trafficQuery;
	private LayoutInflater inflater;
	private PackageManager packageManager;
	private JNIInterface jniInterface;
	private List items = new ArrayList();
	private HashMap appInfoByUid = new HashMap();

	RankDailyController(NetTrafficActivity activity, int mode, MonthlyTrafficQuery trafficQuery) {
		this.context = activity;
		this.trafficQuery = trafficQuery;
		this.inflater = LayoutInflater.from(activity);
		this.packageManager = activity.getPackageManager();
		this.jniInterface = new JNIInterface();
		ListView listView = (ListView) activity.findViewById(R.id.current_app_list);
		listView.setAdapter(this);
		activity.findViewById(R.id.current_app_btn).setOnClickListener(new OpenCurrentAppListener(this));
	}

	public void refresh() {
		appInfoByUid.clear();
		List<ApplicationInfo> apps = packageManager.getInstalledApplications(0);
		for (ApplicationInfo info : apps) {
			appInfoByUid.put(Integer.valueOf(info.uid), info);
		}
		items = ConnectionUidCollector.getConnectedUids(context, jniInterface);
		Collections.sort(items, new TrafficComparator(this));
		notifyDataSetChanged();
	}

	public void release() {
		if (jniInterface != null) {
			jniInterface.freeAll();
			jniInterface = null;
		}
		items.clear();
		appInfoByUid.clear();
		context = null;
		trafficQuery = null;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.netmaster_rank_list_item, null);
		}
		AppTrafficEntry entry = (AppTrafficEntry) items.get(position);
		ApplicationInfo info = (ApplicationInfo) appInfoByUid.get(Integer.valueOf(entry.uid));
		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		TextView label = (TextView) convertView.findViewById(R.id.title);
		if (info != null) {
			icon.setImageDrawable(packageManager.getApplicationIcon(info));
			label.setText(packageManager.getApplicationLabel(info));
		} else {
			icon.setImageResource(R.drawable.netmaster_icon);
			label.setText(R.string.netmaster_others);
		}
		TextView size = (TextView) convertView.findViewById(R.id.description);
		size.setText(SystemUtil.formatSize(entry.rxBytes + entry.txBytes));
		return convertView;
	}
}
