/*
 * Touch listener for the title indicator that maps a touch's screen x coordinate to a title index
 * and moves the flow source there.
 */
package com.jallaren.antivirus.ui.slidepanel;

import android.view.MotionEvent;
import android.view.View;

class IndicatorTouchListener implements View.OnTouchListener {
	
	final TitleFlowIndicator indicator;
	
	IndicatorTouchListener(TitleFlowIndicator indicator)
	{
		this.indicator = indicator;
	}
	
	public boolean onTouch(View v, MotionEvent event) 
	{
		// Until title rectangles exist there is nothing to hit-test, so the touch is ignored.
		if (indicator.titleRects == null)
		{
			return false;
		}
		
		int rawx = (int)event.getRawX();
		int position = indicator.findCenteredIndex(rawx);
		
		if (indicator.flowSource != null)
		{
			indicator.flowSource.setPosition(position);
		}
		
		indicator.postInvalidate();
		// Returning false leaves the event unconsumed in every case.
		return false;
	}
	
}
