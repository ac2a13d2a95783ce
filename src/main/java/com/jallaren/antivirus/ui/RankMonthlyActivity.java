/*
 * Lists apps ranked by monthly traffic. Each onResume rebuilds a map from uid to PackageInfo
 * covering all installed packages, then reloads the AppTrafficAdapter. Tapping a row looks up the
 * row's uid in that map and opens ApkInfoActivity for the matching package. The refresh menu item
 * refreshes the monthly data in the query before reloading the adapter. onDestroy releases the
 * adapter, empties the map and closes the query.
 */
package com.jallaren.antivirus.ui;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.cloud.model.CloudManager;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.SystemUtil;
import com.jallaren.antivirus.packagemanager.ApkInfoActivity;
import com.jallaren.antivirus.trafficmonitor.AppTraffic;
import com.jallaren.antivirus.trafficmonitor.MonthlyTrafficQuery;

import java.util.HashMap;
import java.util.List;

/**
 * rank monthly activity
 * 
 *
 */
public class RankMonthlyActivity extends ListActivity
		implements View.OnClickListener {
	MonthlyTrafficQuery monitor;
	AppTrafficAdapter adapter;
	/**
	 * Maps applicationInfo.uid to PackageInfo. Packages that share a uid overwrite each other, so
	 * the one listed last wins.
	 */
	public HashMap installedPackages = new HashMap();

	public static Intent newIntent(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, RankMonthlyActivity.class);
		return intent;
	}
	
	private void setupAdapter() {
		adapter = new AppTrafficAdapter(this, monitor);
		this.setListAdapter(adapter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rank_monthly);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Created before setupAdapter because the adapter is built over it.
		monitor = new MonthlyTrafficQuery(this, false);
		
		((TextView)findViewById(R.id.title_name)).setText(R.string.rank_by_month);

		setupAdapter();
		
		AvLogWriter.writeLog(EventCodes.RANK_MONTHLY_VIEW);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.menu, menu);
		// The last item of the menu is visible only on rooted devices, and the menu must contain
		// at least one item.
		MenuItem lastItem = menu.getItem(menu.size()-1);
		if (CloudManager.isDeviceRooted()) {
			lastItem.setVisible(true);			
		} else {
			lastItem.setVisible(false);  
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			refreshData();			
			break;			
		case R.id.menu_firewall:
			startActivity(new Intent(this, FirewallMain.class));
			break;
		default:
			return false;
		}
		
		return true;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// If no installed package has this row's uid, or loading the label throws, pkgName and
		// apkName stay null and the tap does nothing.
		AppTraffic info = adapter.getTrafficAt(position);
		PackageManager pm = getPackageManager();
		String pkgName = null;
		String apkName = null;
		boolean isSystem = false;
		try {
			PackageInfo pi = (PackageInfo) installedPackages.get(info.uid);
			if (pi != null) {
				pkgName = pi.packageName;
				apkName = pi.applicationInfo.loadLabel(pm).toString();
				isSystem = SystemUtil.isSystemApp(pi.applicationInfo);
			}
		} catch (Exception e) {
			// do nothing
		}
		if (pkgName != null && apkName != null) {
			Intent intent = new Intent();
			intent.setClass(this, ApkInfoActivity.class);
			intent.putExtra("package_name", pkgName);
			intent.putExtra("apk_name", apkName);
			// System apps open ApkInfoActivity with the uninstall button hidden.
			intent.putExtra("hide_uninst_btn", isSystem);
			startActivity(intent);
		}
	}
	
	@Override
	protected void onResume() {
		// The map is rebuilt from scratch on each resume, so installs and uninstalls made while
		// the activity was away are reflected before the next tap.
		installedPackages.clear();
		PackageManager pm = getPackageManager();
		List packages = pm.getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo pi = (PackageInfo) packages.get(i);
			installedPackages.put(pi.applicationInfo.uid, pi);
		}
		
		adapter.reload();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (adapter != null) {
			adapter.release();
			adapter = null;
		}
		
		// The map is cleared and then set to null, so after destroy installedPackages must not be
		// used.
		if (installedPackages != null) {
			installedPackages.clear();
			installedPackages = null;
		}
		
		if (monitor != null) {
			monitor.close();
			monitor = null;
		}
		
	}

	/**
	 * Monthly data is refreshed in the query before the adapter reloads, so the reload sees the
	 * new figures.
	 */
	private void refreshData(){
		monitor.refreshMonthlyData();
		adapter.reload();
		adapter.notifyDataSetChanged();
	}
	
}
