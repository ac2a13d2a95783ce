/*
 * Shows a first-run dialog built from first_dialog_layout that cannot be cancelled. Its OK button
 * goes to FirstDialogConfirmListener and its checkbox to FirstDialogCheckListener, and both
 * listeners receive this activity.
 */
package com.jallaren.antivirus;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;

import com.jallaren.antivirus.common.DialogHelper;

public class FirstDialogActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		showFirstDialog();
	}

	private void showFirstDialog() {
		View view = View.inflate(this, R.layout.first_dialog_layout, null);
		AlertDialog.Builder builder = DialogHelper.createBuilder(FirstDialogActivity.this);
		builder.setTitle(getString(R.string.app_name));
		builder.setView(view);
		builder.setPositiveButton(R.string.Button_OK,
				new FirstDialogConfirmListener(this));
		CheckBox disclaimerCheck = (CheckBox) view
				.findViewById(R.id.IHaveReadAnd);
		FirstDialogCheckListener listener = new FirstDialogCheckListener(this,
				disclaimerCheck);
		disclaimerCheck.setOnClickListener(listener);
		// Non-cancelable, so Back and outside taps do not close it; only the OK button has a
		// handler that ends it.
		builder.setCancelable(false).show();
	}

	boolean agreed = true;
}
