/*
 * A TextView that shows remaining time as hours:minutes:seconds and redraws once a second. The
 * constructor reads styled attributes that set the text size and digit colour and store the digit
 * background and colon colours. start replaces any running CountDownTimer with a new one: each
 * tick calls show, and the finish calls end, which shows zero and then notifies the optional
 * listener.
 */
package com.sollero.jhshop.countdownview;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.sollero.jhshop.R;

/**
 * 倒计时控件，以 时:分:秒 显示剩余时间。
 * 属性：timeTextSize、timeTextColor、timeBgColor（数字背景）、suffixTextColor（冒号颜色）。
 */
public class CountdownView extends TextView {
	private int timeBgColor, suffixTextColor;
	private CountDownTimer timer;
	private OnCountdownEndListener listener;

	public CountdownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CountdownView);
		// getTextSize already returns pixels, so the fallback is passed with COMPLEX_UNIT_PX to
		// keep the current size when the attribute is absent.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.CountdownView_timeTextSize, getTextSize()));
		setTextColor(a.getColor(R.styleable.CountdownView_timeTextColor, 0xFFFFFFFF));
		timeBgColor = a.getColor(R.styleable.CountdownView_timeBgColor, 0xFF444444);
		suffixTextColor = a.getColor(R.styleable.CountdownView_suffixTextColor, 0xFF000000);
		a.recycle();
		// Gives the view formatted zero text before start is ever called.
		show(0);
	}

	/** 开始倒计时，millis 为剩余毫秒数；不大于0时显示 00:00:00 并结束 */
	public void start(long millis) {
		// Cancelling first means a second call to start restarts from the new value instead of
		// leaving two timers writing to the text.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// A zero or negative value starts no timer but still shows zero and fires the end
		// listener.
		if (millis <= 0) {
			end();
			return;
		}
		show(millis);
		timer = new CountDownTimer(millis, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				show(millisUntilFinished);
			}

			@Override
			public void onFinish() {
				end();
			}
		}.start();
	}

	public void setOnCountdownEndListener(OnCountdownEndListener listener) {
		this.listener = listener;
	}

	private void end() {
		show(0);
		if (listener != null) {
			listener.onEnd(this);
		}
	}

	/** 显示为 时:分:秒，数字带背景色，冒号用后缀颜色 */
	private void show(long millis) {
		// The value is rounded up to whole seconds, so zero shows only when time is over: 1500 ms
		// shows 00:00:02 and 1 ms shows 00:00:01. Hours are not wrapped, so 90000000 ms shows
		// 25:00:00.
		long s = (millis + 999) / 1000;
		long[] parts = { s / 3600, s / 60 % 60, s % 60 };
		SpannableStringBuilder text = new SpannableStringBuilder();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				text.append(":");
				// The span runs from length-1 to length, covering only the colon just appended.
				text.setSpan(new ForegroundColorSpan(suffixTextColor), text.length() - 1, text.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			int start = text.length();
			text.append(String.format("%02d", parts[i]));
			// %02d pads to at least two digits; the background span starts after the colon, so it
			// covers the digits only.
			text.setSpan(new BackgroundColorSpan(timeBgColor), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		setText(text);
	}

	/** 倒计时结束回调 */
	public static interface OnCountdownEndListener {
		void onEnd(CountdownView cv);
	}
}
