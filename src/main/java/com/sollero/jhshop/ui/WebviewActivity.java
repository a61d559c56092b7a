/*
 * Shows a web page inside the app. The launching intent supplies a title, a path appended to
 * Constant.APIURL, and a flag that decides whether the signup button is shown. onCreate resolves
 * the views first and then initView reads the extras, because initView writes into the view
 * fields.
 */
package com.sollero.jhshop.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollero.jhshop.Constant;
import com.sollero.jhshop.R;

public class WebviewActivity extends BaseActivity {

	private ImageView ibtn_back;
	private TextView tv_title;
	private WebView web_view;
	private Button btn_signup;
		
	private String title;
	private String linkurl;
	private int is_game;
	int game_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		findViewById();
		initView();		
	}
	
	@Override
	protected void findViewById() {
		ibtn_back = (ImageView)findViewById(R.id.ibtn_back);
		tv_title = (TextView)findViewById(R.id.title_name);
		web_view = (WebView)findViewById(R.id.webview);
		btn_signup = (Button)findViewById(R.id.btn_signup);
	}

	@Override
	protected void initView() {
		ibtn_back.setVisibility(View.VISIBLE);
		ibtn_back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});		
		
		Bundle extras = getIntent().getExtras();
		// Without extras nothing is loaded, and the title and button keep their layout defaults. A
		// missing key reads as null for strings and 0 for ints, so an absent is_game hides the
		// button.
		if (extras != null) {
			title = extras.getString("title");
			linkurl = extras.getString("linkurl");
			is_game = extras.getInt("is_game");
			game_id = extras.getInt("game_id");
			
			tv_title.setText(title);
			web_view.loadUrl(Constant.APIURL + linkurl);
			if(is_game > 0){
				btn_signup.setVisibility(View.VISIBLE);
			}else {
				btn_signup.setVisibility(View.GONE);
			}			
		}
	}	
}
