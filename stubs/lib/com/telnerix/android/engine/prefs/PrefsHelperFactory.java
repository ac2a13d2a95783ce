// Stand-in for the Zong carrier-billing SDK preferences helper factory (com.telnerix.android.engine.prefs.PrefsHelperFactory), which is not available.
package com.telnerix.android.engine.prefs;

import android.content.Context;

public class PrefsHelperFactory {

	private static final PrefsHelperFactory instance = new PrefsHelperFactory();

	public static PrefsHelperFactory getInstance() {
		return instance;
	}

	public IPrefsHelper getPrefsHelper(Context context) {
		return new IPrefsHelper() {
			@Override
			public String checkEmail(String email, String rule) {
				if (email == null) {
					return null;
				}
				return (rule == null || email.matches(rule)) ? email : null;
			}

			@Override
			public String formatSummary(String option, String email) {
				return (option == null ? "" : option) + (email == null ? "" : " " + email);
			}
		};
	}
}
