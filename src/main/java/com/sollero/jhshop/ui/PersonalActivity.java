/*
 * Personal centre screen. It shows the user's nickname, avatar and four order-status counts, and
 * routes menu taps to the order, info, address, settings, avatar and agent-centre screens. Each
 * onResume re-reads the stored id and token and, when the id is positive, reloads the profile from
 * user_info.ashx, which fills the views and userModel. Every entry except back opens LoginActivity
 * instead when user_id is not positive, and the agent centre also waits for userModel to load.
 * Because user_id is refreshed only in onResume, taps act on the login state seen at the last
 * resume.
 */
package com.sollero.jhshop.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollero.jhshop.Constant;
import com.sollero.jhshop.R;
import com.sollero.jhshop.entity.UserModel;
import com.sollero.jhshop.utils.HttpUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONObject;

public class PersonalActivity extends BaseActivity implements View.OnClickListener {

	public final static String TAG = PersonalActivity.class.getSimpleName();
	
	private ImageView ibtn_back;
	private TextView tv_title_name;
	private RelativeLayout rl_check_dingdan ,rl_personal_info, rl_adress_manage,rl_setting,rl_agent_center;
	private TextView tv_wait_fukuan,tv_wait_peisong,tv_wait_shouhuo,tv_wait_pingjia;
	ImageView iv_touxiang, iv_personal_sex;
	TextView tv_personal_name;
	/**
	 * Profile parsed from the last successful user_info response; it stays null until then.
	 */
	private UserModel userModel;
	
	@SuppressLint({ "WorldReadableFiles", "CommitPrefEdits" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal);
		findViewById();
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// initView runs again here and registers the same listeners and title a second time, with
		// no further effect.
		initView();
		user_id = sp.getInt("USERID", 0);
		user_token = sp.getString("USRERTOKEN", "");
		// With no login, nothing is fetched and the views keep whatever they showed before.
		if(user_id > 0){
			LoadUserCenterData();
		}
	}

	protected void findViewById() {
		ibtn_back = (ImageView)this.findViewById(R.id.ibtn_back);
		tv_title_name = (TextView)this.findViewById(R.id.title_name);
		iv_touxiang = (ImageView) findViewById(R.id.touxiang);
		tv_personal_name = (TextView) findViewById(R.id.personal_name);
		
		rl_check_dingdan = (RelativeLayout)this.findViewById(R.id.rl_check_dingdan);
		rl_personal_info = (RelativeLayout)this.findViewById(R.id.rl_personal_info);
		rl_adress_manage = (RelativeLayout)this.findViewById(R.id.rl_adress_manage);
		rl_setting = (RelativeLayout)this.findViewById(R.id.rl_setting);
		rl_agent_center = (RelativeLayout)this.findViewById(R.id.rl_agent_center);
		
		tv_wait_fukuan = (TextView)this.findViewById(R.id.tv_wait_fukuan);
		tv_wait_peisong = (TextView)this.findViewById(R.id.tv_wait_peisong);
		tv_wait_shouhuo = (TextView)this.findViewById(R.id.tv_wait_shouhuo);
		tv_wait_pingjia = (TextView)this.findViewById(R.id.tv_wait_pingjia);
	}

	protected void initView() {
		ibtn_back.setOnClickListener(this);
		
		rl_check_dingdan.setOnClickListener(this);
		rl_personal_info.setOnClickListener(this);
		rl_adress_manage.setOnClickListener(this);
		rl_setting.setOnClickListener(this);
		iv_touxiang.setOnClickListener(this);
		rl_agent_center.setOnClickListener(this);
		
		tv_title_name.setText("个人中心");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
			break;
		case R.id.rl_check_dingdan:// 查看订单
			if(user_id > 0){
				openActivity(MyOrdersActivity.class);
			}else {
				openActivity(LoginActivity.class);
			}
			break;
		case R.id.rl_personal_info:// 个人信息
			if(user_id > 0){
				openActivity(MyInfoActivity.class);
			}else {
				openActivity(LoginActivity.class);
			}
			break;
		case R.id.rl_adress_manage:// 管理地址
			if(user_id > 0){
				Bundle bundle = new Bundle();
				// Tags the launch of the address screen with PERSONAL_CODE_SELECT_ADDRESS under
				// the key "fromActivity".
				bundle.putInt("fromActivity", Constant.PERSONAL_CODE_SELECT_ADDRESS);
				openActivity(AdressActivity.class,bundle);
			}else {
				openActivity(LoginActivity.class);
			}
			break;
		case R.id.rl_setting:
			if(user_id > 0){
				openActivity(SettingActivity.class);
			}else {
				openActivity(LoginActivity.class);
			}
			break;
		case R.id.touxiang:// 头像：个人信息（改昵称）
			openActivity(user_id > 0 ? PersonalInfoActivity.class : LoginActivity.class);
			break;
		 case R.id.rl_agent_center:// 代理中心
			if(user_id > 0){
				Bundle myBundel = new Bundle();
				// userModel stays null until LoadUserCenterData succeeds; the agent centre's
				// settings and QR code screens need it, so the centre opens only once it is loaded.
				myBundel.putSerializable("model", userModel);
				if (userModel != null) {
					openActivity(AgentCenterActivity.class,myBundel);
				}
			}else {
				openActivity(LoginActivity.class);
			}
			break;
		
		default:
			break;
		}

	}
	
	public void LoadUserCenterData() {
		startProgressDialog("加载中...");
		String urlString = Constant.APIURL + "user_info.ashx?" + "user_id=" + user_id + "&user_token=" + user_token;
		HttpUtil.get(urlString,new AsyncHttpResponseHandler() {
		@Override
		         public void onSuccess(String response) {
		        try {
					JSONObject jsonobj = new JSONObject(response);
					int code = jsonobj.getInt("code");
					String msg = jsonobj.getString("msg");
					// A positive code is an error: the message is shown and the screen closes.
					// Otherwise the same response is parsed twice, once by Gson into userModel and
					// once by JSONObject for the counts.
					if(code > 0){
						DisplayToast(msg);
						finish();
					}else {
						// userModel is set before the views are filled, so the agent centre
						// becomes reachable even if a count below turns out to be missing.
						userModel =new Gson().fromJson(response, UserModel.class);
						tv_personal_name.setText(userModel.nick_name);
						imageLoader.displayImage(userModel.avatar, iv_touxiang, options);
						// Appending "" turns the count into text. Passing the int itself would
						// make setText look it up as a string resource id.
						tv_wait_pingjia.setText(jsonobj.getInt("need_reviews")+"");
						tv_wait_shouhuo.setText(jsonobj.getInt("need_take")+"");
						tv_wait_peisong.setText(jsonobj.getInt("need_express")+"");
						tv_wait_fukuan.setText(jsonobj.getInt("need_pay")+"");
					}
				} catch (Exception e) {
					// A missing count key throws after the earlier views are already set, so the
					// screen can end up partly updated.
					Log.e("hck", e.toString());
				}
		     }
		      @Override
		         public void onFailure(Throwable e) {
		        DisplayToast("onFailure"+e.toString());
		    }
		      @Override
		         public void onFinish() {
		    	  stopProgressDialog();
		      }
		});
	}
}
