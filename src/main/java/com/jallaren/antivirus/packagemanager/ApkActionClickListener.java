/*
 * Handles a click on the rating action of ApkInfoActivity. It acts only when the static
 * ApkInfoActivity.ratedByUser is set and the network is up, and shows a toast otherwise. When the
 * activity has no serverId yet, it starts cloud request 11 through the activity's refreshHandler,
 * so the follow-up depends on that handler's messages; with a serverId it opens dialog 1 at once.
 */
package com.jallaren.antivirus.packagemanager;

import android.view.View;
import android.widget.Toast;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.cloud.model.CloudManager;
import com.jallaren.antivirus.settings.SystemUtil;

class ApkActionClickListener implements View.OnClickListener {

	final ApkInfoActivity activity;

	ApkActionClickListener(ApkInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
        if(ApkInfoActivity.ratedByUser) {
            // The no-network case shows the same busy message as a failed request start, so the
            // user cannot tell the two apart.
            if (SystemUtil.isNetworkConnected(activity)) {
	            // With no server id yet, sends command 11 first and shows loading dialog 3.
	            // selectedIndex 1 makes ApkInfoHandler open dialog 1 once message 1201 arrives.
	            if (activity.serverId == null || activity.serverId.length() <= 0) {
	                activity.selectedIndex = 1;
	                activity.isLoading = true;
	                ApkInfoActivity.debugFlag = true;
	                try {
	                	CloudManager.getInstance(activity).startRequest(null, 11, activity.refreshHandler);
	                    activity.showDialog(3);
                    } catch (Exception ex) {
                    	// A request that fails to start leaves selectedIndex, isLoading and
                    	// debugFlag as set above, and dialog 3 is never shown because showDialog
                    	// comes after the call that threw.
                    	Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.view_system_busy_msg), Toast.LENGTH_LONG).show();
                    }
                } else {
                	// selectedIndex is still set to 1 here so that later handler messages treat
                	// this as the rating flow.
                	activity.selectedIndex = 1;
                	activity.showDialog(1);
                }
            }else{
            	Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.view_system_busy_msg), Toast.LENGTH_LONG).show();
            }
            
        }else{
            // Not rated by the user: only a short toast with the identified-status message is
            // shown, and no request or dialog starts.
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.view_msg_identified_status), Toast.LENGTH_SHORT).show();
        }
	}
}
