/*
 * Restores the popup button image on the activity's anchor row when the popup window closes. The
 * button is looked up inside anchorView, so that view must still hold the row that opened the
 * popup.
 */
package com.jallaren.antivirus.packagemanager;

import android.widget.ImageView;
import android.widget.PopupWindow;

import com.jallaren.antivirus.R;

class PopupDismissListener implements PopupWindow.OnDismissListener {

    final PackageSDActivity activity;

    PopupDismissListener(PackageSDActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onDismiss() {

        ImageView imageView = (ImageView) activity.anchorView
                .findViewById(R.id.apk_popup_button);
        imageView.setImageResource(R.drawable.popup_dismiss_listener_0101);
    }

}
