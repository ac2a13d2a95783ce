/*
 * Timer task that reports and logs event 1126, then builds and shows a warning dialog for the
 * panel with OK and Cancel buttons. The key listener swallows every key. OK resets the scrollbar
 * and hides the drawer. Cancel, or cancelling the dialog, only records event 1127.
 */
package com.jallaren.antivirus.ui.slidepanel;

import android.app.AlertDialog;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

import java.util.TimerTask;

class ShowWarningTask extends TimerTask {
	
	final SlidePanel panel;

	ShowWarningTask(SlidePanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void run() 
	{
		EventCodes.reportEvent(EventCodes.EVENT_1126);
		AvLogWriter.writeLog(EventCodes.EVENT_1126);
		
		AlertDialog.Builder b = DialogHelper.createBuilder(panel);
		b.setTitle(panel.getString(R.string.antitheft_tab_title));
		b.setMessage(panel.getString(R.string.sys_risk_tip));
		
		b.setOnKeyListener(new DialogKeyListener(this));
		b.setPositiveButton(panel.getString(R.string.common_ok), 
				new ConfirmClickListener(this));
		b.setNegativeButton(panel.getString(R.string.common_cancel), 
				new DismissClickListener(this));
		b.setOnCancelListener(new DialogCancelListener(this));
		b.show();
	}
	
}
