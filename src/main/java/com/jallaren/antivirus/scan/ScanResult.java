/*
 * Shows the outcome of a virus scan as a sorted list of infected files, infected apps and
 * risk-rated apps, with a coloured summary banner. onCreate takes the result lists from static
 * fields of the screen that launched it (security report, periodic scan, ScanManager or
 * ScanActivity) and clears them there. initList then runs loadItems to turn them into ScanItem
 * rows. onResume marks rows whose files have disappeared, and onPause stores how many infected
 * rows remain. The back key is routed through confirmExit, which may ask before leaving and
 * records risk flags in the security-report preferences.
 */
package com.jallaren.antivirus.scan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.cloud.model.CloudManager;
import com.jallaren.antivirus.cloud.model.CloudScanResult;
import com.jallaren.antivirus.common.AppConfig;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.log.LogDatabase;
import com.jallaren.antivirus.packagemanager.ApkInfoActivity;
import com.jallaren.antivirus.packagemanager.PackageOperations;
import com.jallaren.antivirus.securityreport.SecurityReportModel;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AppStartupKey;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.PreferenceKey;
import com.jallaren.antivirus.settings.SecurityReportKey;
import com.jallaren.antivirus.settings.StringBoolSettings;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

/**
 * Lists scan results, opens a detail screen for a tapped row, and offers uninstall and delete
 * helpers that ScanVirusDetail also uses.
 */
public class ScanResult extends Activity implements OnItemClickListener {

	/**
	 * Assigned in onCreate just before initList runs.
	 */
	PackageManager packageManager;
	ScanResultAdapter adapter;
	/**
	 * ScanItem rows shown by the adapter, built by loadItems in segments: infected files first,
	 * then infected or level-10 apps, then levels 20, 30, 40 and any other level.
	 */
	ArrayList resultItems;
	/**
	 * VirusInfo entries; kind 1 is a file row and kind 2 is an app that loadItems pairs with a
	 * cloud result of the same package name.
	 */
	Vector riskItems;
	/**
	 * CloudScanResult entries; each becomes one app row unless it pairs with a kind-2 risk item.
	 */
	ArrayList cloudItems;
	private ListView listView;
	/**
	 * Seconds shown as hh:mm:ss in the time text.
	 */
	int scanDuration;
	/**
	 * Number shown in the scan_result_info text and logged; it is not what the banner counts.
	 */
	int virusCount;
	/**
	 * Cloud rows with a non-empty virus name that did not pair with a risk item; filled by
	 * loadItems.
	 */
	int cloudVirusCount = 0;
	/**
	 * Cloud rows at level 20 or 30; filled by loadItems.
	 */
	int dangerCount = 0;
	/**
	 * When false, a result with no virus and no danger rows shows the green all-clear banner
	 * instead of the grey one.
	 */
	boolean hasThreats = true;

	ProgressDialog progressDialog = null;

