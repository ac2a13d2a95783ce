/*
 * Runs a silent update check outside any screen and turns the reply into stored settings and a
 * notification. startCheck fills updateParams with device identifiers, reuses or creates one
 * checker, cancels any earlier check and starts a new one. Of the callbacks, only onUpdateResult
 * acts. It calls onUpdateFinished to save the reply fields, schedule the next check and show or
 * clear the notification, then posts a CleanupRunnable to the handler to release the checker and
 * params. Because the release is posted, updateParams is still intact while onUpdateFinished reads
 * it.
 */
package com.jallaren.antivirus.softupdate;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.jallaren.antivirus.MainPage;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.net.update.UpdateCallback;
import com.jallaren.antivirus.net.update.UpdateChecker;
import com.jallaren.antivirus.services.NotificationHelper;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AppStartupKey;
import com.jallaren.antivirus.settings.PreferenceKey;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.StringBoolSettings;

import java.util.Calendar;
import java.util.List;
import java.util.Vector;

/**
 * Check new update for the application.
 */
public class UpdateManager implements UpdateCallback{

	/**
	 * Stored as the application context by the constructor.
	 */
	private Context context = null;

	private UpdateChecker updateChecker = null;

	private ContentValues updateParams = null;

	/**
	 * Flag from startCheck; 1 makes onUpdateFinished skip everything except the reason-7890 save.
	 */
	private int downloadMode;

	private NotificationManager notificationManager;

	private Notification notification;

    // Handler for posting a Runnable object.
    private Handler handler;

