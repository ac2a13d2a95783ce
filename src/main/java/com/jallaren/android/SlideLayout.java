/*
 * Lays its visible children side by side, each as wide as the layout, and shows one at a time as a
 * page by scrolling horizontally. Drags move the scroll position directly. On release, the
 * velocity picks the previous, next or nearest page, and setCurrentPage animates there through the
 * Scroller that computeScroll advances each frame. The listener hears of page changes made through
 * setCurrentPage and of every scroll.
 */
package com.jallaren.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class SlideLayout extends ViewGroup {
	private VelocityTracker velocityTracker;
	private Scroller scroller;

	private int touchSlop;
	private int maxFlingVelocity;
	private float downX, downY;
	/**
	 * interceptState 0 means the layout takes the gesture from its children, and 1 means it leaves
	 * it. interceptable 0 means vertical travel has ruled out interception for this gesture.
	 */
	private int interceptState = 1;
	private int interceptable = 1;
	private OnPageChangeListener pageListener;
	public int currentPage = 0;
	private boolean snapping = false;

	public SlideLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.scroller = new Scroller(context);
		ViewConfiguration conf = ViewConfiguration.get(getContext());
		this.touchSlop = conf.getScaledTouchSlop();
		this.maxFlingVelocity = conf.getScaledMaximumFlingVelocity();
	}

	private void snapToNearestPage() {
		int width = getWidth();
		if (width > 0) {
			int scrollX = getScrollX();
			// Adding half a width rounds to the nearest page: with width 480, scrollX 700 gives
			// (700+240)/480 = 1, and scrollX 730 gives 970/480 = 2.
			int page = (scrollX + width / 2) / width;
			snapping = true;
			setCurrentPage(page);
		}
	}

	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * The page is not range-checked here. The animation lasts one millisecond per pixel of
	 * distance, and the listener is called only when the page number changes.
	 */
	public void setCurrentPage(int currentPage) {
		int lastPage = this.currentPage;
		this.currentPage = currentPage;
		int width = getWidth();
		int scrollX = getScrollX();
		int dx = width * currentPage - scrollX;
		scroller.startScroll(scrollX, 0, dx, 0, Math.abs(dx));
		invalidate();
		if (pageListener != null && this.currentPage != lastPage) {
			pageListener.onPageChanged(lastPage, this.currentPage);
		}
	}

	public void setOnPageChangeListener(OnPageChangeListener pageListener) {
		this.pageListener = pageListener;
	}

	public boolean isSnapping() {
		return snapping;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Every child gets the parent's own measure specs, and the scroll is reset to the current
		// page so a new width keeps the page aligned.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			child.measure(widthMeasureSpec, heightMeasureSpec);
		}
		scrollTo(currentPage * width, 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		int left = 0;
		int top = 0;
		int width;
		int height;
		View child;

		for (int i = 0; i < childCount; i++) {
			child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				width = getWidth();
				height = getHeight();
				child.layout(left, top, left + width, height);
				left += width;
			}
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (pageListener != null) {
			pageListener.onPageScrolled(l, t, oldl, oldt, getWidth());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0)
			return false;
		boolean intercept = false;
		final float x = ev.getX();
		final float y = ev.getY();

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = ev.getY();
			// A DOWN while the Scroller is still animating is intercepted at once, so a tap during
			// a snap stops the layout rather than reaching a child.
			interceptState = scroller.isFinished() ? 1 : 0;
			interceptable = 1;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			interceptable = 1;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once vertical travel passes the touch slop, later MOVE events return false and the
			// gesture stays with the child.
			if (interceptable != 0) {
				if (Math.abs(downY - y) > touchSlop) {
					interceptable = 0;
				}
				if (Math.abs(downX - x) > touchSlop) {
					interceptState = 0;
				}
			} else {
				return false;
			}
		}
		intercept = interceptState == 0;
		return intercept;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0)
			return false;
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);

		final int action = ev.getAction();
		final float x = ev.getX();
		int scrollX;
		int dx;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			downX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// dx is positive when the finger moves left, which scrolls toward later pages. The
			// scroll is clamped at 0 on the left and at the last child's right edge on the right;
			// with that edge at 1440, width 480 and scrollX 900, only 60 more pixels are allowed.
			dx = (int) (downX - x);
			downX = x;
			scrollX = getScrollX();
			if (dx < 0) {
				if (scrollX > 0) {
					scrollBy(Math.max(-scrollX, dx), 0);
				}
			} else if (dx > 0) {
				int availableToScroll = getChildAt(getChildCount() - 1)
						.getRight()
						- scrollX - getWidth();
				if (availableToScroll > 0) {
					scrollBy(Math.min(availableToScroll, dx), 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			VelocityTracker velocityTracker = this.velocityTracker;
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);

			// Velocity is in pixels per second, capped at the system maximum. Beyond 1000 in
			// either direction moves one page if one exists there; otherwise the layout snaps to
			// the nearest page.
			int velocityX = (int) velocityTracker.getXVelocity();
			if (velocityX > 1000 && currentPage > 0) {
				snapping = true;
				setCurrentPage(currentPage - 1);
			} else if (velocityX < -1000 && currentPage < getChildCount() - 1) {
				snapping = true;
				setCurrentPage(currentPage + 1);
			} else {
				snapToNearestPage();
			}

			if (this.velocityTracker != null) {
				this.velocityTracker.recycle();
				this.velocityTracker = null;
			}
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		// Runs each frame while the Scroller animates, moving to its current position and
		// requesting the next frame.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}
}
