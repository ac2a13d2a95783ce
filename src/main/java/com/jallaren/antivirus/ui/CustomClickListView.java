package com.jallaren.antivirus.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView that, in mode 0, does not handle touches itself: a tap on it clicks its parent. Any
 * other mode behaves as a plain ListView.
 */
public class CustomClickListView extends ListView {
	private int mode = 1;

	public CustomClickListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mode != 0) {
			return super.onTouchEvent(event);
		}
		if (event.getAction() == MotionEvent.ACTION_UP && getParent() instanceof View) {
			((View) getParent()).performClick();
		}
		return true;
	}
}
