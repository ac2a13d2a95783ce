/*
 * Copies the checkbox state into the first dialog's agreed flag on every click, and
 * FirstDialogConfirmListener later reads that flag when it saves the choice.
 */
package com.jallaren.antivirus;

import android.view.View;
import android.widget.CheckBox;

class FirstDialogCheckListener implements View.OnClickListener {

	private final FirstDialogActivity activity;
	private final CheckBox checkBox;

	FirstDialogCheckListener(FirstDialogActivity activity, CheckBox checkBox) {
	    this.activity = activity;
	    this.checkBox = checkBox;
	}

    @Override
    public void onClick(View v) {
        activity.agreed = checkBox.isChecked();
    }
}
