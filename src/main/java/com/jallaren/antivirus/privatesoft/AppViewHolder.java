/*
 * Holds the views of one list row (name, summary, icon, badge, rating bar and root) together with
 * the AppListAdapter that owns it.
 */
package com.jallaren.antivirus.privatesoft;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

class AppViewHolder {
    TextView nameView;
    TextView summaryView;
    ImageView iconView;
    ImageView badgeView;
    RatingBar ratingBar;
    View rootView;
    final AppListAdapter owner;

    AppViewHolder(AppListAdapter owner) {
        this.owner = owner;
    }
}
