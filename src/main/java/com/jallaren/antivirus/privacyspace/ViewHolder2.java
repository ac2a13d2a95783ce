/*
 * Row holder for PrivacyMessageAdapter that caches the views of one call detail row, so recycled
 * rows skip findViewById; the adapter reference is kept with them.
 */
package com.jallaren.antivirus.privacyspace;

import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder2 {
    final PrivacyMessageAdapter adapter;
    ViewHolder2(PrivacyMessageAdapter adapter) {
        this.adapter = adapter;
    }
    ImageView avatarView;
    ImageView typeIcon;
    TextView nameView;
    TextView addressView;
    TextView dateView;
    TextView timeView;
    CheckedTextView checkBox;
}
