package com.jallaren.antivirus;

import android.content.Context;

/** Makes the user a member, as only test code may: the server's answer, a purchase or a free offer never do here. */
public final class Member {

	private Member() {
	}

	public static void set(Context context) {
		context.getSharedPreferences("jallaren", Context.MODE_PRIVATE).edit()
				.putString("uid", "123456789").putString("ismember", "Y").commit();
	}
}
