package com.jallaren.antivirus.ui.slidepanel;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * <p/>
 * SlidePanelScrollbar allows the user to horizontally navigate between a series of Views using a swipe motion.
 * <p/>
 * Upon touch intercept, events (including the initial down) are forwarded to the currently selected View, allowing
 * pressed states to work. If the user maintains the touch event stream, and as long as it moves more horizontally than
 * vertically and further than the touch slop, SlidePanelScrollbar will steal the event stream and set itself to the
 * dragging state.
 * <p/>
 * Once in the dragging state, SlidePanelScrollbar will ensure that future movements only result in scrolling. Swiping
 * from right to left will move in the direction of increasing indices (away from the origin) and from left to right
 * will move in the direction of decreasing indices (towards the origin).
 * <p/>
 * If the user finished the drag with sufficient velocity, SlidePanelScrollbar will flip to the next page, or snap to
 * the nearest page.
 * <p/>
 * SlidePanelScrollbar uses one Scroller to manage the scrolling gestures. Input is obtained via the MotionEvent stream
 * obtained in onInterceptTouchEvent(), and only while touch is enabled.
 * <p/>
 * SlidePanelScrollbar caches preloadCount views on each side of the current View. When a page is selected it is
 * checked if it's one of the edges, if so new Views are added on that side and the overflow Views are removed.
 * <p/>
 * SlidePanelScrollbar can cache more Views with the optional preloadCount argument in the constructor.
 * <p/>
 * 
 */
