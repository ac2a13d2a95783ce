/*
 * A custom View that sizes itself from the screen's pixel dimensions. initDimensions picks spacing
 * units, margins and a Paint from fixed tables keyed on exact screen width and height.
 * getContentWidth gives a drawing width of about twice the screen width. onMeasure reports that
 * width plus 60, capped by the parent, and takes its height from the measure spec, a reference
 * view or a third of the screen. The unit and margin fields are static, so all instances share the
 * values written last.
 */
package com.jallaren.antivirus.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

public class TrafficFactory extends View {
	int width, unitWidth, height, bottomdistance;
	Paint paint;
	public static int widthUnit, heightUnit, widthMargin, heightMargin;
	int width1, height1;
	View view = null;

	public TrafficFactory(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Returns a new anti-aliased Paint on each call.
	 */
	protected Paint createPaint(int color, Style style, float strokeWidth, float textSize) {
		Paint p = new Paint();
		p.setAntiAlias(true);// 抗锯齿
		p.setColor(color);
		p.setStyle(style);
		p.setStrokeWidth(strokeWidth);
		p.setTextSize(textSize);
		return p;
	}

	/**
	 * Sizes are chosen by exact screen width and height, and any other size uses the else
	 * defaults. The 320 and 240 widths get the thin gray paint; other widths get the thicker black
	 * one. For example, a 480x800 screen gives widthUnit 65, width 930, unitWidth 84, height 210
	 * and bottomdistance 35.
	 */
	protected void initDimensions() {
		Paint p1 = createPaint(Color.rgb(0, 0, 0), Style.FILL, 5, 16);
		Paint p2 = createPaint(Color.rgb(102, 102, 102), Style.FILL, 2, 10);
		width1=getResources().getDisplayMetrics().widthPixels;
		if(width1==640){
			widthUnit=95;
			widthMargin=10;
			
			paint = p1;
		}
		else if(width1==540){
			widthUnit=80;
			widthMargin=10;
			
			paint = p1;
		}
		else if(width1==480){
			widthUnit=65;
			widthMargin=10;
			
			paint = p1;
		}
		else if(width1==320){
			widthUnit=45;
			widthMargin=5;
			paint = p2;
		}
		else if(width1==240){
			widthUnit=30;
			widthMargin=5;
			paint = p2;
		}
		else {
			width=width1*6-65;
			widthUnit=95;
			widthMargin=10;
			paint = p1;
		}
		
		// Replaces any width set above. unitWidth then splits it into 11 equal steps.
		width=getContentWidth();
		unitWidth = width/11;
		
		height =250;
		height1=getResources().getDisplayMetrics().heightPixels;
		if (height1==960){
			height=height1/2-160;
			heightUnit=27;
			heightMargin=10;		
		}
		else if(height1==800||height1==854){
			height=height1/2-190;
			heightUnit=27;
			heightMargin=10;
			
		}
		else if(height1==480){
			height=height1/4-10;
			heightUnit=15;
			heightMargin=5;
		}
		else if(height1==320||height1==400){
			height=height1/5;
			heightUnit=12;
			heightMargin=4;
		}
		else{
			height=height1/2-160;
			heightUnit=27;
			heightMargin=10;
		}
		bottomdistance =height/6;
	}
	
/**
 * Gives onMeasure a view whose measured height is used when no other height is found.
 */
public void setReferenceView(View view2)
{
	this.view = view2;
}
/**
 * EXACTLY keeps the parent's size. AT_MOST takes the smaller of content width plus 60 and the
 * limit. UNSPECIFIED takes content width plus 60. For example, on a 480-pixel screen the wanted
 * width is 990, so an AT_MOST limit of 720 gives 720.
 */
private int measureWidth(int spec) {
		int i = MeasureSpec.getMode(spec);
		int j = MeasureSpec.getSize(spec);
		if (i == MeasureSpec.EXACTLY) {
			
		} else {
			int k = getContentWidth() + 60;
			if (i == MeasureSpec.AT_MOST) {
				j = Math.min(k, j);
			} else {
				j = k;
			}
		}
		return j;
	}

	public int getContentWidth() {
		int i = 0;
		width1=getResources().getDisplayMetrics().widthPixels;
		if(width1==640){
			i=width1*2-10;
			}
		else if(width1==540){
			i=width1*2-20;
		}
		else if(width1==480){
			i=width1*2-30;
		}
		else if(width1==320){
			i=width1*2-45;
			}
		else if(width1==240){
			i=width1*2-40;
			}
		else {
			i=width1*2-30;
		}
		return i;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// This local width shadows the field, so measuring leaves the field width unchanged.
		int width = measureWidth(widthMeasureSpec);
		int k = getMeasuredHeight();
		int i = MeasureSpec.getMode(heightMeasureSpec);
		int j = MeasureSpec.getSize(heightMeasureSpec);
		// Under an AT_MOST height the spec size is used as it is. When that size is positive, it
		// also resets the drawing height and bottomdistance.
		if (i == MeasureSpec.AT_MOST) {
			if(j>0){
				height=j;
				bottomdistance =height/6;
			}
			k = j;
		}
		// Fall back to the reference view's height, then to a third of the screen
		if (k == 0) {
			if (view != null) {
				k = view.getMeasuredHeight();
			}
			if (k == 0) {
				k = getResources().getDisplayMetrics().heightPixels/3;
			}
			
		}
		setMeasuredDimension(width, k);
	}

}
