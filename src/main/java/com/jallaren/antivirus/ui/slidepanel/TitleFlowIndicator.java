package com.jallaren.antivirus.ui.slidepanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jallaren.android.NetworkHelper;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * <p/>
 * FlowIndicator draws the paging information for a slide panel (i.e. active page, page count.)
 * <p/>
 * This class is designed to respond to a litte more than just SlideTabs. As long as a source is able to report offset
 * and pagewidth information via a PanelModel and additionally inform changes via PanelCallbacks, the
 * FlowIndicator will update.
 * <p/>
 * 
 */
public class TitleFlowIndicator extends TextView implements PanelCallbacks {

	ArrayList titleRects;

	private Paint trianglePaint;

	private Paint selectedPaint;

	private Paint textPaint;

	private float triangleHeight;

	private float bottomMargin;

	float textSizeSmall = 0;

	float textSizeLarge = 0;

	/**
	 * Titles within this many pixels of the center grow from textSizeSmall toward textSizeLarge.
	 */
	private int focusWidth = 300;

	PanelModel flowSource;

	private final int visibleCount = 3;

	private TitleProvider titleProvider = null;

	/**
	 * Constructor used when this widget is created programmatically.
	 */
	public TitleFlowIndicator(Context context) {
		super(context);
		// Here bottomMargin and triangleHeight stay 0 unless the density branch in initPaints sets
		// them.
		initPaints(0xFFFFFFFF, 14.0F, 0xFFFFFFFF, false, 14.0F, 4.0F, 0xFFFFFFFF);
		setupTouchListener();
	}

