// Stand-in for the AChartEngine chart library (not served by any registry here): the View that draws a line chart, each series as straight lines between its points and nothing more.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Draws only straight lines between each series' points, with no axes, labels, grid, legend or
 * point markers, unlike AChartEngine, whose line chart view also draws those.
 */
public class GraphicalView extends View {
	private XYMultipleSeriesDataset mDataset;
	private XYMultipleSeriesRenderer mRenderer;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		mDataset = dataset;
		mRenderer = renderer;
	}

	/** 数据变化后重画 */
	public void repaint() {
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 坐标范围取 renderer 设置的值，未设置（NaN）的取数据的最小/最大值
		double minX = mRenderer.getXAxisMin(), maxX = mRenderer.getXAxisMax();
		double minY = mRenderer.getYAxisMin(), maxY = mRenderer.getYAxisMax();
		for (int i = 0; i < mDataset.getSeriesCount(); i++) {
			XYSeries series = mDataset.getSeriesAt(i);
			for (int k = 0; k < series.getItemCount(); k++) {
				minX = Double.isNaN(mRenderer.getXAxisMin()) ? min(minX, series.getX(k)) : minX;
				maxX = Double.isNaN(mRenderer.getXAxisMax()) ? max(maxX, series.getX(k)) : maxX;
				minY = Double.isNaN(mRenderer.getYAxisMin()) ? min(minY, series.getY(k)) : minY;
				maxY = Double.isNaN(mRenderer.getYAxisMax()) ? max(maxY, series.getY(k)) : maxY;
			}
		}
		int[] m = mRenderer.getMargins();
		float left = m[1], top = m[0], right = getWidth() - m[3], bottom = getHeight() - m[2];
		float sx = (float) ((right - left) / (maxX > minX ? maxX - minX : 1));
		float sy = (float) ((bottom - top) / (maxY > minY ? maxY - minY : 1));
		for (int i = 0; i < mDataset.getSeriesCount(); i++) {
			XYSeries series = mDataset.getSeriesAt(i);
			XYSeriesRenderer r = mRenderer.getSeriesRendererAt(i);
			mPaint.setColor(r.getColor());
			mPaint.setStrokeWidth(r.getLineWidth());
			for (int k = 1; k < series.getItemCount(); k++) {
				canvas.drawLine(left + (float) ((series.getX(k - 1) - minX) * sx),
						bottom - (float) ((series.getY(k - 1) - minY) * sy),
						left + (float) ((series.getX(k) - minX) * sx),
						bottom - (float) ((series.getY(k) - minY) * sy), mPaint);
			}
		}
	}

	private static double min(double a, double b) {
		return Double.isNaN(a) ? b : Math.min(a, b);
	}

	private static double max(double a, double b) {
		return Double.isNaN(a) ? b : Math.max(a, b);
	}
}
