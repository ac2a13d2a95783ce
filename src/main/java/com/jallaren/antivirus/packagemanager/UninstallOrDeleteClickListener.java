/*
 * Handles the uninstall button of a row in AutobootListAdapter in one of two ways. On a rooted
 * device it shows a confirmation dialog naming the app, unless the activity's progress dialog is
 * already showing, and leaves the work to the dialog's listeners. On any other device it starts
 * the system uninstall screen for the package and writes log event 2001.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.cloud.model.CloudManager;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.whitelist.AppScanInfo;

class UninstallOrDeleteClickListener implements View.OnClickListener {
	final AutobootListAdapter holder;
	final AppScanInfo appInfo;

	UninstallOrDeleteClickListener(AutobootListAdapter holder, AppScanInfo appInfo) {
		this.holder = holder;
		this.appInfo = appInfo;
	}

	@Override
	public void onClick(View view) {
		if(CloudManager.isDeviceRooted()) {
			  // While the progress dialog is showing, a click does nothing.
			  if (!(holder.activity.progressDialog.isShowing())) {
			  	// The label is loaded through the adapter's PackageManager so the confirmation
			  	// names the app as the user sees it.
			  	CharSequence label = appInfo.getApplicationInfo().loadLabel(holder.packageManager);
			  	String msg = String.format(holder.activity.getString(R.string.view_uninstall_confirm_formatted), label);
			    DialogHelper.showConfirm(holder.activity, msg, R.string.action_dialog_listener_00fd,
			    		new UninstallClickListener2(this, label), new DismissClickListener2(this));
			  }
		}else{
			Uri packageURI = Uri.fromParts("package", appInfo.getPackageName(), null);
		    Intent uninstallIntent = new Intent("android.intent.action.DELETE", packageURI);
		    // FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an Activity.
		    uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    holder.context.startActivity(uninstallIntent);
		    // The log entry is written as soon as the uninstall screen is started, before the user
		    // has confirmed anything.
		    AvLogWriter.writeLog(EventCodes.EVENT_2001);
		}		
	}
}