	/**
	 * The handler must be non-null, because onUpdateResult posts the cleanup to it.
	 */
	public UpdateManager(Context context, Handler handler) {
		this.context = context.getApplicationContext();
        this.handler = handler;
        this.notificationManager = (NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Show update notification bar.
     */
    private void showUpdateNotification() {
        PrefsWrapper prefs;
        int displayType;
        int updateType;

        prefs = AppPrefs2.getInstance2(context).mainPrefs;
        displayType = prefs.getInt(PreferenceKey.softwaredisplaytype);
        updateType = prefs.getInt(PreferenceKey.softwareupdatetype, 0);

        // Display type 1 changes nothing. Type 2 with update type 1 or 2 posts or clears the
        // notification, and any other combination clears it.
        if (displayType != 1)
        {
            if (displayType == 2 && ((updateType == 2) || (updateType == 1)))
            {
                String titleMsg = "";
                String contextMsg = "";

                // Forced updates use the stored force message when it is non-empty, else a default
                // text with the app size.
                if (updateType == 2)
                {
                    if (AppPrefs.getSoftForceUpdateMessage(context).length() > 0)
                    {
                        contextMsg = AppPrefs.getSoftForceUpdateMessage(context);
                    }
                    else
                    {
                        contextMsg = context.getString(R.string.eng_info_update_soft_force, MainPage.getAppSizeText(context));
                    }

                    titleMsg = context.getString(R.string.popup_update_soft_force);
                }

                if (updateType == 1)
                {
                    if (AppPrefs.getSoftUpdateMessage(context).length() > 0)
                    {
                        contextMsg = AppPrefs.getSoftUpdateMessage(context);
                    }
                    else
                    {
                        contextMsg = context.getString(R.string.eng_info_update_soft, MainPage.getAppSizeText(context));
                    }

                    // Both update types use the same title string.
                    titleMsg = context.getString(R.string.popup_update_soft_force);
                }

                int importance;
                ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

                // Finds this app's own process by package name. The notification is posted only
                // when that process is not in the foreground, and cleared otherwise.
                List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager.getRunningAppProcesses();
                for(ActivityManager.RunningAppProcessInfo appProcess : appProcessList)
                {
                    if (context.getPackageName().equals(appProcess.processName))
                    {
                        importance = appProcess.importance;
                        if(importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                        {
                            notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                            notification = NotificationHelper.createNotification(context, context.getString(R.string.action_internet_update), contextMsg, titleMsg);
                            // The id is fixed at 111, so a new notice replaces the previous one.
                            notificationManager.notify(111, notification);
                        }
                        else
                        {
                            NotificationHelper.cancelNotification(notificationManager);
                        }
                    }
                }
            }
            else
            {
                NotificationHelper.cancelNotification(notificationManager);
            }
        }
    }

    /**
     * Save the update settings under specific context, with the given update params.
     *
     * @param context the context which needs to save.
     * @param params  current update values.
     */
    private void saveUpdateSettings(Context context, ContentValues params) {
        Integer type;
        // Same mapping as the activity's save: 11 stores type 2, 12 and 13 leave it, and other
        // values store 0.
        if (params.containsKey("AppUpdateNecessary")) {
            type = params.getAsInteger("AppUpdateNecessary");
            switch (type) {
                case 11:
                    AppPrefs2.getInstance2(context).mainPrefs.setInt(PreferenceKey.softwareupdatetype, 2);
                    break;
                case 12:
                case 13:
                    break;
                default:
                    AppPrefs2.getInstance2(context).mainPrefs.setInt(PreferenceKey.softwareupdatetype, 0);
                    break;
            }
        }

        // Saves the reported file length under the appsize key.
        if (params.containsKey("AppUpdateFileLength")) {
            Integer len = params.getAsInteger("AppUpdateFileLength");
            AppPrefs.setIntPref(context, PreferenceKey.appsize, len.intValue());
        }

        if (params.containsKey("display")) {
            Integer displayType = params.getAsInteger("display");
            // 2 stays 2; any other display value stores 1.
            if (displayType.intValue() == 2) {
                AppPrefs2.getInstance2(context).mainPrefs.setInt(PreferenceKey.softwaredisplaytype, 2);
            } else {
                AppPrefs2.getInstance2(context).mainPrefs.setInt(PreferenceKey.softwaredisplaytype, 1);
            }
        }
    }

	/**
	 * Release related resources.
	 */
	final void releaseChecker() {
        // Cancels and drops the checker and empties the params, so the next startCheck builds both
        // afresh.
        if (updateChecker != null) {
            updateChecker.cancel();
            updateChecker = null;
        }

        if (updateParams != null) {
        	updateParams.clear();
        	updateParams = null;
        }
	}

	/**
	 * Callback when finished the softwaare update operation.
	 *
	 * @param reason
	 *            indicate the reason why finished the update process.
	 */
	private void onUpdateFinished(final int reason) {
		// Only reason 7890 runs the full settings save; other reasons go straight to the steps
		// below.
		if (reason == 7890) {
			saveUpdateSettings(context, updateParams);
		}

		// Mode 1 stops here, with no change to prefs, schedule or notification.
		if (downloadMode != 1) {
			final PrefsWrapper pref = AppPrefs2.getInstance2(context).mainPrefs;

			// Any finished check in this mode clears the first-run flag.
			Boolean isFirstRun = pref.getBoolean(PreferenceKey.isFirstRun, Boolean.valueOf(true));
			if (isFirstRun) {
				pref.setBoolean(PreferenceKey.isFirstRun, Boolean.valueOf(false));
			}

			if (updateParams.containsKey("AppUpdateNecessary")) {
				try {
					Integer appUpdateNecessary = updateParams.getAsInteger("AppUpdateNecessary");
					// Unlike saveUpdateSettings, 12 and 13 store 1 here, so after reason 7890 this
					// mapping overwrites the one just saved.
					switch (appUpdateNecessary) {
					case 11:
						pref.setInt(PreferenceKey.softwareupdatetype, 2);
						break;

					case 12:
                    case 13:
						pref.setInt(PreferenceKey.softwareupdatetype, 1);
						break;

					default:
						pref.setInt(PreferenceKey.softwareupdatetype, 0);
						break;
					}
				} catch (Exception e) {
					// do nothing.
				}
			}
			// Stored type 2 decides which message slot receives the Prompt text.
			final boolean forceUpdate = (pref.getInt(PreferenceKey.softwareupdatetype, 0) == 2) ? true: false;

			// read prompt information.
			String info = "";
			if (updateParams.containsKey("Prompt")) {
				info = updateParams.getAsString("Prompt");
			}

			// Empty prompts leave the stored messages untouched.
			if (forceUpdate) {
				if (!TextUtils.isEmpty(info)) {
					AppPrefs.setSoftForceUpdateMessage(context, info);
				}
			} else if (!TextUtils.isEmpty(info)) {
				AppPrefs.setSoftUpdateMessage(context, info);
			}

			if (updateParams.containsKey("NextConnectTime")) {
				try {
					// NextConnectTime is parsed from its string form as minutes. Example: 1440
					// schedules the next check one day ahead, while unparsable text falls back to
					// seven days.
					final Integer interval = Integer.parseInt(updateParams.getAsString("NextConnectTime"));
					pref.setInt(PreferenceKey.updatenextConnectTime, interval.intValue());

					int time = pref.getInt(PreferenceKey.updatenextConnectTime, 4320);
					Calendar nextCheckTime = Calendar.getInstance();
					nextCheckTime.add(Calendar.MINUTE, time);
					AppPrefs.setNextSoftUpdateDailyCheckTime(context, nextCheckTime);
					AppPrefs.setLastSoftUpdateDailyCheckTime(context);
				} catch (Exception e) {
					Calendar nextCheckTime = Calendar.getInstance();
					nextCheckTime.add(Calendar.DAY_OF_YEAR, 7);
					AppPrefs.setNextSoftUpdateDailyCheckTime(context, nextCheckTime);
					AppPrefs.setLastSoftUpdateDailyCheckTime(context);
				}
			} else {
				// Without an interval the next check is one day ahead, or seven when the reason is
				// 8 (1 + 6).
				Calendar nextCheckTime = Calendar.getInstance();
				nextCheckTime.add(Calendar.DAY_OF_YEAR, 1);
				if (reason == 8) {
					nextCheckTime.add(Calendar.DAY_OF_YEAR, 6);
				}

				AppPrefs.setNextSoftUpdateDailyCheckTime(context, nextCheckTime);
				AppPrefs.setLastSoftUpdateDailyCheckTime(context);
			}

            // Runs last because it reads the type and messages just stored.
            showUpdateNotification();
		}
	}

	/**
	 * Start to check update.
	 */
	public void startCheck(int flag) {
		// Identifiers are written into the existing map, replacing any earlier values.
		downloadMode = flag;

		try {
			if (updateParams == null) {
				updateParams = new ContentValues();
			}

			updateParams.put("IMEI", CommonUtils.getImei(context));
			updateParams.put("IMSI", CommonUtils.getImsi(context));
			updateParams.put("ClientVersion", (StringBoolSettings.getStringSettingOr(context, AppStartupKey.virusDBVer, "2012031601")));
			updateParams.put("UID", UserInfoHelper.getUid(context));
			if(updateChecker == null)
			{
				updateChecker = new UpdateChecker(context, this);
			}

			// Cancelling first stops a check still running on the reused checker before the new
			// one starts.
			updateChecker.cancel();
			updateChecker.check(true, updateParams);
		} catch (Exception e) {
			// Any failure releases the checker and params, so the next call starts clean.
			releaseChecker();
		}
	}

	// Unused methods.
	@Override
    public void onUpdateInfo(String info) { }

    @Override
    public void onUpdateError(Vector params) { }

    @Override
    public void onDownloadStart(int totalSize) { }

    @Override
    public void onDownloadProgress(int downloaded) { }

    @Override
    public void onUpdateResult(int reason) {
		// The result is processed synchronously, and the cleanup is posted so it runs after this
		// callback returns.
		onUpdateFinished(reason);

		// Release update-checker.
        handler.post(new CleanupRunnable(this));
	}
}
