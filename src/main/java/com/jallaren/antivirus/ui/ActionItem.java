/*
 * Holds an icon, a title and a click listener for one action entry. Each setter replaces one field
 * and its getter returns it as stored, or null until it is set.
 */
package com.jallaren.antivirus.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ActionItem {
	private Drawable icon;
	private String title;
	private View.OnClickListener clickListener;

	public String getTitle() {
		return this.title;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setClickListener(View.OnClickListener listener) {
		this.clickListener = listener;
	}

	public void setTitle(String title) { this.title = title; }

	public Drawable getIcon() {
		return this.icon;
	}

	public View.OnClickListener getClickListener() {
		return this.clickListener;
	}
}
