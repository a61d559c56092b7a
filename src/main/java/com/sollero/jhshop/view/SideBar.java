/*
 * Draws the 26 letters A–Z in equal cells down the view's height. onTouchEvent maps the finger's y
 * position to a cell. When that cell changes, it updates the optional overlay TextView and calls
 * the listener once. Lifting or cancelling the touch hides the overlay and forgets the current
 * letter.
 */
package com.sollero.jhshop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 城市列表右侧的A-Z索引条。按住某个字母时在浮层TextView里显示它，并回调该字母。
 */
public class SideBar extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private int current = -1;
	private TextView textView;
	private OnTouchingLetterChangedListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFF666666);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/** 显示当前字母的浮层 */
	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each letter gets height/26; a 520 px view gives 20 px cells.
		float cell = (float) getHeight() / LETTERS.length;
		// The text size is the smaller of 70% of a cell and 80% of the width, so letters fit both
		// ways.
		paint.setTextSize(Math.min(cell * 0.7f, getWidth() * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			// The baseline sits 80% down each cell; for cell 0 of height 20 that is y = 16.
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 1) - cell * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// Clearing current means that touching the same letter again later reports it once
			// more.
			current = -1;
			if (textView != null) {
				textView.setVisibility(View.INVISIBLE);
			}
			return true;
		}
		// y = 105 on a 520 px view gives 105/520*26 = 5.25, so index 5 is "F". A drag above or
		// below the view gives an index that the range check drops.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		// Moving within one cell doesn't repeat the callback.
		if (index >= 0 && index < LETTERS.length && index != current) {
			current = index;
			if (textView != null) {
				textView.setText(LETTERS[index]);
				textView.setVisibility(View.VISIBLE);
			}
			if (listener != null) {
				listener.onTouchingLetterChanged(LETTERS[index]);
			}
		}
		// Returning true for DOWN keeps MOVE and UP events coming to this view.
		return true;
	}

	/** 触摸的字母改变时回调 */
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String letter);
	}
}