public class SlidePanelScrollbar extends AdapterView implements ViewTreeObserver.OnGlobalLayoutListener,
		 PanelModel {

	/**
	 * how many pixels left/right heights of the next/previous pages
	 */
	private final static int noPreview = 0;

	/**
	 * layout mode of one page
	 */
	private int layoutMode = 0;
	/**
	 * Only LAYOUT_ONEPAGE is ever assigned, in init; getPageCount branches on it.
	 */
	private static final int LAYOUT_ONEPAGE = 0;
	private static final int LAYOUT_NORMAL = 1;

	/**
	 * preload count of scrollbar
	 */
	private int preloadCount = 3;

	/**
	 * the list of views that are added to the scrollbar
	 */

	private LinkedList views;

	/**
	 * scroller to create the sliding effect
	 */
	private Scroller scroller;

	/**
	 * velocity tracker to detect flings
	 */
	private VelocityTracker velocityTracker;

	/**
	 * The index in views of the element that is visible
	 */
	int currentPosition;

	/**
	 * the previous page position
	 */
	private int previousPosition;

	/**
	 * visible selected position (used with adapters, or callbacks)
	 */
	int selectedPosition;

	/**
	 * true if the user is dragging the scrollbar
	 */
	private boolean dragging;

	/**
	 * The minimal distance for a move to be interpreted as a scroll.
	 */
	private int touchSlop;

	/**
	 * the maximum velocity for a fling
	 */
	private int maxFlingVelocity;

	/**
	 * previous x position of input
	 */
	private float downX = 0.0f;
	/**
	 * previous y position of input
	 */
	private float downY = 0.0f;

	/**
	 * our adapter
	 */
	Adapter adapter;

	/**
	 * adapter listener
	 */
	private ScrollbarDataObserver adapterObserver;

	private PositionListener pageListener;

	private PanelCallbacks scrollListener;

	private PanelListener scrollChangeListener;

	private ScrollListener scrollCallback;

	private boolean firstLayout = true;

	/**
	 * Stores the current screen orientation. Used to detect changes in screen orientation.
	 */
	private int orientation = -1;

	/**
	 * True if we are animating to a target page as a result of an animated scroll.
	 */
	private boolean settlingToPage = false;

	/**
	 * Static bit, set if only touch events can get into the sliding tab.
	 */
	private static boolean touchEnabled = false;

	/**
	 * Constructor with the default preload count.
	 */
	public SlidePanelScrollbar(Context context) {
		this(context, 3);
	}

	/**
	 * Constructor used when this widget is inflated from a layout file.
	 */
	public SlidePanelScrollbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated instances always cache 3 views on each side.
		preloadCount = Math.max(3, 3);
		init();
	}

	/**
	 * constructor with preload count argument
	 * 
	 * @param context
	 * @param count
	 *            the number of elements cached left/right of the current View (at least 3).
	 */
	public SlidePanelScrollbar(Context context, int count) {
		super(context);
		// Counts below 3 are raised to 3.
		preloadCount = Math.max(count, 3);
		init();
	}

	/**
	 * Add a view and measure its position.
	 */
	private View obtainView(int position, boolean add, View convertView) {
		// A non-null convertView is a view that fillLeft or fillRight detached, so it is
		// reattached instead of added again.
		View child = adapter.getView(position, convertView, this);
		return addChildView(child, add, convertView != null);
	}

	private View addChildView(View child, boolean add, boolean detached) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
		}
		if (detached) {
			// if the view is detached from the parent (f.ex flipping at edges) we reattach it
			attachViewToParent(child, add ? -1 : 0, p);
		} else {
			// add=true appends at -1 and false inserts at 0, matching addLast/addFirst on views so
			// child index equals list index.
			addViewInLayout(child, add ? -1 : 0, p, true);
		}
		return child;
	}

	/**
	 * Scrolls to a requested position in the scroller.
	 * 
	 * @param what
	 *            the page position to scroll to
	 * @param animate
	 *            true to scroll animation, false for immediate positioning
	 * @param focus
	 *            true to invalidate directly, false to post the invalidation
	 */
	private void scrollToPosition(final int what, final boolean animate, boolean focus) {
		// Clamped to [0, childCount-1]; with no children this gives 0.
		final int position = Math.max(0, Math.min(what, getChildCount() - 1));

		if (animate) {
			// An animated move to another page defers listener notification to computeScroll,
			// which fires it when the scroll ends.
			settlingToPage = position != currentPosition;
		} else {
			notifyScrollChanged();
		}
		previousPosition = currentPosition;

		int offsetDelta = position - currentPosition;
		currentPosition = position;
		// currentPosition indexes views and selectedPosition indexes the adapter; both shift by
		// the same delta, e.g. current 3 and selected 10, moved to 4, gives selected 11.
		selectedPosition = selectedPosition + offsetDelta;

		// Page offset in pixels, e.g. width 480 and position 2 give 960.
		final int scrollX = (getWidth() + noPreview) * position;
		final int desiredDistance = scrollX - getScrollX();
		// The Scroller duration in ms is twice the distance, e.g. 480 px takes 960 ms; 0 jumps
		// immediately.
		int velocity = (animate) ? Math.abs(desiredDistance) << 1 : 0;
		scroller.startScroll(getScrollX(), 0, desiredDistance, 0, velocity);
		if (focus) {
			invalidate();
		} else {
			postInvalidate();
		}
	}

	/**
	 * Static, so this affects every instance at once.
	 */
	public static void setTouchEnabled(boolean touchEnabled) {
		SlidePanelScrollbar.touchEnabled = touchEnabled;
	}

	/**
	 * handles touch events
	 * 
	 * @param event
	 * @param consumey
	 */
	private boolean handleTouch(MotionEvent event, boolean consumey) {
		if (getChildCount() == 0) {
			consumey = false;
		} else {
			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
			}
			velocityTracker.addMovement(event);

			final int action = event.getAction();

			final float x = event.getX();
			final float y = event.getY();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// A touch during a running scroll stops it and goes straight to dragging, so
				// catching a fling continues as a drag.
				if (!scroller.isFinished()) {
					scroller.abortAnimation();
					dragging = true;
				}
				downX = x;
				downY = y;
				break;
			case MotionEvent.ACTION_UP:
				if (dragging) {
					final VelocityTracker velocityTracker = this.velocityTracker;
					// Units of 1000 give pixels per second, capped at maxFlingVelocity.
					velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);

					int initialVelocity = (int) velocityTracker.getXVelocity();
					// Finger moving right faster than 1000 px/s goes to the previous page, moving
					// left goes to the next, and anything slower snaps.
					if ((initialVelocity > 1000) && (currentPosition > 0)) {
						scrollToPosition(currentPosition - 1, true, true);
					} else if ((initialVelocity < -1000) && (currentPosition < (getChildCount() - 1))) {
						scrollToPosition(currentPosition + 1, true, true);
					} else {
						snapToNearest();
					}

					if (this.velocityTracker != null) {
						this.velocityTracker.recycle();
						this.velocityTracker = null;
					}
					dragging = false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				final int xDiff = (int) Math.abs(x - downX);
				final int yDiff = (int) Math.abs(y - downY);
				// Dragging starts once horizontal travel exceeds touchSlop and exceeds vertical
				// travel; it then persists until UP or CANCEL.
				dragging = (dragging || (xDiff > touchSlop) && xDiff > yDiff);
				if (dragging) {
					int deltaX = (int) (downX - x);
					// downX is reset on every move, so deltaX is the step since the last event.
					downX = x;
					downY = y;

					final int oldX = getScrollX();
					if (deltaX < 0) {
						if (oldX > 0) {
							// Never scrolls left of 0, e.g. oldX 100 and deltaX -150 give
							// scrollBy(-100).
							scrollBy(Math.max(-oldX, deltaX), 0);
						}
					} else if (deltaX > 0) {
						// This is the distance left before the last child's right edge reaches the
						// view's right edge; it stops scrolling past the last page.
						final int availableToScroll = getChildAt(getChildCount() - 1).getRight() - oldX - getWidth();
						if (availableToScroll > 0) {
							scrollBy(Math.min(availableToScroll, deltaX), 0);
						}
					}
					// Returning true from onInterceptTouchEvent steals the rest of the stream from
					// the children.
					consumey = true;
				}

				break;

			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				snapToNearest();
				break;
			}
		}
		return consumey;
	}

	/**
	 * Sets up the default view. First adds the View at position, and then the preloaded Views left/right.
	 * 
	 * @param position
	 *            the index of the View to select
	 */
	final void setupChildren(int position) {
		final int adapterCount = adapter.getCount();
		position = Math.max(position, 0);
		// Clamped to the adapter range; callers through setAdapterAt reach here only when
		// getCount() is not 0.
		position = Math.min(position, adapterCount - 1);

		selectedPosition = position;

		views.clear();
		removeAllViewsInLayout();

		// The selected view goes in first, then left views are prepended and right views appended
		// one step at a time, e.g. position 1, preload 3 and count 3 give [0,1,2].
		View v = obtainView(position, true, null);
		views.addLast(v);

		int i = 0;
		while (i < preloadCount) {
			i++;
			int pl = position - i;
			int pr = position + i;
			if (pl >= 0) {
				views.addFirst(obtainView(pl, false, null));
			}

			if (pr < adapterCount) {
				views.addLast(obtainView(pr, true, null));
			}

		}
		// This equals the number of views added on the left.
		currentPosition = views.indexOf(v);

		requestLayout();
		scrollToPosition(currentPosition, false, true);
	}

	/**
	 * Performs initialization according to our base settings.
	 */
	private void init() {
		// touchEnabled is static, so constructing any scrollbar turns touch off for all of them.
		touchEnabled = false;
		views = new LinkedList();
		scroller = new Scroller(getContext());
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

		layoutMode = LAYOUT_ONEPAGE;
	}

	/**
	 * Snaps to the nearest page.
	 */
	private void snapToNearest() {
		final int screenWidth = getWidth() + noPreview;
		// Rounds to the nearest page, e.g. width 480 and scrollX 250 give (250+240)/480 = 1.
		final int currentScreen = (getScrollX() + (screenWidth >> 1)) / screenWidth;
		scrollToPosition(currentScreen, true, true);
	}

	/***
	 * Request a new view in the past (at the beginning of the list).
	 */
	private void fillLeft() {
		// This runs at the leftmost cached view when adapter items remain to the left;
		// currentPosition grows by count so the same view stays current.
		if ((currentPosition == 0) && (selectedPosition > 0)) {
			int count = Math.min(preloadCount, selectedPosition);
			currentPosition += count;
			View child = null;
			int aid = 0;
			while (count != 0) {
				count--;
				aid++;
				// Once the cache holds more than 2*preloadCount views, the far-right view is
				// recycled for the new left one.
				if (views.size() > (preloadCount << 1)) {
					child = (View) views.removeLast();
					detachViewFromParent(child);
				}
				views.addFirst(obtainView(selectedPosition - aid, false, child));
			}
			requestLayout();
			// The scroll offset changes because the views shifted, so it jumps without animation.
			scrollToPosition(currentPosition, false, true);
		}
	}

	/***
	 * Request a new view in the future (at the end of the list).
	 */
	private void fillRight() {
		// Mirrors fillLeft: this runs at the last slot of a full window of 2*preloadCount+1 views
		// while adapter items remain to the right.
		if ((currentPosition == (preloadCount << 1)) && (selectedPosition < (getMaxPosition() - 1))) {
			// Limited by the remaining items, e.g. count 10, selected 6 and preload 3 give min(3,
			// 3) = 3.
			int count = Math.min(preloadCount, getMaxPosition() - selectedPosition - 1);
			currentPosition -= count;
			View child = null;
			int aid = 0;
			while (count != 0) {
				count--;
				aid++;
				if (views.size() > (preloadCount << 1)) {
					child = (View) views.removeFirst();
					detachViewFromParent(child);
				}
				views.addLast(obtainView(selectedPosition + aid, true, child));
			}
			requestLayout();
			scrollToPosition(currentPosition, false, true);
		}
	}

	/**
	 * pageListener receives indices into views, not adapter positions.
	 */
	private void notifyScrollChanged() {
		if (scrollListener != null) {
			scrollListener.onScrolled((View) views.get(currentPosition), selectedPosition);
		}
		if (scrollCallback != null) {
			scrollCallback.onScrolled((View) views.get(currentPosition), selectedPosition);
		}
		if (pageListener != null) {
			pageListener.onPageSelected(currentPosition, previousPosition);
		}
	}

	/**
	 * @return the current View index
	 */
	public int getCurrentPosition() {
		return currentPosition;
	}

	/**
	 * scroll to a position
	 * 
	 * @param position
	 *            the index to scroll to
	 */
	@Override
	public void setPosition(int position) {
		// Converts an adapter position to a views index, e.g. selected 1, current 1 and target 2
		// give 2.
		position = position - selectedPosition + currentPosition;
		scrollToPosition(position, true, true);
	}

	/**
	 * set our Adapter and select the initial position
	 */
	public void setAdapterAt(Adapter adapter, int initialPosition) {
		// Unregister before replacing the adapter so the old one stops notifying this view.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(adapterObserver);
		}
		this.adapter = adapter;
		if (this.adapter != null) {
			adapterObserver = new ScrollbarDataObserver(this);
			this.adapter.registerDataSetObserver(adapterObserver);
		}
		if (adapter != null && adapter.getCount() != 0) {
			setSelection(initialPosition);
		}
	}

	/**
	 * set a listener for callbacks
	 * 
	 * @param newListener
	 */
	public void setPageListener(PositionListener newListener) {
		this.pageListener = newListener;
	}

	/**
	 * set a listener for callbacks
	 * 
	 * @param newListener
	 */
	public void setScrollListener(PanelCallbacks newListener) {
		this.scrollListener = newListener;
		// newListener must not be null; it receives this instance as its PanelModel.
		scrollListener.setFlowSource(this);
	}

	@Override
	public int getPosition() {
		return this.selectedPosition;
	}

	@Override
	public int getPageCount() {

		int offsetCurrent = 0;

		// This returns the selected page's pixel offset, not a count; the first call also clears
		// firstLayout, which ends the initial jump in onMeasure.
		if (firstLayout) {
			firstLayout = false;
			offsetCurrent = getWidth() * selectedPosition;
		} else {
			switch (layoutMode) {
			case LAYOUT_ONEPAGE:
				// e.g. scrollX 1000, selected 5, current 3 and width 480 give 1000 + 960 = 1960.
				offsetCurrent = getScrollX() + (selectedPosition - currentPosition) * getWidth() - currentPosition
						* noPreview;
				break;
			case LAYOUT_NORMAL:
				offsetCurrent = getWidth() * selectedPosition;
				break;
			default:
				offsetCurrent = getWidth() * selectedPosition;
			}
		}

		return offsetCurrent;
	}

	/**
	 * Computes and sets any scrolling necessary.
	 */
	@Override
	public void computeScroll() {
		// Each frame scrolls and posts another invalidate until the Scroller finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else {
			// Listeners are notified only if the scroll landed exactly on its target; the cache is
			// then refilled at either edge.
			if (settlingToPage && scroller.getFinalX() == scroller.getCurrX()) {
				notifyScrollChanged();
				settlingToPage = false;
			}
			fillLeft();
			fillRight();
		}
	}

	@Override
	public int getMinPosition() {
		// Returns the view width, which the indicator uses as its slot width.
		return getWidth();
	}

	@Override
	public int getMaxPosition() {
		// A null adapter reports 1.
		return adapter == null ? 1 : adapter.getCount();
	}

	/**
	 * @return the touchEnabled
	 */
	public boolean isTouchEnabled() {
		return touchEnabled;
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public int getSelectedItemPosition() {
		return selectedPosition;
	}

	@Override
	public View getSelectedView() {
		// Null until children have been built.
		return currentPosition < views.size() ? (View) views.get(currentPosition) : null;
	}

	/**
	 * handle configuration changes, for device rotation on edges could produce negative screen offsets
	 * 
	 * @param newConfig
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// After rotation the width changes; the listener waits for the next layout, then jumps to
		// the current page with the new width.
		if (newConfig.orientation != orientation) {
			orientation = newConfig.orientation;
			getViewTreeObserver().addOnGlobalLayoutListener(this);
		}
	}

	@Override
	public void onGlobalLayout() {
		// Removed first so it fires only once per orientation change.
		getViewTreeObserver().removeGlobalOnLayoutListener(this);
		scrollToPosition(currentPosition, false, true);
	}

	/**
	 * Intercepts touch events for dragging while touch is enabled.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean result = false;
		if (touchEnabled) {
			result = handleTouch(event, false);
		}
		return result;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		int curLeft = 0;

		// GONE children take no space, which makes the child index differ from the page offset.
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				final int childWidth = child.getMeasuredWidth();
				child.layout(curLeft, 0, curLeft + childWidth, child.getMeasuredHeight());
				curLeft += childWidth + noPreview;
			}
		}
	}

	/**
	 * Requires EXACTLY measure specs and measures all children with the same specs.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Edit mode is exempt so layout previews can measure this view.
		if ((!isInEditMode() && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY)
				|| (!isInEditMode() && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY)) {
			throw new IllegalStateException("slidepanel can only be used in EXACTLY mode.");
		}

		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		// Until firstLayout is cleared, each measure jumps the scroller, with duration 0, to the
		// current page at the new width.
		if (firstLayout) {
			final int childWidth = MeasureSpec.getSize(widthMeasureSpec);
			scroller.startScroll(0, 0, currentPosition * (childWidth + noPreview), 0, 0);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			scrollListener.refresh();
		}
		if (scrollChangeListener != null) {
			scrollChangeListener.refresh();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean result = false;
		if (touchEnabled)
		{
			result = handleTouch(event, true);
		}

		return result;
	}

	/**
	 * set the Adapter
	 * 
	 * @param adapter
	 */
	@Override
	public void setAdapter(Adapter adapter) {
		setAdapterAt(adapter, 0);
	}

	/**
	 * set the selection
	 * 
	 * @param position
	 */
	@Override
	public void setSelection(int position) {
		// Stops any running scroll before the children are rebuilt.
		scroller.forceFinished(true);

		if (adapter != null) {
			setupChildren(position);
		}
	}

}
