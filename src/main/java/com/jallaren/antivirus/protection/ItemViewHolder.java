package com.jallaren.antivirus.protection;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row views of ProtectionListAdapter, cached in the row's tag; each layout fills only the views it
 * has.
 */
class ItemViewHolder {
    public TextView title;
    public ImageView icon;
    public TextView summary;
}
