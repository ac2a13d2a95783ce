package com.jallaren.antivirus.packagemanager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.io.Serializable;

/**
 * Text view for an app's total size on the detail screen. Serializable so StatsObserver can hand
 * it to the update handler inside a message Bundle.
 */
public class CacheInfoView extends TextView implements Serializable {

	private static final long serialVersionUID = 1L;

	public CacheInfoView(Context context) {
		super(context);
	}

	public CacheInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CacheInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