	/***
	 * Constructor used when this widget is created from a layout file.
	 */
	public TitleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);

		bottomMargin = 4.0f;
		triangleHeight = 7.0f;
		initPaints(0xFFFFFFFF, 14.0F, 0xFFFFFFFF, false, 31.0F, bottomMargin, 0xFFFFFFFF);
		setupTouchListener();

	}

	private Rect measureTitle(int index, Paint textPaint) {
		String title = getTitle(index);
		Rect bounds = new Rect();
		bounds.right = (int) textPaint.measureText(title);
		// left and top stay 0, so right serves as the width in centerRect.
		bounds.bottom = (int) (textPaint.descent() - textPaint.ascent());
		return bounds;
	}

	/***
	 * Initialize the paint instances.
	 * 
	 * @param footerColor
	 * @param footerTextSize
	 * @param selectedColor
	 * @param textBoldSelected
	 * @param footerLineHeight
	 * @param footerAlpha
	 * @param selectedFooterHeight
	 */

	private void initPaints(int footerColor, float footerTextSize, int selectedColor, boolean textBoldSelected,
			float footerLineHeight, float footerAlpha, int selectedFooterHeight) {

		// Above hdpi the sizes become 30 and 40; below hdpi they become 10 and 23, with margin 10
		// and triangle 13; hdpi keeps the arguments.
		if (NetworkHelper.isDensityAboveHdpi()) {
			footerTextSize = 30.0F;
			footerLineHeight = 30.0F + 10.0F;
		} else if (!NetworkHelper.isHdpiDevice()) {
			footerLineHeight = 10.0F + 13.0F;
			bottomMargin = 10.0F;
			triangleHeight = 13.0F;
			footerTextSize = 10.0F;
		}

		// footerLineHeight becomes the large text size, not a line height.
		textSizeSmall = footerTextSize;
		textSizeLarge = footerLineHeight;

		textPaint = new Paint();
		textPaint.setColor(footerColor);
		textPaint.setTextSize(footerTextSize);

		textPaint.setAntiAlias(true);

		selectedPaint = new Paint();
		selectedPaint.setColor(selectedColor);
		selectedPaint.setTextSize(footerLineHeight);
		selectedPaint.setFakeBoldText(textBoldSelected);
		selectedPaint.setAntiAlias(true);

		trianglePaint = new Paint();
		trianglePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		trianglePaint.setColor(selectedFooterHeight);

	}

	/***
	 * Draws the page titles and active title.
	 */
	private void drawTitles(Canvas canvas) {
		final int csize = getCount();
		int[] xPositions;
		int canvasCenter;

		xPositions = computeXPositions(csize, visibleCount);
		canvasCenter = getWidth() >> 1;
		ArrayList bound = new ArrayList();

		for (int i = 0; i < csize; i++) {
			int x = xPositions[i];
			String item = getTitle(i);

			// scale text size according to the distance from the canvas center

			Paint pnt = selectedPaint;

			// Every title is drawn with selectedPaint, whose size is overwritten for each title.
			int diff = Math.abs(x - canvasCenter);
			float textSize = textSizeSmall;
			if (diff < focusWidth) {
				float sizeDiff = textSizeLarge - textSizeSmall;
				// Linear growth, e.g. small 14, large 31, focusWidth 300 and diff 150 give 14 +
				// 150*17/300 = 22.5.
				textSize += (focusWidth - diff) * sizeDiff / focusWidth;
			}

			pnt.setTextSize(textSize);
			Rect tb = measureTitle(i, pnt);

			centerRect(tb, x);
			// The baseline sits above the triangle and the bottom margin.
			tb.bottom = (int) (getHeight() - bottomMargin - triangleHeight);
			// Off-screen titles are not drawn, but their rect is still kept so list indices match
			// page indices.
			boolean bvis = tb.right < 0 || tb.left > getWidth();
			if (!bvis) {
				canvas.drawText(item, tb.left, tb.bottom, pnt);
			}

			bound.add(tb);
		}
		// Touch hit-testing uses the rects from the most recent draw.
		titleRects = bound;
	}

	private void centerRect(Rect text, int x) {
		// Half width; an odd width loses one pixel.
		int width = (text.right - text.left) >> 1;
		text.left = x - width;
		text.right = x + width;
	}

	/***
	 * Compute the x position of each title.
	 * 
	 * @param count
	 * @param visibleCount
	 * @return the x location for every page
	 */
	private int[] computeXPositions(final int count, final int visibleCount) {

		final int result[] = new int[count];
		// e.g. width 480 gives slotX 160; at offset 0, titles sit at 240, 400 and 560, so page 0
		// is centered; offset 480 shifts them one slot left.
		final int slotWidth = getOffset();
		final int slotX = slotWidth / visibleCount;
		// center point of canvas
		int centerX = (slotWidth >> 1);
		// start position from center point
		int startX = centerX - slotX - (getPageWidth() / visibleCount);
		for (int i = 0; i < count; i++) {
			startX += slotX;
			result[i] = startX;
		}
		return result;
	}

	/**
	 * Returns the index of the rect strictly containing touchPos; a miss returns the source's
	 * selected position.
	 */
	int findCenteredIndex(int touchPos) {
		int count = getTotalCount();
		int index = 0;
		Iterator iter = titleRects.iterator();
		while (iter.hasNext()) {
			Rect val = (Rect) iter.next();
			if (val.left < touchPos && val.right > touchPos) {
				return index;
			}
			index++;
		}
		return count;
	}

	/**
	 * triangle vew to draw triangle indicator
	 */
	private void drawTriangle(Canvas canvas) {
        // The apex is at the horizontal center and the base, 2*triangleHeight wide, lies on the
        // bottom edge.
        Path path = new Path();

        /* Draw the vertices of a filled path */
        path.moveTo(this.getWidth() >> 1, this.getHeight() - triangleHeight);
        path.lineTo((this.getWidth() >> 1) + triangleHeight, this.getHeight());
        path.lineTo((this.getWidth() >> 1) - triangleHeight, this.getHeight());
        path.close();

        canvas.drawPath(path, trianglePaint);

	}

	/***
	 * Determine the width of this view
	 * 
	 * @param measureSpec
	 *            A measureSpec packed into an int
	 * @return The width of the view, honoring constraints from measureSpec
	 */
	private int measureWidth(int measureSpec) {
		int result = 0;
		final int specMode = MeasureSpec.getMode(measureSpec);
		final int specSize = MeasureSpec.getSize(measureSpec);

		// Width is accepted only in EXACTLY mode.
		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else {
			throw new IllegalStateException("slidepanel can only be used in EXACTLY mode.");
		}

		return result;
	}

	/***
	 * Determine the height of this view
	 * 
	 * @param measureSpec
	 *            A measureSpec packed into an int
	 * @return The height of the view, honoring constraints from measureSpec
	 */
	private int measureHeight(int measureSpec) {
		int result = 0;
		final int specMode = MeasureSpec.getMode(measureSpec);
		final int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else {
			// Measure the text
			result = (int) (textPaint.descent() - textPaint.ascent() + 25.0F + triangleHeight + bottomMargin);
		}

		return result;
	}

	class IndicatorTouchListener implements OnTouchListener {

		int position;

		TitleFlowIndicator indicator;

		public IndicatorTouchListener(TitleFlowIndicator indicator) {
			super();
			this.indicator = indicator;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// DOWN and MOVE record the title under the finger; UP selects the last recorded title,
			// then resets to -1.
			if (event.getAction() != MotionEvent.ACTION_UP) {
				position = findCenteredIndex((int) event.getX());
			} else if (flowSource != null) {
				flowSource.setPosition(position);
				invalidate();
				position = -1;
				return true;
			}
			return false;
		}

	}

	/*
	 * Sets up the onTouchListener.
	 */
	private void setupTouchListener() {
		this.setOnTouchListener(new IndicatorTouchListener(this));
	}

	/***
	 * Returns the ViewPager page title.
	 * 
	 * @param position
	 *            the page position in question
	 * @return the page title
	 */
	public String getTitle(int position) {
		if (titleProvider == null) {
			// Fallback title used when no provider is set.
			return "title " + position;
		}
		return titleProvider.getTitle(position);
	}

	@Override
	public void refresh() {
		invalidate();

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.jallaren.antivirus.ui.slidepanel.PanelCallbacks#onScrolled(android.view.View, int)
	 */
	@Override
	public void onScrolled(View view, int offset) {
		invalidate();

	}

	public void setTitleProvider(TitleProvider titleProvider) {
		this.titleProvider = titleProvider;
		invalidate();
	}

	@Override
	public void setFlowSource(PanelModel pager) {
		this.flowSource = pager;
		invalidate();
	}

	/**
	 * With no source, the defaults are slot width 0, count 1, page offset 0 and selected position
	 * 0.
	 */
	public int getOffset() {
		return flowSource == null ? 0 : flowSource.getMinPosition();
	}

	public int getCount() {
		return flowSource == null ? 1 : flowSource.getMaxPosition();
	}

	public int getPageWidth() {
		return flowSource == null ? 0 : flowSource.getPageCount();
	}

	public int getTotalCount() {
		return flowSource == null ? 0 : flowSource.getPosition();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawTitles(canvas);
		drawTriangle(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}
}
