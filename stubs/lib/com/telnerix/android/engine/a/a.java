// Stand-in for the Zong carrier-billing SDK device/session info (obfuscated com.telnerix.android.engine.a.a), which is not available.
package com.telnerix.android.engine.a;

import android.os.Build;

public class a {

	/** Device model. */
	public String h() {
		return Build.MODEL;
	}

	/** Android release. */
	public String g() {
		return Build.VERSION.RELEASE;
	}

	/** Passes the value on unchanged. */
	public String a(String value) {
		return value;
	}
}
