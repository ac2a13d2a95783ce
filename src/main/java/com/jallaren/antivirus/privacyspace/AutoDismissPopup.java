/*
 * Wraps a PopupWindow of fixed size that closes on touches outside it. Once it is shown below an
 * anchor view, a PollTimerTask holding this wrapper is posted to that view's queue to run ten
 * seconds later.
 */
package com.jallaren.antivirus.privacyspace;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;

import com.jallaren.antivirus.R;


public class AutoDismissPopup {
	private PopupWindow popupWindow;

	public AutoDismissPopup(View contentView, int width, int height) {
		popupWindow = new PopupWindow(contentView);
		popupWindow.setHeight(height);
		popupWindow.setWidth(width);
		popupWindow.setOutsideTouchable(true);

		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.AutoDismissPopup);
	}
	
	public void dismiss(){
		if(popupWindow != null){
			popupWindow.dismiss();
		}
	}

	public void showAt(View parentView, int xOffset, int yOffset) {
		popupWindow.showAsDropDown(parentView, xOffset, yOffset);
		parentView.postDelayed(new PollTimerTask(this), 10000);
	}
}
