/*
 * Caches one result row's views; ScanResultAdapter stores it as the row's tag and rebinds its
 * fields on each getView.
 */
package com.jallaren.antivirus.scan;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jallaren.antivirus.securityreport.EllipsizeTextView;

/**
 * 扫描结果 页面项目ViewHolder
 */
class ScanResultViewHolder {
    CheckBox checkBox;
    ImageView icon;
    ImageView statusIcon;
    EllipsizeTextView nameView;
    TextView statusText;
    View extraView;
    RatingBar ratingBar;
    TextView infoText;
}
