/*
 * Activity that lists apps holding network connections and lets the user select and kill them; the
 * connections come from the native interface and are matched to installed packages by uid.
 * onCreate binds the views and sets the default filter. onResume refreshes connections, starts the
 * five-second poller and rebuilds the list, and onPause stops the poller. The mode, select-all,
 * clear and close buttons all route through onClick, and clearing hands the checked apps to a
 * ClearSelectedTask. The static currentActivity field lets that task finish this activity when
 * clearing ends.
 */
package com.jallaren.antivirus.widget;

import android.app.Activity;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.common.JNIInterface;
import com.jallaren.antivirus.settings.AppProcessInfo;
import com.jallaren.antivirus.settings.AppUtil;
import com.jallaren.antivirus.settings.CodeResult;
import com.jallaren.antivirus.settings.DebugLog;
import com.jallaren.antivirus.settings.SystemUtil;
import com.jallaren.antivirus.trafficmonitor.AppTrafficEntry;
import com.jallaren.antivirus.trafficmonitor.ConnectionUidCollector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CurrentNetAppWidget extends ListActivity implements
		View.OnClickListener {

	
	/**
	 * Set in onCreate and cleared in onDestroy. ClearAppsTask also finishes the activity through
	 * it and nulls it after a clear.
	 */
	public static Activity currentActivity = null;
	/**
	 * Points back at this instance between onCreate and onDestroy. WidgetConnectionPoller calls
	 * refreshConnection through it.
	 */
	CurrentNetAppWidget hostActivity = null;
	/**
	 * Static and reassigned on every onCreate. loadAppList uses it to map uids to packages and
	 * labels.
	 */
	private static PackageManager packageManager = null;
	
	/**
	 * Created in onCreate and freed with freeAll in onDestroy. The poller, onResume and
	 * loadAppList all share this native interface.
	 */
	JNIInterface jni = null;
	private TextView summaryText;
    /**
     * Working lists filled by findMatchedApps and released in onDestroy.
     */
    private ArrayList trafficApps;
    private ArrayList installedApps;
    private ArrayList matchedApps;
    
    ListView listView;
	Button clearButton;
	Button closeButton;
	NetAppAdapter adapter;
	/**
	 * Flipped by each select-all press. It starts false, so the first press selects every row.
	 */
	private boolean allSelected = false;
	//Mode choices
	int modeIndex = 0;
	//Filter set
	CodeResult filterConfig;
	
	
	/**
	 * Posted in onResume and removed in onPause, so polling runs only while the activity is in the
	 * foreground.
	 */
	private Runnable connectionPoller = new WidgetConnectionPoller(this);
	Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		jni = new JNIInterface();
		
		AvWidget.refreshWidget(this);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.current_net_app_widget);
		
		this.summaryText = (TextView) findViewById(R.id.summary_text);

		currentActivity = this;
		
		hostActivity = this;
		packageManager = getPackageManager();
		//bind views
		bindViews();

		//filter config
		initFilterConfig();
		// The title shows available memory as of creation. Nothing else in this class updates it.
		updateTitle();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops view, adapter and list references and frees the native side, so a destroyed
		// instance holds nothing large.
		this.listView = null;
		clearButton = null;
		closeButton = null;
		adapter = null;
		hostActivity = null;
		matchedApps = null;
		trafficApps = null;
		installedApps = null;
		if (jni != null) {
			jni.freeAll();
			jni = null;
		}
		filterConfig = null;
		summaryText = null;
		currentActivity = null;
	}

	/**
	 * Intialize FilterConfig object. Set the default mode.
	 */
	private void initFilterConfig() {
		// Default filter is value 7 with the INTERNET permission label. This matches mode index 2
		// in ModeChoiceListener, which maps choices 0, 1 and 2 to values 1, 3 and 7.
		filterConfig = new CodeResult();
		filterConfig.value = 7;
		filterConfig.label = "android.permission.INTERNET";
		modeIndex = 2;
	}

	/**
	 * Bind UI objects for later uses
	 */
	private void bindViews() {
		listView = this.getListView();
		clearButton = (Button) findViewById(R.id.clear_button);
		closeButton = (Button) findViewById(R.id.close_button);

		clearButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		// The mode and select-all buttons keep no fields because only onClick needs them.
		findViewById(R.id.mode_button).setOnClickListener(this);
		findViewById(R.id.selectall_button).setOnClickListener(this);
	}

	/**
	 * Update the Activity's title with memory status
	 */
	private void updateTitle() {
		long memory = SystemUtil.getAvailMemory(this);
		setTitle(String.format("%s: %s",
				getString(R.string.widget_activity_title),
				SystemUtil.formatSize(memory)));
	}

	/**
	 * Select/Deselect all apps in list
	 */
	private void toggleSelectAll() {
		// The flag is flipped first, so both loops apply the new state.
		allSelected = !allSelected;
		ListView listView = this.listView;
		// This loop sets the data of every adapter item, including rows scrolled off screen.
		int count = listView.getCount();
		for (int i = 0; i < count; i++) {
			AppProcessInfo app = (AppProcessInfo) listView
					.getItemAtPosition(i);
			app.setSelected(allSelected);
		}
		// getChildCount counts only the rows currently laid out, so this loop updates just the
		// visible check boxes.
		int listSize = listView.getChildCount();
		for (int i = 0; i < listSize; i++) {
			View layout = listView.getChildAt(i);
			// check box of the visible row
			CheckBox checkBox = (CheckBox) layout.findViewById(R.id.current_net_app_widget_00f1);
			checkBox.setChecked(allSelected);
		}
	}

	/**
	 * Clear selected apps
	 */
	private void clearSelected() {
		//clear selected app
		ArrayList checkedApps = adapter.getCheckedApps();
		// A null list and an empty list both show the same toast and start no task.
		if (checkedApps == null || checkedApps.size() == 0) {
			Toast.makeText(getApplicationContext(),
					R.string.widget_info_sel_nwork,
					Toast.LENGTH_SHORT).show();
			return;
		}
		startClearTask(checkedApps);
	}
	
	/**
	 * Start an AsyncTask to clear apps
	 * 
	 * @param appsToClear
	 *            apps to be cleared
	 */
	private void startClearTask(ArrayList appsToClear) {
		// Hold self to the end
		AppProcessInfo selfApp = null;
		for (Iterator appIterator = appsToClear.iterator(); appIterator
				.hasNext();) {
			AppProcessInfo app = (AppProcessInfo) appIterator.next();
			// Stops at the first entry whose package exactly equals this app's own package.
			if (app.packageName.equals(
					AppUtil.getAppPackageName(this.getApplicationContext()))) {
				selfApp = app;
				break;
			}
		}

		// Removing and re-adding moves this app's own entry to the last index, so the kill loop in
		// ClearAppsTask reaches it after every other app. For example, [self, A, B] becomes [A, B,
		// self].
		if (selfApp != null) {
			appsToClear.remove(selfApp);
			appsToClear.add(selfApp);
		}

		// A spinner-style dialog; the task itself sets its max and shows it in onPreExecute.
		ProgressDialog progressDialog = this.createProgressDialog();
		ClearAppsTask task = new ClearSelectedTask(this, this, appsToClear,
				progressDialog);
		// ClearSelectedTask removes each killed app from the adapter as progress is published.
		task.execute(new Void[0]);
	}

	final void refreshList() {
		// Rebuilds from scratch: reloads the connected apps, shows their count in the summary and
		// installs a fresh adapter built from the new objects.
		ArrayList newApps = this.loadAppList();
		summaryText.setText(this.getString(R.string.software_status_text1,
				newApps.size()));
		summaryText.setTextColor(Color.WHITE);
		
		adapter = new NetAppAdapter(this, this, newApps);
		listView.setAdapter(adapter);
	}

	public void refreshConnection() {

	}
	
	/**
	 * Get app list through connection 
	 */
	private ArrayList loadAppList() {
		// Builds one AppProcessInfo per connected uid. Installed applications are first indexed by
		// uid, so each connection costs one map lookup. When several packages share a uid, the
		// last one put into the map wins.
		ArrayList items = new ArrayList();
		//get all connection
		List infos = ConnectionUidCollector.getConnectedUids(this, jni);
		HashMap infoMap = new HashMap();
		List installedApps = packageManager.getInstalledApplications(0);
        for (int i = 0, size = installedApps.size(); i < size; i++) {
        	ApplicationInfo info = (ApplicationInfo) installedApps.get(i);
        	infoMap.put(info.uid, info);
        }
        
		int appSize = infos.size();
		ApplicationInfo applicationInfo;
		
		for (int i = 0; i < appSize; i++) {
			AppTrafficEntry entry = (AppTrafficEntry) infos.get(i);
			// Uid 0 gets a placeholder entry with package "system", the unknown label and no
			// status description.
			if (entry.uid == 0){
				AppProcessInfo appInfo = new AppProcessInfo();
				appInfo.packageName = "system";
				appInfo.label = this.getString(R.string.widget_label_unknown);
				appInfo.uid = entry.uid;
				items.add(appInfo);
				continue;
			}
			applicationInfo = (ApplicationInfo) infoMap.get(entry.uid);
			String packageName = null;
			String label = null;
			if (applicationInfo != null) {
				packageName = applicationInfo.packageName;
				try {
					// The label comes from a second lookup by package name. A
					// NameNotFoundException leaves it null, so it falls back to the unknown label
					// below.
					ApplicationInfo realAppInfo = packageManager.getApplicationInfo(applicationInfo.packageName, PackageManager.GET_ACTIVITIES);
					// get app label
					label = realAppInfo.loadLabel(packageManager).toString();
				} catch (PackageManager.NameNotFoundException ie) {
					label = null;
				}
			}
			if (label == null || label.length() <= 0) {
				label = this.getString(R.string.widget_label_unknown);
			}
			
			// A uid with no installed package ends up as "system" with the unknown label.
			if (packageName == null || packageName.length() <= 0) {
				packageName = "system";
			}
			
			
			// The native status is looked up by the same index i used for infos, tying each row to
			// the i-th connection entry.
			String status = jni.GetConnectionStatus(i);
			AppProcessInfo appInfo = new AppProcessInfo();
			appInfo.packageName = packageName;
			appInfo.label = label;
			appInfo.description = status;
			appInfo.uid = entry.uid;
			
			items.add(appInfo);
		}
		return items;
	}

	private final ProgressDialog createProgressDialog() {
		ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setProgress(0);
		progressDialog.setMessage("");
		progressDialog.setTitle(R.string.clear_progress_dialog_title);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		return progressDialog;
	}

	@Override
	public void onClick(View view) {
		// Dispatches by view id for the four buttons bound in bindViews; any other id is ignored.
		switch (view.getId()) {
		case R.id.mode_button:
			showModeDialog();
			break;
		case R.id.selectall_button:
			toggleSelectAll();
			break;
		case R.id.clear_button:
			clearSelected();
			break;
		case R.id.close_button:
			this.finish();
			break;

		}
	}
	
	/**
	 * Compares every entry of the connected-app list from loadAppList with every running app that
	 * SystemUtil returns under the current filter. A pair matches when either side's label or
	 * package name equals either of the other's. The running app is added once per matching pair,
	 * so duplicates can occur. For example, two connected entries with package "system" that match
	 * the same running app add it twice.
	 */
	public ArrayList findMatchedApps() {
		trafficApps = new ArrayList();
		trafficApps = SystemUtil.getRunningApps(hostActivity, filterConfig);
		int trafficSize = trafficApps.size();

		installedApps = loadAppList();
		int installSize = installedApps.size();
		matchedApps = new ArrayList();
		for (int i = 0; i < installSize; i++) {
			for (int j = 0; j < trafficSize; j++) {
				if (((AppProcessInfo) installedApps.get(i)).label
						.equals(((AppProcessInfo) trafficApps.get(j)).label)
						|| ((AppProcessInfo) installedApps.get(i)).label
								.equals(((AppProcessInfo) trafficApps.get(j)).packageName)
						|| ((AppProcessInfo) installedApps.get(i)).packageName
						.equals(((AppProcessInfo) trafficApps.get(j)).label)
						|| ((AppProcessInfo) installedApps.get(i)).packageName
						.equals(((AppProcessInfo) trafficApps.get(j)).packageName)) {
					matchedApps.add(trafficApps.get(j));
					DebugLog.logDebug(
							null,
							"InstallAllApp labelName="
									+ ((AppProcessInfo) installedApps.get(i)).label
									+ " packgaeName="
									+ ((AppProcessInfo) trafficApps.get(j)).packageName);
				}
			}
		}

		return matchedApps;
	}

	/**
	 * Pop up a dialog for mode selection
	 */
	private void showModeDialog() {
		// Shows the filter choices with the current modeIndex preselected. A choice goes to
		// ModeChoiceListener, and cancel only closes the dialog.
		DialogHelper.createBuilder(this)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(R.string.mode_dialog_title)
				.setSingleChoiceItems(R.array.filteraright, modeIndex,
						new ModeChoiceListener(this))
				.setNegativeButton(android.R.string.cancel,
						new CancelClickListener(this)).show();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// adapter is null before the first refreshList and after onDestroy.
		if (adapter != null) {
			//toggle the selectedness of the list item
			AppProcessInfo app = adapter.getApp(position);
			//set the opposite state
			app.setSelected(!app.isSelected(this));
			//when the row is clicked, the holder is associated with the row's
			//tag object
			AppItemHolder itemHolder = (AppItemHolder) v.getTag();
			// The data flag and the row's check box are toggled separately, so they stay in step
			// only if they agreed beforehand.
			itemHolder.checkBox.toggle();
			
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		//start check connection handler
		jni.RefreshConnection();
		this.refreshConnection();
		// post rather than postDelayed, so the poller runs promptly and then reschedules itself
		// every five seconds.
		handler.post(this.connectionPoller);

		this.refreshList();
	}
	
	@Override
	protected void onPause() {
		//stop check connection handler
		handler.removeCallbacks(connectionPoller);
	
		super.onPause();
	}
}
