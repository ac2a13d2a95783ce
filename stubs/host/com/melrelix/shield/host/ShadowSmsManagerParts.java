// Stand-in for the device's SMS service that SmsManager.divideMessage asks for the default subscription, which
// Robolectric does not model: Robolectric's ShadowSmsManager (sent messages are recorded) whose divideMessage
// cuts a text into the parts the network carries, 160 GSM 7-bit characters (153 in a multipart message) or
// 70 UCS-2 characters (67).
package com.melrelix.shield.host;

import android.telephony.SmsManager;
import android.telephony.SmsMessage;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

@Implements(SmsManager.class)
public class ShadowSmsManagerParts extends ShadowSmsManager {

	@Implementation
	protected ArrayList<String> divideMessage(String text) {
		boolean gsm = SmsMessage.calculateLength(text, false)[3] == SmsMessage.ENCODING_7BIT;
		int size = text.length() <= (gsm ? 160 : 70) ? text.length() : gsm ? 153 : 67;
		ArrayList<String> parts = new ArrayList<>();
		for (int at = 0; at < text.length() || parts.isEmpty(); at += size) {
			parts.add(text.substring(at, Math.min(text.length(), at + Math.max(size, 1))));
		}
		return parts;
	}
}
