/*
 * Moves from the activation screen to the guide only when a network connection is available;
 * otherwise a short toast says the network is unavailable and the screen stays.
 */
package com.jallaren.antivirus;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.jallaren.antivirus.settings.SystemUtil;
import com.jallaren.antivirus.ui.guide.Guide;

class GuideNextClickListener implements View.OnClickListener {

    private final GuideActivation activity;

    GuideNextClickListener(GuideActivation activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (SystemUtil.isNetworkConnected(activity.context)) {
            Intent intent = new Intent(activity.getApplicationContext(), Guide.class);
            activity.startActivity(intent);
            // Finishing here removes the activation screen, so Back from the guide does not return
            // to it.
            activity.finish();
        } else {
            Toast.makeText(activity.context, activity.getString(R.string.network_is_not_available), Toast.LENGTH_SHORT).show();
        }
    }
}
