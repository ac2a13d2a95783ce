/*
 * Splash screen that does startup housekeeping and then hands off to a delayed task. onCreate
 * syncs the stored channel id and sets ContactBackupUtils.account from the saved contact-backup
 * login. It then deletes two leftover preference files and the log database, reads the installed
 * versionCode, and may start MainService. It also creates the InAppBillingService and asks it to
 * restore transactions; onDestroy releases EventCodes and unbinds that service, so the two calls
 * stay paired. onResume starts SplashDelayTask on a background thread once per instance.
 */
package com.jallaren.antivirus;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;

import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.contact.ContactBackupUtils;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.payment.InAppBillingService;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AppStartupKey;
import com.jallaren.antivirus.settings.ContactBackupKey;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.StringBoolSettings;

import java.io.File;

public class AntiVirusSplash extends Activity {

	Context context;
	/**
	 * Stays 1 when getPackageInfo throws, so the MainService check in onCreate then compares 1
	 * against the stored old version code.
	 */
	private int versionCode = 1;
	/**
	 * Set on the first onResume so that coming back to the splash does not start a second
	 * SplashDelayTask.
	 */
	private boolean started = false;

	private void clearLogDatabase() {
		deleteDatabase("logs.db3");
	}

	private void deleteOldPrefsFiles() {
		// Each file is removed only if it exists as a regular file; any exception is printed and
		// onCreate carries on with its remaining steps.
		try {
			File file2 = new File(
					"/data/data/com.melrelix.shield/shared_prefs/contact.xml");
			if (file2 != null && file2.exists() && file2.isFile()) {
				file2.delete();
			}
			File file3 = new File(
					"/data/data/com.melrelix.shield/shared_prefs/antilost.xml");
			if (file3 != null && file3.exists() && file3.isFile()) {
				file3.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		EventCodes.initialize(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// stringSetting is dereferenced below, so a null from getStringSetting would throw; the
		// stored id is rewritten only when it differs from CommonUtils.getChannelId.
		String stringSetting = StringBoolSettings.getStringSetting(AntiVirusSplash.this, AppStartupKey.chanelid);
		String str = CommonUtils.getChannelId(AntiVirusSplash.this);
		if (!stringSetting.equals(str)) {
			StringBoolSettings.setStringSetting(AntiVirusSplash.this, AppStartupKey.chanelid, str);
		}
		setContentView(R.layout.splashlayout);
		PrefsWrapper smsPrefs = AppPrefs2.getInstance2(this).contactPrefs;
		String strSubscriberId = smsPrefs.getString(ContactBackupKey.user);
		boolean isUserLogin = smsPrefs.getBoolean(ContactBackupKey.user_state, false);
		// The account is set only when a user name is stored and the login flag is true; otherwise
		// the static field is reset to an empty string so no earlier value carries over.
		if (!TextUtils.isEmpty(strSubscriberId) && isUserLogin) {
			ContactBackupUtils.account = strSubscriberId;
		} else {
			ContactBackupUtils.account = "";
		}
		deleteOldPrefsFiles();
		clearLogDatabase();
		String s = getPackageName();
		try {
			PackageInfo pakInfo = getPackageManager().getPackageInfo(s, 0);
			versionCode = pakInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		boolean isFirstRun = StringBoolSettings.isSettingEnabled(this,AppStartupKey.ShowFirstPage);
		// Example: with ShowFirstPage off, installed versionCode 5 and stored old code 5,
		// MainService gets command 1; with installed 6 against stored 5, or with ShowFirstPage on,
		// it is not started here.
		if (!isFirstRun && versionCode <= AppPrefs.getOldVersionCode(context)) {
			startService(MainService.createCommandIntent(getApplicationContext(), 1));
		}
		// Kept in a field because onDestroy needs the same instance to unbind.
		mService = new InAppBillingService(this);
		mService.restoreTransactions();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventCodes.release(this);
		mService.unbindMarketServices();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming Back keeps the splash from being closed by the user; every other key goes to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppPrefs.getOldVersionCode(context);
		if (!started) {
			started = true;
			Thread thread = new Thread(new SplashDelayTask(this));
			thread.start();
		}
	}

	private InAppBillingService mService;
}
