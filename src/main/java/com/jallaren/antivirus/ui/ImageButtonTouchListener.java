/*
 * Swaps the clean-hand image to its pressed picture on touch down and back on up or cancel,
 * whichever view the listener is attached to.
 */
package com.jallaren.antivirus.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.jallaren.antivirus.R;

class ImageButtonTouchListener implements View.OnTouchListener {
    final SystemOptimizationActivity activity;

    ImageButtonTouchListener(SystemOptimizationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) this.activity.findViewById(R.id.img_clean_hand);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setImageResource(R.drawable.system_clean_img2);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                view.setImageResource(R.drawable.system_clean_img1);
        }
        // Returning false leaves the event unconsumed, so the touched view's own click handling
        // still runs.
        return false;
    }
}
