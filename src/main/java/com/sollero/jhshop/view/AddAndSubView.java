/*
 * Builds a horizontal row of a minus Button, a numeric EditText and a plus Button in code. Clicks
 * and typed text both end in num and call notifyChange. Changes made by code go through setNum,
 * whose setting flag keeps the text watcher from reporting them. setStock moves the upper bound
 * and lowers num if needed, without a callback.
 */
package com.sollero.jhshop.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 数量加减控件：[-] 数量 [+]。减到1为止，加到库存为止；每次加减或输入都回调 onNumChange。
 */
public class AddAndSubView extends LinearLayout implements View.OnClickListener, TextWatcher {
	private Button btnSub, btnAdd;
	private EditText etNum;
	/**
	 * num is the last value set or parsed; stock is the highest value the plus button reaches.
	 */
	private int num, stock;
	/** setNum 改写文本时不回调，监听器里再调用 setNum 也不会循环 */
	private boolean setting;
	private OnNumChangeListener listener;

	public AddAndSubView(Context context, int num, int stock) {
		super(context);
		this.stock = stock;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		btnSub = new Button(context);
		btnSub.setText("-");
		btnAdd = new Button(context);
		btnAdd.setText("+");
		etNum = new EditText(context);
		etNum.setInputType(InputType.TYPE_CLASS_NUMBER);
		etNum.setGravity(Gravity.CENTER);
		addView(btnSub);
		addView(etNum, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(btnAdd);
		btnSub.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		etNum.addTextChangedListener(this);
		// Called after the watcher is attached; the setting flag keeps this first value from
		// reaching a listener.
		setNum(num);
	}

	/** 减号、加号按钮的背景 */
	public void setButtonBgResource(int subResId, int addResId) {
		btnSub.setBackgroundResource(subResId);
		btnAdd.setBackgroundResource(addResId);
	}

	public void setEditTextLayoutWidth(int width) {
		ViewGroup.LayoutParams lp = etNum.getLayoutParams();
		// These params are the ones passed to addView in the constructor, so they are never null
		// here.
		lp.width = width;
		etNum.setLayoutParams(lp);
	}

	public void setEditTextLayoutHeight(int height) {
		ViewGroup.LayoutParams lp = etNum.getLayoutParams();
		lp.height = height;
		etNum.setLayoutParams(lp);
	}

	public void setNum(int num) {
		this.num = num;
		// setText fires afterTextChanged at once, so the flag must be set before it and cleared
		// after it.
		setting = true;
		etNum.setText(String.valueOf(num));
		// Puts the cursor after the last digit.
		etNum.setSelection(etNum.length());
		setting = false;
	}

	public int getNum() {
		return num;
	}

	/** 库存，即加号的上限；超出新库存的数量降到库存 */
	public void setStock(int stock) {
		this.stock = stock;
		// The lowered value goes through setNum, so the listener is not told.
		if (num > stock) {
			setNum(stock);
		}
	}

	public void setOnNumChangeListener(OnNumChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// The minus button stops at 1 and the plus button at stock. A click past either limit
		// returns before notifyChange.
		if (v == btnSub && num > 1) {
			setNum(num - 1);
		} else if (v == btnAdd && num < stock) {
			setNum(num + 1);
		} else {
			return;
		}
		notifyChange();
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (setting) {
			return;
		}
		try {
			// A typed value is taken as parsed, without the 1..stock limits the buttons apply.
			// Empty text or a number too large for int throws, so num keeps its old value and no
			// callback runs.
			num = Integer.parseInt(s.toString());
		} catch (NumberFormatException e) {
			return;
		}
		notifyChange();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	private void notifyChange() {
		if (listener != null) {
			listener.onNumChange(this, num);
		}
	}

	/** 数量改变回调 */
	public interface OnNumChangeListener {
		void onNumChange(View view, int num);
	}
}
