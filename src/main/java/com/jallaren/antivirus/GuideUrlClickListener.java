/*
 * Opens the payment URL in whatever app can view it, but only when a network connection is
 * available; offline, a toast is shown instead.
 */
package com.jallaren.antivirus;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.settings.SystemUtil;

class GuideUrlClickListener implements View.OnClickListener {

    private final GuideActivation activity;

    GuideUrlClickListener(GuideActivation activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (SystemUtil.isNetworkConnected(activity.context)) {
            try {
                String url = CommonUtils.getVipPaymentUrl(activity.context);

                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // The viewer runs in a separate task rather than on top of this screen.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                activity.context.startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(activity.context, activity.getString(R.string.network_is_not_available), Toast.LENGTH_SHORT).show();
        }
    }

}
