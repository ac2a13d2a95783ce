/*
 * Base activity for payment screens: on creation it binds to the service named by the launching
 * intent's action, limited to this app's package. It reads status and cancel codes from the extras
 * and sets the pending result to the cancel code. It then passes the intent to the subclass.
 * Results go out as handler messages, or as a broadcast when no handler is set.
 */
package com.jallaren.antivirus.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.Window;

public abstract class PaymentActivity extends Activity {
	
	private ServiceConnection serviceConnection = new PaymentServiceConnection(this);
	private int statusCode;
	private int resultCode;
	private int cancelCode;
	protected Handler handler;

	protected void finishWithStatus() {
		finishWithResult(this.statusCode);
		this.finish();
	}

	protected void sendStatus(int statusCode) {
		if(this.handler != null) {
			// The status code is sent as the message's what value.
			this.handler.sendEmptyMessage(statusCode);
		} else {
			// Without a handler, the broadcast always carries -404, whatever statusCode was
			// passed, and the activity finishes.
			Intent intent = new Intent("com.jallaren.payment.status");
			intent.putExtra("com.jallaren.payment.status", -404);
			this.sendBroadcast(intent);
			this.finish();
		}
	}

	protected abstract void handleIntent(Intent intent);

	protected abstract void handleBinder(IBinder binder);

	protected void finishWithCancel() {
		this.finishWithResult(this.cancelCode);
	}

	protected void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	protected int getResultCode() {
		return this.resultCode;
	}

	protected void finishWithResult(int resultCode) {
		this.resultCode = resultCode;
		this.sendStatus(resultCode);
		this.finish();
	}

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		// If binding fails, the activity finishes before extras are read, and handleIntent is
		// never called.
		if(!this.bindService(new Intent(intent.getAction()).setPackage(getPackageName()), this.serviceConnection, 
				Context.BIND_AUTO_CREATE)) {
			this.finish();
			return;
		}

		this.statusCode = intent.getIntExtra("com.jallaren.payment.status", -1);
		this.cancelCode = intent.getIntExtra("com.jallaren.payment.cancel", -1);
		// Until a subclass sets another result, the result is the cancel code, which defaults to
		// -1.
		this.resultCode = this.cancelCode;
		this.handleIntent(intent);
	}

	@Override
	protected void onDestroy() {
		this.unbindService(this.serviceConnection);
		super.onDestroy();
	}

	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue;
		// Back reports the cancel code and is consumed, so the default back handling does not run.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			this.finishWithResult(this.cancelCode);
			returnValue = true;
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}

		return returnValue;
	}
}
