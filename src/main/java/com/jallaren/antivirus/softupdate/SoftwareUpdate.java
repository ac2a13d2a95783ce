/*
 * Activity that drives an interactive software update. onCreate fills updateParams with device
 * identifiers and starts a check; the checker answers through the UpdateCallback methods, and
 * reply fields such as AppUpdateNecessary, AppUpdateFileLength and AppUpdateFileName are then read
 * from that same map. onUpdateInfo stores those fields and then either downloads at once (with the
 * UpdateSoftware extra) or shows a prompt whose listeners start the download or leave. Download
 * callbacks fill the inherited message and text fields and post handler messages, and result 18
 * installs the APK. responseReceived tells onPrepare whether to abandon a check that has not
 * answered.
 */
package com.jallaren.antivirus.softupdate;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.jallaren.android.FileUtils;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.CancelableProgressDialog;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.common.ProgDlgActivity;
import com.jallaren.antivirus.common.ScanProgressDialog;
import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.net.update.UpdateCallback;
import com.jallaren.antivirus.net.update.UpdateChecker;
import com.jallaren.antivirus.services.NotificationHelper;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.AppStartupKey;
import com.jallaren.antivirus.settings.PreferenceKey;
import com.jallaren.antivirus.settings.StringBoolSettings;
import com.jallaren.antivirus.settings.SystemUtil;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Vector;

public class SoftwareUpdate extends ProgDlgActivity implements UpdateCallback {

	/**
	 * Package-private so SkipUpdateClickListener can cancel the running check.
	 */
	UpdateChecker updateChecker = null;

	/**
	 * Byte total from onDownloadStart, used as the divisor for percentages in onDownloadProgress.
	 */
	private int totalSize = 0;

	/**
	 * Set once the server has answered or a download has begun; until then onPrepare cancels the
	 * check and exits.
	 */
	private boolean responseReceived = false;
	/**
	 * Read in onFinish, which does its extra cancel-and-finish work only while this is false.
	 */
	private boolean cancelled = false;
	/**
	 * True when the stored update type is 2 after a reply; it selects the forced-prompt layout.
	 */
	private boolean forceUpdate = false;
	/**
	 * From the UpdateSoftware intent extra; when true, a reply starts the download without asking.
	 */
	private boolean updateSoftware = false;

	private final DialogInterface.OnClickListener confirmListener = new ConfirmUpdateClickListener(this);

	private final DialogInterface.OnClickListener skipListener = new SkipUpdateClickListener(this);

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Initial value read with default 2; onUpdateInfo replaces it with the stored type once
        // the reply arrives.
        updateType = AppPrefs.getIntPrefWithDefault(this.getApplicationContext(), 2);
        updateChecker = new UpdateChecker(getApplicationContext(), this);
        responseReceived = false;
        cancelled = false;

        title = (String)this.getText(R.string.internet_update_text);
        // Progress dialog for the check, reporting through uiHandler.
        dialog = CancelableProgressDialog.create(this, title, uiHandler);

    	updateParams = new ContentValues();
    	updateParams.put("IMEI", CommonUtils.getImei(this));
    	updateParams.put("IMSI", CommonUtils.getImsi(this));
    	updateParams.put("ClientVersion", (StringBoolSettings.getStringSettingOr(this, AppStartupKey.virusDBVer, "2012031601")));
    	updateParams.put("UID", UserInfoHelper.getUid(this));
        updateSoftware = getIntent().getBooleanExtra("UpdateSoftware", false);

        // Without the UpdateSoftware extra, message 1 goes to uiHandler before the check starts.
        if (!updateSoftware)
        {
            CommonUtils.sendMessage(uiHandler, 1);
        }

