// Stand-in for the Zong carrier-billing SDK e-mail store (com.telnerix.android.engine.store.EmailStore), which is not available.
package com.telnerix.android.engine.store;

import android.content.Context;

public class EmailStore {

	public static void saveEmail(Context context, String email) {
		context.getSharedPreferences("zong_email", Context.MODE_PRIVATE).edit().putString("email", email).apply();
	}
}
