// Stand-in for the AChartEngine chart library (not served by any registry here): how one series is drawn.
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {
	private int mColor = Color.BLUE;
	private PointStyle mPointStyle;// null 时不画点
	private boolean mFillPoints;
	private boolean mDisplayChartValues;
	private float mChartValuesSpacing = 5;
	private float mChartValuesTextSize = 10;
	private float mLineWidth = 1;

	public int getColor() {
		return mColor;
	}

	public void setColor(int color) {
		mColor = color;
	}

	public PointStyle getPointStyle() {
		return mPointStyle;
	}

	public void setPointStyle(PointStyle style) {
		mPointStyle = style;
	}

	public boolean isFillPoints() {
		return mFillPoints;
	}

	public void setFillPoints(boolean fill) {
		mFillPoints = fill;
	}

	public boolean isDisplayChartValues() {
		return mDisplayChartValues;
	}

	public void setDisplayChartValues(boolean display) {
		mDisplayChartValues = display;
	}

	public float getChartValuesSpacing() {
		return mChartValuesSpacing;
	}

	public void setChartValuesSpacing(float spacing) {
		mChartValuesSpacing = spacing;
	}

	public float getChartValuesTextSize() {
		return mChartValuesTextSize;
	}

	public void setChartValuesTextSize(float textSize) {
		mChartValuesTextSize = textSize;
	}

	public float getLineWidth() {
		return mLineWidth;
	}

	public void setLineWidth(float lineWidth) {
		mLineWidth = lineWidth;
	}
}
