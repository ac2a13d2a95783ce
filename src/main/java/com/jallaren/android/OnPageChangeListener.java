/*
 * Callback through which SlideLayout reports page changes and every scroll, together with its
 * width.
 */
package com.jallaren.android;

public interface OnPageChangeListener {
	public void onPageChanged(int oldPage, int newPage);
	public void onPageScrolled(int l, int t, int oldl, int oldt, int width);
}
