/*
 * Shows a list of agents fetched from the server and lets the user pick one as the result for the
 * calling screen. On each resume it checks the stored user id, then either requests the list or
 * sends the user to login. The response's AgentList array becomes UserModel entries, which are
 * shown through AgentsAdapter. A tapped row is packed into an Intent and passed to setResult.
 */
package com.sollero.jhshop.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollero.jhshop.Constant;
import com.sollero.jhshop.R;
import com.sollero.jhshop.adapter.AgentsAdapter;
import com.sollero.jhshop.bean.PersonAddressBll;
import com.sollero.jhshop.entity.UserModel;
import com.sollero.jhshop.utils.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgentListActivity extends BaseActivity implements View.OnClickListener {
	ListView lvAddress;

	private ImageView ibtn_back;
	private TextView tv_title;
	private TextView tv_add;
	private AgentsAdapter agents_adapter;
	/**
	 * Replaced on each successful load; the row click handler reads this field, so it matches the
	 * adapter built in the same initAgent call.
	 */
	private List<UserModel> listAgents = new ArrayList<UserModel>();

	@Override
	@SuppressLint({ "WorldReadableFiles", "CommitPrefEdits" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);

		// Views must be bound before initView, which uses them, and before onResume starts
		// loading.
		findViewById();
		initView();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reads the stored id and token from sp; a missing id defaults to 0, which counts as not
		// logged in below.
		user_id = sp.getInt("USERID", 0);
		user_token = sp.getString("USRERTOKEN", "");
		// Runs on every resume, so coming back from login or another screen reloads the list.
		if (user_id > 0) {
			loadData();
		} else {
			openActivity(LoginActivity.class); //insure user to login
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
			break;
		case R.id.title_right_text:
			openActivity(AddAdressActivity.class);
			break;
		}
	}

	@Override
	protected void findViewById() {
		ibtn_back = (ImageView) findViewById(R.id.ibtn_back);
		tv_title = (TextView) findViewById(R.id.title_name);
		tv_add = (TextView) findViewById(R.id.title_right_text);
		lvAddress = (ListView) findViewById(R.id.lvAddress);
	}

	@Override
	protected void initView() {
		tv_title.setText("门店查询");
		// The right title text is cleared and hidden, so this screen shows no add action.
		tv_add.setText("");
		tv_add.setVisibility(View.GONE);
		ibtn_back.setOnClickListener(this);
		ibtn_back.setVisibility(View.VISIBLE);
		lvAddress.scrollTo(0, 0);
	}

	private void loadData() {
		startProgressDialog("加载中。。。");
		// The request carries no user id or token, unlike the member list request.
		String urlString = Constant.APIURL + "user_agent_list.ashx";

		HttpUtil.get(urlString, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				try {
					JSONObject obj = new JSONObject(content);
					int ncode = obj.getInt("code");
					// The server marks success with a code of 0 or less; a positive code leaves
					// the current list untouched and shows nothing.
					if (ncode <= 0) {
						JSONArray arrayResults = obj.getJSONArray("AgentList");
						initAgent(arrayResults);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error) {
				DisplayToast("请求失败");
				stopProgressDialog();
			}

			@Override
			public void onFinish() {
				// onFinish dismisses the dialog too, so it closes after success as well as
				// failure.
				stopProgressDialog();
			}
		});
	}

	protected void initAgent(JSONArray arrayResults) {
		try {
			listAgents = PersonAddressBll.getJSONlistUsers(arrayResults);
			agents_adapter = new AgentsAdapter(this, listAgents);
			lvAddress.setAdapter(agents_adapter);
			lvAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// Uses the request code constant as the result code; the extras carry the
					// tapped agent's id, area, address, name and phone. The activity stays open,
					// so the result reaches the caller only when the user leaves this screen.
					setResult(
							Constant.REQUEST_CODE_SELECT_AGENT,
							new Intent()
									.putExtra("id", listAgents.get(position).id)
									.putExtra("area",
											listAgents.get(position).area)
									.putExtra("address",
											listAgents.get(position).agent_address)
									.putExtra("accept_name",
											listAgents.get(position).agent_name)
									.putExtra("mobile",
											listAgents.get(position).agent_tel));
				}
			});
			agents_adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
