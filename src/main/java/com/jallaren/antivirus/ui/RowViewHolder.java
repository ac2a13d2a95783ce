package com.jallaren.antivirus.ui;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Row views of AppTrafficAdapter; actionButton exists only in the mode 1 rows.
 */
class RowViewHolder {
	ImageView icon;
	ProgressBar progressBar;
	TextView label;
	TextView sizeText;
	ImageView actionButton;
}
