/*
 * Callback that receives a view and a position when scrolling happens.
 */
package com.jallaren.antivirus.ui.slidepanel;

import android.view.View;

public interface ScrollListener {
	
	void onScrolled(View view, int position);
	
}
