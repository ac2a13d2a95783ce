/*
 * Backs a list of per-app traffic totals for the current billing period, read from a
 * MonthlyTrafficQuery. reload() maps every installed application by uid, fetches the records from
 * the stored balance day, finds the largest total to scale the progress bars, sorts the records
 * and notifies the list. getView draws either a plain ranking row (mode 2) or a row with an action
 * button whose drawable level and click listener depend on whether the app is this package, a
 * system app or a removable app (mode 1). After release() the adapter holds no list, map or
 * context, so nothing that reads them may run.
 */
package com.jallaren.antivirus.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.SystemUtil;
import com.jallaren.antivirus.settings.TrafficSettings;
import com.jallaren.antivirus.trafficmonitor.AppTraffic;
import com.jallaren.antivirus.trafficmonitor.MonthlyTrafficQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class AppTrafficAdapter extends BaseAdapter {
	MonthlyTrafficQuery trafficRepository;
	CustomClickListView listView = null;
	TextView emptyView = null;
	private PackageManager packageManager;
	Context context;
	private List items = null;
	private LayoutInflater inflater;
	private View.OnClickListener ownPackageListener = new OwnPackageClickListener(this);
	private View.OnClickListener rootWarnListener = new NoRootClickListener(this);

	/**
	 * Largest uplink plus downlink total among the loaded records, used as the 100% mark of every
	 * row's progress bar; reload() raises it to 100 when the largest total is zero so getView
	 * never divides by zero.
	 */
	long maxTraffic = 0;

	private String currentPackage; // when getview, unnecessary to getPackageName repeatedly
	/**
	 * Set only by the action-list constructor; when non-null it colors the labels of system apps,
	 * and it stays null if the resource lookup throws.
	 */
	ColorStateList highlightColor = null;
	/*
	 * mode: 1 for the list with action buttons, 2 for rankings
	 */
	private int mode = 2;
	/**
	 * Maps an Integer uid to an ApplicationInfo for each installed application; packages that
	 * share a uid collapse to whichever one getInstalledApplications returns last.
	 */
	public HashMap appInfoByUid = new HashMap();

	/**
	 * Ranking list shown in a NetTrafficActivity.
	 * 
	 * @param context
	 * @param parent
	 */
	public AppTrafficAdapter(Context context, NetTrafficActivity parent) {
		this.context = context;
		this.activity = parent;
		this.packageManager = context.getPackageManager();
		this.inflater = LayoutInflater.from(context);
		mode = 2;

		// The empty-state text and the rank list are found by id in the activity, so the
		// activity's layout must already be set when this constructor runs.
		emptyView = (TextView) activity.findViewById(R.id.rank_empty);
		emptyView.setOnClickListener(new HeaderClickListener(this));
		this.trafficRepository = activity.getTrafficMonitor();
		// init() loads and sorts the items before bindListView attaches the adapter, so the list
		// first sees a populated adapter.
		init();
		this.bindListView();
	}

	/**
	 * List with per-app action buttons.
	 * 
	 * @param context
	 * @param trafficRepository
	 */
	public AppTrafficAdapter(Context context, MonthlyTrafficQuery trafficRepository) {
		this.context = context;
		this.packageManager = context.getPackageManager();
		this.inflater = LayoutInflater.from(context);
		mode = 1;
		this.trafficRepository = trafficRepository;

		try {
			// A missing color resource is tolerated; system-app labels then keep the default
			// black.
			highlightColor = this.context.getResources().getColorStateList(R.color.high_light_text);
		} catch (Exception ignored) {
		}

		this.init();
	}

	public AppTraffic getTrafficAt(int position) {
		return (AppTraffic) items.get(position);
	}

	NetTrafficActivity activity;

	public void release() {
		// Clears and then drops the data; items and appInfoByUid become null, so getCount, getView
		// and reload must not be called afterwards.
		items.clear();
		items = null;

		appInfoByUid.clear();
		appInfoByUid = null;
		inflater = null;
		listView = null;
		emptyView = null;
		packageManager = null;
		context = null;
		activity = null;
		trafficRepository = null;
	}

	public void reload() {
		// Only action-list rows compare against the own package name, so ranking mode skips this
		// lookup.
		if (mode == 1)
			currentPackage = context.getPackageName();

		maxTraffic = 0;
		// The uid map is rebuilt on each reload so apps installed or removed since the last load
		// are reflected.
		appInfoByUid.clear();
		List<ApplicationInfo> packageInfos = packageManager.getInstalledApplications(0);
		for (ApplicationInfo info : packageInfos) {
			Integer uid = Integer.valueOf(info.uid);
			appInfoByUid.put(uid, info);
		}

		try {
			AppPrefs2 mPrefs = AppPrefs2.getInstance2(context);
			// The billing period start day defaults to 1 when no value is stored.
			int balanceDay = mPrefs.trafficPrefs.getInt(TrafficSettings.balance_day, 1);
			items = trafficRepository.getAppTraffic(null, balanceDay, appInfoByUid);

			// Example: records totalling 300 and 1200 bytes leave maxTraffic at 1200, so those
			// rows later show 25% and 100%.
			for (AppTraffic item : (List<AppTraffic>) items) {
				if (item.uplinkBytes + item.downlinkBytes > maxTraffic) {
					maxTraffic = item.uplinkBytes + item.downlinkBytes;
				}
			}
			if (maxTraffic == 0)
				maxTraffic = 100;
		} catch (Exception ex) {
			items = null;
		} finally {
			if (items == null) {
				items = new ArrayList();
			}
		}

		// emptyView is set only by the ranking constructor, so action-list mode shows no empty
		// state.
		if (emptyView != null) {
			if (items.size() == 0)
				emptyView.setVisibility(View.VISIBLE);
			else
				emptyView.setVisibility(View.INVISIBLE);
		}

		Collections.sort(items, trafficComparator);
		this.notifyDataSetChanged();
	}

	void bindListView() {
		listView = (CustomClickListView) activity.findViewById(R.id.rank_list);
		listView.setMode(0);
		listView.setAdapter(this);
	}

	void init() {

		reload();

	}

	@Override
	public synchronized int getCount() {
		return items.size();
	}

	@Override
	public synchronized Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private final Comparator trafficComparator = new ByTotalTrafficComparator(this);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppTraffic trafficRecord = (AppTraffic) items.get(position);

		if (mode == 2) {

			Drawable iconDrawable = null;
			String appName = null;
			long total = 0;
			int uid = -1;

			// A null record renders as the generic others row with zero traffic.
			if (trafficRecord != null) {
				total = trafficRecord.uplinkBytes + trafficRecord.downlinkBytes;
				uid = trafficRecord.uid;

				ApplicationInfo app_info = (ApplicationInfo) appInfoByUid.get(Integer.valueOf(uid));
				// Any exception from the label or icon lookup is absorbed, leaving appName or
				// iconDrawable null so the fallbacks below apply.
				try {
					appName = packageManager.getApplicationLabel(app_info).toString();
					iconDrawable = packageManager.getApplicationIcon(app_info);
				} catch (Exception e) {
					// ignore
				}
			}

			if (appName == null)
				appName = context.getString(R.string.netmaster_others);
			if (iconDrawable == null)
				iconDrawable = context.getResources().getDrawable(R.drawable.netmaster_icon);

			RowViewHolder holder;
			// Rows are recycled: a new row caches its child views in a RowViewHolder tag, and a
			// reused row reads them back instead of searching again.
			if (convertView == null) {
				holder = new RowViewHolder();
				convertView = inflater.inflate(R.layout.netmaster_rank_list_item, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.app_traffic_adapter_014d);
				holder.label = (TextView) convertView.findViewById(R.id.title);
				holder.sizeText = (TextView) convertView.findViewById(R.id.description);
				convertView.setTag(holder);
			} else {
				holder = (RowViewHolder) convertView.getTag();
			}

			holder.sizeText.setText(SystemUtil.formatSize(total));

			// Multiplying before dividing keeps integer precision; example: total 300 and
			// maxTraffic 1200 give 300 * 100 / 1200 = 25.
			int progress = (int) ((total * 100) / maxTraffic);

			holder.progressBar.setProgress(progress);
			holder.label.setText(appName);
			holder.icon.setImageDrawable(iconDrawable);

		} else {
			Drawable iconDrawable = null;
			String appName = null;
			boolean isSystemPackage = false;
			String packageName = null;
			long gprs_sent_bytes = 0;
			long gprs_recv_bytes = 0;

			if (trafficRecord != null) {
				gprs_sent_bytes = trafficRecord.uplinkBytes;
				gprs_recv_bytes = trafficRecord.downlinkBytes;
				int uidInt = trafficRecord.uid;

				ApplicationInfo app_info = (ApplicationInfo) appInfoByUid.get(Integer.valueOf(uidInt));
				try {
					isSystemPackage = SystemUtil.isSystemApp(app_info);
					appName = packageManager.getApplicationLabel(app_info).toString();
					iconDrawable = packageManager.getApplicationIcon(app_info);
					packageName = app_info.packageName;
				} catch (Exception e) {
					// ignore
				}
			}

			// An app whose label cannot be resolved is treated as a system app, so it gets the
			// root warning instead of a remove action.
			if (appName == null) {
				isSystemPackage = true;
				appName = context.getString(R.string.netmaster_others);
			}
			if (iconDrawable == null) {
				iconDrawable = context.getResources().getDrawable(R.drawable.netmaster_icon);
			}

			RowViewHolder holder;
			if (convertView == null) {
				holder = new RowViewHolder();
				convertView = inflater.inflate(R.layout.netmaster_proccess_item, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.process_icon);
				holder.label = (TextView) convertView.findViewById(R.id.process_label);
				holder.actionButton = (ImageView) convertView.findViewById(R.id.btn);
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
				holder.sizeText = (TextView) convertView.findViewById(R.id.size);
				convertView.setTag(holder);
			} else {
				holder = (RowViewHolder) convertView.getTag();
			}

			holder.sizeText.setText(SystemUtil.formatSize(gprs_sent_bytes + gprs_recv_bytes));

			long total = gprs_sent_bytes + gprs_recv_bytes;
			int progress = (int) ((total * 100) / maxTraffic);

			holder.progressBar.setProgress(progress);
			holder.label.setText(appName);
			holder.icon.setImageDrawable(iconDrawable);

			// Recycled rows may still carry the highlight color from a system app, so the label is
			// reset to black first.
			holder.label.setTextColor(Color.BLACK);
			// Drawable level 1 with a warning-style listener marks rows that cannot be removed
			// here (this app or a system app); level 0 with PackageRemoveClickListener marks
			// removable apps.
			if (packageName != null && packageName.equalsIgnoreCase(currentPackage)) {
				holder.actionButton.getDrawable().setLevel(1);
				holder.actionButton.setOnClickListener(ownPackageListener);
			} else if (isSystemPackage) {
				if (highlightColor != null)
					holder.label.setTextColor(highlightColor);
				holder.actionButton.getDrawable().setLevel(1);
				holder.actionButton.setOnClickListener(rootWarnListener);
			} else {
				holder.actionButton.getDrawable().setLevel(0);
				holder.actionButton.setOnClickListener(new PackageRemoveClickListener(this, packageName));
			}
		}

		return convertView;
	}
}
