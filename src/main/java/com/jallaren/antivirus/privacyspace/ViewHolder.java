/*
 * Holder for one icon view and two text views, name and number.
 */
package com.jallaren.antivirus.privacyspace;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    ImageView icon;
    TextView name;
    TextView number;
}
