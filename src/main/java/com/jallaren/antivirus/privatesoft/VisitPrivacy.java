/*
 * Lists the installed apps that request the permission named by the "right" extra, and shows the
 * count from the "visit_right_num" extra in the header. onCreate reads both extras, sets the title
 * and count text through updateTitle, shows a progress dialog and attaches AppItemClickListener to
 * the list. Each onResume refreshes the adapter if one exists and starts AppListLoader on a new
 * thread. findMatchingPackages rebuilds matchedPackages from the installed packages. The handler,
 * adapter and packageList fields are package-visible, and adapter is not assigned within this
 * class.
 */
package com.jallaren.antivirus.privatesoft;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.DialogHelper;

public class VisitPrivacy extends Activity
{
	/**
	 * False only between onDestroy and the next onCreate or onResume.
	 */
	protected boolean active = true;
	/* package */PackageManager packageManager = null;
	/* package */Handler handler= new VisitPrivacyHandler(this);
	/* package */List packageList;
	/* package */AppListAdapter adapter;
	/* package */Context appContext;
	/**
	 * A new Thread is started with this same Runnable on every resume, so runs from quick
	 * successive resumes can overlap.
	 */
	private Runnable refreshTask = new AppListLoader(this);
	private Intent intent;
	private String right;
	private TextView countText;
	int rightNum;
	List matchedPackages;
	ListView listView;
	private String packageName;
	
	final void updateTitle() {
		TextView titleText = (TextView) findViewById(R.id.title_text);
		// Needs right to be non-null; an unrecognised value leaves both the title and the count
		// text as they are in the layout.
		if (right.equals("visit_directories")) 
		{
			titleText.setText(R.string.visit_directories_title_text);
			countText.setText(getResources().getString(R.string.visit_directories_count, rightNum));
		}
		else if (right.equals("visit_call_log"))
		{
			titleText.setText(R.string.visit_call_log_title_text);
			countText.setText(getResources().getString(R.string.visit_call_log_count,rightNum));
		}
		else if (right.equals("visit_sms"))
		{
			titleText.setText(R.string.visit_sms_title_text);
			countText.setText(getResources().getString(R.string.visit_sms_count,rightNum));
		}
		else if (right.equals("visit_location"))
		{
			titleText.setText(R.string.visit_location_title_text);
			countText.setText(getResources().getString(R.string.visit_location_count,rightNum));
		}
		else if (right.equals("visit_record_audio"))
		{
			titleText.setText(R.string.visit_record_audio_title_text);
			countText.setText(getResources().getString(R.string.visit_record_audio_count,rightNum));
		}
	}

	/**
	 * Clears matchedPackages, refills it in place and returns that same list, so any caller
	 * already holding the list sees the new contents. It skips packages whose source path contains
	 * "system" as well as this app. Directories and call log both match READ_CONTACTS, sms matches
	 * READ_SMS, location matches coarse or fine location, and audio matches RECORD_AUDIO.
	 */
	final List findMatchingPackages() {
		matchedPackages.clear();
		String SystemPath = "system";

		List<PackageInfo> packageInfoList = packageManager
				.getInstalledPackages(0);

		for (PackageInfo powerPackageInfo : packageInfoList) {
			int apkFlag = powerPackageInfo.applicationInfo.publicSourceDir.indexOf(SystemPath);
			
			if (apkFlag != -1)
			{
				continue;
			}
			
			PackageInfo pakageinfo = null;

			try {
				String name = powerPackageInfo.packageName;
				// Fetched again with GET_PERMISSIONS because the list from getInstalledPackages(0)
				// carries no permissions; a NameNotFoundException skips the package.
				pakageinfo = packageManager.getPackageInfo(name, PackageManager.GET_PERMISSIONS);
				
				if (pakageinfo.packageName.equals(packageName)) {
					continue;
				}
				String[] requestedPermissionsArr = pakageinfo.requestedPermissions;
				
				if (null == requestedPermissionsArr) {
					continue;
				}
				for (int j = 0; j < requestedPermissionsArr.length; j++) {
					// The right is tested inside the permission loop, so for the single-permission
					// rights a package is added once for each matching entry.
					if (right.equals("visit_directories") || right.equals("visit_call_log"))
					{
						if (requestedPermissionsArr[j]
								.equalsIgnoreCase("android.permission.READ_CONTACTS"))
						{
							matchedPackages.add(pakageinfo);
						}
						
					}
					else if (right.equals("visit_sms"))
					{
						if (requestedPermissionsArr[j]
								.equalsIgnoreCase("android.permission.READ_SMS"))
						{
							matchedPackages.add(pakageinfo);
						}
					}
					else if (right.equals("visit_location"))
					{
						if (requestedPermissionsArr[j]
								.equalsIgnoreCase("android.permission.ACCESS_COARSE_LOCATION")
								|| requestedPermissionsArr[j]
									.equalsIgnoreCase("android.permission.ACCESS_FINE_LOCATION"))
						{
							// Keeps an app that requests both coarse and fine location from being
							// added twice, because the check finds the same pakageinfo object
							// added for the earlier entry.
							if (!matchedPackages.contains(pakageinfo))
							{
								matchedPackages.add(pakageinfo);
								continue;
							}
							
						}
					}
					else if (right.equals("visit_record_audio"))
					{
						
						if (requestedPermissionsArr[j]
								.equalsIgnoreCase("android.permission.RECORD_AUDIO"))
						{
							matchedPackages.add(pakageinfo);
						}
						
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		return matchedPackages;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = getApplicationContext();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.visit_privacy);
		// Both lists are created here, before onResume can start refreshTask.
		matchedPackages = new ArrayList();
		packageList = new ArrayList();
		packageName = getPackageName();
		DialogHelper.showProgress(this, getResources().getString(
				R.string.protection_report_waiting), getResources().getString(
				R.string.protection_waiting_info));
		packageManager = getPackageManager();

		intent = getIntent();

		right = intent.getStringExtra("right");
		countText = (TextView)findViewById(R.id.around_count);
		// The click listeners shown all put both extras, so getExtras() is non-null for those
		// launches; the count falls back to 0 if it is absent.
		rightNum = intent.getExtras().getInt("visit_right_num", 0);
		updateTitle();
		
		// Any failure while finding the list or attaching its listener is ignored, which can leave
		// listView null.
		try{
			listView = (ListView) findViewById(R.id.visit_privacy_list);
			
			listView.setOnItemClickListener(new AppItemClickListener(this));
		}
		catch (Throwable e)
		{
			// ignored
		}
		active = true;
	}

	@Override
	protected void onDestroy() {
		active = false;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// adapter stays null until it is assigned outside this class, so on the first resume only
		// the loader thread is started.
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
		new Thread(refreshTask).start();
		active = true;
	}
}
