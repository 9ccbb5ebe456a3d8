/*
 * Wraps an AChartEngine line chart with one series. The dataset and renderer setters build the
 * objects that getGraphicalView hands to ChartFactory, so both must run before it, and
 * updateChart1 then replaces the series points and repaints that view. createRenderer is shared
 * with subclasses, which add their own x-axis labels after it.
 */
package com.pelvitra.android.util;

import android.content.Context;

import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 月用量折线图：一条曲线，x 为月份 1..12。
 * 调用顺序：setXYMultipleSeriesDataset、setXYMultipleSeriesRenderer、getGraphicalView，再用 updateChart1 放入数据。
 */
public class ChartService {
	private Context context;
	private GraphicalView mGraphicalView;
	private XYMultipleSeriesDataset mDataset;
	private XYSeries mSeries;
	/**
	 * Protected so subclasses can add x-axis labels after createRenderer builds it.
	 */
	protected XYMultipleSeriesRenderer mRenderer;

	public ChartService(Context context) {
		this.context = context;
	}

	public GraphicalView getGraphicalView() {
		// Reads the current mDataset and mRenderer, so both setters must have run first;
		// updateChart1 later repaints the view created here.
		mGraphicalView = ChartFactory.getLineChartView(context, mDataset, mRenderer);
		return mGraphicalView;
	}

	/** 数据集：一条名为 curveTitle 的曲线 */
	public void setXYMultipleSeriesDataset(String curveTitle) {
		mDataset = new XYMultipleSeriesDataset();
		mSeries = new XYSeries(curveTitle);
		mDataset.addSeries(mSeries);
	}

	/** x 轴 0..maxX，刻度为月份 1..12；y 轴 minY..maxY */
	public void setXYMultipleSeriesRenderer(double minY, double maxX, double maxY, String chartTitle,
			String xTitle, String yTitle, int axeColor, int labelColor, int curveColor, int gridColor) {
		createRenderer(0, maxX, minY, maxY, chartTitle, xTitle, yTitle, axeColor, labelColor, curveColor, gridColor);
		for (int i = 1; i <= 12; i++) {
			// Labels sit at x = 1 through 12, so with maxX of 12 the axis spans 0..12 and position
			// 0 carries no label.
			mRenderer.addXTextLabel(i, String.valueOf(i));
		}
	}

	protected void createRenderer(double minX, double maxX, double minY, double maxY, String chartTitle,
			String xTitle, String yTitle, int axeColor, int labelColor, int curveColor, int gridColor) {
		mRenderer = new XYMultipleSeriesRenderer();
		mRenderer.setChartTitle(chartTitle);
		mRenderer.setXTitle(xTitle);
		mRenderer.setYTitle(yTitle);
		mRenderer.setXAxisMin(minX);
		mRenderer.setXAxisMax(maxX);
		mRenderer.setYAxisMin(minY);
		mRenderer.setYAxisMax(maxY);
		mRenderer.setAxesColor(axeColor);
		mRenderer.setLabelsColor(labelColor);
		mRenderer.setShowGrid(true);
		mRenderer.setGridColor(gridColor);
		// Sizes go through dip2px so text, points, margins and line width scale with screen
		// density; at density 1.5, 16 dp gives 24 px.
		mRenderer.setChartTitleTextSize(PxToDpUtil.dip2px(context, 16));
		mRenderer.setAxisTitleTextSize(PxToDpUtil.dip2px(context, 12));
		mRenderer.setLabelsTextSize(PxToDpUtil.dip2px(context, 12));
		mRenderer.setPointSize(PxToDpUtil.dip2px(context, 3));
		mRenderer.setMargins(new int[] { PxToDpUtil.dip2px(context, 30), PxToDpUtil.dip2px(context, 40),
				PxToDpUtil.dip2px(context, 30), PxToDpUtil.dip2px(context, 15) });
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setColor(curveColor);
		r.setPointStyle(PointStyle.CIRCLE);
		r.setFillPoints(true);
		r.setLineWidth(PxToDpUtil.dip2px(context, 2));
		mRenderer.addSeriesRenderer(r);
	}

	/** 用 xList、yList 的点替换曲线上的点并重画 */
	public void updateChart1(List<Double> xList, List<Double> yList) {
		mSeries.clear();
		// Walks xList by index and pairs each x with the y at the same position, so yList must be
		// at least as long; e.g. x [1,2] with y [30.5,41.0] gives points (1,30.5) and (2,41.0).
		for (int i = 0; i < xList.size(); i++) {
			mSeries.add(xList.get(i), yList.get(i));
		}
		mGraphicalView.repaint();
	}
}
