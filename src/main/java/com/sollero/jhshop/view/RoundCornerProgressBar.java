/*
 * Draws a rounded background bar and, over it, a rounded bar whose width is the given share of
 * 100. Colours and radius come from the RoundCornerProgress styleable, with fallbacks in code.
 */
package com.sollero.jhshop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.sollero.jhshop.R;

/**
 * 圆角进度条，进度0-100。属性：rcProgressColor、rcBackgroundColor、rcRadius。
 */
public class RoundCornerProgressBar extends View {
	private float progress;
	private int progressColor, backgroundColor;
	private float radius;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public RoundCornerProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerProgress);
		// These fallbacks apply when the layout sets no colour.
		progressColor = a.getColor(R.styleable.RoundCornerProgress_rcProgressColor, 0xFFF30008);
		backgroundColor = a.getColor(R.styleable.RoundCornerProgress_rcBackgroundColor, 0xFFDDDDDD);
		// Defaults to 5dp; at density 2 that is 10 px.
		radius = a.getDimension(R.styleable.RoundCornerProgress_rcRadius,
				5 * getResources().getDisplayMetrics().density);
		a.recycle();
	}

	/** 设置进度（满值100） */
	public void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// One RectF is reused for both bars: first the full view, then cut to the progress width.
		rect.set(0, 0, getWidth(), getHeight());
		paint.setColor(backgroundColor);
		canvas.drawRoundRect(rect, radius, radius, paint);
		// Progress 40 on a 300 px view gives a right edge of 120. The value isn't clamped, so
		// values outside 0..100 change the width to match.
		rect.right = getWidth() * progress / 100;
		paint.setColor(progressColor);
		canvas.drawRoundRect(rect, radius, radius, paint);
	}
}
