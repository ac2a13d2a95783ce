/*
 * Shows either a success dialog or a failure dialog for a traffic adjustment, chosen by an int
 * extra. The success message is built from the stored limit and the current traffic record. Each
 * button, and the cancel event, passes this activity to its own listener object.
 */
package com.jallaren.antivirus.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.TrafficSettings;
import com.jallaren.antivirus.trafficmonitor.TrafficUsage;

// Shows the result of a traffic adjustment, and user can choose between the two buttons
public class TrafficAdjustResultActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		final Intent intent = getIntent();
		// The extra selects the dialog, and a missing extra gives 2. A value other than 2 or 3 falls
		// to the failure dialog.
		final int dialogId = intent.getIntExtra("trafficAdjustResult", 2);
		showDialog(dialogId);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		// One builder serves whichever branch runs.
		final AlertDialog.Builder builder = DialogHelper.createBuilder(this);
		// Ids 2 and 3 (the plan's limit set too) build the success dialog. Every other id builds
		// the failure dialog.
		switch (id) {
		case 2:
		case 3:
			final String succTitle = getString(R.string.traffic_tip_title);
			builder.setTitle(succTitle);

			final String dialogMsg = buildMessage();
			builder.setMessage(dialogMsg);

			final String ok = getString(R.string.traffic_tip_positive);
			builder.setPositiveButton(ok, new ResultPositiveListener(this));

			final String cancel = getString(R.string.common_cancel);
			builder.setNegativeButton(cancel, new ResultNegativeListener(this));
			builder.setOnCancelListener(new ResultCancelListener(this));
			dialog = builder.create();
			break;
		default:
			final String failTitle = getString(R.string.traffic_tip_title);
			builder.setTitle(failTitle);

			final String failMsg = getString(R.string.traffic_msg_adjust_fail);
			builder.setMessage(failMsg);

			final String setting = getString(R.string.common_cancel);
			builder.setPositiveButton(setting, new ResultRetryListener(this));

			final String skip = getString(R.string.traffic_tip_skip);
			builder.setNegativeButton(skip, new ResultSkipListener(this));
			builder.setOnCancelListener(new ResultDismissListener(this));
			dialog = builder.create();
			break;
		}
		return dialog;
	}

	/**
	 * Builds a three-line message: a heading, the limit line and the used-traffic line. Each value
	 * is followed by the MB unit string.
	 */
	private String buildMessage() {
		final String title = getString(R.string.traffic_adjust_result_activity_0312);
		final String trafficLimitLable = getString(R.string.traffic_msg_limit);
		final String trafficUsedLable = getString(R.string.traffic_msg_used);
		final String trafficUnit = getString(R.string.traffic_setting_unit_MB);
		
		PrefsWrapper settings = AppPrefs2.getInstance2(this).trafficPrefs;
		
		long trafficLimit = settings.getLong(TrafficSettings.traffic_limit, 31457280L);
		// Integer division turns stored bytes into whole MB, so the default of 31457280 bytes
		// reads as "30".
		trafficLimit /= 1048576;
		// A negative stored limit is shown as 0.
		trafficLimit = trafficLimit >= 0 ? trafficLimit : 0;
		final String trafficLimitStr = Long.toString(trafficLimit);

		
		TrafficUsage usage = CommonUtils.getTrafficRecord(this);
		// Downlink plus uplink bytes as fractional MB, so 1572864 bytes give 1.5. The
		// traffic_tip_msg_used string resource formats the number, and negative values show as 0.
		Double usedTraffic = ((usage.downlinkBytes + usage.uplinkBytes) / 1048576.0);
		usedTraffic = usedTraffic >= 0 ? usedTraffic : 0;
		final String trafficUsedStr = getString(R.string.traffic_tip_msg_used, usedTraffic);

		
		return title + "\n" + trafficLimitLable + trafficLimitStr + trafficUnit + "\n"
				+ trafficUsedLable + trafficUsedStr + trafficUnit;
	}
}
