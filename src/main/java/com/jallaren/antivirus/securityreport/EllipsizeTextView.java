package com.jallaren.antivirus.securityreport;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that, once enabled, cuts its text to a given number of lines with "..." at the end.
 */
public class EllipsizeTextView extends TextView {

	private int ellipsizeLines = 1;
	private boolean ellipsizeEnabled = false;

	public EllipsizeTextView(Context context) {
		super(context);
	}

	public EllipsizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EllipsizeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setEllipsizeLines(int lines) {
		ellipsizeLines = lines;
		if (ellipsizeEnabled) {
			setMaxLines(lines);
		}
	}

	public void enableEllipsize() {
		ellipsizeEnabled = true;
		setMaxLines(ellipsizeLines);
		setEllipsize(TextUtils.TruncateAt.END);
	}

	/**
	 * Makes the next text be measured and cut afresh, e.g. before a longer list is set.
	 */
	public void reset() {
		if (ellipsizeEnabled) {
			setMaxLines(ellipsizeLines);
			setEllipsize(TextUtils.TruncateAt.END);
		}
		requestLayout();
		invalidate();
	}
}
