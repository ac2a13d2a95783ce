/*
 * Dialog button handler that calls openVcardViewer on the ServerRestoreDoing it was built with.
 */
package com.jallaren.antivirus.contact;

import android.content.DialogInterface;

class ServerRestoreRetryClickListener implements DialogInterface.OnClickListener {
	final ServerRestoreDoing doing;
    ServerRestoreRetryClickListener(ServerRestoreDoing doing){
    	this.doing = doing;
    }
    public void onClick(DialogInterface dialog, int which) {
        doing.openVcardViewer();
    }
}
