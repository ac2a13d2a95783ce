/*
 * Swaps an image between its pressed and normal icons from a ListItem as a touch starts and ends.
 * Returning false leaves the event for other listeners, such as click handling.
 */
package com.jallaren.antivirus;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

class TouchImageListener implements View.OnTouchListener {

	final IconItemAdapter host;
	final ImageView imageView;
	final ListItem resourceProvider;

	TouchImageListener(final IconItemAdapter host,
			final ImageView imageView, final ListItem resourceProvider) {
		this.host = host;
		this.imageView = imageView;
		this.resourceProvider = resourceProvider;
	}

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			imageView.setImageResource(resourceProvider.getPressedIconId());
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		// Release, cancel and outside touches all restore the normal icon, so an aborted touch
		// does not leave the image pressed.
		case MotionEvent.ACTION_OUTSIDE:
			imageView.setImageResource(resourceProvider.getIconId());
			break;
		}

        return false;
    }

}
