// Stand-in for the phone network and the phone app around an incoming call, which Robolectric does not run: the
// call rings (the call state and the PHONE_STATE broadcast with the caller's number), then ends (idle again, its
// broadcast, and the phone app's call-log row of the call).
package com.melrelix.shield.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

public class PhoneCall {

	/** The number rings. */
	public static void ring(Context context, String number) {
		state(context, TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, number);
	}

	/** The call from the number ends and the phone app logs it with the type (missed, incoming, ...). */
	public static void end(Context context, String number, int type) {
		state(context, TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, null);
		ContentValues call = new ContentValues();
		call.put(CallLog.Calls.NUMBER, number);
		call.put(CallLog.Calls.TYPE, type);
		call.put(CallLog.Calls.DURATION, 0);
		call.put(CallLog.Calls.NEW, 1);
		context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void state(Context context, int state, String extra, String number) {
		TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(state, number);
		Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		intent.putExtra(TelephonyManager.EXTRA_STATE, extra);
		intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
		context.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
