package com.jallaren.antivirus.freestrategy;

import android.content.Intent;
import android.view.View;

import com.braletor.box.ui.rslist.ResourceListActivity;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.appprotocol.ProtocolEntry;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.FreeStrategyKey;
import com.jallaren.antivirus.settings.PrefsWrapper;

import java.util.Calendar;

class StrategyClickListener implements View.OnClickListener {

	final com.jallaren.antivirus.appprotocol.ProtocolEntry strategyInfo;
	final PrefsWrapper settings;
	final FreeStrategyActivity activity;

	StrategyClickListener(FreeStrategyActivity activity, PrefsWrapper settings,
			ProtocolEntry strategyInfo) {
		this.activity = activity;
		this.settings = settings;
		this.strategyInfo = strategyInfo;
	}

	@Override
	public void onClick(View v) {
		if (CommonUtils.isFreeStrategyExpired(activity)) {
			activity.showDialog(R.string.strategy_overdue);
		} else {
			settings.setString(FreeStrategyKey.serviceTime,
					strategyInfo.getServiceTime());
			settings.setString(FreeStrategyKey.timeType,
					strategyInfo.getTimeType());

			final int EVENT_TYPE_DOWNLOAD = 2;
			final int EVENT_TYPE_SMS = 1;

			Integer strategyType = Integer.valueOf(1);
			strategyType = Integer.valueOf(strategyInfo.getType());
			EventCodes.reportEventWithValue(EventCodes.EVENT_1702,
					String.valueOf(strategyType));
			AvLogWriter.writeLog(EventCodes.EVENT_1702,
					String.valueOf(strategyType));

			switch (strategyType) {
				case EVENT_TYPE_DOWNLOAD :
					long currentTime = Calendar.getInstance().getTimeInMillis();
					settings.setBoolean(FreeStrategyKey.hasShowFreeStrategyDlg,
							Boolean.valueOf(false));

					int downloadCount = Integer.parseInt(strategyInfo
							.getDownloadCount());
					long deadline = currentTime + Long.parseLong(strategyInfo
							.getAvilableInterval()) * 3600 * 1000;

					settings.setInt(FreeStrategyKey.app_been_downloaded, 0);
					settings.setInt(FreeStrategyKey.app_to_download,
							downloadCount);
					settings.setBoolean(FreeStrategyKey.is_free_task_finish,
							Boolean.valueOf(false));

					settings.setLong(FreeStrategyKey.app_strategy_dead_line,
							deadline);
					settings.setLong(FreeStrategyKey.app_strategy_start_time,
							currentTime);
					settings.setBoolean(
							FreeStrategyKey.app_strategy_near_overdue_noted,
							Boolean.valueOf(false));

					Intent intent = new Intent();
					intent.setClass(activity, ResourceListActivity.class);
					boolean isSupported = CommonUtils.isSupported(activity);
					intent.putExtra("mIsAm", isSupported);
					activity.startActivity(intent);

					EventCodes.reportEvent(EventCodes.EVENT_1703);
					activity.finish();
					break;
				case EVENT_TYPE_SMS :
					String smsContentPrefix = strategyInfo
							.getSmsContentPrefix();
					String smsContentSuffix = strategyInfo
							.getSmsContentSuffix();
					int smsCout = Integer.valueOf(strategyInfo.getSmsCount());
					if (smsCout > 0) {
						Intent i = new Intent(activity, QuickContacts.class);
						i.putExtra("com.jallaren.antivirus.SMS_COUNT",
								smsCout);
						if (smsContentPrefix != null) {
							i.putExtra(
									"com.jallaren.antivirus.SMS_CONTENT_PREFIX",
									smsContentPrefix);
						}
						if (smsContentSuffix != null) {
							i.putExtra(
									"com.jallaren.antivirus.SMS_CONTENT_SUFFIX",
									smsContentSuffix);
						}
						activity.startActivity(i);
						EventCodes.reportEvent(EventCodes.EVENT_1703);
						AvLogWriter.writeLog(EventCodes.EVENT_1703);
						activity.finish();
					}
					break;
				default :
					break;
			}
		}
	}

}
