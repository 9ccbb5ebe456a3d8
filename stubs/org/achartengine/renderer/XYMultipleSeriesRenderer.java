// Stand-in for the AChartEngine chart library (not served by any registry here): axes, titles, labels and the series renderers of one chart.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XYMultipleSeriesRenderer {
	public enum Orientation {
		HORIZONTAL, VERTICAL
	}

	private List<XYSeriesRenderer> mRenderers = new ArrayList<XYSeriesRenderer>();
	private Orientation mOrientation = Orientation.HORIZONTAL;// 只保存，按横向绘制
	private String mChartTitle = "";
	private String mXTitle = "";
	private String mYTitle = "";
	private float mChartTitleTextSize = 15;
	private float mAxisTitleTextSize = 12;
	private float mLabelsTextSize = 10;
	private float mLegendTextSize = 12;// 只保存，不画图例
	private float mPointSize = 3;
	// 未设置（NaN）的范围取数据的最小/最大值
	private double mXAxisMin = Double.NaN;
	private double mXAxisMax = Double.NaN;
	private double mYAxisMin = Double.NaN;
	private double mYAxisMax = Double.NaN;
	private int mYLabels = 5;
	private Map<Double, String> mXTextLabels = new LinkedHashMap<Double, String>();
	private boolean mShowGrid;
	private int mAxesColor = Color.LTGRAY;
	private int mLabelsColor = Color.LTGRAY;
	private int mGridColor = Color.argb(75, 200, 200, 200);
	private int[] mMargins = new int[] { 20, 30, 10, 20 };// 上左下右

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		mRenderers.add(renderer);
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return mRenderers.get(index);
	}

	public void setOrientation(Orientation orientation) {
		mOrientation = orientation;
	}

	public String getChartTitle() {
		return mChartTitle;
	}

	public void setChartTitle(String title) {
		mChartTitle = title;
	}

	public String getXTitle() {
		return mXTitle;
	}

	public void setXTitle(String title) {
		mXTitle = title;
	}

	public String getYTitle() {
		return mYTitle;
	}

	public void setYTitle(String title) {
		mYTitle = title;
	}

	public float getChartTitleTextSize() {
		return mChartTitleTextSize;
	}

	public void setChartTitleTextSize(float textSize) {
		mChartTitleTextSize = textSize;
	}

	public float getAxisTitleTextSize() {
		return mAxisTitleTextSize;
	}

	public void setAxisTitleTextSize(float textSize) {
		mAxisTitleTextSize = textSize;
	}

	public float getLabelsTextSize() {
		return mLabelsTextSize;
	}

	public void setLabelsTextSize(float textSize) {
		mLabelsTextSize = textSize;
	}

	public void setLegendTextSize(float textSize) {
		mLegendTextSize = textSize;
	}

	public float getPointSize() {
		return mPointSize;
	}

	public void setPointSize(float size) {
		mPointSize = size;
	}

	public double getXAxisMin() {
		return mXAxisMin;
	}

	public void setXAxisMin(double min) {
		mXAxisMin = min;
	}

	public double getXAxisMax() {
		return mXAxisMax;
	}

	public void setXAxisMax(double max) {
		mXAxisMax = max;
	}

	public double getYAxisMin() {
		return mYAxisMin;
	}

	public void setYAxisMin(double min) {
		mYAxisMin = min;
	}

	public double getYAxisMax() {
		return mYAxisMax;
	}

	public void setYAxisMax(double max) {
		mYAxisMax = max;
	}

	public int getYLabels() {
		return mYLabels;
	}

	/** y 轴刻度的段数 */
	public void setYLabels(int yLabels) {
		mYLabels = yLabels;
	}

	/** x 轴上 x 处的文字标签 */
	public void addXTextLabel(double x, String text) {
		mXTextLabels.put(x, text);
	}

	public Map<Double, String> getXTextLabels() {
		return mXTextLabels;
	}

	public boolean isShowGrid() {
		return mShowGrid;
	}

	public void setShowGrid(boolean showGrid) {
		mShowGrid = showGrid;
	}

	public int getAxesColor() {
		return mAxesColor;
	}

	public void setAxesColor(int color) {
		mAxesColor = color;
	}

	public int getLabelsColor() {
		return mLabelsColor;
	}

	public void setLabelsColor(int color) {
		mLabelsColor = color;
	}

	public int getGridColor() {
		return mGridColor;
	}

	public void setGridColor(int color) {
		mGridColor = color;
	}

	public int[] getMargins() {
		return mMargins;
	}

	/** 顺序为：上左下右，单位 px */
	public void setMargins(int[] margins) {
		mMargins = margins;
	}
}
