/*
 * Dialog button handler that ends the restore screen by calling finishAndExit on the
 * ServerRestoreDoing it was built with.
 */
package com.jallaren.antivirus.contact;

import android.content.DialogInterface;

class ServerRestoreCancelClickListener implements DialogInterface.OnClickListener {
	final ServerRestoreDoing doing;
    ServerRestoreCancelClickListener(ServerRestoreDoing doing){
    	this.doing = doing;
    }
    public void onClick(DialogInterface dialog, int which) {
        doing.finishAndExit();
    }
}
