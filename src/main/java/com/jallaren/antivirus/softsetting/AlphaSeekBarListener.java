/*
 * Shows the seek bar's current value as a percentage label in a text view while it moves, after a
 * localized alpha message.
 */
package com.jallaren.antivirus.softsetting;

import android.widget.SeekBar;
import android.widget.TextView;

import com.jallaren.antivirus.R;

class AlphaSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	AlphaSeekBarListener(final TrafficSetting setting, final TextView alphaTV) {
		this.trafficSetting = setting;
		this.alphaTV = alphaTV;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Runs for every change, since fromUser is ignored; progress 40 gives the alpha_dialog_msg
	 * text, a space, then "40%".
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		alphaTV.setText(trafficSetting.getString(R.string.alpha_dialog_msg) + " "
				+ Integer.toString(progress) + "%");
	}

	final TrafficSetting trafficSetting;
	final TextView alphaTV;
}
