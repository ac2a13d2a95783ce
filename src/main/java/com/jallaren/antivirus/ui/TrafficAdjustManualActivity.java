/*
 * Lets the user enter traffic figures by hand and saves them to the traffic preferences.
 * NetworkHelper.isSimulator() chooses between two layouts: one with a limit field and a
 * used-traffic field, the other with a limit field and a balance-day field. refreshValues fills
 * the fields from preferences and the current traffic record. The activity watches the inputs and
 * enables the confirm button only when the required ones are non-blank. saveValues converts the
 * entries to bytes or a day number and stores them.
 */
package com.jallaren.antivirus.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Locale;

import com.jallaren.android.NetworkHelper;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.TrafficSettings;
import com.jallaren.antivirus.trafficmonitor.TrafficUsage;

// Manually adjust traffic parameters;
public class TrafficAdjustManualActivity extends Activity 
	implements TextWatcher {
	private Button confirmButton;
	EditText trafficLimitInput;
	private EditText trafficUsedInput;
	private EditText balanceDayInput;
	/**
	 * True selects the layout with the used-traffic field. onCreate overwrites this default.
	 */
	private boolean isTrafficMode = true;
	/**
	 * Set from the launch extra. When true, only the limit is edited and saved, and the
	 * used-traffic input is never watched.
	 */
	private boolean isSucceedSetting = false;
	/**
	 * Public key for the boolean launch extra read in onCreate.
	 */
	public static String succeedSettingExtraKey = "isTrafficAdjustSucceedSetting"; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		isTrafficMode = NetworkHelper.isSimulator();
		isSucceedSetting = getIntent().getBooleanExtra(succeedSettingExtraKey, false);
		showDialog(R.string.traffic_adjust_manual_activity_030c);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case R.string.traffic_adjust_manual_activity_030c:
			AlertDialog.Builder builder = DialogHelper.createBuilder(this);
			
			LayoutInflater inflater = LayoutInflater.from(this);
			Button cancelButton = null;
			if (isTrafficMode) {
				View dialogView = inflater.inflate(R.layout.dialog_traffic_manual_adjust_sim, null);
				builder.setView(dialogView);
				trafficLimitInput = (EditText) dialogView.findViewById(R.id.etTrafficMonitorLimit);
				trafficUsedInput = (EditText) dialogView.findViewById(R.id.etTrafficMonitorUsed);
				confirmButton = (Button) dialogView.findViewById(R.id.btManaulAdjustSave);
				Button defaultButton = (Button) dialogView.findViewById(R.id.btAdjustDefault);
				
				// With the used-traffic field hidden, saveValues also skips the used-traffic
				// update in this case.
				if (isSucceedSetting) {
					trafficUsedInput.setVisibility(View.GONE);
					TextView title = (TextView)dialogView.findViewById(R.id.tvManualAdjustWarning);
					title.setText(getString(R.string.traffic_adjust_manual_activity_02e7));
					TextView tvTrafficUsedLabel = (TextView)dialogView.findViewById(R.id.tvTrafficMonitorUsedLabel);
					tvTrafficUsedLabel.setVisibility(View.GONE);
					TextView tvTrafficUsedMB = (TextView)dialogView.findViewById(R.id.tvTrafficMonitorUsedUnit);
					tvTrafficUsedMB.setVisibility(View.GONE);
					defaultButton.setVisibility(View.GONE);
				} else {
					// The used field is watched only when it is visible, so onTextChanged requires
					// it only in this branch.
					trafficUsedInput.addTextChangedListener(this);
					defaultButton.setOnClickListener(new ManualDefaultClickListener(this));
				}
				
				cancelButton = (Button) dialogView.findViewById(R.id.btManaulAdjustCancel);
				
			} else {
				View dialogView = inflater.inflate(R.layout.dialog_traffic_manual_adjust_nonsim, null);
				builder.setView(dialogView);
				trafficLimitInput = (EditText) dialogView.findViewById(R.id.etTotalTraffic);
				balanceDayInput = (EditText) dialogView.findViewById(R.id.etBalanceDay);
				confirmButton = (Button) dialogView.findViewById(R.id.btTalkManaulAdjustSave);
				cancelButton = (Button) dialogView.findViewById(R.id.btTalkManaulAdjustCancel);

				balanceDayInput.addTextChangedListener(this);
			}
			
			// Listeners are added before refreshValues, so the initial setText calls run
			// onTextChanged and set the confirm button's starting state.
			trafficLimitInput.addTextChangedListener(this);
			confirmButton.addTextChangedListener(this);

			refreshValues();
			
			confirmButton.setOnClickListener(new ManualSaveClickListener(this));
			cancelButton.setOnClickListener(new ManualCancelClickListener(this));

			builder.setOnCancelListener(new ManualCancelListener(this));

			dialog = builder.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * Fills the inputs from stored values. The limit is stored in bytes and shown as whole MB. An
	 * unset or non-positive limit becomes 31457280 bytes, shown as "30". Integer division drops
	 * fractions, so a stored 1572864 shows as "1". The used field shows the record's downlink plus
	 * uplink in MB with two decimals. The balance day defaults to 1 when unset.
	 */
	private void refreshValues() {
		if (trafficLimitInput != null) {
			final PrefsWrapper settings = AppPrefs2.getInstance2(this).trafficPrefs;
			long trafficLimit = settings.getLong(TrafficSettings.traffic_limit, 31457280L);

			trafficLimit = trafficLimit > 0 ? trafficLimit : 31457280L;

			// B to MB
			trafficLimit /= 1048576;
			final String trafficLimitStr = Long.toString(trafficLimit);
			trafficLimitInput.setText(trafficLimitStr);
		}
			
		if (isTrafficMode && !isSucceedSetting) {
			if (trafficUsedInput == null) return;
            TrafficUsage usage = CommonUtils.getTrafficRecord(getApplicationContext());
            final double usedTraffic = ((usage.downlinkBytes + usage.uplinkBytes) 
                                        / 1048576.0);
			// Locale.US keeps the decimal point as ".", so saveValues can parse the text back with
			// Double.valueOf. For example, 1572864 bytes gives "1.50".
			trafficUsedInput.setText(String.format(Locale.US, "%.2f",usedTraffic));
		}
			
		if (!isTrafficMode) {
			if (balanceDayInput == null) return;
			int balanceDay = AppPrefs2.getInstance2(this).trafficPrefs.getInt(TrafficSettings.balance_day, 1);
			final String balanceDayStr = Integer.toString(balanceDay);
			balanceDayInput.setText(balanceDayStr);
		}
	}

	/**
	 * Converts the entries and writes them to preferences. The limit is always saved; the mode
	 * decides whether the used traffic or the balance day is saved as well.
	 */
	final void saveValues() {
		if (trafficLimitInput == null) return;
		
		final PrefsWrapper settings = AppPrefs2.getInstance2(this).trafficPrefs;
		if (trafficLimitInput != null) {
			final String trafficLimitStr = trafficLimitInput.getText().toString();
			// Holds bytes: the entered MB times 1024 * 1024, so "1.5" gives 1572864. Empty or
			// unparsable text stores 0, which refreshValues later shows as the 30 MB default.
			long trafficLimitMB;
			try {
				trafficLimitMB = trafficLimitStr.matches("")  ? 0 
						: (long) (Double.valueOf(trafficLimitStr) * 1024 * 1024);
			} catch (NumberFormatException e) {
				trafficLimitMB = 0;
			}
			settings.setLong(TrafficSettings.traffic_limit, trafficLimitMB);
			// Marked as set on every save, whatever value was entered.
			settings.setBoolean(TrafficSettings.traffic_adjust_limit_been_set, true);
			if (isSucceedSetting) {
				AppPrefs2.getInstance2(this).trafficPrefs.setBoolean(TrafficSettings.traffic_adjust_limit_notify_user, false);
			}					
		}
		
		long usedTrafficMB = 0;
		if (isTrafficMode) { // Sim card
			if (!isSucceedSetting) {
				if (trafficUsedInput != null) {
					final String trafficUsedStr = trafficUsedInput.getText().toString();
					if (!trafficUsedStr.matches("")) {
						try {
							// Fractional MB are accepted, and the cast truncates them to whole
							// bytes. Any parse failure leaves 0.
							usedTrafficMB = (long) (Double.valueOf(trafficUsedStr)  * 1024 * 1024);
						} catch (Exception e) {
							usedTrafficMB = 0;
						}

					}
					// The total is split two thirds received and one third sent. tx takes the
					// remainder, so the two parts always add back to the total; for example, 10
					// bytes give rx 6 and tx 4.
					final long rxTraffic = usedTrafficMB * 2 / 3;
					final long txTraffic = usedTrafficMB - rxTraffic;
					// The arguments are passed as sent first, then received.
					CommonUtils.syncTrafficData(getApplicationContext(), txTraffic, rxTraffic);
					
		            CommonUtils.showTrafficNotification(TrafficAdjustManualActivity.this,
		            									(txTraffic + rxTraffic), -1, -1);
				}
			}			
		} else { // Non sim card
			if (balanceDayInput != null) {
				int balanceDay = 1;
				final String balanceDayStr = balanceDayInput.getText().toString();
				if (!balanceDayStr.equals("")) {
                    try {
                        balanceDay = Integer.valueOf(balanceDayStr);
                    } catch (NumberFormatException e) {
                        balanceDay = 1;
                    }
				}
				
				// Days outside 1 to 31 fall back to 1, so "0" or "45" both store 1.
				if (balanceDay > 31 || balanceDay < 1) {
					balanceDay = 1;	
				}
				
				settings.setInt(TrafficSettings.balance_day, balanceDay);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		confirmButton = null;
		trafficLimitInput = null;
		trafficUsedInput = null;
		balanceDayInput = null;
	}

	@Override
	public void afterTextChanged(Editable s) { }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The views are null after onDestroy, so this return keeps a late text callback from
		// touching them.
		if (trafficLimitInput == null) return;
		
		final String trafficLimitStr = trafficLimitInput.getText().toString().trim();
		if (isTrafficMode) {
			if (trafficUsedInput == null) return;
			final String trafficUsedStr = trafficUsedInput.getText().toString().trim();
			// When the succeed-setting extra hides the used field, only the limit must be
			// non-blank.
			if (isSucceedSetting) {
				if (TextUtils.isEmpty(trafficLimitStr)) {
					confirmButton.setEnabled(false);
				} else {
					confirmButton.setEnabled(true);
				}	
			} else {
				if (TextUtils.isEmpty(trafficLimitStr) || TextUtils.isEmpty(trafficUsedStr)) {
					confirmButton.setEnabled(false);
				} else {
					confirmButton.setEnabled(true);
				}	
			}
		} else {
			if (balanceDayInput == null) return;
			final String balanceDayStr = balanceDayInput.getText().toString().trim();
			if (TextUtils.isEmpty(trafficLimitStr) || TextUtils.isEmpty(balanceDayStr)) {
				confirmButton.setEnabled(false);
			} else {
				confirmButton.setEnabled(true);
			}
		}
	}
}