        try
        {
            // Any exception while starting the check cancels it and shows the connection-failure
            // toast, so onCreate does not crash.
            updateChecker.check(false, updateParams);
        }
        catch (Exception e)
        {
            updateChecker.cancel();
            showMessage(R.string.connect_server_failed);
        }
    }

	/**
	 * Install the downloaded APK.
	 *
	 * @param values
	 *            the update values from server.
	 */
	private void installDownloadedApk(ContentValues values)
	{
		// The file name comes from the server reply. Without it nothing is installed, but the
		// notification below is still cancelled.
		if (values.containsKey("AppUpdateFileName"))
		{
			String localApkPath = getFilesDir().getAbsolutePath() + "/" + values.getAsString("AppUpdateFileName");

			// The name is appended to the files directory, so a name such as ../x.apk could point
			// elsewhere; installation runs only when the canonical path stays inside.
			if (isInsideDirectory(getFilesDir(), new File(localApkPath)))
			{
				try
				{
					// Mode 644 gives other users read access, which the installer process needs to
					// open a file in private storage. A failure is ignored and installation is
					// still attempted.
					Runtime.getRuntime().exec(new String[] { "chmod", "644", localApkPath }).waitFor();
				}
				catch (Exception e)
				{
	                // do nothing.
				}
				FileUtils.installApk(getApplicationContext(), localApkPath);
			}
		}

        // Cancel notification.
        NotificationManager nManger = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationHelper.cancelNotification(nManger);
	}

	/**
	 * Canonical paths resolve .. and symbolic links before comparing, and the separator appended
	 * to the base stops a sibling from matching. Example: base /x/files/ accepts /x/files/a.apk
	 * but rejects /x/files2/a.apk. Any IOException counts as outside.
	 */
	private static boolean isInsideDirectory(File dir, File file)
	{
		try
		{
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		}
		catch (IOException e)
		{
			return false;
		}
	}

	/**
	 * Shared exit path for skipping and for unanswered checks. It stops the checker, persists the
	 * reply's settings, then finishes; when the stored type is 2 the process is also killed.
	 */
	final void exitUpdate()
    {
		if (updateChecker != null)
		{
			updateChecker.cancel();
		}

		saveUpdatePreferences();

		// Type 2 is the value saveUpdatePreferences stores for AppUpdateNecessary 11.
		if (AppPrefs.getIntPrefWithDefault(getApplicationContext(), 0) == 2)
		{
	        finish();
	        CommonUtils.killApp(this);
		}
		else
		{
			finish();
		}
	}

	/**
	 * Sends message 4 to uiHandler, then shows a long toast; exceptions are swallowed so a failed
	 * toast cannot crash a callback.
	 */
	private void showMessage(final int stringId)
	{
		try
		{
	        CommonUtils.sendMessage(uiHandler, 4);
	        Toast.makeText(getApplicationContext(), getString(stringId), Toast.LENGTH_LONG).show();
		}
		catch (Exception e)
		{
			// do nothing.
		}
	}

	/**
	 * Stops the checker if one exists, then closes the activity.
	 */
	private void cancelAndFinish()
	{
	    if (updateChecker != null)
	    {
	        updateChecker.cancel();
	    }
	    finish();
	}

	/**
	 * Start to download new software from server.
	 */
	final void startDownload()
	{
		// Called from the confirm button or directly from onUpdateInfo. Setting responseReceived
		// first keeps onPrepare from abandoning the update, and the ScanProgressDialog in
		// pendingData is ready before message 6 and the download request.
		try {
            CommonUtils.sendMessage(uiHandler, 4);

            responseReceived = true;
            pendingData = new ScanProgressDialog(SoftwareUpdate.this, R.string.downloading, uiHandler);
            CommonUtils.sendMessage(uiHandler, 6);
    	    updateChecker.download();
		}
		catch (Exception e) {
			// A failed download request cancels the checker and shows the connection-failure
			// toast.
			updateChecker.cancel();
			showMessage(R.string.connect_server_failed);
		}
	}

	@Override
    public void onUpdateResult(int event) {
		// Event 10 is ignored, 18 closes the screen and installs from updateParams, and any other
		// value shows the connection-failure toast.
		switch (event) {
		case 10:
			// do nothing.
			break;

		case 18:
			finish();
			// finish() only schedules closing, so the install still runs with this activity's
			// context and updateParams.
			installDownloadedApk(updateParams);
			break;

		default:
			showMessage(R.string.connect_server_failed);
			break;
		}
	}

	@Override
    public void onUpdateError(Vector params) {
		// Even on error the reply's fields are saved, so a next-check time is still scheduled.
		saveUpdatePreferences();
		CommonUtils.sendMessage(uiHandler, 4);

		responseReceived = true;
		// resumed is inherited. The dialog appears only while the screen is resumed; otherwise the
		// error is just recorded.
		if (resumed) {
            // Clears the stored update type before the error dialog.
            AppPrefs.setSoftwareUpdateType(getApplicationContext(), 0);

            try {
                AlertDialog.Builder builder = DialogHelper.createBuilder(this);
                builder.setTitle(R.string.cloud_monitor_virus_tip_0000);
                builder.setMessage(R.string.software_update_0017);
                // OK runs the skip path, which exits through exitUpdate; cancelling only finishes.
                builder.setPositiveButton(R.string.button_ok, skipListener);
                builder.setOnCancelListener(new FinishOnCancelListener(this));
                builder.show();
            } catch (Exception e) {
                // do nothing.
            }
		}
	}

	/**
	 * While cancelled is false, resumed is cleared and the checker stopped before the parent's
	 * finish handling, and cancelAndFinish closes the activity afterwards.
	 */
	@Override
    protected void onFinish() {
        if (!cancelled) {
            resumed = false;
            if (updateChecker != null) {
                updateChecker.cancel();
            }
        }

        super.onFinish();

        if (!cancelled) {
            cancelAndFinish();
        }
	}
	/**
	 * Copies reply fields from updateParams into preferences. Each field has its own try block, so
	 * a missing or non-numeric value skips only that field.
	 */
	private void saveUpdatePreferences() {
		if (updateParams.containsKey("AppUpdateNecessary")) {
			try {
				Integer type = updateParams.getAsInteger("AppUpdateNecessary");

				// 11 stores type 2, 12 and 13 keep the current type, and any other value stores 0.
				// The switch unboxes the Integer, and a null from getAsInteger throws into the
				// catch below.
				switch (type) {
				case 11:
                    AppPrefs.setSoftwareUpdateType(getApplicationContext(), 2);
					break;

				case 12:
				case 13:
					break;

				default:
					AppPrefs.setSoftwareUpdateType(getApplicationContext(), 0);
					break;
				}
			} catch (Exception e) {
				// do nothing.
			}
		}

		if (updateParams.containsKey("AppUpdateFileLength")) {
			try {
				Integer len = updateParams.getAsInteger("AppUpdateFileLength");

				AppPrefs.setIntPref(getApplicationContext(), PreferenceKey.appsize, len.intValue());
			} catch (Exception e) {
				// do nothing.
			}
		}

		if(updateParams.containsKey("display"))
		{
			try {
				Integer displayType = updateParams.getAsInteger("display");

				// Only 2 is kept as 2; every other display value stores 1.
				if(displayType == 2)
				{
					AppPrefs.setIntPref(getApplicationContext(), PreferenceKey.softwaredisplaytype, 2);
				}
				else
				{
					AppPrefs.setIntPref(getApplicationContext(), PreferenceKey.softwaredisplaytype, 1);
				}

			} catch (Exception e) {
				// do nothing.
			}
		}

		if (updateParams.containsKey("NextConnectTime"))
		{
			try {
				// The interval is in minutes: the stored value is read back with 4320 as fallback
				// and added to now. Example: 4320 minutes puts the next check three days ahead.
				Integer interval = updateParams.getAsInteger("NextConnectTime");
				AppPrefs.setIntPref(getApplicationContext(), PreferenceKey.updatenextConnectTime, interval.intValue());

                int time = AppPrefs.getIntPrefWithDefault(getApplicationContext(), PreferenceKey.updatenextConnectTime, 4320);
                Calendar nextCheckTime = Calendar.getInstance();
                nextCheckTime.add(Calendar.MINUTE, time);
                AppPrefs.setNextSoftUpdateDailyCheckTime(this, nextCheckTime);
                AppPrefs.setLastSoftUpdateDailyCheckTime(this);
			} catch (Exception e) {
				// do nothing.
			}
		}
		else
        {
            // Without NextConnectTime the next check is set one day ahead, and the last-check time
            // is recorded.
            Calendar nextCheckTime = Calendar.getInstance();
            nextCheckTime.add(Calendar.DAY_OF_YEAR, 1);
            AppPrefs.setNextSoftUpdateDailyCheckTime(this, nextCheckTime);

            AppPrefs.setLastSoftUpdateDailyCheckTime(this);
        }
	}

	/**
	 * Negative-button handler for the forced prompt; it branches on updateType.
	 */
	final DialogInterface.OnClickListener necessaryClickListener = new UpdateChoiceClickListener(this);

	DialogInterface.OnClickListener dismissListener = new DismissClickListener(this);

	/**
	 * Set only on the forced prompt, where Back kills the app.
	 */
	DialogInterface.OnKeyListener backKeyListener = new BackKeyListener(this);

	/**
	 * If no reply has come yet, the check is cancelled before the parent's preparation and the
	 * update is exited after it; once a reply has arrived, only the parent runs.
	 */
	@Override
	protected void onPrepare() {
		if (!responseReceived) {
			resumed = false;

			if (updateChecker != null) {
				updateChecker.cancel();
			}
		}

		super.onPrepare();

		if (!responseReceived) {
			exitUpdate();
		}
	}

	@Override
    public void onUpdateInfo(String info) {
		// Receives the server's prompt text. Saving the reply fields first means every later read
		// of the stored type sees this reply.
		saveUpdatePreferences();
		// The choice listener reads the type the server's reply has just stored.
		updateType = AppPrefs.getIntPrefWithDefault(getApplicationContext(), 0);

        // Stored type 2 means a forced update.
        if (AppPrefs.getIntPrefWithDefault(getApplicationContext(), 0) == 2) {
            forceUpdate = true;
        } else {
            forceUpdate = false;
        }

		CommonUtils.sendMessage(uiHandler, 4);

		responseReceived = true;
		// Without a resumed screen nothing is shown; the settings are already saved.
		if (resumed) {
			// The size text is the reply's AppUpdateFileLength, formatted for the prompt.
			String appSizeText = SystemUtil.formatSize(
				Long.parseLong(updateParams.get("AppUpdateFileLength").toString()));

            if (updateSoftware) {
                startDownload();
            } else {
                try {
                    AlertDialog.Builder builder = DialogHelper.createBuilder(this);
                    builder.setTitle(R.string.cloud_monitor_virus_tip_0000);

                    if (forceUpdate) {
                        // Non-empty server text is shown and stored for UpdateManager's
                        // notification; otherwise a default string with the size is used.
                        if (!TextUtils.isEmpty(info)) {
                            builder.setMessage(info);
                            AppPrefs.setSoftForceUpdateMessage(this, info);
                        } else {
                            builder.setMessage(getString(R.string.eng_info_update_soft_force, appSizeText));
                        }

                        // Forced prompt: with updateType 2, Cancel kills the app through
                        // UpdateChoiceClickListener, and Back does the same.
                        builder.setNegativeButton(R.string.button_cancel, necessaryClickListener);

                        builder.setOnKeyListener(backKeyListener);
                    } else {
                        if (!TextUtils.isEmpty(info)) {
                            builder.setMessage(info);
                            AppPrefs.setSoftUpdateMessage(this, info);
                        } else {
                            builder.setMessage(getString(R.string.eng_info_update_soft, appSizeText));
                        }

                        // Optional prompt: Cancel skips the update, and cancelling the dialog
                        // finishes the screen.
                        builder.setNegativeButton(R.string.button_cancel, skipListener);
                        builder.setOnCancelListener(new FinishOnDismissListener(this));
                    }

                    // OK starts the download in both layouts.
                    builder.setPositiveButton(R.string.button_ok, confirmListener);
                    builder.show();
                } catch (Exception e) {
                    // do nothing.
                }
            }
		}
	}

	@Override
    public void onDownloadStart(int totalSize) {
		// Resets the progress texts to 0% and 0/total, then sends message 8 with the total.
		this.totalSize = totalSize;
		this.message = "0%";
		this.text = SystemUtil.formatSize(0L) + "/" +  SystemUtil.formatSize((long) this.totalSize);
        CommonUtils.sendMessageWithArg(uiHandler, 8, this.totalSize);
	}

	@Override
    public void onDownloadProgress(int downloaded) {
        // A zero total is replaced by 1 so the division below cannot throw.
        if (totalSize == 0) {
            totalSize = 1;
        }

        // Multiplying by 100L keeps the product in long; with int, 30,000,000 bytes times 100
        // would overflow. Example: 512,000 of 2,048,000 gives 25%.
        message = (int) (downloaded * 100L / totalSize) + "%";
        text = SystemUtil.formatSize((long) downloaded) + "/" +  SystemUtil.formatSize((long) totalSize);

        CommonUtils.sendMessageWithArg(uiHandler, 9, downloaded);
	}

	/**
	 * Request map given to the checker and read back for reply fields.
	 */
	private ContentValues updateParams;

	/**
	 * Package-private so UpdateChoiceClickListener can branch on it.
	 */
	Integer updateType;
}
