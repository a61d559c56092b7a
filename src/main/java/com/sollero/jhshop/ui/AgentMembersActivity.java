/*
 * Shows the members of the logged-in user's store, fetched with the stored user id and token. On
 * every resume it either requests the list or opens the login screen. A successful response puts
 * the total count in the title's right text and hands the MembersList array to initAgent, which
 * parses it into UserModel entries for AgentsMembersAdapter. It reuses the address list layout and
 * has no row selection.
 */
package com.sollero.jhshop.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollero.jhshop.Constant;
import com.sollero.jhshop.R;
import com.sollero.jhshop.adapter.AgentsMembersAdapter;
import com.sollero.jhshop.bean.PersonAddressBll;
import com.sollero.jhshop.entity.UserModel;
import com.sollero.jhshop.utils.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgentMembersActivity extends BaseActivity implements
        android.view.View.OnClickListener {
    ListView lvAddress;

    private ImageView ibtn_back;
    private TextView tv_title;
    private TextView tv_add;
    private AgentsMembersAdapter agents_adapter;
    /**
     * Replaced as a whole by each successful load.
     */
    private List<UserModel> listAgents = new ArrayList<UserModel>();

    @Override
    @SuppressLint({"WorldReadableFiles", "CommitPrefEdits"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares the address layout, so the list view is found by the lvAddress id.
        setContentView(R.layout.activity_address);

        findViewById();
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Missing stored values fall back to 0 and an empty token; an id of 0 opens login instead
        // of loading.
        user_id = sp.getInt("USERID", 0);
        user_token = sp.getString("USRERTOKEN", "");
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
        // The right title text is not set here; it keeps its layout value until the member count
        // arrives.
        tv_title.setText("店铺会员");
        ibtn_back.setOnClickListener(this);
        ibtn_back.setVisibility(View.VISIBLE);
        lvAddress.scrollTo(0, 0);
    }

    private void loadData() {
        startProgressDialog("加载中。。。");
        // The id and token go in the query string, so every resume sends the stored credentials
        // with the request.
        String urlString = Constant.APIURL + "agent_members.ashx?user_id=" + user_id + "&user_token=" + user_token;

        HttpUtil.get(urlString, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                try {
                    JSONObject obj = new JSONObject(content);
                    int ncode = obj.getInt("code");
                    // A code of 0 or below means success; for example, TotalCount 12 shows "共12人"
                    // before the list is rebuilt. A positive code changes nothing on screen.
                    if (ncode <= 0) {
                        tv_add.setText("共" + obj.getInt("TotalCount") + "人");
                        tv_add.setVisibility(View.VISIBLE);
                        JSONArray arrayResults = obj
                                .getJSONArray("MembersList");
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
                // Dismisses the dialog after any outcome; onFailure also dismisses it.
                stopProgressDialog();
            }
        });
    }

    protected void initAgent(JSONArray arrayResults) {
        try {
            listAgents = PersonAddressBll.getJSONlistUsers(arrayResults);
            agents_adapter = new AgentsMembersAdapter(this, listAgents);
            lvAddress.setAdapter(agents_adapter);
            // If PersonAddressBll throws, the exception is printed, and the list field and adapter
            // keep their previous values.
            agents_adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
