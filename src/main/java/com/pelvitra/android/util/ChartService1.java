package com.pelvitra.android.util;

import android.content.Context;

import java.util.List;

/**
 * 月用量折线图：点放在位置 1..n，x 轴标签为 list 中各月的月份。
 */
public class ChartService1 extends ChartService {

	public ChartService1(Context context) {
		super(context);
	}

	/** list 的第 i 项为位置 i+1 的月份；x 轴 0.5..maxX+0.5，y 轴 minY..maxY */
	public void setXYMultipleSeriesRenderer(List<DianLiangMonth> list, double minY, double maxX, double maxY,
			String chartTitle, String xTitle, String yTitle, int axeColor, int labelColor, int curveColor,
			int gridColor) {
		// Half a unit of padding keeps points 1 and n away from the axis edges, e.g. maxX 6 gives
		// an axis of 0.5 to 6.5.
		createRenderer(0.5, maxX + 0.5, minY, maxY, chartTitle, xTitle, yTitle, axeColor, labelColor, curveColor,
				gridColor);
		for (int i = 0; i < list.size(); i++) {
			mRenderer.addXTextLabel(i + 1, list.get(i).getYuefen() + "月");
		}
	}
}
