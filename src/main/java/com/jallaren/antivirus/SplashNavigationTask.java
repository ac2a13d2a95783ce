/*
 * Chooses the splash screen's next destination on the UI thread. While the first-page setting is
 * enabled, it seeds the default white lists and opens the Disclaimer. Otherwise a uid of "0" or a
 * non-member goes to GuideActivation and a member goes to SlidePanel. The splash activity is
 * finished on every branch.
 */
package com.jallaren.antivirus;

import android.content.Intent;

import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.settings.AppStartupKey;
import com.jallaren.antivirus.settings.StringBoolSettings;
import com.jallaren.antivirus.whitelist.WhiteListStore;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;

class SplashNavigationTask implements Runnable {
	final SplashDelayTask owner;
	
	SplashNavigationTask(SplashDelayTask splashDelayTaskImpl) {
		owner = splashDelayTaskImpl;
	}
	
	@Override
	public void run() {
		// White lists are seeded only on this branch, before the Disclaimer opens.
		if( StringBoolSettings.isSettingEnabled(owner.splash, AppStartupKey.ShowFirstPage) ){
			WhiteListStore.addDefaultWhiteList(owner.splash);
			WhiteListStore.initKeyProcList(owner.splash);
			
			Intent intent = new Intent(owner.splash.context, Disclaimer.class);
            owner.splash.startActivity(intent);
            owner.splash.finish();
        } else {
            String v_uid = UserInfoHelper.getUid(owner.splash.context);
            // equals is called on the uid, so getUid must not return null here.
            if (v_uid.equals("0")) {
                Intent intent = new Intent(owner.splash.context, GuideActivation.class);
                owner.splash.startActivity(intent);
                owner.splash.finish();
            }  else {
                boolean v_isMember = UserInfoHelper.isMember(owner.splash.context);
                if (!v_isMember) {
                    Intent intent = new Intent(owner.splash.context, GuideActivation.class);
                    owner.splash.startActivity(intent);
                    owner.splash.finish();
                } else {					
					Intent intent = new Intent(owner.splash.context, SlidePanel.class);
					owner.splash.startActivity(intent);
					owner.splash.finish();

                }
            }
        }
	}
}
