/*
 * Builds the tab screen only on a rooted device; on any other device the TabHost gets no tabs and
 * only the title is set. onCreate reads softwareActivityType from the launching intent, sets the
 * title and the count format, and creates the backup directories when storage is mounted and they
 * are missing. It then adds the installed and backed-up tabs with counts of zero and registers a
 * receiver for the two count actions. updateCount rewrites the matching tab label from an intent's
 * updateCount extra.
 */
package com.jallaren.antivirus.packagemanager;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.cloud.model.CloudManager;

/**
 * A two-tab screen with installed packages and backed-up packages. tabType 1 selects system apps
 * and any other value selects user apps. Tab labels show counts that arrive by broadcast.
 */
public class SoftwareManageActivity extends TabActivity {

	private TextView installedCountView;
	private TextView backupedCountView;
	private BroadcastReceiver updateReceiver;
	
	private IntentFilter mediaFilter;

	/**
	 * Format for the installed tab label, chosen in onCreate from tabType and filled with one
	 * integer.
	 */
	private String countFormat;
	/**
	 * Read from the softwareActivityType extra, 0 when the extra is absent.
	 */
	private int tabType;

	public static Intent createIntent(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, SoftwareManageActivity.class);
		return intent;
	}

	private View createTabIndicator(int resId) {
		View indicatorView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.package_tab_indicator, null);
		TextView textView = (TextView) indicatorView.findViewById(R.id.software_manage_activity_03c3);
		textView.setText(resId);
		return indicatorView;
	}

	/**
	 * A missing extra counts as 0, and any action other than updateinstalledpackagecount updates
	 * the backed-up label; for example updateCount 7 with the installed action fills countFormat
	 * with 7.
	 */
	void updateCount(Intent intent) {
		int updateCount = intent.getIntExtra("updateCount", 0);
		if (intent.getAction().equals("updateinstalledpackagecount")) {
			installedCountView.setText(String.format(countFormat, updateCount));
		} else {
	        backupedCountView.setText(String.format(getString(R.string.operation_string_formatted_backuped), updateCount));
		}
	}

	private void setupTabs(TabHost tabHost) {
		View indicatorView;
		// Type 0 gets the system package intent and any other type the user package intent.
		Intent intent = this.tabType == 0 ? PackageInstalledActivity
				.buildSystemPackageIntent(getApplicationContext())
				: PackageInstalledActivity
						.buildUserPackageIntent(getApplicationContext());
		// The label is chosen by a separate check: type 1 gets the system package label, and every
		// other type gets the installed label.
		if (this.tabType == 1)
			indicatorView = createTabIndicator(R.string.operation_string_formatted_system_package);
		else {
			indicatorView = createTabIndicator(R.string.operation_string_formatted_installed);
		}
		// The TextView inside the indicator is kept so later counts can rewrite this tab's label.
		installedCountView = ((TextView) indicatorView
				.findViewById(R.id.software_manage_activity_03c3));
		tabHost.addTab(tabHost.newTabSpec("package_installed")
				.setIndicator(indicatorView).setContent(intent));

		// Type 0 gets the non-ROM backup intent and any other type the ROM backup intent.
		Intent backupIntent = this.tabType == 0 ? PackageBackupedActivity
				.createNonRomIntent(getApplicationContext())
				: PackageBackupedActivity
						.createRomIntent(getApplicationContext());
		View view2 = createTabIndicator(R.string.operation_string_formatted_backuped);
		backupedCountView = (TextView) view2.findViewById(R.id.software_manage_activity_03c3);
		tabHost.addTab(tabHost.newTabSpec("package_backuped")
				.setIndicator(view2).setContent(backupIntent));

		// Selecting tab 1 and then tab 0 makes the TabHost create both tab activities at once,
		// while the installed tab ends up shown.
		tabHost.setCurrentTab(1);
		tabHost.setCurrentTab(0);
	}

	private void initTabs() {
			TabHost tabHost = getTabHost();
			setupTabs(tabHost);
	}

	/**
	 * Creates the backup directories only when external storage is mounted and they do not exist
	 * yet.
	 */
	void checkAndRefresh() {
		if (PackageOperations.isExternalStorageMounted()
				&& !PackageOperations.backupDirsExist()) {
			PackageOperations.createBackupDirs();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before content is set, or the call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_tabhost);
		this.tabType = getIntent().getIntExtra("softwareActivityType", 0);
		TextView titleView = (TextView) findViewById(R.id.action_bar_title);
		if (this.tabType == 1) {
			titleView.setText(R.string.operation_system_software);
			this.countFormat = getString(R.string.operation_string_formatted_system_package);
		} else {
			titleView.setText(R.string.operation_user_software);
			this.countFormat = getString(R.string.operation_string_formatted_installed);
		}
		// Tabs and count labels exist only on a rooted device; elsewhere installedCountView and
		// backupedCountView stay null.
		if (CloudManager.isDeviceRooted()) {
			checkAndRefresh();
	        initTabs();
	        // Both labels start at 0 until count broadcasts arrive.
	        installedCountView.setText(String.format(this.countFormat, Integer.valueOf(0)));
	        backupedCountView.setText(String.format(getString(R.string.operation_string_formatted_backuped), Integer.valueOf(0)));
		}
		
		this.mediaFilter = new IntentFilter();
	    this.mediaFilter.addAction("updateinstalledpackagecount");
	    this.mediaFilter.addAction("updatebackupedpackagecount");
	    this.updateReceiver = new SoftwareManageReceiver(this);
	    // The receiver is registered on every device, rooted or not, and removed in onDestroy.
	    registerReceiver(this.updateReceiver, this.mediaFilter);
	}

	@Override
	protected void onDestroy()
	  {
	    // System.gc only asks for a collection, and the receiver is removed before super.onDestroy
	    // runs.
	    System.gc();
	    unregisterReceiver(this.updateReceiver);
	    super.onDestroy();
	  }

	@Override
	protected void onPause()
	  {
	    super.onPause();
	  }

	@Override
	protected void onResume()
	  {
	    super.onResume();
	  }

}
