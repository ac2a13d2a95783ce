/*
 * Chart view that plots ten recent mobile traffic totals (uplink plus downlink) as a line with
 * markers over a grid, with dates beneath. Each layout recomputes the row height and redraws
 * everything into an offscreen bitmap, which onDraw copies to the screen. setTrafficData must
 * supply the store before the first layout, because drawChart reads it through loadTrafficValues.
 * Any finished touch opens the daily ranking screen.
 */
package com.jallaren.antivirus.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.trafficmonitor.DailyTrafficSummary;
import com.jallaren.antivirus.trafficmonitor.MonthlyTrafficQuery;
import com.jallaren.antivirus.settings.SystemUtil;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * drawChart	-	将流量图表绘制到缓存位图中
 * loadTrafficValues -	获取每天的流量情况以及实际流量用于绘制实际流量
 * onDraw	-	实际绘制流量时会调用此方法绘制流量
 * 
 * */

public class TrafficView extends TrafficFactory {
	/**
	 * Set to the finished buffer at the end of drawChart; onDraw copies it to the screen.
	 */
	private Bitmap chartBitmap = null;
	private Bitmap drawBuffer = null;
	Paint paint2 = null;
	Canvas canvas = null;// 画布
	int chartOffsetX = 0;// 表格偏移的像素点
	MonthlyTrafficQuery trafficData = null;// 流量
	int selectedIndex = -1;
	/**
	 * In the plotted branch, drawChart adds one Rect per value in value order: the cloud's bounds
	 * for positive values and Rect(0,0,0,0) otherwise, so indexes match trafficValues. The list
	 * stays empty when the largest value is 0.
	 */
	ArrayList hitRects = new ArrayList(10);
	double[] trafficValues = null;// 保存的流量

