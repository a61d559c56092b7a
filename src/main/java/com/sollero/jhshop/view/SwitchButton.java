/*
 * Draws a pill-shaped track with a white knob and keeps the checked flag. A touch that ends in
 * ACTION_UP goes through performClick, which flips the flag, redraws and tells the listener.
 * setChecked changes the state without a callback.
 */
package com.sollero.jhshop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 开关按钮：点一下切换开/关，开时绿色、滑块在右，关时灰色、滑块在左。
 */
public class SwitchButton extends View {
	private boolean checked;
	private OnChangeListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Makes the view clickable so that the system treats it as one.
		setClickable(true);
	}

	public void setOnChangeListener(OnChangeListener listener) {
		this.listener = listener;
	}

	/** 代码里设置状态，不回调 */
	public void setChecked(boolean checked) {
		this.checked = checked;
		invalidate();
	}

	@Override
	public boolean performClick() {
		checked = !checked;
		invalidate();
		if (listener != null) {
			listener.onChange(this, checked);
		}
		return super.performClick();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event is consumed so the view receives the UP that toggles it.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			performClick();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float d = getResources().getDisplayMetrics().density;
		// Wants 52x30 dp, which resolveSize fits to the parent's limits; at density 2 that is
		// 104x60 px.
		setMeasuredDimension(resolveSize((int) (52 * d), widthMeasureSpec),
				resolveSize((int) (30 * d), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight(), w = getWidth();
		paint.setColor(checked ? 0xFF4CB84B : 0xFFCCCCCC);
		rect.set(0, 0, w, h);
		// A corner radius of half the height makes the ends fully round.
		canvas.drawRoundRect(rect, h / 2, h / 2, paint);
		paint.setColor(0xFFFFFFFF);
		// The knob centre is h/2 from the left or right edge, with radius h/2 - 3 leaving a 3 px
		// rim. For h = 60 and w = 104, it sits at x 30 or 74 with radius 27.
		canvas.drawCircle(checked ? w - h / 2 : h / 2, h / 2, h / 2 - 3, paint);
	}

	/** 用户切换开关时回调 */
	public interface OnChangeListener {
		void onChange(SwitchButton sb, boolean state);
	}
}
