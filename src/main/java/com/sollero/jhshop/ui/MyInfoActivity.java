/*
 * Shows the signed-in user's profile and refreshes it from the server each time the screen comes
 * to the front. onResume re-reads the user id and calls initView, which sets the title bar and
 * click listeners and then starts loadData. The response fills the model field, the text views and
 * the avatar, and copies avatar, group, mobile and nickname into the shared preferences. The edit
 * action passes that model to MyInfoEditActivity, and since loading repeats on every resume,
 * changes saved there appear here when the user comes back.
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
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONObject;

public class MyInfoActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_avatar, ibtn_back;
	private TextView title_right_text, tv_name, title_name, tv_sex,
			tv_nick_name, tv_mobile;
	private RelativeLayout rl_avatar;
	private UserModel model;

	@SuppressLint({ "WorldReadableFiles", "CommitPrefEdits" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info);
		findViewById();
	}

	/**
	 * Runs after onCreate and again on every return to this screen, so the listeners are set again
	 * and a new profile request is sent each time.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		user_id = sp.getInt("USERID", 0);
		initView();
	}

	@Override
	protected void findViewById() {
		iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
		ibtn_back = (ImageView) findViewById(R.id.ibtn_back);
		title_right_text = (TextView) findViewById(R.id.title_right_text);
		title_name = (TextView) findViewById(R.id.title_name);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		rl_avatar = (RelativeLayout) findViewById(R.id.rl_avatar);
	}

	@Override
	protected void initView() {
		title_name.setText("我的信息");
		ibtn_back.setVisibility(View.VISIBLE);
		title_right_text.setText("编辑");
		ibtn_back.setOnClickListener(this);
		title_right_text.setOnClickListener(this);
		rl_avatar.setOnClickListener(this);
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
			break;
		case R.id.rl_avatar:
			// When the user comes back from the avatar picker, onResume reloads the profile,
			// avatar included.
			openActivity(CameraOrPhotoActivity.class);
			break;
		case R.id.title_right_text:
			Bundle myBundel = new Bundle();
			myBundel.putSerializable("model", model);
			// model is null until a profile load succeeds; the edit screen needs one to fill.
			if (model != null) {
				openActivity(MyInfoEditActivity.class, myBundel);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the id and token from the preferences itself, so it does not rely on onResume having
	 * set them first. A code above zero counts as failure and leaves model as it was; zero or
	 * below counts as success.
	 */
	private void loadData() {
		startProgressDialog("加载中...");
		user_id = sp.getInt("USERID", 0);
		user_token = sp.getString("USRERTOKEN", "");
		String urlString = Constant.APIURL + "user_info.ashx?user_id="
				+ user_id + "&user_token=" + user_token;
		HttpUtil.get(urlString, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonobj = new JSONObject(response);
					int code = jsonobj.getInt("code");
					if (code > 0) {
						DisplayToast("加载失败");
					} else {
						// Fields are assigned one by one, so if a key is missing, getString or
						// getInt throws after model has already been replaced; the catch below
						// then drops it. The views are left unchanged.
						model = new UserModel();
						model.user_name = jsonobj.getString("user_name");
						model.nick_name = jsonobj.getString("nick_name");
						model.sex = jsonobj.getString("sex");
						model.mobile = jsonobj.getString("mobile");
						model.is_agent = jsonobj.getInt("is_agent");
						model.parent_id = jsonobj.getInt("parent_id");
						model.parent_name = jsonobj.getString("parent_name");
						model.avatar = jsonobj.getString("avatar");
						model.group_id = jsonobj.getInt("group_id");
						tv_name.setText(model.user_name);
						tv_nick_name.setText(model.nick_name);
						tv_sex.setText(model.sex);
						tv_mobile.setText(model.mobile);
						imageLoader.displayImage(model.avatar, iv_avatar,
								options);
						// Caches the loaded values in the preferences; commit writes them
						// synchronously before the callback returns.
						editor.putString("AVATAR", model.avatar);
						editor.putInt("GROUPID", model.group_id);
						editor.putString("MOBILE", model.mobile);
						editor.putString("NICKNAME", model.nick_name);
						editor.commit();
					}

				} catch (Exception e) {
					// Covers both malformed JSON and missing keys; a half-filled model is not
					// passed on to the edit screen.
					Log.e("hck", e.toString());
					model = null;
					DisplayToast("加载失败");
				}
			}

			@Override
			public void onFailure(Throwable e) {
				// Network or HTTP failure: the throwable's text is shown as it is, and model is
				// not touched.
				DisplayToast(e.toString());
			}

			@Override
			public void onFinish() {
				// onFinish follows both success and failure, so the dialog opened at the start of
				// loadData is closed in either case.
				stopProgressDialog();
			}
		});
	}
}
