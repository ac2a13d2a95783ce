/*
 * Shows one dialog, built from a hint layout, with a confirm button and a cancel button. Each
 * button, and the dialog's cancel event, passes this activity to its own listener object. The
 * window title is removed before the dialog is shown.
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

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.DialogHelper;

public class TrafficAdjustBackgroundHintActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The string resource id serves as the dialog id, which onCreateDialog matches.
		showDialog(R.string.traffic_adjust_background_hint_activity_0311);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case R.string.traffic_adjust_background_hint_activity_0311:
			AlertDialog.Builder builder = DialogHelper.createBuilder(this);
			
			LayoutInflater inflater = LayoutInflater.from(this);
			View dialogView = inflater.inflate(R.layout.dialog_traffic_manual_adjust_hint, null);

			Button setAutoModeButton = (Button) dialogView.findViewById(R.id.btHintOk);
			Button cancelButton = (Button) dialogView.findViewById(R.id.btHintCancel);
			
			setAutoModeButton.setOnClickListener(new HintConfirmClickListener(this));
			cancelButton.setOnClickListener(new HintCancelClickListener(this));

			builder.setView(dialogView);
			
			// Handles the dialog being cancelled, for example by the back key, separately from the
			// two buttons.
			builder.setOnCancelListener(new HintDismissListener(this));

			dialog = builder.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
}
