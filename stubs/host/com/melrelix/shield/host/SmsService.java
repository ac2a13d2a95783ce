// Stand-in for the phone's SMS service ("isms"), which Robolectric does not provide: SmsManager asks it which
// subscription sends (the one SIM, subscription 1) before it divides a text into parts; IMS carries no SMS.
// The parts themselves go out through Robolectric's SmsManager shadow, which records them.
package com.melrelix.shield.host;

import android.os.ServiceManager;

import com.android.internal.telephony.ISms;

import java.lang.reflect.Proxy;

import org.robolectric.shadows.ShadowServiceManager;

class SmsService {

	static void register() {
		ISms service = (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(), new Class<?>[] { ISms.class },
				(proxy, method, args) -> {
					Class<?> type = method.getReturnType();
					if (method.getName().equals("getPreferredSmsSubscription")) {
						return 1;
					}
					if (method.getName().equals("asBinder")) {
						return ServiceManager.getService("isms");
					}
					return type == boolean.class ? Boolean.FALSE : type == int.class ? 0 : type == long.class ? 0L : null;
				});
		ShadowServiceManager.addBinderService("isms", ISms.class, service);
	}
}
