// Stand-in for the Zong carrier-billing SDK session factory (obfuscated com.telnerix.android.engine.a.c), which is not available.
package com.telnerix.android.engine.a;

import android.content.Context;

public class c {

	private static final c instance = new c();

	public static c a() {
		return instance;
	}

	public com.telnerix.android.engine.a.a a(Context context) {
		return new com.telnerix.android.engine.a.a();
	}
}
