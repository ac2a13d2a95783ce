// Stand-in for the Zong carrier-billing SDK preferences helper (com.telnerix.android.engine.prefs.IPrefsHelper), which is not available.
package com.telnerix.android.engine.prefs;

public interface IPrefsHelper {

	/** Returns the address when it passes the rule (a regex; none accepts any non-null), else null. */
	String checkEmail(String email, String rule);

	String formatSummary(String option, String email);
}
