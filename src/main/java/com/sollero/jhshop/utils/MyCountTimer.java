/*
 * Turns a TextView into a 60-second countdown with one-second ticks. The constructor puts the
 * button into its counting look, onTick rewrites the seconds, and onFinish restores the text saved
 * at construction.
 */
package com.sollero.jhshop.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 发送验证码按钮的 60 秒倒计时：计时中不可点，显示“xx秒”和计时颜色；结束后恢复原文字、颜色并可再点
 */
public class MyCountTimer extends CountDownTimer {
	private TextView btn;
	private CharSequence text;
	private int normalColor;

	/**
	 * 创建即进入计时状态，随后调用 start()
	 * 
	 * @param normalColor 平时（结束后）的文字颜色
	 * @param timingColor 计时中的文字颜色
	 */
	public MyCountTimer(TextView btn, int normalColor, int timingColor) {
		super(60000, 1000);
		this.btn = btn;
		// The original label is saved before the setText call below replaces it, so onFinish can
		// restore it.
		this.text = btn.getText();
		this.normalColor = normalColor;
		btn.setEnabled(false);
		btn.setTextColor(timingColor);
		btn.setText("60秒");
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Rounds up: 59400 ms gives (59400+999)/1000 = 60, and 400 ms gives 1.
		btn.setText((millisUntilFinished + 999) / 1000 + "秒");
	}

	@Override
	public void onFinish() {
		btn.setText(text);
		btn.setTextColor(normalColor);
		btn.setEnabled(true);
	}
}
