/*
 * Lists apps that currently hold network connections. onCreate sets up the native helper, the
 * traffic query, the cloud store and the clean button. onResume refreshes the native connection
 * table, posts refreshRunnable and rebuilds the adapter through refreshAdapter and buildAppList,
 * which joins connected UIDs with installed applications. A row tap opens package details; the
 * clean button asks for confirmation and then runs ClearAndRefreshTask over the selected entries.
 * onPause removes the pending runnable, and onDestroy releases the native, traffic and cloud
 * resources.
 */
package com.jallaren.antivirus.widget;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.cloud.model.CloudDataStore;
import com.jallaren.antivirus.cloud.model.CloudScanResult;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.common.JNIInterface;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.packagemanager.ApkInfoActivity;
import com.jallaren.antivirus.settings.AppProcessInfo;
import com.jallaren.antivirus.settings.AppUtil;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.CodeResult;
import com.jallaren.antivirus.settings.SystemUtil;
import com.jallaren.antivirus.trafficmonitor.AppTrafficEntry;
import com.jallaren.antivirus.trafficmonitor.ConnectionUidCollector;
import com.jallaren.antivirus.trafficmonitor.MonthlyTrafficQuery;
import com.jallaren.antivirus.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CurrentNetApp extends ListActivity implements View.OnClickListener {

	/**
	 * Set to this in onCreate and cleared in onDestroy; getFilteredApps passes it to
	 * getRunningApps, so it is null after destruction.
	 */
	CurrentNetApp activity = null;

	private ListView listView;
	private Button clearButton;
	TrafficAppAdapter adapter;

	JNIInterface jniInterface;
	MonthlyTrafficQuery trafficDataManager;
	private CloudDataStore cloudQuery = null;

	/**
	 * Static but reassigned in each onCreate; buildAppList needs it set.
	 */
	private static PackageManager packageManager =null;
	
	/**
	 * These three scratch lists are rebuilt on every getFilteredApps call.
	 */
	private ArrayList<AppProcessInfo> resultApps;
	private ArrayList<AppProcessInfo> installedApps;
	private ArrayList<AppProcessInfo> filteredApps;
	
	/**
	 * Built by initPermissionInfo with value 7 and the INTERNET permission label, then handed to
	 * getRunningApps.
	 */
	private CodeResult permissionInfo;

	Comparator sortComparator = new TrafficComparator(this);

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The content view must be set before findViewById and initViews run, and initViews must
		// run before onResume uses clearButton.
		setContentView(R.layout.appinfoloading);

		jniInterface = new JNIInterface();
		activity = this;
		packageManager = getPackageManager();
		trafficDataManager = new MonthlyTrafficQuery(this, false);
		cloudQuery = new CloudDataStore(this.getApplicationContext());

		TextView titleView = (TextView) findViewById(R.id.title_text);
		titleView.setText(R.string.current_network_status);
		initViews();
		initPermissionInfo();
		AvLogWriter.writeLog(EventCodes.EVENT_1609);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each resource is checked for null and nulled after release, so a second release call is
		// skipped.
		if (cloudQuery != null) {
			cloudQuery.release();
			cloudQuery = null;
		}
		if (trafficDataManager!=null){
			trafficDataManager.close();
			trafficDataManager=null;
		}
		
		if(jniInterface!=null)
		{
			jniInterface.freeAll();
			jniInterface=null;
		}
		listView = null;
		clearButton = null;
		adapter = null;
		activity = null;
		filteredApps = null;
		resultApps = null;
		installedApps = null;
		permissionInfo = null;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		// The synthetic "system" entry from buildAppList has no real package, so tapping it builds
		// the intent but never starts it.
		if (adapter == null) {
			return;
		}

		AppProcessInfo processInfo = (AppProcessInfo) l.getItemAtPosition(position);
		Intent i = new Intent(this, ApkInfoActivity.class);
		i.putExtra("package_name", processInfo.packageName);
		i.putExtra("apk_name", processInfo.label);

		if (!("system".equalsIgnoreCase(processInfo.packageName))) {
			startActivity(i);
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		// Removes any pending refreshRunnable so it does not run while the activity is paused.
		handler.removeCallbacks(refreshRunnable);
		super.onPause();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The native connection table is refreshed before any list is built from it. The clean
		// button is shown only when the connection list and the new adapter both have entries.
		jniInterface.RefreshConnection();
		refreshData();
		handler.post(refreshRunnable);
		refreshAdapter();

		// show or hide clear button if there is anything to clean
		if (ConnectionUidCollector.getConnectedUids(this, jniInterface).size() > 0
				&& adapter.getItems().size() > 0) {
			clearButton.setVisibility(View.VISIBLE);
		} else {
			clearButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Created when the activity is constructed, so its posts run on the main thread's looper.
	 */
	Handler handler = new Handler();
	private Runnable refreshRunnable = new AppConnectionPoller(this);

	/**
	 * Moves this application's own entry to the end of the list and starts
	 * the clearing task with a progress dialog.
	 */
	final void loadAppStatsAsync(ArrayList list) {
		// Matches by package name and moves only the first match. The list is changed in place and
		// is the one returned by the adapter's getSelectedItems.
		AppProcessInfo selectedPackage = null;
		String selfName = AppUtil.getAppPackageName(this.getApplicationContext());
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			AppProcessInfo appProcessInfo = (AppProcessInfo) iterator.next();
			if (appProcessInfo.packageName.equals(selfName)) {
				selectedPackage = appProcessInfo;
				break;
			}
		}
		if (null != selectedPackage) {
			list.remove(selectedPackage);
			list.add(selectedPackage);
		}
		new ClearAndRefreshTask(this, this, list, createProgressDialog()).execute(new Void[0]);
	}

	private void initViews() {
		listView = getListView();
		clearButton = (Button) findViewById(R.id.btnClean);
		clearButton.setOnClickListener(this);
	}

	/**
	 * Rebuilds the connected-app list, enriches it with cloud data and sets
	 * a new adapter on the list view.
	 */
	final void refreshAdapter() {
		// The cloud lookup runs per package. A null result or any exception keeps the entry
		// unchanged rather than dropping it. A new adapter replaces the old one on every call,
		// which resets selections.
		ArrayList list = new ArrayList<AppProcessInfo>();
		ArrayList pkgList = (ArrayList) buildAppList();
		for (Iterator iterator = pkgList.iterator(); iterator.hasNext();) {
			AppProcessInfo appProcessInfo = (AppProcessInfo) iterator.next();
			try {
				CloudScanResult result = cloudQuery.scanFile(appProcessInfo.packageName,
						null, null, null);
				if (result != null) {
					appProcessInfo.setAppName(result.getPackageName());
					appProcessInfo.setExtraInfo(result.getRemark());
				}
			} catch (Exception e) {
			}
			list.add(appProcessInfo);
		}
		Collections.sort(list, sortComparator);
		adapter = new TrafficAppAdapter(this, this, list, trafficDataManager);
		listView.setAdapter(adapter);
	}

	private void initPermissionInfo() {
		permissionInfo = new CodeResult();
		permissionInfo.value = 7;
		permissionInfo.label = "android.permission.INTERNET";
	}

	/**
	 * The confirm action sits in the negative-button slot and cancel in the positive slot. The
	 * selection is read again when the confirm button is clicked.
	 */
	private void showClearConfirmDialog() {
		ArrayList selectedItems = adapter.getSelectedItems();
		if (selectedItems == null || selectedItems.size() == 0) {
			Toast.makeText(getApplicationContext(), R.string.please_select_uninstall_apps,
					Toast.LENGTH_SHORT).show();
			return;
		}
		DialogHelper
				.createBuilder(this)
				.setTitle(R.string.clear_apps_traffic)
				.setMessage(getString(R.string.clear_apps_message, adapter.getSelectedItems().size()))
				.setNegativeButton(R.string.ok_text,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ArrayList appList = adapter.getSelectedItems();
								if (appList == null) {
									return;
								}
								loadAppStatsAsync(appList);
							}
						})
				.setPositiveButton(R.string.cancel_text,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnClean:
			showClearConfirmDialog();
			break;

		default:
			break;
		}
	}

	// build app list with connection status
	private ArrayList buildAppList() {
		// Installed apps are indexed by uid; when several share a uid, the last one put into the
		// map wins. Uid 0 becomes a "system" entry with no status. A uid with no installed match,
		// such as one left by a removed app, gets the system-services label and package "system".
		// The status is fetched by index i, so the native table must be in the same order as
		// connectedApps.
		ArrayList appList = new ArrayList<AppProcessInfo>();
		List connectedApps = ConnectionUidCollector.getConnectedUids(this, jniInterface);
		List installedApps = packageManager.getInstalledApplications(0);
		HashMap hashMap = new HashMap();
		ApplicationInfo info;
		for (Iterator iterator = installedApps.iterator(); iterator.hasNext();) {
			info = (ApplicationInfo) iterator.next();
			hashMap.put(info.uid, info);
		}
		for (int i = 0, N = connectedApps.size(); i < N; i++) {
			AppTrafficEntry processInfo = (AppTrafficEntry) connectedApps.get(i);
			if (processInfo.uid == 0) {
				AppProcessInfo systemAppProcessInfo = new AppProcessInfo();
				systemAppProcessInfo.packageName = "system";
				systemAppProcessInfo.label = getString(R.string.system_services);
				systemAppProcessInfo.uid = processInfo.uid;
				appList.add(systemAppProcessInfo);

			} else {
				info = (ApplicationInfo) hashMap.get(processInfo.uid);
				String pkgName = null;
				String pkgLabel = null;
				if (info != null) {
					try {
						pkgName = info.packageName;
						ApplicationInfo appInfo = packageManager.getApplicationInfo(
								info.packageName, PackageManager.GET_ACTIVITIES);
						pkgLabel = appInfo.loadLabel(packageManager).toString();
					} catch (PackageManager.NameNotFoundException e) {
						pkgLabel = null;
					}
				}
				if (pkgLabel == null || pkgLabel.length() <= 0) {
					pkgLabel = getString(R.string.system_services);
				}
				if (pkgName == null || pkgName.length() <= 0) {
					pkgName = "system";
				}
				String status = jniInterface.GetConnectionStatus(i);
				AppProcessInfo appProcessInfo = new AppProcessInfo();
				appProcessInfo.packageName = pkgName;
				appProcessInfo.label = pkgLabel;
				appProcessInfo.description = status;
				appProcessInfo.uid = processInfo.uid;
				appList.add(appProcessInfo);
			}
		}
		return appList;
	}

	private final ProgressDialog createProgressDialog() {
		ProgressDialog progressDialog = new ProgressDialog(this);
		// The dialog starts at 0 with an empty message; ClearAndRefreshTask receives it and drives
		// it from there.
		progressDialog.setProgress(0);
		progressDialog.setMessage("");
		progressDialog.setTitle(R.string.clear_progress_title);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		return progressDialog;
	}

	public void refreshData() {
	}
	
	/**
	 * Returns the running apps that match an entry of the connected-app list
	 * by label or package name.
	 */
	public ArrayList<AppProcessInfo> getFilteredApps() {
		// Every pair of connected and running entries is compared, so a running app is added once
		// per connected entry it matches. For example, two unmatched uids both labelled "system"
		// add a running "system" app twice.
		resultApps = new ArrayList<AppProcessInfo>();
		resultApps = SystemUtil.getRunningApps(activity, permissionInfo);
		int runCounter = resultApps.size();
		installedApps = (ArrayList<AppProcessInfo>) buildAppList();
		int installCounter = installedApps.size();
		filteredApps = new ArrayList<AppProcessInfo>();
		for( int i=0; i<installCounter; i++) {
			for(int j=0; j<runCounter;j++) {
				if (installedApps.get(i).label.equals(resultApps.get(j).label)
						|| installedApps.get(i).label.equals(resultApps.get(j).packageName)
						|| installedApps.get(i).packageName.equals(resultApps.get(j).label)
						|| installedApps.get(i).packageName.equals(resultApps.get(j).packageName)) {
					filteredApps.add(resultApps.get(j));
				}
			}
		}
		return filteredApps;
	}
}
