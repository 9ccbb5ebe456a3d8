// Stand-in for the AChartEngine chart library (not served by any registry here): the point style of a series.
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE
}
