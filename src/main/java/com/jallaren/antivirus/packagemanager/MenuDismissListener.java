package com.jallaren.antivirus.packagemanager;

import android.widget.ImageView;
import android.widget.PopupWindow;

import com.jallaren.antivirus.R;

/**
 * OnDismissListener - Used for restoring the "more" button image when the menu
 * is not longer visible.
 */
class MenuDismissListener implements PopupWindow.OnDismissListener {
    final PackageBackupedActivity activity;

    MenuDismissListener(PackageBackupedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        ImageView moreIcon;

        // Runs on every dismissal of the popup, so the more icon is reset however the menu closed.
        moreIcon = (ImageView) activity.anchorView.findViewById(R.id.menu_icon);
        moreIcon.setImageResource(R.drawable.ic_ab_more);
    }
}
