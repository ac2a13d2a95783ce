/*
 * Caches a row's title and subtitle TextViews, so CloudResultAdapter.getView avoids repeated
 * findViewById lookups.
 */
package com.jallaren.antivirus.protection;

import android.widget.TextView;

class ViewHolder {
    public TextView titleView;
    public TextView contentView;
}
