/*
 * Opens the CurrentNetApp screen on click, starting it through the owning RankDailyController's
 * context, which must therefore be set before any click arrives.
 */
package com.jallaren.antivirus.ui;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.widget.CurrentNetApp;

class OpenCurrentAppListener implements View.OnClickListener {
	final RankDailyController owner;

	OpenCurrentAppListener(RankDailyController rankdailycontroller) {
		super();
		owner = rankdailycontroller;
	}

	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(owner.context, CurrentNetApp.class);
		owner.context.startActivity(intent);
	}
}
