// Stand-in for the phone network delivering a text message: the radio's SMS-DELIVER PDU (GSM 7-bit) goes out to
// the apps as the ordered android.provider.Telephony.SMS_RECEIVED broadcast, highest priority first, as old
// Android sent it; a receiver may abort it.
package com.melrelix.shield.host;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.internal.telephony.GsmAlphabet;

import java.io.ByteArrayOutputStream;

import static org.robolectric.Shadows.shadowOf;

public class IncomingSms {

	/** Delivers a text from the number (digits, an optional leading '+') and runs the receivers. */
	public static void deliver(Context context, String from, String text) throws Exception {
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		intent.putExtra("pdus", new Object[] { pdu(from, text) });
		intent.putExtra("format", "3gpp");
		context.sendOrderedBroadcast(intent, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static byte[] pdu(String from, String text) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0); // no service centre address
		out.write(0x04); // SMS-DELIVER, no more messages
		String digits = from.replace("+", "");
		out.write(digits.length());
		out.write(from.startsWith("+") ? 0x91 : 0x81);
		for (int i = 0; i < digits.length(); i += 2) {
			int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xf;
			out.write(high << 4 | digits.charAt(i) - '0');
		}
		out.write(0); // protocol identifier
		out.write(0); // GSM 7-bit default alphabet
		byte[] stamp = { 0x52, 0x21, 0x61, 0x21, 0x00, 0x00, 0x00 }; // 2025-12-16 12:00:00 UTC
		out.write(stamp, 0, stamp.length);
		byte[] body = GsmAlphabet.stringToGsm7BitPacked(text); // user data length, then the packed septets
		out.write(body, 0, body.length);
		return out.toByteArray();
	}
}
