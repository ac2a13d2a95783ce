package com.jallaren.antivirus.ui;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * This is a convenience class to make using PopupWindows easier.
 */
public class BasePopupWindow {

	protected PopupWindow popupWindow;
	protected WindowManager windowManager;
	protected View anchorView;
	private View contentView;
	private Drawable background = null;

	/**
	 * Create a popup window for the given view.
	 * 
	 * @param anchor
	 *            View on to which to anchor the window.
	 */
	public BasePopupWindow(View anchor) {
		anchorView = anchor;
		// The anchor must be non-null; its context creates the popup and supplies the window
		// manager.
		popupWindow = new PopupWindow(anchorView.getContext());

		// when a touch event happens outside of the window
		// make the window go away

		popupWindow.setTouchInterceptor(new PopupTouchListener(this));

		windowManager = (WindowManager) anchorView.getContext().getSystemService(android.content.Context.WINDOW_SERVICE);

		// Runs from the base constructor, before a subclass's own field initializers have run.
		onInit();
	}

	/**
	 * Anything you want to have happen when created. Probably should create a
	 * view and setup the event listeners on child views.
	 */
	protected void onInit() {
	}

	/**
	 * Sets the content view.
	 * 
	 * @param view
	 *            the content view used to populate the popup window.
	 */
	public void setContentView(View view) {
		contentView = view;
		popupWindow.setContentView(view);
	}

	/**
	 * A hook to know when the popup window is dismissed.
	 * 
	 * @param listener
	 *            OnDismissListener that will be called when dismissed.
	 */
	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		popupWindow.setOnDismissListener(listener);
	}

	/**
	 * To be called when the window is about to be shown. Optional, anything
	 * that needs to be done prior to setContent being called goes here.
	 */
	protected void onPrepare() {
	}

	/**
	 * To be called after the view has been created to actually show it.
	 */
	protected void show() {
		// Precondition: setContentView must have been called first.
		if (null == contentView) {
			throw new IllegalStateException("setContentView was not called with a view to display.");
		}
		onPrepare();

		if (background == null) {
			// A background is always set; PopupWindow on older platforms dismisses on outside
			// touch and back key only when it has one.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		} else {
			popupWindow.setBackgroundDrawable(background);
		}

		// This configures size, focus and touch handling but does not itself display the window.
		popupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);

		popupWindow.setOutsideTouchable(true);
		popupWindow.setContentView(contentView);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();

		anchorView = null;
		popupWindow = null;
		contentView = null;
		background = null;
		windowManager = null;
	}
}
