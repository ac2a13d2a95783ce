/*
 * Handler that turns two message kinds from the watch thread into protection checks. For message
 * 2000 the payload is raw log text: the target package and the URL are both parsed from it, the
 * launch check runs, and then the report goes out for that package. For message 2002 the payload
 * is already a URL, so the launch check runs with an empty package and the report uses the browser
 * package.
 */
package com.jallaren.antivirus.protection;

import android.os.Handler;
import android.os.Message;

import com.jallaren.antivirus.antimallink.UrlFilter;
import com.jallaren.antivirus.antimallink.WebLogParser;
import com.jallaren.antivirus.settings.IntBoolSettings;
import com.jallaren.antivirus.settings.ProtectionKey;

class ProtectionMessageHandler extends Handler {
	final ProtectionWatchThread this$0;

	ProtectionMessageHandler(ProtectionWatchThread loadbackupedtask) {
		super();
		this$0 = loadbackupedtask;
	}

	public void handleMessage(Message message) {
		try {
			if (message.what == 2000) {
				String syscallData = (String)message.obj;
				// Both switches are reread on every message, defaulting to on, so a settings
				// change applies to the next event.
				this$0.antiMalLinkEnabled = IntBoolSettings.getBoolSetting(this$0.appContext, ProtectionKey.financial_security_protection, true);
				this$0.packageGuardEnabled = IntBoolSettings.getBoolSetting(this$0.appContext, ProtectionKey.account_protection, true);
				String packageName = ProtectionWatchThread.resolveTargetPackage(syscallData);
				String webUrl = WebLogParser.extractUrl(syscallData);
				this$0.checkLaunchEvent(packageName, webUrl);
				this$0.reportMaliciousLink(packageName);
			} else if (message.what == 2002) {
				String webUrl = (String)message.obj;
				this$0.antiMalLinkEnabled = IntBoolSettings.getBoolSetting(this$0.appContext, ProtectionKey.financial_security_protection, true);
				this$0.packageGuardEnabled = IntBoolSettings.getBoolSetting(this$0.appContext, ProtectionKey.account_protection, true);
				this$0.checkLaunchEvent("", webUrl);
				this$0.reportMaliciousLink(UrlFilter.getBrowserPackage(this$0.appContext));
			}
		} catch (Exception ignored) {
		}
	}
}
