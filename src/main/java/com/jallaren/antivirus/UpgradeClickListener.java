/*
 * Opens the VIP payment page in a browser when the upgrade view is clicked. When no payment URL is
 * stored, it falls back to the configured pay URL. Without a network connection, it shows a short
 * toast instead.
 */
package com.jallaren.antivirus;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.jallaren.antivirus.common.AppConfig;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.settings.SystemUtil;

class UpgradeClickListener implements View.OnClickListener
{

    final MemberActivity activity;

    UpgradeClickListener(final MemberActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {

        if (SystemUtil.isNetworkConnected(activity.context))
        {
            try
            {
                String url = CommonUtils.getVipPaymentUrl(activity.context);
                // A null or empty stored URL falls back to AppConfig.payUrl.
                if (TextUtils.isEmpty(url))
                {
                    url = AppConfig.payUrl;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // NEW_TASK lets the page start from a context that is not an activity. Launch
                // failures, such as no app handling the URL, are caught and only printed.
                intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.context.startActivity(intent);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Returning here keeps the no-network toast from showing after a launch attempt.
            return;
        }

        Toast.makeText(activity.context, activity.getString(R.string.network_Msg_Text),
                Toast.LENGTH_SHORT).show();
    }

}
