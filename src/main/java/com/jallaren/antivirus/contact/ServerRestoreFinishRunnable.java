/*
 * Sends two messages to the restore screen's uiHandler in this order: code 7 first, then code 9
 * with argument 0.
 */
package com.jallaren.antivirus.contact;

import com.jallaren.antivirus.common.CommonUtils;

class ServerRestoreFinishRunnable implements Runnable {
	final ServerRestoreDoing doing;
	ServerRestoreFinishRunnable(ServerRestoreDoing doing){
		this.doing = doing;
	}
    public void run() {
    	CommonUtils.sendMessage(doing.uiHandler,
    			7);
    	CommonUtils.sendMessageWithArg(doing.uiHandler,
    			9, 0);
    }
}
