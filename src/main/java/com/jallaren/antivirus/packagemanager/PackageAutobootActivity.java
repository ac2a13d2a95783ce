/*
 * Lists the installed non-system apps that hold the boot-completed permission, and opens a detail
 * screen for the one the user taps. onCreate must set packageManager before initAdapter, because
 * loadBootApps reads that field to build the list that the adapter shows. The bootApps count from
 * that load is then reported and logged as EVENT_2000. Each onResume starts a new thread that runs
 * the BootAppsLoader built with this activity.
 */
package com.jallaren.antivirus.packagemanager;

import android.Manifest;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.SystemUtil;
import com.jallaren.antivirus.whitelist.AppScanInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Show the applications that booting with the system.
 */
public class PackageAutobootActivity extends ListActivity {

	ListView listView;
	/**
	 * Filled by loadBootApps with one AppScanInfo per matching app; onCreate reads its size after
	 * initAdapter has run.
	 */
	ArrayList bootApps = null;
	ProgressDialog progressDialog;
	PackageManager packageManager;
	AutobootListAdapter adapter;
	Context context;
		
	/**
	 * Created once with this activity; onResume wraps it in a new Thread on every resume.
	 */
	private Runnable loader = new BootAppsLoader(this);
	
	public static Intent createIntent(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, PackageAutobootActivity.class);
		return intent;
	}
	
	private void initViews() {
		listView = getListView();
		
		// Spinner dialog that cannot be cancelled; it is only configured here and is not shown.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.setTitle(R.string.apk_info_activity_0103);	
	}
	
	private void initAdapter(){		
		// The list is built at this point on the calling thread.
		adapter = new AutobootListAdapter(this, this, loadBootApps());
		setListAdapter(adapter);	
	}
	
	// Collects non-system apps that hold the boot-completed permission.
	private ArrayList  loadBootApps(){
		// A flags value of 0 asks for the basic ApplicationInfo of each installed app, with no
		// extra metadata.
		List<ApplicationInfo> installedApps = packageManager.getInstalledApplications(0);
		bootApps = new ArrayList <AppScanInfo>();
		// An app is kept only if both checks pass, so a system app that holds the permission is
		// still left out.
		for (ApplicationInfo appInfo: installedApps) {
			if (!SystemUtil.isSystemApp(appInfo) && getPackageManager()
					.checkPermission(Manifest.permission.RECEIVE_BOOT_COMPLETED, appInfo.packageName) == PackageManager.PERMISSION_GRANTED) {
				AppScanInfo appscaninfo = new AppScanInfo(appInfo);
				bootApps.add(appscaninfo);
			}
		}
		return bootApps;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		context = getApplicationContext();
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.package_autoboot_activity_005e);
		// These two views from the shared layout are not used on this screen.
		findViewById(R.id.package_autoboot_activity_019d).setVisibility(View.GONE);
		findViewById(R.id.package_autoboot_activity_0196).setVisibility(View.GONE);
		
		packageManager = getPackageManager();
		((TextView) findViewById(R.id.head_title)).setText(R.string.package_autoboot_activity_0120);
		initViews();
		initAdapter();
		
		// The size counts only the apps that passed the filter, so it is 0 when no app qualifies.
		EventCodes.reportEventWithValue(EventCodes.EVENT_2000, String.valueOf(bootApps.size()));
		AvLogWriter.writeLog(EventCodes.EVENT_2000, String.valueOf(bootApps.size()));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The adapter is null only before initAdapter has run.
		if (adapter != null) {
			AppScanInfo appInfo = adapter.getEntry(position);
			String packageName = appInfo.getPackageName();
			Intent intent = new Intent();
			intent.setClass(this, ApkInfoActivity.class);
			// The package name and the app's display label go to ApkInfoActivity as the extras
			// "package_name" and "apk_name".
			intent.putExtra("package_name", packageName);
			intent.putExtra("apk_name", appInfo.getApplicationInfo().loadLabel(packageManager));
			startActivity(intent);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		new Thread(loader).start();
	}
}
