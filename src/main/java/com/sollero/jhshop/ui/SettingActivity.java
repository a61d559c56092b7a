/*
 * Settings screen whose back button, change-password row and exit button all go through one click
 * handler. The change-password row opens RepasswordActivity. The exit button calls the inherited
 * exit_login and then closes this screen. The about and feedback rows also get the handler.
 */
package com.sollero.jhshop.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollero.jhshop.R;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private Button btn_exit;

	private ImageView ibtn_back;
	private TextView tv_title;

	private RelativeLayout rl_repassword, rl_feedback, rl_about;

	@SuppressLint("WorldReadableFiles")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		findViewById();
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ibtn_back:
			finish();
			break;
		case R.id.rl_repassword:
			openActivity(RepasswordActivity.class);
			break;
		case R.id.btn_exit:
			// Logout runs first and the screen closes afterwards, leaving whichever activity is
			// below it.
			exit_login();
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void findViewById() {

		ibtn_back = (ImageView) findViewById(R.id.ibtn_back);
		tv_title = (TextView) findViewById(R.id.title_name);

		btn_exit = (Button) findViewById(R.id.btn_exit);

		rl_feedback = (RelativeLayout) findViewById(R.id.rl_feedback);
		rl_repassword = (RelativeLayout) findViewById(R.id.rl_repassword);
		rl_about = (RelativeLayout) findViewById(R.id.rl_about);
	}

	@Override
	protected void initView() {

		ibtn_back.setVisibility(View.VISIBLE);
		ibtn_back.setOnClickListener(this);

		btn_exit.setOnClickListener(this);
		rl_repassword.setOnClickListener(this);

		// These rows get the listener, but onClick has no case for them, so their taps reach
		// default and do nothing.
		rl_about.setOnClickListener(this);
		rl_feedback.setOnClickListener(this);

		tv_title.setText("设置");
	}

}
