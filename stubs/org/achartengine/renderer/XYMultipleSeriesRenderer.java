// Stand-in for the AChartEngine chart library (not served by any registry here): the series renderers, axis ranges and margins of one chart; titles, labels, grid and other styles are taken and not drawn.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only series renderers, axis ranges and margins; the orientation, title, label, legend,
 * point size, grid and colour setters discard their arguments in this stub, unlike AChartEngine,
 * which stores them for drawing.
 */
public class XYMultipleSeriesRenderer {
	public enum Orientation {
		HORIZONTAL, VERTICAL
	}

	private List<XYSeriesRenderer> mRenderers = new ArrayList<XYSeriesRenderer>();
	// 未设置（NaN）的范围取数据的最小/最大值
	private double mXAxisMin = Double.NaN;
	private double mXAxisMax = Double.NaN;
	private double mYAxisMin = Double.NaN;
	private double mYAxisMax = Double.NaN;
	private int[] mMargins = new int[] { 20, 30, 10, 20 };// 上左下右，单位 px

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		mRenderers.add(renderer);
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return mRenderers.get(index);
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

	public int[] getMargins() {
		return mMargins;
	}

	public void setMargins(int[] margins) {
		mMargins = margins;
	}

	public void setOrientation(Orientation orientation) {
	}

	public void setChartTitle(String title) {
	}

	public void setXTitle(String title) {
	}

	public void setYTitle(String title) {
	}

	public void setChartTitleTextSize(float textSize) {
	}

	public void setAxisTitleTextSize(float textSize) {
	}

	public void setLabelsTextSize(float textSize) {
	}

	public void setLegendTextSize(float textSize) {
	}

	public void setPointSize(float size) {
	}

	public void setYLabels(int yLabels) {
	}

	public void addXTextLabel(double x, String text) {
	}

	public void setShowGrid(boolean showGrid) {
	}

	public void setAxesColor(int color) {
	}

	public void setLabelsColor(int color) {
	}

	public void setGridColor(int color) {
	}
}
