package com.jallaren.antivirus.freestrategy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.braletor.box.ui.rslist.ResourceListActivity;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.appprotocol.AppLauncher;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.FreeStrategyKey;
import com.jallaren.antivirus.settings.PrefsWrapper;

import java.io.File;

public class FreeStrategyNotifier extends Thread {

	private Context context;
	private boolean hasTask;
	private int taskStatus;
	// used for notification
	private String taskName;
	private String taskFullPath;
	private String taskPackageName;
	private String taskItemId;
	// 100: no running strategy, 200: downloads remaining, 300: all downloads done
	private int strategyState;
	private int appToDownload;
	private int remainingDownloads;
	private int activeDownloadCount;
	private boolean isAm = true;

	public FreeStrategyNotifier(Context context, Intent intent) {
		this.hasTask = false;
		this.taskStatus = 0;
		this.taskName = null;
		this.taskFullPath = null;
		this.taskPackageName = null;
		this.taskItemId = null;
		this.strategyState = 100;
		this.appToDownload = 0;
		this.remainingDownloads = 0;
		this.activeDownloadCount = 0;
		this.isAm = true;

		this.context = context;
		Bundle data = intent.getExtras();
		AppPrefs2 re = AppPrefs2.getInstance2(context);
		PrefsWrapper settings = re.freeStrategyPrefs;
		boolean hasFreeStrategy = settings.getBoolean(
				FreeStrategyKey.hasFreeStrategy, Boolean.valueOf(false));
		boolean isFreeTaskFinish = settings.getBoolean(
				FreeStrategyKey.is_free_task_finish, Boolean.valueOf(false));
		if ((hasFreeStrategy) && (!isFreeTaskFinish)) {
			this.strategyState = 200;
			this.appToDownload = settings.getInt(
					FreeStrategyKey.app_to_download, -1);
			this.remainingDownloads = (this.appToDownload - settings.getInt(
					FreeStrategyKey.app_been_downloaded, 0));
			if (this.appToDownload > 0) {
				if (this.remainingDownloads == 0) {
					this.strategyState = 300;
				} else {
					if (this.remainingDownloads > 0) {
						this.strategyState = 200;
					} else {
						this.strategyState = 100;
					}
				}
			} else {
				this.strategyState = 100;
			}
		}
		if ((intent.hasExtra("Plugin.Task.status"))
				&& (intent.hasExtra("Plugin.Task.nameForUi"))) {
			this.taskStatus = data.getInt("Plugin.Task.status", 0);
			this.taskName = data.getString("Plugin.Task.nameForUi");
			this.hasTask = true;
		}
		if (intent.hasExtra("Plugin.Task.FullPath")) {
			this.taskFullPath = data.getString("Plugin.Task.FullPath");
		}
		if (intent.hasExtra("Plugin.Task.ActiveDownloadCnt")) {
			this.activeDownloadCount = data
					.getInt("Plugin.Task.ActiveDownloadCnt");
		}
		if (intent.hasExtra("Plugin.Task.ItemId")) {
			this.taskItemId = data.getString("Plugin.Task.ItemId");
		}
		if (intent.hasExtra("Plugin.Task.intent_package_name")) {
			this.taskPackageName = data
					.getString("Plugin.Task.intent_package_name");
		}
		this.isAm = CommonUtils.isSupported(context);
	}

	private void showPendingNotification() {
		Intent intent = new Intent();
		intent.setClass(this.context, ResourceListActivity.class);
		intent.putExtra("mIsAm", this.isAm);
		String title = this.context.getString(
				R.string.show_pending_notification_Title, this.taskName);

		String text = 200 == this.strategyState ? this.context.getString(
				R.string.show_pending_notification_text,
				Integer.valueOf(this.activeDownloadCount)) : " ";

		CommonUtils.notifyWithIntentOptions(this.context, intent, title, text,
				R.drawable.status_bar_text_image_search_download, 100, false);
	}

	private void showTaskCompleteNotification() {
		Intent intent = new Intent();
		String title = null;
		if (this.taskName == null) {
			title = this.context.getString(
					R.string.show_task_complete_notification_title,
					new Object[]{this.context
							.getString(R.string.show_task_default_name)});
		} else {
			title = this.context.getString(
					R.string.show_task_complete_notification_title,
					this.taskName);
		}
		String text = this.context
				.getString(R.string.show_task_complete_notification_text);

		intent.setClass(this.context, ResourceListActivity.class);
		intent.putExtra("mIsAm", this.isAm);

		CommonUtils.notifyWithIntentOptions(this.context, intent, title, text,
				R.drawable.free_strategy_notifier_00a9, 100, true);
	}

	private void showTaskFailedNotification() {
		Intent intent = new Intent();
		String title = this.context
				.getString(R.string.show_task_failed_notification_title,
						this.taskName);

		String text = this.context
				.getString(R.string.show_task_complete_notification_fail_text);

		intent.setClass(this.context, ResourceListActivity.class);
		intent.putExtra("mIsAm", this.isAm);

		CommonUtils.notifyWithIntentOptions(this.context, intent, title, text,
				R.drawable.status_bar_chinesedrawable1, 100, true);
	}

