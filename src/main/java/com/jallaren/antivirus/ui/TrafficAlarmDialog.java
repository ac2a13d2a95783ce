/*
 * Shows an over-use alarm dialog. Its title text and second button label depend on whether
 * CloudManager reports the device as rooted and, on rooted devices, on the stored over_protection
 * flag. onCreate fetches the preferences before calling showDialog, because onCreateDialog reads
 * them. Both buttons and the cancel event pass this activity to listener objects.
 */
package com.jallaren.antivirus.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.cloud.model.CloudManager;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.TrafficSettings;

public class TrafficAlarmDialog extends Activity {

	/**
	 * The only dialog this activity shows. onCreateDialog builds the same dialog for any id.
	 */
	private final int dialogId = 256;
	PrefsWrapper settings;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        settings = AppPrefs2.getInstance2(this).trafficPrefs;
        
		showDialog(dialogId);        
    }

    @Override
    protected Dialog onCreateDialog(int id) {
    	AlertDialog.Builder builder = DialogHelper.createBuilder(this);
		
		LayoutInflater inflater = LayoutInflater.from(this);
		View dialogView = inflater.inflate(R.layout.dialog_traffic_alarm_tip, null);

		Button styleButton = (Button) dialogView.findViewById(R.id.btAdvanceFinish);
		Button manualButton = (Button) dialogView.findViewById(R.id.btManualModify);
		
		TextView settingTipTitle = (TextView)dialogView.findViewById(R.id.tvDialogTitle);
		
		// There are three title texts: rooted with over_protection on, rooted with it off (the
		// default when unset), and unrooted. Rooted devices label the second button as close;
		// other devices label it as manual modify.
		if (CloudManager.isDeviceRooted()) {
			if (settings.getBoolean(TrafficSettings.over_protection, false)) {
				settingTipTitle.setText(R.string.traffic_alarm_over_use_setting_tip_root_truncate);
			} else {
				settingTipTitle.setText(R.string.traffic_alarm_over_use_setting_tip_root);
			}
			manualButton.setText(R.string.traffic_button_close);
		} else {
			settingTipTitle.setText(R.string.traffic_alarm_over_use_setting_tip_unroot);
			manualButton.setText(R.string.traffic_alarm_button_manual_modify);
		}
		
		styleButton.setOnClickListener(new AlarmOverProtectListener(this));
		manualButton.setOnClickListener(new AlarmCloseListener(
				this));

		builder.setView(dialogView);

		builder.setOnCancelListener(new TrafficAlarmDialogCancelListener(this));

		return builder.create();
    }

	@Override
	public void onPause() {
		super.onPause();
	}
}
