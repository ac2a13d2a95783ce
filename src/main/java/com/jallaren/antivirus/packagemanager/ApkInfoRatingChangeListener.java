/*
 * Keeps a text label in step with a rating bar as the user drags it. It maps the current rating to
 * one of five wording strings, one per whole-star band.
 */
package com.jallaren.antivirus.packagemanager;

import com.jallaren.antivirus.R;

import android.widget.RatingBar;
import android.widget.TextView;

/** 评分监听 */
class ApkInfoRatingChangeListener implements
		RatingBar.OnRatingBarChangeListener {
	final RatingBar ratingBar;
	final TextView label;
	final ApkInfoActivity activity;

	ApkInfoRatingChangeListener(ApkInfoActivity apkInfoActivity, RatingBar bar,
			TextView view) {
		activity = apkInfoActivity;
		ratingBar = bar;
		label = view;
	}

	public void onRatingChanged(RatingBar ratingbar, float f, boolean flag) {
		// The rating is read from the bar passed to the constructor, not from the ratingbar or f
		// arguments, so the label follows that bar only.
		float rating = ratingBar.getRating();
		// Each band includes its upper bound: 1.0 gives terrible, 1.5 and 2.0 give bad, 4.5 gives
		// perfect. A value above 5.0 matches no branch and leaves the label unchanged.
		if (rating <= 1.0F)
			label.setText(R.string.rating_label_terrible);
		else if (rating <= 2.0F)
			label.setText(R.string.rating_label_bad);
		else if (rating <= 3.0F)
			label.setText(R.string.rating_label_ok);
		else if (rating <= 4.0F)
			label.setText(R.string.rating_label_good);
		else if (rating <= 5.0F)
			label.setText(R.string.rating_label_perfect);
	}
}