	/**
	 * Static, so it keeps the last value of the "from" extra; refreshList reads it to skip the
	 * guidetomember flag for source 1.
	 */
	static int launchSource = 0;
	private int showWhat;
	private LinearLayout headerLayout;
	private View emptyView;
	boolean isFromScanActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// Source 2 rebuilds lists from the security report, source 1 takes the periodic-scan
		// lists, and the last two branches take them from ScanManager or ScanActivity.
		launchSource = intent.getIntExtra("from", 0);
		showWhat = intent.getIntExtra("showWhat", 0);
		if (launchSource == 2) {
			// Each virus app becomes a VirusInfo; one with a package name (the checksum field) is
			// also added to cloudItems with type code "10" and marked kind 2, so loadItems finds
			// its pair and gives the row level 10.
			riskItems = new Vector();
			cloudItems = new ArrayList();
			if (SecurityReportModel.virusApps != null) {
				Iterator mainIter = SecurityReportModel.virusApps.iterator();
				while (mainIter.hasNext()) {
					CloudScanResult item10 = (CloudScanResult) mainIter.next();

					VirusInfo vi = new VirusInfo();
					vi.fullPath = item10.getKey();
					vi.virusName = item10.getCheckKey();
					vi.packageName = item10.getChecksum();
					vi.apkName = item10.getSampleId();
					vi.fileName = item10.getSampleId();
					riskItems.add(vi);

					if (item10.getChecksum() != null
							&& item10.getChecksum().length() > 0) {
						item10.setTypeCode("10");
						cloudItems.add(item10);
						vi.kind = 2;
					} else {
						vi.kind = 1;
					}
				}
			}
			if (SecurityReportModel.highRiskApps != null) {
				Iterator iter20 = SecurityReportModel.highRiskApps.iterator();
				while (iter20.hasNext()) {
					cloudItems.add((CloudScanResult) iter20.next());
				}
			}
			if (SecurityReportModel.lowRiskApps != null) {
				Iterator iter30 = SecurityReportModel.lowRiskApps.iterator();
				while (iter30.hasNext()) {
					cloudItems.add((CloudScanResult) iter30.next());
				}
			}
		} else if (launchSource == 1) {
			// The static lists are nulled after being taken, so each result set is shown by one
			// ScanResult only.
			riskItems = PeriodScanVirusTip.infectedItems;
			cloudItems = PeriodScanVirusTip.infectedPaths;
			PeriodScanVirusTip.infectedPaths = null;
			PeriodScanVirusTip.infectedItems = null;
			scanDuration = PeriodScanVirusTip.scanTotal;
			virusCount = PeriodScanVirusTip.scanElapsed;
			hasThreats = true;
		} else if (showWhat == AppConfig.codeThree) {
			riskItems = ScanManager.lastFiles;
			cloudItems = ScanManager.lastVirusList;
			ScanManager.lastVirusList = null;
			ScanManager.lastFiles = null;
			// With no cloud results this screen closes before any layout is set.
			if (cloudItems == null
					|| cloudItems.size() <= 0) {
				finish();
				return;
			}
			scanDuration = ScanManager.elapsedSeconds;
			virusCount = ScanManager.lastCount;
			hasThreats = true;
		} else {
			isFromScanActivity = ScanActivity.cloudScanOk;
			if (ScanActivity.scanEngine != null) {
				riskItems = ScanActivity.scanEngine.virusList;
				cloudItems = ScanActivity.scanEngine.cloudResults;
				// The lists are taken before the engine is destroyed and its static reference
				// dropped.
				ScanActivity.scanEngine.virusList = null;
				ScanActivity.scanEngine.cloudResults = null;
			}
			virusCount = ScanActivity.scannedFiles;

			scanDuration = ScanActivity.elapsedSeconds;
			hasThreats = ScanActivity.scanInProgress;

			if (ScanActivity.scanEngine != null) {
				ScanActivity.scanEngine.destroy();
				ScanActivity.scanEngine = null;
			}
		}

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.scan_result);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		headerLayout = (LinearLayout) this.findViewById(R.id.header_layout);
		headerLayout.setOnClickListener(new ScanResultRescanClickListener(this));

		TextView textView = (TextView) this.findViewById(R.id.list_title_bar);
		textView.setText(R.string.virus_count_detail);

		textView = (TextView) this
				.findViewById(R.id.scan_result_virus_count_text);

		Resources r = getResources();
		String text = r.getString(R.string.scan_result_info, virusCount);
		textView.setText(text);
		LogDatabase.writeCount(1, virusCount, "", getFilesDir().getPath());

		textView = (TextView) this.findViewById(R.id.scan_result_time_text);
		// Example: 3725 seconds gives hour 1, minute 2 and second 5, formatted as "01:02:05";
		// hours are not capped, so 100 hours prints "100".
		int minute = scanDuration / 60 % 60;
		int second = scanDuration % 60;
		int hour = scanDuration / 3600;
		String timeLeftStr = "";
		if (hour < 10) {
			timeLeftStr += "0";
		}
		timeLeftStr += hour;
		timeLeftStr += ":";
		if (minute < 10) {
			timeLeftStr += "0";
		}
		timeLeftStr += minute;
		timeLeftStr += ":";
		if (second < 10) {
			timeLeftStr += "0";
		}
		timeLeftStr += second;
		textView.setText(getString(R.string.time_left_detail, timeLeftStr));

		// Report-based results have no scan count or duration, so both texts and their separators
		// are hidden.
		if (launchSource == 2) {
			textView.setVisibility(View.GONE);
			textView = (TextView) this
					.findViewById(R.id.scan_result_virus_count_text);
			textView.setVisibility(View.GONE);

			View sep1 = this.findViewById(R.id.scan_result_virus_count_text_sep);
			if (sep1 != null) {
				sep1.setVisibility(View.GONE);
			}
			View sep2 = this.findViewById(R.id.scan_result_time_text_sep);
			if (sep2 != null) {
				sep2.setVisibility(View.GONE);
			}
		}

		emptyView = findViewById(R.id.empty);
		emptyView.setOnClickListener(new ScanResultBackClickListener(this));

		packageManager = getPackageManager();
		// Must run before the banner code below, because loadItems fills cloudVirusCount and
		// dangerCount, which the banner reads.
		initList();

		if (hasThreats) {
			AppPrefs2.getInstance2(this).mainPrefs.setInt(PreferenceKey.neverscan, 0);
		}

		ViewGroup banner;
		TextView responseText;
		boolean hasResult = true;
		boolean isDanger = false;
		banner = (ViewGroup) this.findViewById(R.id.scan_result_info_layout);
		responseText = (TextView) this
				.findViewById(R.id.scan_result_info_banner_text);
		int virus = 0;
		int danger = 0;
		if (riskItems != null) {
			// Virus total is every risk item (files and paired apps) plus unpaired cloud virus
			// rows; danger total is the level 20 and 30 rows.
			virus += riskItems.size();
		}
		virus += cloudVirusCount;
		danger += dangerCount;

		// Example: 2 viruses and 1 danger row use the combined banner text; 0 viruses and 1 danger
		// row use the orange banner.
		if (virus > 0 && danger > 0) {
			String txt = r.getString(R.string.scan_result_info_banner, virus,
					danger);
			responseText.setText(txt);
		} else if (virus > 0) {
			String txt;
			txt = r.getString(R.string.scan_result_info_virus_banner, virus);
			responseText.setText(txt);
		} else if (danger > 0) {
			responseText.setTextColor(getResources()
					.getColor(R.color.dark_orange));
			String txt;
			txt = r.getString(R.string.scan_result_info_danger_banner, danger);
			responseText.setText(txt);
			banner.setBackgroundResource(R.drawable.orange_banner);
			isDanger = true;
		} else if (!hasThreats) {
			responseText.setTextColor(Color.BLACK);
			responseText.setText(R.string.all_clear_banner_text);
			banner.setBackgroundResource(R.drawable.green_banner);
			hasResult = false;
		} else {
			responseText.setTextColor(Color.BLACK);
			banner.setBackgroundResource(R.drawable.grey_banner);
			CommonUtils.clearPrefs(this, "dangerpackage");
			CommonUtils.clearPrefs(this, "dangerfile");
			hasResult = false;
		}
		// Any virus or danger result logs the same event; the banner turns red unless the orange
		// danger case already set it.
		if (hasResult) {
			if (!isDanger) {
				responseText.setTextColor(Color.RED);
				banner.setBackgroundResource(R.drawable.red_banner);
			}

			EventCodes.reportEvent(EventCodes.EVENT_1203);
			AvLogWriter.writeLog(EventCodes.EVENT_1203);
		}

		try {
			AvLogWriter.writeLog(EventCodes.EVENT_1206, String
					.valueOf(launchSource), hasThreats ? "1" : "0", String
					.valueOf(virusCount), String.valueOf(scanDuration),
					String.valueOf(virus), String.valueOf(danger));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A return code of 0 ends here; any other code opens the system uninstall screen, but only if
	 * the package is still installed.
	 */
	public static void uninstallPackage(int returnCode, String packageName,
			Context context) {
		if (returnCode == 0) {
			return;
		}
		PackageManager pm = context.getPackageManager();
		try {
			pm.getApplicationInfo(packageName, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			return;
		}

		try {
			Uri uri = Uri.fromParts("package", packageName, null);
			context.startActivity(new Intent("android.intent.action.DELETE",
					uri));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts the checked rows for the dialog text; the confirm button runs
	 * ScanResultScanClickListener.
	 */
	void showDeleteConfirm() {

		int checkedItems = 0;
		int i = 0;
		while (i < resultItems.size()) {
			if (((ScanItem) resultItems.get(i)).checked) {
				checkedItems++;
			}
			i++;
		}

		AlertDialog.Builder ab = DialogHelper.createBuilder(this);
		ab.setTitle(R.string.dialog_delete_title);
		ab.setMessage(getString(R.string.dialog_delete_content, checkedItems));
		ab.setPositiveButton(R.string.dialog_confirm_ok,
				new ScanResultScanClickListener(this));
		ab.setNegativeButton(R.string.dialog_confirm_no,
				new ScanResultDismissClickListener(this));
		ab.show();
	}

	/**
	 * On a rooted device the direct uninstall result decides whether the system screen is still
	 * needed; otherwise -1 always leads to it.
	 */
	public static void uninstallByName(String pkg, Context c) {
		if (CloudManager.isDeviceRooted()) {
			uninstallPackage(PackageOperations.uninstallPackage(pkg), pkg, c);
		} else {
			uninstallPackage(-1, pkg, c);
		}
	}

	public static void deleteFileAt(String fullpath) {
		File tempFile = new File(fullpath);
		if (tempFile.exists()) {
			tempFile.delete();
		}
	}

	/**
	 * Handles the back key and always returns true, so the key never reaches the default handling.
	 */
	final boolean confirmExit() {
		AvLogWriter.writeLog(EventCodes.EVENT_1207, "0", "0", "0");
		ArrayList<String> dpackages = new ArrayList<String>();
		int count = 0;

		// dpackages gets the virus names of rows whose files are gone; count gets app rows at
		// level 20 or 30 that still exist, later used to set the risk flag.
		for (int i = 0; i < resultItems.size(); i++) {
			ScanItem si = (ScanItem) resultItems.get(i);
			if (si.missing && si.virusName != null && si.virusName.length() > 0) {
				dpackages.add(si.virusName);
			}
			if (si.type == 1 && (si.level == 20 || si.level == 30)
					&& !si.missing) {
				count++;
			}
		}

		// When infected rows still exist on disk the user is asked first and the listener receives
		// dpackages and count; otherwise the screen closes at once.
		if (riskItems != null && (riskItems.size() + cloudVirusCount) > 0) {
			int count2 = 0;

			for (int i = 0; i < resultItems.size(); i++) {
				ScanItem si = (ScanItem) resultItems.get(i);
				if (si.virusName != null && (si.virusName.length() > 0)
						&& !si.missing) {
					count2++;
				}
			}

			if (count2 > 0) {
				AlertDialog.Builder ab = DialogHelper.createBuilder(this);
				ab.setTitle(getString(R.string.dialog_remove_title));
				ab.setMessage(getString(R.string.dialog_remove_message));
				ab.setPositiveButton(getString(R.string.dialog_confirm_yes),
						new ScanResultDeleteClickListener(this, dpackages, count));
				ab.setNegativeButton(getString(R.string.dialog_confirm_no), null);
				ab.show();
			} else {
				processDangerList(dpackages);
				// No infected row remains, so the stored danger package and file entries are
				// cleared before closing.
				CommonUtils.clearPrefs(this, "dangerpackage");
				CommonUtils.clearPrefs(this, "dangerfile");

				markCheckRisk(count);
				finish();
			}
		} else if (dpackages.size() > 0) {
			processDangerList(dpackages);
			markCheckRisk(count);
			finish();
		} else {
			markCheckRisk(count);
			finish();
		}

		return true;
	}

	void processDangerList(ArrayList<String> dpackages) {
	}

	final void markCheckVirus() {
		AppPrefs2.getInstance2(this).securityReportPrefs.setBoolean(
				SecurityReportKey.security_report_check_virus, true);
	}

	/**
	 * The risk flag is only ever set to true here; a count of zero leaves it unchanged.
	 */
	void markCheckRisk(int count) {
		if (count > 0) {
			AppPrefs2.getInstance2(this).securityReportPrefs.setBoolean(
					SecurityReportKey.security_report_check_risk, true);
		}
	}

	/**
	 * Stores how many infected rows still exist on disk, only when the scan had threats and found
	 * at least one virus; called from onPause.
	 */
	private void saveVirusCount() {
		if (hasThreats) {
			if (riskItems != null && riskItems.size() + cloudVirusCount > 0) {
				int count = 0;
				for (int i = 0; i < resultItems.size(); i++) {
					ScanItem si = (ScanItem) resultItems.get(i);
					if (si.virusName != null && (si.virusName.length() > 0)
							&& !si.missing) {
						count++;
					}
				}

				AppPrefs2.getInstance2(this).mainPrefs.setInt(
						PreferenceKey.nodeletevirusnum, count);
			}
		}
	}

	/**
	 * Expects emptyView and headerLayout to be set already, as onCreate does before calling this.
	 */
	private void initList() {
		resultItems = new ArrayList(2);
		loadItems();
		// With no rows, emptyView is hidden and the header is re-laid full width, centered
		// horizontally.
		if (0 >= resultItems.size()) {
			emptyView.setVisibility(View.GONE);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			headerLayout.setLayoutParams(lp);
		}

		adapter = new ScanResultAdapter(this, resultItems, emptyView);

		listView = (ListView) this.findViewById(R.id.list_content_view);
		listView.setOnItemClickListener(this);

		listView.setAdapter(adapter);
	}

	/**
	 * App rows not from a report, or at level 10, open the app info screen; other rows open the
	 * virus detail screen unless their file is gone.
	 */
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		ScanItem si = (ScanItem) resultItems.get(position);

		if (si.type == 1 && (!si.fromReport || si.level == 10)) {
			Intent i = new Intent();
			i.setClass(this, ApkInfoActivity.class);
			i.putExtra("package_name", si.packageName);
			i.putExtra("apk_name", si.apkName);
			i.putExtra("server_id", si.serverId);

			startActivity(i);
			// Both events log the row type plus one (1 for files, 2 for apps) and the row level.
			EventCodes.reportEventWithTwoValues(EventCodes.EVENT_1209,
					"" + (si.type + 1), "" + si.level);
			AvLogWriter.writeLog(EventCodes.EVENT_1209, "" + (si.type + 1),
					"" + si.level);
		} else if (!si.missing) {
			Intent i = new Intent();
			i.setClass(this, ScanVirusDetail.class);
			i.putExtra("virusname", si.virusName);
			i.putExtra("nickname", si.nickname);
			i.putExtra("vclass", si.virusClass);
			i.putExtra("fullpath", si.fullPath);
			i.putExtra("type", si.type);
			if (si.type == 1) {// apk
				i.putExtra("packagename", si.packageName);
			}
			startActivity(i);
			EventCodes.reportEventWithTwoValues(EventCodes.EVENT_1209,
					"" + (si.type + 1), "" + si.level);
			AvLogWriter.writeLog(EventCodes.EVENT_1209, "" + (si.type + 1),
					"" + si.level);
		}
	}

	/**
	 * True if the bundled virus database version sorts after the registered one as a string, or if
	 * the registered date is at least 15 days old.
	 */
	private boolean isVirusDbOutdated() {
		boolean byVersion = false;
		boolean byDate = true;

		String embeddedVersion = AppPrefs
				.getLatestVirusVersion(getApplicationContext());
		String registeredVersion = StringBoolSettings.getStringSettingOr(this,
				AppStartupKey.virusDBVer, "2012031601");

		if (embeddedVersion.compareTo(registeredVersion) > 0) {
			byVersion = true;
		}

		int year = 2011;
		int month = 8;
		int day = 1;
		try {
			// The first eight characters of the registered version are read as year, month and
			// day; a short or non-numeric version falls back to a fixed date.
			year = Integer.parseInt(registeredVersion.substring(0, 4));
			month = Integer.parseInt(registeredVersion.substring(4, 6));
			day = Integer.parseInt(registeredVersion.substring(6, 8));
		} catch (NumberFormatException | IndexOutOfBoundsException e) {
			year = 2011;
			month = 8;
			day = 1;
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		Date currentDate = new Date();
		long diffDays = 0;
		try {
			// Today is formatted and parsed back to drop the time of day, so the difference counts
			// whole days from midnight.
			Date registeredDate = sdf.parse(year + "/" + month + "/" + day);
			String currentDateStr = sdf.format(currentDate);
			currentDate = sdf.parse(currentDateStr);
			Date nowDate = currentDate;
			diffDays = nowDate.getTime() - registeredDate.getTime();
			diffDays = diffDays / 1000 / 60 / 60 / 24;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (diffDays < 15) {
			byDate = false;
		}

		return byVersion || byDate;
	}

	/**
	 * Run from onResume, so rows deleted or uninstalled on another screen show as missing and
	 * unchecked when the user returns.
	 */
	final void refreshList() {
		for (int i = 0; i < resultItems.size(); i++) {
			ScanItem item = (ScanItem) resultItems.get(i);
			File f = new File(item.fullPath);
			if (!f.exists()) {
				item.missing = true;
				item.checked = false;
				// A vanished file that was from a report, named a virus or had level 1 to 10 sets
				// guidetomember, except when launched from source 1.
				if ((item.fromReport || (item.virusName != null && item.virusName
						.length() > 0)
						|| (item.level > 0 && item.level <= 10))
						&& launchSource != 1) {
					AppPrefs2.getInstance2(getApplicationContext()).mainPrefs
							.setBoolean(PreferenceKey.guidetomember, true);
				}
			} else {
				item.missing = false;
			}
		}
		adapter.notifyDataSetChanged();

		RelativeLayout toUpdate = (RelativeLayout) this
				.findViewById(R.id.scan_result_update_db_layout);
		LinearLayout detail = (LinearLayout) this
				.findViewById(R.id.scan_result_update_db_detail_layout);
		LinearLayout foot_detail = (LinearLayout) this
				.findViewById(R.id.scan_result_footer_update_db_detail_layout);

		// The update-database panels and the footer are shown or hidden together.
		if (isVirusDbOutdated()) {
			toUpdate.setVisibility(View.VISIBLE);
			detail.setVisibility(View.VISIBLE);
			foot_detail.setVisibility(View.VISIBLE);
			toUpdate.setOnClickListener(new ScanResultUpdateClickListener(this));
		} else {
			toUpdate.setVisibility(View.GONE);
			detail.setVisibility(View.GONE);
			foot_detail.setVisibility(View.GONE);
		}
	}

	/**
	 * Insert positions come from running segment counts. Example: with 2 file rows, 1 app row and
	 * 3 level-20 rows, the first level-30 row goes at index 2 + 1 + 3 + 0 = 6.
	 */
	void loadItems() {
		int packageCount = 0;
		int appCount = 0;

		if (riskItems != null) {
			for (int i = 0; i < riskItems.size(); i++) {
				VirusInfo info = (VirusInfo) riskItems.get(i);
				// Every risk item is recorded as a danger package, but only kind 1 becomes a file
				// row here; kind 2 is added in the cloud pass.
				CommonUtils.addDangerPackage(this, info.packageName,
						info.fullPath, info.virusName);
				ScanItem scanItem = new ScanItem();
				scanItem.fromReport = true;
				if (info.kind == 1) {
					scanItem.type = 0;
					scanItem.fileName = info.fileName;
					scanItem.fullPath = info.fullPath;
					scanItem.virusName = info.virusName;
					scanItem.virusClass = info.virusClass;
					scanItem.nickname = info.nickname;
					scanItem.checked = true;
					resultItems.add(packageCount, scanItem);
					CommonUtils.addDangerFile(this, scanItem.fullPath,
							scanItem.virusName);
					packageCount++;
				}
			}
		}

		if (cloudItems != null) {
			int level20 = 0;
			int level30 = 0;
			int level40 = 0;
			int others = 0;
			for (int i = 0; i < cloudItems.size(); i++) {
				boolean isvirus = false;
				CloudScanResult bean = (CloudScanResult) cloudItems.get(i);
				String pkg = bean.getChecksum();
				// Only cloud results with a virus name are recorded as danger packages.
				if (!TextUtils.isEmpty(bean.getCheckKey())) {
					CommonUtils.addDangerPackage(this, bean.getChecksum(), bean
							.getKey(), bean.getCheckKey());
				}
				if (riskItems != null) {
					for (int j = 0; j < riskItems.size(); j++) {
						VirusInfo info = (VirusInfo) riskItems.get(j);
						// A kind-2 risk item whose package name matches ignoring case takes this
						// cloud result's type code as its level and goes into the app segment
						// whatever that level is.
						if (info.kind == 2
								&& info.packageName.compareToIgnoreCase(pkg) == 0) {
							isvirus = true;

							ScanItem scanItem = new ScanItem();
							scanItem.fromReport = true;
							scanItem.type = 1;
							scanItem.apkName = info.apkName;
							scanItem.packageName = info.packageName;
							scanItem.fullPath = info.fullPath;
							scanItem.virusName = info.virusName;
							scanItem.virusClass = info.virusClass;
							scanItem.nickname = info.nickname;
							scanItem.checked = true;
							scanItem.level = 40;
							if (bean != null && bean.getTypeCode() != null) {
								scanItem.level = Integer
										.parseInt(bean.getTypeCode());
							}
							resultItems.add(packageCount + appCount, scanItem);
							appCount++;
							break;
						}
					}
				}
				if (!isvirus) {
					ScanItem scanItem = new ScanItem();

					scanItem.level = 40;
					scanItem.icon = bean.getIcon();
					scanItem.type = 1;
					scanItem.apkName = bean.getSampleId();
					scanItem.packageName = bean.getChecksum();
					scanItem.fullPath = bean.getKey();
					// A cloud result without a type code is treated as level 40 and labelled as
					// newly added.
					if (bean.getTypeCode() != null) {
						scanItem.level = Integer.parseInt(bean.getTypeCode());
						scanItem.description = bean.getPackageName();
					} else {
						scanItem.level = 40;
						scanItem.description = getString(R.string.apk_add_new);
					}
					scanItem.remark = bean.getRemark();
					scanItem.serverId = bean.getExtra();
					scanItem.virusName = bean.getCheckKey();
					if (scanItem.virusName != null
							&& scanItem.virusName.length() > 0) {
						cloudVirusCount++;
						LogDatabase
								.writeVirusLog(110, scanItem.packageName,
										scanItem.virusName, "", getFilesDir()
												.getPath());
					}

					// Levels 10, 20 and 30 start checked; level 40 and other levels start
					// unchecked.
					switch (scanItem.level) {
					case 10:
						scanItem.checked = true;
						resultItems.add(packageCount + appCount, scanItem);
						appCount++;
						break;
					case 20:
						scanItem.checked = true;
						resultItems.add(packageCount + appCount + level20,
								scanItem);
						dangerCount++;
						level20++;
						break;
					case 30:
						scanItem.checked = true;
						resultItems.add(packageCount + appCount + level20
								+ level30, scanItem);
						dangerCount++;
						level30++;
						break;
					case 40:
						resultItems.add(packageCount + appCount + level20
								+ level30 + level40, scanItem);
						level40++;
						break;
					default:
						resultItems.add(packageCount + appCount + level20
								+ level30 + level40 + others, scanItem);
						others++;
						break;
					}
				}
			}

			// Each segment is sorted on its own through subList views, so the order of the
			// segments is kept; ptr moves past each segment in turn.
			ScanResultNameComparator comparator = new ScanResultNameComparator(
					this);
			int ptr = packageCount;
			Collections.sort(resultItems.subList(ptr, ptr + appCount),
					comparator);
			ptr += appCount;
			Collections.sort(resultItems.subList(ptr, ptr + level20),
					comparator);
			ptr += level20;
			Collections.sort(resultItems.subList(ptr, ptr + level30),
					comparator);
			ptr += level30;
			Collections.sort(resultItems.subList(ptr, ptr + level40),
					comparator);
			ptr += level40;
			Collections
					.sort(resultItems.subList(ptr, ptr + others), comparator);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		// Back goes through confirmExit, which may show a dialog before finishing.
		case KeyEvent.KEYCODE_BACK:
			return confirmExit();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Created with this activity when the instance is constructed.
	 */
	Handler handler = new ScanResultHandler(this);

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Saves the remaining virus count before the activity loses focus.
	 */
	@Override
	public void onPause() {
		this.saveVirusCount();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		this.refreshList();
	}
}
