/*
 * Shows a dialog from the CustomProgressDialog layout and style, with a message and a rotating
 * image. The static start and stop create or reuse one instance that the caller keeps.
 */
package com.sollero.jhshop.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.sollero.jhshop.R;

/**
 * 加载对话框：旋转的图标和一行提示文字
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
		// The content is set here so that show(String) can find its views.
		setContentView(R.layout.customprogressdialog);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * 显示（已显示时只换提示文字）
	 */
	public void show(String msg) {
		((TextView) findViewById(R.id.id_tv_loadingmsg)).setText(msg);
		// The animation starts only on the first show, so later calls just change the message.
		if (!isShowing()) {
			show();
			findViewById(R.id.loadingImageView).startAnimation(
					AnimationUtils.loadAnimation(getContext(), R.anim.rotating));
		}
	}

	/**
	 * 在 activity 上显示加载框，沿用已有的对话框；activity 已不存在或正在结束时不显示
	 * 
	 * @return 要保存的对话框
	 */
	public static CustomProgressDialog start(Activity activity,
			CustomProgressDialog dialog, String msg) {
		// When nothing is shown, the caller's dialog comes back unchanged, even if it is null.
		if (activity == null || activity.isFinishing()) {
			return dialog;
		}
		if (dialog == null) {
			dialog = new CustomProgressDialog(activity);
		}
		dialog.show(msg);
		return dialog;
	}

	/**
	 * 关闭加载框，可重复调用
	 */
	public static void stop(CustomProgressDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
