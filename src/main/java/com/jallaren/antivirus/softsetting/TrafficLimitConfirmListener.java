/*
 * Takes the traffic used this month, entered in megabytes, and shows it in the used-traffic
 * summary and the input. It splits the figure into downlink and uplink bytes and saves that record
 * both through MonthlyTrafficQuery and through TrafficSetting. It then restarts monitoring and
 * removes the month dialog.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;
import android.widget.EditText;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.trafficmonitor.MonthlyTrafficQuery;
import com.jallaren.antivirus.trafficmonitor.TrafficUsage;
import com.jallaren.antivirus.settings.TrafficSettings;

import java.util.Calendar;
import java.util.Locale;

/** Confirm changing the traffic apportionment */
class TrafficLimitConfirmListener implements DialogInterface.OnClickListener {
	TrafficLimitConfirmListener(final TrafficSetting setting,
			final EditText usedAmount) {
		this.trafficSetting = setting;
		this.amountInput = usedAmount;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		String sInputAmount = amountInput.getText().toString();
		long usedTotal = 0;
		double usedInM = 0;
		// An empty input leaves both values at zero, and text that fails to parse is swallowed, so
		// it also saves zero. For "1.5", usedTotal = 1.5 * 1048576 = 1572864.
		if (!sInputAmount.matches("")) {
			try {
				usedInM = new Double(sInputAmount).doubleValue();
			} catch (Exception e) {
			}
			usedTotal = (long) (usedInM * 1024 * 1024);
		}


		trafficSetting.usedFlowPreference.setSummary(String.format("%.2f",usedInM) + "M");

		// Rewrites the input with two decimals in the US locale and moves the cursor to its end,
		// so "3" becomes "3.00".
		amountInput.setText(String.format(Locale.US, "%.2f", usedInM));
		amountInput.setSelection(amountInput.getText().toString().length());

		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(System.currentTimeMillis());

		TrafficUsage record = new TrafficUsage();

        // Two thirds go to downlinkBytes and the remainder to uplinkBytes, so the two always add
        // up to usedTotal. For example, 10 splits into 6 and 4.
        record.downlinkBytes = ((usedTotal * 2) / 3);
        record.uplinkBytes = (usedTotal - record.downlinkBytes);
    
		MonthlyTrafficQuery mtq = null;
		try {
			// The balance day defaults to 1 when unset. Errors are swallowed so the later steps
			// still run, and the query is closed in finally whether saving succeeded or not.
			int day = trafficSetting.prefs.getInt(TrafficSettings.balance_day, 1);
			mtq = new MonthlyTrafficQuery(trafficSetting, true);
			mtq.saveMonthTotalStats(record, false, day);
		} catch (Exception e) {
		} finally {
			if (mtq != null) {
				mtq.close();
			}
		}

		trafficSetting.saveTrafficUsage(record);

		trafficSetting.startMonitorService();

		trafficSetting.removeDialog(R.string.traffic_month_preference);
	}

	final TrafficSetting trafficSetting;
	final EditText amountInput;
}