	public TrafficView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDimensions();
	}

	/**
	 * A linear scan seeded with the first element, so an empty array would throw.
	 * loadTrafficValues always supplies ten entries.
	 */
	private double maxValue(double[] input) {
		double max = input[0];
		int i = 0;
		while (i <= input.length - 1) {
			if (max > input[i]) {
				max = max;
			} else {
				max = input[i];
			}
			i++;
		}
		return max;
	}// 返回最大值

	/**
	 * Maps each daily value to a pixel point. x steps by unitWidth from 0. y puts the largest
	 * value at bottomdistance and a zero value at bottomdistance * 5. Example: bottomdistance 40 gives segmentCount
	 * 160; max 800 gives scale 5; 800 maps to y 40 and 0 maps to y 200.
	 */
	private List buildPoints(double[] values, Canvas canvas) {
		List result = new ArrayList();
		double x = -this.unitWidth;
		double y = 0L;
		int segmentCount = this.bottomdistance * 4;

		double maxValue = maxValue(values);
		double scale = maxValue / segmentCount;
		// A largest value of 0 gives scale 0. Returning no points avoids dividing by zero and
		// sends drawChart to its flat-baseline branch.
		if (scale == 0)
			return result;

		for (double value : values) {
			x += this.unitWidth;
			y = this.bottomdistance + segmentCount - (value / scale);
			result.add(new Point((int) x, (int) y));
		}
		return result;
	}

	/**
	 * An IOException from close is swallowed, so it never stops the drawing.
	 */
	private void closeStream(InputStream is) {
		try {
			is.close();
		} catch (IOException e) {
		}
	}

	// 设置流量
	public void setTrafficData(MonthlyTrafficQuery data) {
		trafficData = data;
	}

	/**
	 * Always returns ten entries, each the sum of mobile uplink and downlink bytes. Entries past the records
	 * returned stay 0. setTrafficData must have been given a store first, since it is dereferenced
	 * here.
	 */
	protected double[] loadTrafficValues() {
		// 获取流量情况
		int range = 10;
		// This local array shadows the MonthlyTrafficQuery field; this.trafficData below is the store.
		double[] trafficData = new double[range];
		List total = this.trafficData.getRecentRecords(null, range);

		for (int i = 0; i < trafficData.length; i++) {
			trafficData[i] = 0.00D;
			if (i < total.size()) {
				trafficData[i] = ((DailyTrafficSummary) total.get(i)).uplinkBytes
						+ ((DailyTrafficSummary) total.get(i)).downlinkBytes;
			}
		}

		return trafficData;
	}

	/**
	 * After this, a further layout would throw NullPointerException in drawChart, because it
	 * clears hitRects and reads trafficData.
	 */
	public void release() {
		hitRects = null;
		canvas = null;
		paint2 = null;
		hitRects = null;
		trafficData = null;
		if (chartBitmap != null) {
			chartBitmap.recycle();
			chartBitmap = null;
		}
		if (drawBuffer != null) {
			drawBuffer.recycle();
			drawBuffer = null;
		}
	}

	// 绘图
	public void drawChart() {
		// Nothing is drawn while the chart height is 0.
		if (this.height == 0)
			return;
		if (drawBuffer != null) {
			drawBuffer.recycle();
		}
		// The buffer is 60 px wider than the view, leaving room for the 30 px shift below.
		// ARGB_4444 uses 16 bits per pixel.
		drawBuffer = Bitmap.createBitmap(this.width + 60, this.height,
				Bitmap.Config.ARGB_4444);
		canvas = new Canvas();
		canvas.setBitmap(drawBuffer);

		paint2 = new Paint();

		chartOffsetX = 30;// 实际流量表位移
		// 表格数据
		canvas.translate(chartOffsetX, this.bottomdistance);
		trafficValues = this.loadTrafficValues();// 获取每天的流量
		hitRects.clear();

		// Five rows of grid. With bottomdistance = height / 7, one row stays above the grid and one
		// below it for the date labels.
		int height = this.bottomdistance * 5;
		float width = this.width;

		// 画表格
		RectF chartRect = new RectF(0F, 0F, width, height);
		Paint chartPaint = createPaint(Color.GRAY, Paint.Style.STROKE, 0, 10);
		Paint barPaint = createPaint(Color.LTGRAY, Paint.Style.FILL, 15, 0);
		Paint fillPaint = createPaint(Color.parseColor("#99CC00"), Paint.Style.STROKE,
				5, 0);
		Paint linePaint = createPaint(Color.parseColor("#99CC00"), Paint.Style.STROKE,
				2, 0);
		barPaint.setStrokeJoin(Paint.Join.ROUND);
		barPaint.setStrokeCap(Paint.Cap.ROUND);
		canvas.drawRect(chartRect, chartPaint);

		// draw horizontal lines
		for (int i = 1; i < 5; i++) {
			canvas.drawLine(1, this.bottomdistance * i, this.width,
					this.bottomdistance * i, chartPaint);
		}
		// draw vertical lines
		for (int i = 1; i <= 10; i++) {
			canvas.drawLine(this.unitWidth * i, 0, this.unitWidth * i, height,
					chartPaint);
		}

		// 画最底下的日期
		Calendar cal = new GregorianCalendar();
		// Each pass steps back one day before formatting. Column 7 gets yesterday, column 0 gets
		// eight days ago, and column -1 gets nine days ago, one column left of the grid.
		for (int i = 7; i >= -1; i--) {
			int field = Calendar.DAY_OF_MONTH;
			int amount = -1;
			cal.add(field, amount);

			SimpleDateFormat dateFormat = new SimpleDateFormat("M.dd");
			String time = dateFormat.format(cal.getTime());
			canvas.drawText(time, this.widthUnit + this.unitWidth * (i), this.heightUnit
					+ height, paint);
		}
		// 后2天
		Calendar cal1 = new GregorianCalendar();
		// Tomorrow and the day after go in columns 9 and 10.
		for (int i = 0; i < 2; i++) {
			int field = Calendar.DAY_OF_MONTH;
			int amount = 1;
			cal1.add(field, amount);

			SimpleDateFormat dateFormat = new SimpleDateFormat("M.dd");
			String time = dateFormat.format(cal1.getTime());
			canvas.drawText(time, this.widthUnit + this.unitWidth * (i + 9), this.heightUnit
					+ height, paint);
		}
		// 今天的下面是"今天"
		String tody = getResources().getString(R.string.netflow_histogram_today);
		// Column 8, between yesterday and tomorrow, shows the today label instead of a date.
		canvas.drawText(tody, this.widthUnit + this.unitWidth * (8), this.heightUnit + height,
				paint);

		// Points use the shifted coordinates, so a value of 0 sits on the grid's bottom edge at y
		// = 5 * bottomdistance.
		List<Point> points = buildPoints(this.trafficValues, canvas);
		Rect hitRect;

		InputStream is0 = getResources().openRawResource(R.drawable.element_bar);
		Bitmap bar = BitmapFactory.decodeStream(is0);
		closeStream(is0);

		InputStream is1 = getResources().openRawResource(R.drawable.element_cloud);
		Bitmap clound = BitmapFactory.decodeStream(is1);
		closeStream(is1);
		// With no points, the baseline is drawn as nine segments along the bottom edge, thicker
		// when height1 exceeds 480, and a bar is placed at each of ten columns.
		if (points.size() == 0) {
			for (int i = 0; i < 9; i++) {
				if (this.height1 > 480) {
					canvas.drawLine(this.unitWidth * i, height, this.unitWidth
							* (i + 1), height, fillPaint);
				} else {
					canvas.drawLine(this.unitWidth * i, height, this.unitWidth
							* (i + 1), height, linePaint);
				}

			}

			for (int i = 0; i <= 9; i++) {
				if (this.height1 > 480) {
					canvas.drawBitmap(bar, this.unitWidth * i - this.widthMargin, height
							- this.heightMargin, barPaint);

				} else {
					canvas.drawBitmap(bar, this.unitWidth * i - this.widthMargin, height
							- this.heightMargin, barPaint);
				}

			}
		} else {
			// Consecutive points are joined, so ten values give nine segments.
			for (int i = 0; i < points.size() - 1; i++) {
				if (this.height1 > 480) {
					canvas.drawLine(((Point) points.get(i)).x,
							((Point) points.get(i)).y,
							((Point) points.get(i + 1)).x,
							((Point) points.get(i + 1)).y, fillPaint);
				} else {
					canvas.drawLine(((Point) points.get(i)).x,
							((Point) points.get(i)).y,
							((Point) points.get(i + 1)).x,
							((Point) points.get(i + 1)).y, linePaint);
				}
			}

			/* 首先遍历trafficValues，计算每个流量值的文本及其宽度 */
			float[] textWidthes = new float[trafficValues.length];
			String[] widthTexts = new String[trafficValues.length];
			// Each label is the value formatted by SystemUtil.formatSize, measured with paint so
			// it can be centred on its point.
			for (int i = 0; i < trafficValues.length; i++) {
				float widthText1 = paint.measureText(SystemUtil.formatSize((long) trafficValues[i]));
				String widthText2 = SystemUtil.formatSize((long) trafficValues[i]);
				textWidthes[i] = widthText1;
				widthTexts[i] = widthText2;
			}
			/**
			 * 遍历流量值，取每一条流量值的位置坐标，在canvas上绘制图标<br>
			 * 将每一个图标的Rect放置到hitRects数组中
			 */
			for (int i = 0; i < trafficValues.length; i++) {
				// Positive values get a bar, a cloud and a size label. The cloud offsets and label
				// lift depend on height1: above 480 uses (-30, -48) and 25 px, exactly 320 uses
				// (-17, -26) and 13 px, anything else uses (-22, -30) and 16 px.
				if (trafficValues[i] > 0) {
					if (this.height1 > 480) {
						canvas.drawBitmap(bar, points.get(i).x - this.widthMargin,
								points.get(i).y - this.heightMargin, paint);
						canvas.drawBitmap(clound, points.get(i).x - 30,
								points.get(i).y - 48, null);

						int left = points.get(i).x - 30;
						int top = points.get(i).y - 48;
						int right = points.get(i).x - 30
								+ clound.getWidth();
						int bottom = points.get(i).y - 48
								+ clound.getHeight();
						// The hit area is the cloud bitmap's bounds where it was drawn. For
						// example, a point at (200, 120) with height1 above 480 gives left 170 and
						// top 72.
						hitRect = new Rect(left, top, right, bottom);
						hitRects.add(hitRect);
						canvas.drawText(widthTexts[i], (points.get(i).x
								- (textWidthes[i] / 2.0F) + 2), points
								.get(i).y - 25, paint);
					} else {
						canvas.drawBitmap(bar, points.get(i).x - this.widthMargin,
								points.get(i).y - this.heightMargin, paint);
						if (this.height1 == 320) {
							canvas.drawBitmap(clound, points.get(i).x - 17,
									points.get(i).y - 26, paint);

							int left = points.get(i).x - 17;
							int top = points.get(i).y - 26;
							int right = points.get(i).x - 17
									+ clound.getWidth();
							int bottom = points.get(i).y - 26
									+ clound.getHeight();
							hitRect = new Rect(left, top, right, bottom);
							hitRects.add(hitRect);
							canvas.drawText(widthTexts[i], points.get(i).x
									- (textWidthes[i] / 2.0F), points.get(i).y
									- 13, paint);

						} else {
							canvas.drawBitmap(clound, points.get(i).x - 22,
									points.get(i).y - 30, paint);
							canvas.drawText(widthTexts[i], points.get(i).x
									- (textWidthes[i] / 2.0F), points.get(i).y
									- 16, paint);

							int left = points.get(i).x - 22;
							int top = points.get(i).y - 30;
							int right = points.get(i).x - 22
									+ clound.getWidth();
							int bottom = points.get(i).y - 30
									+ clound.getHeight();
							hitRect = new Rect(left, top, right, bottom);
							hitRects.add(hitRect);
						}
					}

				} else {
					if (this.height1 > 480) {
						canvas.drawBitmap(bar, points.get(i).x - this.widthMargin, points.get(i).y - this.heightMargin, paint);
					} else {
						canvas.drawBitmap(bar, points.get(i).x - this.widthMargin, points.get(i).y - this.heightMargin, paint);
					}
					// Non-positive values get a bar but an empty hit area, which keeps hitRects
					// aligned with trafficValues.
					hitRect = new Rect(0, 0, 0, 0);
					hitRects.add(hitRect);
				}
			}

		}
		// The buffer is published only after drawing ends, and invalidate schedules onDraw to copy
		// it.
		chartBitmap = drawBuffer;
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// chartBitmap stays null until the first drawChart that passes the height check.
		if (chartBitmap != null)
			canvas.drawBitmap(chartBitmap, 0, 0, paint2);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Row height is recomputed from the real height on every layout, e.g. 350 px gives bottomdistance
		// 50, and the chart is redrawn.
		int height = this.getHeight();
		this.height = height;
		this.bottomdistance = (int) (this.height / 7);
		this.drawChart();
	}

	/**
	 *抬起手指时跳转到流量排行
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true on ACTION_DOWN keeps the rest of the gesture coming. ACTION_UP then opens
		// the ranking screen wherever the touch was, since hitRects is not consulted.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			return true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			Intent i = RankDailyActivity.newIntent(getContext());
			getContext().startActivity(i);
		}
		return true;
	}
}
