/*
 * Runs a first-use scan of system applications and then hands over to the software manager. The
 * button's ScanClickListener drives the scan. loadRomApps gathers the system apps, fills in any
 * results stored in CloudDataStore, and converts each app into a preselected CloudScanResult with
 * a cached certificate. Both the end of a scan and a scan error go to finishAndOpenSoftware, which
 * opens SoftwareManageActivity with softwareActivityType 1 and finishes this activity unless it
 * has already been destroyed.
 */
package com.jallaren.antivirus.packagemanager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.cloud.data.bean.CloudAppInfo;
import com.jallaren.antivirus.cloud.model.CloudDataStore;
import com.jallaren.antivirus.cloud.model.CloudManager;
import com.jallaren.antivirus.cloud.model.CloudScanResult;
import com.jallaren.antivirus.scan.CloudScanController;
import com.jallaren.antivirus.scan.ScanListener;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.PreferenceKey;
import com.jallaren.antivirus.settings.SystemUtil;
import com.jallaren.antivirus.whitelist.AppScanInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PackageROMFirstActivity extends Activity implements ScanListener {

	ProgressDialog progressDialog;

	CloudScanController scanManager;
	Context appContext;
	/**
	 * Checked in both loops of loadRomApps so that a cancelled task stops the work and gets null
	 * back.
	 */
	RomScanTask loadTask;

	private boolean destroyed = false;

	public static boolean isFirstUse(Context context) {
		// Returns whether the firstUseRomManager preference is present, as reported by
		// AppPrefs.hasPref.
		return AppPrefs.hasPref(context, PreferenceKey.firstUseRomManager);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate and setContentView, since a window feature must be
		// requested before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		appContext = getApplicationContext();
		setContentView(R.layout.activity_softwaremanager_rom_first);

		/** initial top captions */
		TextView pageTitle = (TextView) findViewById(R.id.package_list_title);
		pageTitle.setText(R.string.package_manager_system_title);

		/** initialize progress bar */
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Cancelable; cancelling it calls RomFirstCancelListener.
		progressDialog.setCancelable(true);
		progressDialog.setMessage(getString(R.string.prompt_please_wait));
		progressDialog.setOnCancelListener(new RomFirstCancelListener(this));

		/** add button listener */
		Button scanTask = (Button) findViewById(R.id.btn_software_manager);
		scanTask.setOnClickListener(new ScanClickListener(this));
		destroyed = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyed = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Collects the system applications, fills in their stored cloud results
	 * and builds a scan entry for each of them. Returns null when the load
	 * task is cancelled.
	 */
	final ArrayList loadRomApps() {
		ArrayList romApps = new ArrayList();
		CloudDataStore dataStore = null;
		try {
			dataStore = new CloudDataStore(getApplicationContext());
			PackageManager packageManager = getPackageManager();
			List packages = packageManager.getInstalledApplications(0);
			for (Iterator it = packages.iterator(); it.hasNext();) {
				ApplicationInfo info = (ApplicationInfo) it.next();
				if ((null != loadTask && loadTask.isCancelled()))
					return null;
				AppScanInfo scanInfo = null;
				if (SystemUtil.isSystemApp(info))
					scanInfo = new AppScanInfo(info);
				if (scanInfo != null) {
					try {
						// These defaults stay in place only when the store has no result for the
						// package; a stored result overwrites them.
						scanInfo.setTitle("40");
						scanInfo.setLabel("0");
						// Looked up by package name alone. A non-null result hides the entry and
						// copies the stored values into a CloudAppInfo.
						CloudScanResult result = dataStore.scanFileDetailed(scanInfo.getPackageName(), null, null, null,
						        false);
						if (null != result) {
							scanInfo.hidden = true;

							CloudAppInfo cloudAppInfo = new CloudAppInfo();
							cloudAppInfo.setChecksum(result.getChecksum());
							cloudAppInfo.setSecurityLevel(result.getShortDesc());
							cloudAppInfo.setTypeCode(result.getTypeCode());
							cloudAppInfo.setAppName(result.getAppName());
							scanInfo.setCloudInfo(cloudAppInfo);

							String reason = result.getTypeCode();
							String orderBy = result.getRemark();
							scanInfo.setLabel(orderBy);
							scanInfo.setTitle(reason);
							scanInfo.setSummary(result.getPackageName());
							String rep = result.getChecksum();
							String name = result.getAppName();
							String desc = result.getShortDesc();

							// Only a stored type code of "10" preselects the entry.
							if ("10".equals(reason)) {
								scanInfo.selected = true;
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					romApps.add(scanInfo);
				}
			}
		} catch (Exception e) {
			// go on with the apps collected so far
		} finally {
			if (null != dataStore) {
				dataStore.release();
			}
		}

		// Builds the same kind of scan entries as the installed-app screen, with level set to the
		// list index as a string, so the first entry gets "0". A failing lookup still adds the
		// partly filled result.
		ArrayList results = new ArrayList();

		int pos = 0;
		for (Iterator it = romApps.iterator(); it.hasNext();) {
			AppScanInfo info = (AppScanInfo) it.next();
			if ((null != loadTask && loadTask.isCancelled()))
				return null;

			CloudScanResult result = new CloudScanResult();
			try {
				result.setLevel(pos++ + "");
				result.setSampleId(info.getApplicationInfo().loadLabel(getPackageManager()).toString());
				result.setChecksum(info.getPackageName());
				PackageInfo packageInfo = getPackageManager().getPackageInfo(info.getPackageName(),
				        PackageManager.GET_INSTRUMENTATION);

				result.setKey(packageInfo.applicationInfo.sourceDir);
				result.setAlias(CloudManager.getFileDate(result.getKey()));
				result.setFilePath(Integer.toString(packageInfo.versionCode));
				result.setDigest(packageInfo.versionName);

				/** use the cached certificate, else extract it from the apk and cache it */
				String cloudCertPathNew = getFilesDir().getAbsolutePath() + "/" + result.getAlias();
				byte[] cert = CloudManager.readFileBytes(cloudCertPathNew);
				if (null == cert || cert.length <= 0) {
					String oldCertPath = getCertPath();
					cert = CloudManager.readCertBytes(result.getKey(), ".RSA", oldCertPath);
					if (null != cert && cert.length > 0) {
						result.setRawData(cert);
						CloudManager.writeFile(cloudCertPathNew, cert);
					}
				} else {
					result.setRawData(CloudManager.readFileBytes(cloudCertPathNew));
				}

				// Every system app result is selected for the scan, whatever its stored data says.
				result.setSelected(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			results.add(result);
		}
		return results;
	}

	/** open the software manager and finish this activity */
	final void finishAndOpenSoftware() {
		// After onDestroy this does nothing, so a late scan callback cannot start an activity or
		// finish one that is already gone.
		if (!destroyed) {
			Intent intent = SoftwareManageActivity.createIntent(getApplicationContext());
			intent.putExtra("softwareActivityType", 1);
			startActivity(intent);
			progressDialog.dismiss();
			finish();
		}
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
		// A scan error leads to the same hand-over as a normal finish.
		finishAndOpenSoftware();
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
		finishAndOpenSoftware();
	}

	public String getCertPath() {
		return getFilesDir() + "/xml/META-INF/CERT.RSA";
	}
}
