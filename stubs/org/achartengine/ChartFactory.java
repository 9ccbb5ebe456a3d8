// Stand-in for the AChartEngine chart library (not served by any registry here): builds the chart views.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {
	/** 折线图：每条序列的相邻点以直线相连 */
	public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		// No check that dataset and renderer hold the same number of series, unlike AChartEngine,
		// which throws IllegalArgumentException.
		return new GraphicalView(context, dataset, renderer);
	}
}