	private void notifyDownloadDone() {
		Intent intent = null;
		if (this.taskFullPath != null) {
			intent = new Intent("android.intent.action.VIEW");
			Uri uri = Uri.fromFile(new File(this.taskFullPath));
			intent.setDataAndType(uri,
					"application/vnd.android.package-archive");
		} else {
			intent = new Intent(this.context, ResourceListActivity.class);
			intent.putExtra("mIsAm", this.isAm);
		}
		String title = this.context.getString(
				R.string.notify_download_done_title, this.taskName);

		String text = null;
		if (200 == this.strategyState) {
			text = this.context.getString(R.string.notify_download_done_text,
					Integer.valueOf(this.remainingDownloads));
		} else if (this.taskFullPath != null) {
			text = this.context
					.getString(R.string.notify_download_done_new_Text);
		} else {
			text = " ";
		}
		CommonUtils.notifyWithIntentOptions(this.context, intent, title, text,
				R.drawable.app_service_00ab, 100, true);
		if (300 == this.strategyState) {
			AppPrefs2 re = AppPrefs2.getInstance2(this.context);
			PrefsWrapper settings = re.freeStrategyPrefs;
			settings.setBoolean(FreeStrategyKey.hasFreeStrategy,
					Boolean.valueOf(false));
			settings.setBoolean(FreeStrategyKey.is_free_task_finish,
					Boolean.valueOf(true));
			settings.setBoolean(FreeStrategyKey.app_strategy_near_overdue_noted,
					Boolean.valueOf(true));
			settings.setBoolean(FreeStrategyKey.hasShowFreeStrategyDlg,
					Boolean.valueOf(true));
			settings.setInt(FreeStrategyKey.app_been_downloaded, 0);
			settings.setInt(FreeStrategyKey.app_to_download, 0);
			settings.setLong(FreeStrategyKey.app_strategy_dead_line, 0L);
			settings.setLong(FreeStrategyKey.app_strategy_start_time, 0L);

			UserInfoHelper.setMember(this.context, true);
			UserInfoHelper.setLevelName(this.context,
					this.context.getString(R.string.the_wireless_member));
			AppLauncher.sendCommand23(this.context.getApplicationContext(),
					true);

			EventCodes.reportEvent(EventCodes.EVENT_1705);
			AvLogWriter.writeLog(EventCodes.EVENT_1705);
		}
	}

	private void notifyFreeStrategyStatus() {
		Intent intent = new Intent(this.context, ResourceListActivity.class);
		intent.putExtra("mIsAm", this.isAm);
		String title = null;
		if (this.taskName != null) {
			title = this.context.getString(R.string.notify_status_with_task,
					this.taskName);
		} else {
			title = this.context.getString(R.string.notify_status_without_task);
		}
		String text = null;
		if (200 == this.strategyState) {
			text = this.context.getString(
					R.string.show_pending_notification_text,
					Integer.valueOf(this.activeDownloadCount));
		} else {
			text = " ";
		}
		CommonUtils.notifyWithIntentOptions(this.context, intent, title, text,
				R.drawable.status_bar_chinesedrawable1, 100, false);
	}

	@Override
	public void run() {
		if (this.hasTask) {
			AppPrefs2 re = AppPrefs2.getInstance2(this.context);
			PrefsWrapper settings = re.freeStrategyPrefs;
			switch (this.taskStatus) {
				case 200 :
					if (this.strategyState == 200) {
						--this.remainingDownloads;
						if (this.remainingDownloads > 0) {
							settings.setInt(FreeStrategyKey.app_been_downloaded,
									this.appToDownload - this.remainingDownloads);
						} else if (this.remainingDownloads == 0) {
							settings.setInt(FreeStrategyKey.app_been_downloaded,
									this.appToDownload - this.remainingDownloads);
							settings.setBoolean(FreeStrategyKey.is_free_task_finish,
									Boolean.valueOf(true));
							this.strategyState = 300;
						} else {
							this.strategyState = 100;
						}
					}
					notifyDownloadDone();
					break;
				case 191 :
					if (this.isAm) {
						EventCodes.reportTimedEvent(EventCodes.EVENT_1115,
								EventCodes.PKG_NAME_KEY, this.taskPackageName);
						AvLogWriter.writeLog(EventCodes.EVENT_1115,
								this.taskPackageName);
					} else {
						if (this.strategyState == 200) {
							--this.remainingDownloads;
						}
						showPendingNotification();
						EventCodes.reportTimedEvent(EventCodes.EVENT_1115,
								EventCodes.ITEM_ID_KEY, this.taskItemId);
					}
					break;
				case 491 :
					showTaskFailedNotification();
					break;
				case 490 :
					showTaskCompleteNotification();
					break;
				case 190 :
					notifyFreeStrategyStatus();
					break;
				default :
					break;
			}
		}
	}

}
