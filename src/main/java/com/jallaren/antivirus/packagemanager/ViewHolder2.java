/*
 * Caches the text, size, rating and summary views of a list row so they are looked up only once.
 */
package com.jallaren.antivirus.packagemanager;

import android.widget.RatingBar;
import android.widget.TextView;

class ViewHolder2 {
	TextView nameView;
	TextView sizeView;
	RatingBar ratingBar;
	TextView summaryView;
}
