// Stand-in for the AChartEngine chart library (not served by any registry here): the View that draws a line chart.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.Map;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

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
		int[] m = mRenderer.getMargins();
		float left = m[1];
		float top = m[0];
		float right = getWidth() - m[3];
		float bottom = getHeight() - m[2];
		// 坐标范围：未设置的取数据的最小/最大值
		double minX = mRenderer.getXAxisMin();
		double maxX = mRenderer.getXAxisMax();
		double minY = mRenderer.getYAxisMin();
		double maxY = mRenderer.getYAxisMax();
		// 数据的范围，无数据时为 0..1
		double dataMinX = 0;
		double dataMaxX = 1;
		double dataMinY = 0;
		double dataMaxY = 1;
		boolean first = true;
		for (int i = 0; i < mDataset.getSeriesCount(); i++) {
			XYSeries series = mDataset.getSeriesAt(i);
			for (int k = 0; k < series.getItemCount(); k++) {
				double x = series.getX(k);
				double y = series.getY(k);
				dataMinX = first ? x : Math.min(dataMinX, x);
				dataMaxX = first ? x : Math.max(dataMaxX, x);
				dataMinY = first ? y : Math.min(dataMinY, y);
				dataMaxY = first ? y : Math.max(dataMaxY, y);
				first = false;
			}
		}
		if (Double.isNaN(minX)) {
			minX = dataMinX;
		}
		if (Double.isNaN(maxX)) {
			maxX = dataMaxX;
		}
		if (Double.isNaN(minY)) {
			minY = dataMinY;
		}
		if (Double.isNaN(maxY)) {
			maxY = dataMaxY;
		}
		// 只有一个值时上下各留 1
		if (!(maxX > minX)) {
			minX = minX - 1;
			maxX = minX + 2;
		}
		if (!(maxY > minY)) {
			minY = minY - 1;
			maxY = minY + 2;
		}
		float sx = (float) ((right - left) / (maxX - minX));
		float sy = (float) ((bottom - top) / (maxY - minY));

		// 网格与 y 轴刻度
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeWidth(1);
		mPaint.setTextSize(mRenderer.getLabelsTextSize());
		int n = mRenderer.getYLabels();
		for (int i = 0; i <= n; i++) {
			double v = minY + (maxY - minY) * i / n;
			float y = bottom - (float) ((v - minY) * sy);
			if (mRenderer.isShowGrid()) {
				mPaint.setColor(mRenderer.getGridColor());
				canvas.drawLine(left, y, right, y, mPaint);
			}
			mPaint.setColor(mRenderer.getLabelsColor());
			mPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(format(v), left - 4, y + mRenderer.getLabelsTextSize() / 3, mPaint);
		}
		// x 轴文字标签
		mPaint.setTextAlign(Paint.Align.CENTER);
		for (Map.Entry<Double, String> label : mRenderer.getXTextLabels().entrySet()) {
			float x = left + (float) ((label.getKey() - minX) * sx);
			if (mRenderer.isShowGrid()) {
				mPaint.setColor(mRenderer.getGridColor());
				canvas.drawLine(x, top, x, bottom, mPaint);
			}
			mPaint.setColor(mRenderer.getLabelsColor());
			canvas.drawText(label.getValue(), x, bottom + mRenderer.getLabelsTextSize() + 4, mPaint);
		}
		// 坐标轴
		mPaint.setColor(mRenderer.getAxesColor());
		canvas.drawLine(left, top, left, bottom, mPaint);
		canvas.drawLine(left, bottom, right, bottom, mPaint);
		// 标题
		mPaint.setColor(mRenderer.getLabelsColor());
		mPaint.setTextSize(mRenderer.getChartTitleTextSize());
		canvas.drawText(mRenderer.getChartTitle(), getWidth() / 2, mRenderer.getChartTitleTextSize(), mPaint);
		mPaint.setTextSize(mRenderer.getAxisTitleTextSize());
		mPaint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(mRenderer.getXTitle(), right, getHeight() - 4, mPaint);
		mPaint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(mRenderer.getYTitle(), left + 4, top + mRenderer.getAxisTitleTextSize(), mPaint);

		// 折线：每条序列按点的顺序以直线相连
		mPaint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < mDataset.getSeriesCount(); i++) {
			XYSeries series = mDataset.getSeriesAt(i);
			XYSeriesRenderer r = mRenderer.getSeriesRendererAt(i);
			mPaint.setColor(r.getColor());
			mPaint.setStrokeWidth(r.getLineWidth());
			float px = 0;
			float py = 0;
			for (int k = 0; k < series.getItemCount(); k++) {
				float x = left + (float) ((series.getX(k) - minX) * sx);
				float y = bottom - (float) ((series.getY(k) - minY) * sy);
				if (k > 0) {
					canvas.drawLine(px, py, x, y, mPaint);
				}
				px = x;
				py = y;
			}
			for (int k = 0; k < series.getItemCount(); k++) {
				float x = left + (float) ((series.getX(k) - minX) * sx);
				float y = bottom - (float) ((series.getY(k) - minY) * sy);
				if (r.getPointStyle() == PointStyle.CIRCLE) {
					mPaint.setStyle(r.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
					canvas.drawCircle(x, y, mRenderer.getPointSize(), mPaint);
				}
				if (r.isDisplayChartValues()) {
					mPaint.setStyle(Paint.Style.FILL);
					mPaint.setTextSize(r.getChartValuesTextSize());
					canvas.drawText(format(series.getY(k)), x, y - r.getChartValuesSpacing(), mPaint);
				}
			}
			mPaint.setStyle(Paint.Style.FILL);
		}
	}

	private String format(double v) {
		if (v == Math.rint(v)) {
			return String.valueOf((long) v);
		}
		return String.valueOf(Math.round(v * 10) / 10.0);
	}
}
