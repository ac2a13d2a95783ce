/*
 * Dispatches numbered messages, on its looper's thread, to a ProgressActivityBase. Codes 1, 3 and
 * 4 drive the cancelable dialog, codes 6 to 10 drive the scan progress view, and 5, 11, 12, 13 and
 * 39 are forwarded to the owner's hook methods. Most UI codes act only while owner.active is true
 * and the target view exists. Messages that arrive while inactive are dropped, not queued.
 */
package com.jallaren.antivirus;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

class ProgressMessageHandler extends Handler {
	final ProgressActivityBase owner;
	
	ProgressMessageHandler(ProgressActivityBase progressActivityBaseImpl) {
		owner = progressActivityBaseImpl;
	}

	@Override
	public void handleMessage(Message o_msg) {
		switch (o_msg.what) {
		case 1: // open progress dialog
			// progressDialog is not null-checked in this case, so the owner must assign it before
			// sending message 1.
			if( owner.active ) {
				owner.lockOrientation();
				owner.progressDialog.show();
			}
			break;
		case 4: // close progress dialog
			if( owner.progressDialog!=null && owner.active ) {	
				owner.progressDialog.cancel();
			}
			// The reference is cleared even while inactive, so a later message 3 finds it null and
			// does nothing.
			owner.progressDialog = null;
			if( owner.active ) {
				owner.unlockOrientation();
			}
			break; 
		case 3: // set dialog message
			if( owner.active && owner.progressDialog!=null) {				
				// A null obj shows the last stored message again.
				if( o_msg.obj!=null ) {
					owner.message = (String) o_msg.obj;
				}
				owner.progressDialog.setMessage(owner.message);
			}
			break;
		case 6: // open progress view
			if( owner.active && owner.progressView!=null ) {
				owner.lockOrientation();
				owner.progressView.show();
			}
			break;
		case 10: // close progress view
			if( owner.progressView!=null && owner.active ) {
				owner.progressView.cancel();
			}
			owner.progressView = null;
			// Unlike message 4, orientation is restored here whatever the active flag is.
			owner.unlockOrientation();
			break;
		case 5: // user cancelled
			owner.onCancelProgress();
			break;
		case 11: // finished
			owner.onFinishProgress();
			break;
		case 12: // progress update
			owner.onProgressMessage(o_msg);
			break;
		case 13: // sub status update
			owner.onSubStatusMessage(o_msg);
			break;
		case 39: // show message
			// obj must be a String and arg1 the count. Both go to the hooks without checking
			// active.
			String message = (String) o_msg.obj;
			int checkCount = o_msg.arg1;
			owner.onStatusUpdate(message);
			owner.onProgressChanged(checkCount);
			break;
		case 7: // initialize progress bar
			if( owner.active && owner.progressView!=null) {
				owner.progressView.getProgressBar().setMax(100);
				owner.progressView.getProgressBar().setProgress(0);
				owner.statusText = "";
				owner.progressView.getStatusView().setText(owner.statusText);
				owner.subStatusText = "";
				owner.progressView.getCountView().setText(owner.subStatusText);
			}
			break;
		case 8: // set progress bar max
			if( owner.active &&  owner.progressView!=null ) {
				owner.progressView.getProgressBar().setMax(o_msg.arg1);
				owner.progressView.getProgressBar().setProgress(0);
				// Stored texts are applied only when non-empty, so blank strings leave the views
				// as message 7 set them.
				if( !TextUtils.isEmpty(owner.statusText) ) {
					owner.progressView.getStatusView().setText(owner.statusText);
				}
				if( !TextUtils.isEmpty(owner.subStatusText) ) {
					owner.progressView.getCountView().setText(owner.subStatusText);
				}
			}
			break;
		case 9: // update progress bar
			if( owner.active && owner.progressView!=null ) {
				owner.progressView.getProgressBar().setProgress(o_msg.arg1);
				if( !TextUtils.isEmpty(owner.statusText) ) {
					owner.progressView.getStatusView().setText(owner.statusText);
				}
				if( !TextUtils.isEmpty(owner.subStatusText) ) {
					owner.progressView.getCountView().setText(owner.subStatusText);
				}
			}
			break;
		default:
			break;
		}	
		
		super.handleMessage(o_msg);
	}

}
