package com.jallaren.antivirus.ui;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Child row views of DailyTrafficAdapter.
 */
class ChildViewHolder {
	ImageView icon;
	TextView label;
	ImageView actionButton;
	ProgressBar progressBar;
	TextView sizeText;
}
