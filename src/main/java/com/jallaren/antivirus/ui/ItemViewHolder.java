package com.jallaren.antivirus.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row views of the ResetClickListener list; a tap on the row clicks clickTarget.
 */
class ItemViewHolder {
	View clickTarget;
	ImageView icon;
	TextView label;
}
