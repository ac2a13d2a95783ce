/*
 * Feeds an expandable list with one group per day, over the last 30 days, that has traffic, each
 * holding that day's per-app records. loadDayGroups, run by the constructor, rebuilds the
 * uid-to-ApplicationInfo map, queries each day, sorts the records with the activity's comparator
 * and stores them with the day and its largest total. getGroupView renders the date and the day's
 * summed traffic, getChildView renders a row scaled against that day's largest total and wires its
 * action button by package kind, and openAppDetail opens the details screen for a row.
 */
package com.jallaren.antivirus.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.packagemanager.ApkInfoActivity;
import com.jallaren.antivirus.settings.SystemUtil;
import com.jallaren.antivirus.trafficmonitor.AppTrafficRecord;
import com.jallaren.antivirus.trafficmonitor.DailyTrafficSummary;
import com.jallaren.antivirus.trafficmonitor.MonthlyTrafficQuery;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DailyTrafficAdapter extends BaseExpandableListAdapter {
	MonthlyTrafficQuery trafficRepository;
	/**
	 * Each element is Pair(Pair(Calendar day, Long largest total), List of AppTrafficRecord); days
	 * without records are left out, so a group position is not a day offset.
	 */
	List dayGroups = new ArrayList();
	PackageManager packageManager;
	Context context;
	private LayoutInflater inflater;
	public final HashMap appInfoByUid = new HashMap();
	final RankDailyActivity activity;

	public DailyTrafficAdapter(RankDailyActivity activity, Context context, MonthlyTrafficQuery trafficRepository) {
		this.activity = activity;
		this.context = context;
		this.trafficRepository = trafficRepository;
		this.inflater = LayoutInflater.from(context);
		this.packageManager = context.getPackageManager();
		loadDayGroups();
	}

	public void clearAppInfo() {
		if (appInfoByUid != null) {
			appInfoByUid.clear();
		}
	}

	/**
	 * Does nothing when the uid has no installed application or its label cannot be loaded; for a
	 * system app the details screen is told to hide its uninstall button.
	 */
	public void openAppDetail(int groupPosition, int childPosition) {
		String packageName = null;
		String apkName = null;
		boolean isSystem = false;
		AppTrafficRecord record = (AppTrafficRecord) ((List) ((Pair) dayGroups.get(groupPosition)).second).get(childPosition);

		try {
			ApplicationInfo info = (ApplicationInfo) appInfoByUid.get(Integer.valueOf(record.uid));
			if (info != null) {
				packageName = info.packageName;
				apkName = info.loadLabel(packageManager).toString();
				isSystem = SystemUtil.isSystemApp(info);
			}
		} catch (Exception ex) {
		}
		if (packageName != null && apkName != null) {
			Intent intent = new Intent();
			intent.setClass(context, ApkInfoActivity.class);
			intent.putExtra("package_name", packageName);
			intent.putExtra("apk_name", apkName);
			intent.putExtra("hide_uninst_btn", isSystem);
			context.startActivity(intent);
		}
	}

	public void loadDayGroups() {
		appInfoByUid.clear();
		// fill app infos
		List<ApplicationInfo> packageInfos = packageManager.getInstalledApplications(0);
		for (ApplicationInfo info : packageInfos) {
			Integer uid = Integer.valueOf(info.uid);
			appInfoByUid.put(uid, info);
		}
		dayGroups.clear();
		// i = 0 is today and i = 29 is 29 days ago; each day gets its own Calendar because the
		// instance is stored in the group.
		for (int i = 0; i < 30/* days */; i++) {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			if (i != 0) {
				cal.add(Calendar.DATE, -i);
			}
			long maxUsage = 0;
			List apps = trafficRepository.getDailyAppTraffic(cal, appInfoByUid);
			if (apps.size() > 0) {
				Collections.sort(apps, activity.comparator);

				for (AppTrafficRecord record : (List<AppTrafficRecord>) apps) {
					// Example: records totalling 40, 200 and 75 bytes leave maxUsage at 200.
					maxUsage = maxUsage < record.uplinkBytes + record.downlinkBytes ? record.uplinkBytes + record.downlinkBytes : maxUsage;
				}
				// A day whose records all total zero is scaled against 100 so the child rows never
				// divide by zero.
				if (maxUsage <= 0)
					maxUsage = 100;
				Pair id = new Pair(cal, Long.valueOf(maxUsage));
				Pair p = new Pair(id, apps);
				dayGroups.add(p);
			}
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return ((List) ((Pair) dayGroups.get(groupPosition)).second).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder viewHolder = null;
		// Child rows are recycled through a ChildViewHolder tag, so a reused row skips the view
		// lookups.
		if (convertView == null) {
			viewHolder = new ChildViewHolder();
			convertView = this.inflater.inflate(R.layout.netmaster_proccess_item, null);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.process_icon);
			viewHolder.label = (TextView) convertView.findViewById(R.id.process_label);
			viewHolder.actionButton = (ImageView) convertView.findViewById(R.id.btn);
			viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
			viewHolder.sizeText = (TextView) convertView.findViewById(R.id.size);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}

		Drawable iconDrawable = null;
		String appName = null;
		boolean isSystemPackage = false;
		String packageName = null;
		// Resetting the color first clears any highlight left on a recycled row by a system app.
		viewHolder.label.setTextColor(Color.BLACK);
		long total = 0;
		AppTrafficRecord trafficRecord = (AppTrafficRecord) ((List) ((Pair) dayGroups.get(groupPosition)).second).get(childPosition);
		long maxUsage = ((Long) ((Pair) ((Pair) dayGroups.get(groupPosition)).first).second).longValue();
		if (maxUsage <= 0)
			maxUsage = 100;
		if (trafficRecord != null) {
			total = trafficRecord.uplinkBytes + trafficRecord.downlinkBytes;
			try {
				ApplicationInfo app_info = (ApplicationInfo) appInfoByUid.get(Integer.valueOf(trafficRecord.uid));
				isSystemPackage = SystemUtil.isSystemApp(app_info);
				appName = packageManager.getApplicationLabel(app_info).toString();
				iconDrawable = packageManager.getApplicationIcon(app_info);
				packageName = app_info.packageName;
			} catch (Exception e) {
				// A failed lookup leaves packageName null, so the row is never matched as the own
				// package.
				packageName = null;
			}
		}

		// An app whose label cannot be resolved is treated as a system app and shown under the
		// generic others name.
		if (appName == null) {
			isSystemPackage = true;
			appName = context.getString(R.string.netmaster_others);
		}
		if (iconDrawable == null) {
			iconDrawable = context.getResources().getDrawable(R.drawable.netmaster_icon);
		}

		viewHolder.label.setText(appName);
		viewHolder.icon.setImageDrawable(iconDrawable);
		viewHolder.sizeText.setText(SystemUtil.formatSize(total));

		// Example: a 50-byte record on a day whose largest total is 200 gives 100 * 50 / 200 = 25.
		viewHolder.progressBar.setProgress((int) (100 * total / maxUsage));

		// Drawable level 1 with a warning-style listener marks rows that cannot be removed here
		// (this app or a system app); level 0 with AppUninstallClickListener marks removable apps.
		if (packageName != null && packageName.equalsIgnoreCase(activity.packageName)) {
			viewHolder.actionButton.getDrawable().setLevel(1);
			viewHolder.actionButton.setOnClickListener(new SelfPackageClickListener(this));
		} else if (isSystemPackage) {
			if (activity.colorStateList != null)
				viewHolder.label.setTextColor(activity.colorStateList);
			viewHolder.actionButton.getDrawable().setLevel(1);
			viewHolder.actionButton.setOnClickListener(new PermissionWarnClickListener(this));
		} else {
			viewHolder.actionButton.getDrawable().setLevel(0);
			viewHolder.actionButton.setOnClickListener(new AppUninstallClickListener(this, packageName));
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return ((List) ((Pair) dayGroups.get(groupPosition)).second).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return dayGroups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return dayGroups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// The group row is inflated anew on every call, ignoring convertView, and the day summary
		// is queried again each time.
		View view = inflater.inflate(R.layout.netmaster_rank_daily_list_group_bg_item, null);
		TextView dateTextView = (TextView) view.findViewById(R.id.textViewTrafficDailyDate);
		Calendar cal = (Calendar) ((Pair) ((Pair) dayGroups.get(groupPosition)).first).first;
		DailyTrafficSummary summary = trafficRepository.getDailySummary(cal);
		String formatString = context.getResources().getString(R.string.netmaster_fmt_rank_daily_title);
		SimpleDateFormat sdf = new SimpleDateFormat(formatString);
		String caption = sdf.format(cal.getTime());

		dateTextView.setText(caption);
		TextView countTextView = (TextView) view.findViewById(R.id.textViewTrafficDailyCount);
		countTextView.setText(SystemUtil.formatSize(summary.uplinkBytes + summary.downlinkBytes));

		float scale = context.getResources().getDisplayMetrics().density;
		int padding_in_dp = 40;
		// Converts 40 dp to pixels with rounding; example: density 1.5 gives 40 * 1.5 + 0.5 =
		// 60.5, truncated to 60.
		int padding_in_px = (int) ((padding_in_dp * (double) scale) + 0.5);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, padding_in_px);
		view.setLayoutParams(lp);

		return view;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
