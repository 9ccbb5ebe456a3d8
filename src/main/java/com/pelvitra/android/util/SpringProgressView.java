/*
 * Draws a rounded grey track across the whole view and over it a rounded green bar whose width is
 * the view width times currentCount over maxCount; setProgress redraws, setMaxCount does not.
 */
package com.pelvitra.android.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 阶梯电量进度条：灰色底条上按 progress/maxCount 画出绿色的已用部分
 */
public class SpringProgressView extends View {
	private float maxCount;
	private float currentCount;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SpringProgressView(Context context) {
		super(context);
	}

	public SpringProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaxCount(float maxCount) {
		this.maxCount = maxCount;
	}

	public void setProgress(float currentCount) {
		this.currentCount = currentCount;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A corner radius of half the height gives fully rounded ends.
		float round = getHeight() / 2f;
		// 底条
		mPaint.setColor(Color.parseColor("#E0E0E0"));
		canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), round, round, mPaint);
		// 已用部分
		if (currentCount > 0) {
			mPaint.setColor(Color.parseColor("#459F2C"));
			// e.g. width 300, progress 45 and max 180 give a 75 px bar.
			canvas.drawRoundRect(new RectF(0, 0, getWidth() * currentCount / maxCount, getHeight()), round, round, mPaint);
		}
	}
}
