/*
 * Lists installed applications and lets the user open an app's details, uninstall apps, or run a
 * cloud rating scan, with buttons and menus set by the launch extras. onCreate reads the
 * PackageType and ContentMode extras. initViews then builds the two progress dialogs and registers
 * the broadcast receivers, initList attaches the adapter and starts the one-time load, and
 * initMenus prepares the popup items. In mode 0 the action button starts InstalledLoadThread.
 * collectPackageInfo turns every listed app into a CloudScanResult and posts the batch to the
 * handler through ScanStartRunnable. The scan callbacks send message 0 to that handler on error
 * and message 1 on success, but only while the activity is neither destroyed nor cancelled.
 * onDestroy unregisters every receiver that initViews registered.
 */
package com.jallaren.antivirus.packagemanager;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.cloud.model.CloudManager;
import com.jallaren.antivirus.cloud.model.CloudScanResult;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.scan.CloudScanController;
import com.jallaren.antivirus.scan.ScanListener;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.SystemUtil;
import com.jallaren.antivirus.ui.ActionItem;
import com.jallaren.antivirus.ui.PopupMenu;
import com.jallaren.antivirus.whitelist.AppScanInfo;

import java.util.ArrayList;

public class PackageInstalledActivity extends ListActivity implements View.OnClickListener, ItemActionListener,
        ScanListener {

	Button actionButton;
	View anchorView;
	AlertDialog alertDialog;
	AppListAdapter listAdapter;
	CloudScanController scanManager;
	/**
	 * Receives the posted scan batch and the empty messages 0 (scan error) and 1 (scan ended) that
	 * the scan callbacks send.
	 */
	private Handler handler = new ProgressHandler(this);

	/**
	 * Read from the ContentMode extra, defaulting to 0. The values 0, 1 and 2 each pick a
	 * different action button, button click behaviour and options menu; modes 1 and 2 are reached
	 * by reopening this activity from the archived and external menu items.
	 */
	int contentMode;
	/**
	 * Read from the PackageType extra, defaulting to 0. buildUserPackageIntent sets it to 1 and
	 * buildSystemPackageIntent sets it to 0.
	 */
	int packageType;
	/**
	 * Index into apkList, set by onItemAction and read later by confirmDeleteItem when a popup
	 * action is chosen.
	 */
	int selectedPosition;

	/**
	 * Read in collectPackageInfo's loop and in the scan callbacks. volatile makes a cancel or
	 * reset from the UI thread visible to the thread started in onClick.
	 */
	volatile boolean cancelled = false;
	boolean listOnly = false, loaded = false, paused = false;
	/**
	 * Cleared by onScanErr so that the following onScanEnd does not also send the success message.
	 */
	Boolean scanSucceeded = true;
	private Boolean destroyed = false;

	/**
	 * apkList is the adapter's backing list, so positions from the list view and popup index into
	 * it directly. checkedItems is filled by collectChecked and then counted by
	 * confirmDeleteChecked.
	 */
	ArrayList<AppScanInfo> apkList = null, checkedItems;
	private ArrayList filteredList = null;

	ProgressDialog progressDialog, loadingDialog;
	PopupMenu itemPopupMenu;
	PackageManager packageManager;
	Context appContext;

	/**
	 * Stays null until startLoadTask runs. That null check is what limits the initial load to one
	 * run per activity instance.
	 */
	InstalledAppsLoadTask loadTask = null;

	/** for item popup menu */
	private ActionItem firstMenu;
	private ActionItem secondMenu;

	/** broadcast receivers */
	private BroadcastReceiver packageChangeReceiver;
	private BroadcastReceiver backupCountReceiver;
	private BroadcastReceiver updateInfoReceiver;

	/** intent filters for the broadcast receivers */
	private IntentFilter packageRemovedFilter;
	private IntentFilter updateInfoFilter;
	private IntentFilter backupCountFilter;

	/**
	 * Sets no ContentMode extra, so the activity opens in mode 0.
	 */
	public static Intent buildUserPackageIntent(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, PackageInstalledActivity.class);
		intent.putExtra("PackageType", 1);
		return intent;
	}

	public static Intent buildSystemPackageIntent(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, PackageInstalledActivity.class);
		intent.putExtra("PackageType", 0);
		return intent;
	}

	/**
	 * Its action matches updateInfoFilter, so sending this intent as a broadcast reaches
	 * RatingUpdateReceiver while this activity is registered.
	 */
	public static Intent buildUpdateInfoIntent(Context context, String packageName) {
		Intent intent = new Intent("com.melrelix.UpdateInfoRequest");
		intent.putExtra("packagename", packageName);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = getApplicationContext();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_softwaremanager_content);
		packageManager = getPackageManager();

		/** extract extra state from intent */
		Intent intent = getIntent();
		packageType = intent.getIntExtra("PackageType", 0);
		contentMode = intent.getIntExtra("ContentMode", 0);

		// listOnly stays false only on a rooted device in mode 0; any other mode, or an unrooted
		// device, makes the screen list-only.
		if (!CloudManager.isDeviceRooted() || contentMode == 2 || contentMode == 1)
			listOnly = true;

		// Order matters here. initList hands actionButton to the adapter, and startLoadTask shows
		// loadingDialog, and both of these are created in initViews.
		initViews();
		initList();
		initMenus();
	}

	private void initViews() {
		/** action button */
		actionButton = (Button) findViewById(R.id.apps_action_button);
		actionButton.setOnClickListener(this);

		/** initial storage info */
		View softwareFilterBar = findViewById(R.id.package_storage_info_bar);
		TextView dataText = (TextView) findViewById(R.id.text_data_available);
		TextView sdcardText = (TextView) findViewById(R.id.text_storage_available);
		TextView packageListTitle = (TextView) findViewById(R.id.package_list_title);

		dataText.setText(String.format(getString(R.string.text_system_storage_available),
		        SystemUtil.formatDataAvailable(this)));
		sdcardText.setText(String.format(getString(R.string.text_sdcard_available),
		        SystemUtil.formatExternalAvailable(this)));

		// With packageType 1 the storage bar is hidden and the system title is shown; every other
		// value keeps the bar and uses the user title.
		if (packageType == 1) {
			packageListTitle.setText(R.string.package_manager_system_title);
			softwareFilterBar.setVisibility(View.GONE);
		} else
			packageListTitle.setText(R.string.package_manager_user_title);

		/** fill buttons and indicator text */
		switch (contentMode) {
		// In mode 0 the button starts a rating scan. On rooted devices the filter hint bar is
		// hidden.
		case 0:
			View scrollableBar = findViewById(R.id.text_software_filter);
			actionButton.setEnabled(true);
			actionButton.setText(R.string.scan_for_rating);
			if (CloudManager.isDeviceRooted())
				scrollableBar.setVisibility(View.GONE);
			break;
		// Modes 1 and 2 start with a greyed, disabled button. The adapter receives this button in
		// initList.
		case 1:
			actionButton.setTextColor(getResources().getColor(R.color.message_item_lockin));
			actionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_unfoucsed));
			actionButton.setEnabled(false);
			break;
		case 2:
			actionButton.setTextColor(getResources().getColor(R.color.message_item_lockin));
			actionButton.setText(R.string.clean_archived);
			actionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_unfoucsed));
			actionButton.setEnabled(false);
			break;
		}

		/** initialize progress bars & dialogs */
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(getString(R.string.please_wait));
		progressDialog.setOnKeyListener(new MenuKeyBlocker(this));

		// Cancelable, unlike progressDialog. Cancelling it calls ScanCancelListener, which covers
		// both the initial load and the rating scan, since both show this dialog.
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDialog.setCancelable(true);
		loadingDialog.setMessage(getString(R.string.please_wait));
		loadingDialog.setOnCancelListener(new ScanCancelListener(this));

		/** initialize broadcast filters to capture system notifications */
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		packageRemovedFilter = new IntentFilter();
		packageRemovedFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		packageRemovedFilter.addDataScheme("package");
		packageChangeReceiver = new PackageChangeReceiver(this);
		updateInfoFilter = new IntentFilter();
		updateInfoFilter.addAction("com.melrelix.UpdateInfoRequest");
		updateInfoReceiver = new RatingUpdateReceiver(this);
		registerReceiver(packageChangeReceiver, packageRemovedFilter);
		registerReceiver(packageChangeReceiver, filter);
		registerReceiver(updateInfoReceiver, updateInfoFilter);

		// Backup count broadcasts go to InstallDoneReceiver; the receiver is kept in a field so
		// onDestroy can unregister it.
		backupCountFilter = new IntentFilter();
		backupCountFilter.addAction("updatebackupedpackagecount");
		backupCountReceiver = new InstallDoneReceiver(this);
		registerReceiver(backupCountReceiver, backupCountFilter);
	}

	/**
	 * Both items are built once here and reused by every popup that onItemAction creates.
	 */
	private void initMenus() {
		/** initialize popup menu */
		firstMenu = new ActionItem();
		firstMenu.setTitle(getString(R.string.uninstall));
		firstMenu.setIcon(getResources().getDrawable(R.drawable.package_uninstall));
		firstMenu.setClickListener(new InstalledActionClickListener(this));

		secondMenu = new ActionItem();
		secondMenu.setTitle(getString(R.string.scan_for_rating_item));
		secondMenu.setIcon(getResources().getDrawable(R.drawable.package_scan));
		secondMenu.setClickListener(new InstalledScanClickListener(this));
	}

	private void initList() {
		// The adapter keeps the same apkList reference, so code that indexes apkList and the
		// adapter's rows refer to the same list.
		apkList = new ArrayList();
		filteredList = new ArrayList();

		listAdapter = new AppListAdapter(this, apkList, actionButton, packageType);
		listAdapter.setFilterMode(contentMode);
		setListAdapter(listAdapter);

		startLoadTask();
	}

	private void startLoadTask() {
		/** start the load task once to fill the list */
		if (loadTask == null) {
			loadTask = new InstalledAppsLoadTask(this);
			// The loading message follows packageType: 1 gets the user apps text, anything else
			// gets the system apps text.
			if (packageType == 1)
				loadingDialog.setMessage(getString(R.string.loading_user_apps));
			else
				loadingDialog.setMessage(getString(R.string.loading_system_apps));
			loadingDialog.show();
			loadTask.execute();
		}
	}

	/** build a scan entry for every listed app and hand the list to the handler */
	final void collectPackageInfo() {
		ArrayList list = new ArrayList();
		int pos = 0;
		for (AppScanInfo info : (ArrayList<AppScanInfo>) listAdapter.getItems()) {
			if (cancelled)
				return;

			CloudScanResult result = new CloudScanResult();
			try {
				result.setLevel(pos++ + "");
				result.setSampleId(info.getApplicationInfo().loadLabel(packageManager).toString());
				result.setChecksum(info.getPackageName());
				PackageInfo packageInfo = getPackageManager().getPackageInfo(info.getPackageName(),
				        PackageManager.GET_INSTRUMENTATION);

				// The key is the apk path. The alias that CloudManager.getFileDate derives from it
				// becomes the certificate cache file name, so a different alias value gets a
				// separate cache file.
				result.setKey(packageInfo.applicationInfo.sourceDir);
				result.setAlias(CloudManager.getFileDate(result.getKey()));
				result.setFilePath(Integer.toString(packageInfo.versionCode));
				result.setDigest(packageInfo.versionName);

				/** use the cached certificate, else extract it from the apk and cache it */
				String cloudCertPathNew = getFilesDir().getAbsolutePath() + "/" + result.getAlias();
				byte[] orignalData = CloudManager.readFileBytes(cloudCertPathNew);
				if (null == orignalData || orignalData.length <= 0) {
					String certPath = getCertPath();
					orignalData = CloudManager.readCertBytes(result.getKey(), ".RSA", certPath);
					if (null != orignalData && orignalData.length > 0) {
						result.setRawData(orignalData);
						CloudManager.writeFile(cloudCertPathNew, orignalData);
					}
				} else {
					result.setRawData(CloudManager.readFileBytes(cloudCertPathNew));
				}

				// With packageType 1, every result is preselected for the scan.
				if (packageType == 1) {
					result.setSelected(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			list.add(result);
		}

		handler.post(new ScanStartRunnable(this, list));
	}

	/**
	 * collect checked items and show popup dialog to ask whether to uninstall
	 * them or not
	 */
	private void collectChecked() {
		// If nothing is checked, or the adapter returns null, no dialog is shown.
		checkedItems = listAdapter.getCheckedItems();
		if ((checkedItems != null) && (checkedItems.size() > 0)) {
			confirmDeleteChecked();
		}
	}

	/** show message box to confirm deleting selected */
	private void confirmCleanAll() {
		// Skipped while an uninstall progress dialog is up, which keeps a second batch from
		// starting over it.
		if (!progressDialog.isShowing()) {
			DialogHelper.showConfirm(this,
			        String.format(getString(R.string.prompt_archived_software), listAdapter.getCheckedItems().size()),
			        R.string.yes, new StartBackupListener2(this), new NoOpDialogListener(this));
		}
	}

	/**
	 * show message box to confirm uninstalling checked packages
	 */
	private void confirmDeleteChecked() {
		if (!progressDialog.isShowing()) {
			DialogHelper.showConfirm(this,
			        String.format(getString(R.string.prompt_batch_uninstall), checkedItems.size()), R.string.yes,
			        new UninstallListener(this), new NoOpDialogListener(this));
		}
	}

	/**
	 * For packageType 1, the prompt and listener are chosen by the cloud security level string,
	 * and an app without cloud info is treated as "140". Any other level shows the normal prompt
	 * if PackageOperations finds a backup, and the no-backup prompt otherwise.
	 */
	final void confirmDeleteItem() {
		/** get information from current application */
		String packageName = ((AppScanInfo) apkList.get(selectedPosition)).getPackageName();
		CharSequence title = ((AppScanInfo) apkList.get(selectedPosition)).getApplicationInfo().loadLabel(
		        packageManager);

		if (packageType == 1) {
			String priorityCode;
			AppScanInfo scanInfo = (AppScanInfo) apkList.get(selectedPosition);
			if (scanInfo.getCloudInfo() != null)
				priorityCode = scanInfo.getCloudInfo().getSecurityLevel();
			else
				priorityCode = "140";

			if ("110".equals(priorityCode)) {
				DialogHelper.showConfirm(this, String.format(getString(R.string.prompt_uninstall), title), R.string.yes,
				        new LabelConfirmListener(this, title), new NoOpRetryListener(this));
			} else if ("160".equals(priorityCode)) {
				DialogHelper.showConfirmString(this,
				        String.format(getString(R.string.prompt_uninstall_interactive), title), R.string.yes,
				        R.string.view_apk, R.string.btn_cancel, new PackageUninstallListener(this, packageName, title),
				        new NoOpDialogListener(this));
			} else if ("140".equals(priorityCode)) {
				DialogHelper.showConfirmString(this,
				        String.format(getString(R.string.prompt_uninstall_suspicious), title), R.string.yes,
				        R.string.view_apk, R.string.btn_cancel, new PackageDeleteListener(this, packageName, title),
				        new NoOpNoticeListener(this));
			} else { /** check whether backed up exists */
				DialogHelper.showConfirm(
				        this,
				        PackageOperations.backupExists(packageName, packageType == 1)
				                ? String.format(getString(R.string.prompt_uninstall),
				                        title) : String.format(getString(R.string.prompt_uninstall_no_backup), title),
				        R.string.yes, new LabelCloseListener(this, title), new NoOpExitListener(this));
			}
		} else {
			// On rooted devices the in-app confirm is used. Otherwise the system uninstall screen
			// is opened with a package: URI built from the package name.
			if (CloudManager.isDeviceRooted()) {
				confirmUninstall(packageName, title);
			} else {
				Uri packageUri = Uri.fromParts("package", packageName, null);
				Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
				startActivity(intent);
			}
		}
	}

	/** run uninstall task */
	void runUninstallTask(CharSequence appLabel) {
		// Shows the non-cancelable progress dialog titled with the app label before
		// InstalledAppTask runs.
		progressDialog.setTitle(R.string.dialog_title_uninstall_first);
		progressDialog.setMessage(appLabel);
		progressDialog.show();
		InstalledAppTask task = new InstalledAppTask(this);
		task.execute();
	}

	private void confirmUninstall(String packageName, CharSequence title) {
		DialogHelper.showConfirm(this,
		        String.format(getString(R.string.prompt_uninstall), title), /** label name */
		        R.string.yes, new LabelDismissListener(this, title), new NoOpDialogListener(this));
	}

	/**
	 * Opens ApkInfoActivity for the row through the adapter. It passes the package name and the
	 * loaded label, then logs the event with the package name.
	 */
	private void showApkInfo(int position) {
		if (listAdapter != null) {
			AppScanInfo scanInfo = (AppScanInfo) listAdapter.getAppAt(position);
			String packageName = scanInfo.getPackageName();
			Intent intent = new Intent();
			intent.setClass(this, ApkInfoActivity.class);
			intent.putExtra("package_name", packageName);
			intent.putExtra("apk_name", scanInfo.getApplicationInfo().loadLabel(packageManager));
			startActivity(intent);

			AvLogWriter.writeLog(EventCodes.EVENT_2701, packageName);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Setting destroyed stops onScanErr and onScanEnd from messaging the handler after the
		// activity is gone.
		destroyed = true;
		unregisterReceiver(packageChangeReceiver);
		unregisterReceiver(updateInfoReceiver);
		unregisterReceiver(backupCountReceiver);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		showApkInfo(position);
	}

	@Override
	public void onScanBegin() {
		// Do nothing here...
	}

	@Override
	public void onScanCloud() {
	}

	@Override
	public void onScanErr(int errcode) {
		// Set before the destroyed and cancelled check, so a later onScanEnd is suppressed even
		// when no error message was sent.
		scanSucceeded = false;
		if (!destroyed && !cancelled) {
			handler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onScanFiles() {
		// no need for listener here
	}

	@Override
	public void onScanPackage() {
	}

	@Override
	public void onScanCloudDone(int err) {
	}

	@Override
	public void onScanItem(int errcode, String act, String name, boolean hasthreat, boolean ismalware) {
	}

	@Override
	public void onScanEnd() {
		// Success is reported only if no error came first and the activity is neither destroyed
		// nor cancelled.
		if (scanSucceeded && !destroyed && !cancelled) {
			handler.sendEmptyMessage(1);
		}
	}

	public String getCertPath() {
		// Scratch location for the certificate extracted from an apk before it is copied to its
		// per-alias cache file.
		return getFilesDir() + "/xml/META-INF/CERT.RSA";
	}

	@Override
	public void onItemAction(int position, View anchor) {
		// Position and anchor are saved so that popup click listeners can act on this row after
		// the popup is dismissed.
		selectedPosition = position;
		anchorView = anchor;

		/**
		 * create items for popup menu; 'Uninstall' is left out for the
		 * com.melrelix.shield package.
		 */
		itemPopupMenu = new PopupMenu(anchor);
		// The uninstall item is left out for one specific package name; the scan item is always
		// added.
		if (!((AppScanInfo) (apkList.get(selectedPosition))).getPackageName().equals("com.melrelix.shield")) {
			itemPopupMenu.addActionItem(firstMenu);
		}
		itemPopupMenu.addActionItem(secondMenu);
		/** always set animation style as 3 */
		itemPopupMenu.setAnimStyle(3);
		itemPopupMenu.setOnDismissListener(new PopupDismissListener2(this));
		itemPopupMenu.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.apps_action_button:
			switch (contentMode) {
			/** click this button will start the rating scan */
			case 0:
				// The showing check blocks a second scan start while loading or scanning.
				// cancelled is reset first so that an earlier cancel does not end the new run at
				// once.
				if (!loadingDialog.isShowing()) {
					loadingDialog.setMessage(getString(R.string.prompt_ask_scan));
					loadingDialog.show();
					cancelled = false;
					InstalledLoadThread thread = new InstalledLoadThread(this);
					thread.start();
					AvLogWriter.writeLog(EventCodes.EVENT_2708);
				}
				break;
			/**
			 * click this button will collect checked items and show uninstall
			 * confirm dialog
			 */
			case 1:
				collectChecked();
				break;
			/**
			 * click this button will show the clean confirm dialog if the SD
			 * card is available
			 */
			case 2:
				// Mode 2 needs external storage. Without a mounted card, only a message is shown.
				if (!PackageOperations.isExternalStorageMounted())
					DialogHelper.showMessageRes(this, R.string.text_alert_sdcard_prompt, R.string.yes);
				else {
					confirmCleanAll();
				}
				break;
			}
			break;
		}
	}

	/**
	 * Create options menu for current {@link ListActivity}. The filter menu is
	 * only inflated in normal content mode.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater optionsInflater = getMenuInflater();

		/** change options menu according to current activity state */
		switch (contentMode) {
		/** fill menus for normal content mode */
		case 0:
			optionsInflater.inflate(R.menu.packmgr_software, menu);
			// Type 1 lists drop the SD card and autoboot filters.
			if (packageType == 1) {
				menu.removeItem(R.id.menu_filter_sd);
				menu.removeItem(R.id.menu_filter_autoboot);
			}
			break;
		}

		/** remove the archived and external filter menus on unrooted devices */
		if (!CloudManager.isDeviceRooted()) {
			menu.removeItem(R.id.menu_filter_archived);
			menu.removeItem(R.id.menu_filter_external);
		}
		return true;
	}

	/**
	 * This method will be called when one of the items on options menu is
	 * clicked; each item opens a filtered software list.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every branch returns true, including for ids this switch does not handle.
		super.onOptionsItemSelected(item);
		Intent intent;

		switch (item.getItemId()) {
		/**
		 * Click this menu will navigate to SD Card filter software list.
		 */
		case R.id.menu_filter_sd:
			startActivity(PackageSDActivity.createIntent(this));
			AvLogWriter.writeLog(EventCodes.EVENT_2711);
			break;
		/**
		 * Select this menu will navigate to Autoboot filter software list.
		 */
		case R.id.menu_filter_autoboot:
			startActivity(PackageAutobootActivity.createIntent(this));
			AvLogWriter.writeLog(EventCodes.EVENT_2712);
			break;
		/**
		 * Select this menu will open this activity again with content mode 1.
		 */
		case R.id.menu_filter_archived:
			intent = new Intent();
			intent.setClass(this, PackageInstalledActivity.class);
			intent.putExtra("PackageType", packageType);
			intent.putExtra("ContentMode", 1);
			startActivity(intent);
			AvLogWriter.writeLog(EventCodes.EVENT_2709);
			break;
		/**
		 * Select this menu will open this activity again with content mode 2.
		 * However if external SD Card is not mounted, an alert message will
		 * notify user there's no SD Card available.
		 */
		case R.id.menu_filter_external:
			if (!PackageOperations.isExternalStorageMounted())
				DialogHelper.showMessageRes(this, R.string.text_alert_sdcard_prompt, R.string.yes);
			else {
				intent = new Intent();
				intent.setClass(this, PackageInstalledActivity.class);
				intent.putExtra("PackageType", packageType);
				intent.putExtra("ContentMode", 2);
				startActivity(intent);
				AvLogWriter.writeLog(EventCodes.EVENT_2710);
			}
			break;
		}

		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A dialog that is still showing is dismissed and shown again, so it is redisplayed when
		// the activity resumes.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog.show();
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog.show();
		}
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
			alertDialog.show();
		}
	}
}
