/*
 * Action callback that hands the settings activity's application context to the exit handler when
 * the action fires.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.Context;

class ExitSpaceListener implements
        ActionCallback {
    final PrivacySetActivity activity ;
    ExitSpaceListener(PrivacySetActivity activity) {
        this.activity = activity ;
    }
    @Override
    public void onAction() {
        ExitSpaceHandler.handleExit( (Context) activity. appContext);
    }
}
