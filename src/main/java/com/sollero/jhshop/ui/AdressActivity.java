/*
 * Shows one list that holds either the user's saved delivery addresses or their agent stores,
 * chosen by the fromActivity code taken from the launching intent's extras. onCreate reads that
 * code and sets up the title bar. onResume then reads the user id and token from sp, and either
 * fetches the matching list over HTTP or opens the login screen. The JSON reply is parsed into
 * listAddress or listAgents, a new adapter is bound to lvAddress, and click handlers are set for
 * the mode: return the picked row as a result, open an editor, or confirm and delete. Each
 * deletion reloads the list from the server.
 */
package com.sollero.jhshop.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollero.jhshop.Constant;
import com.sollero.jhshop.R;
import com.sollero.jhshop.adapter.AgentsAdapter;
import com.sollero.jhshop.adapter.PersonAddressAdapter;
import com.sollero.jhshop.bean.PersonAddressBll;
import com.sollero.jhshop.entity.PersonAddressModel;
import com.sollero.jhshop.entity.UserModel;
import com.sollero.jhshop.utils.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收货地址
 *
 */
public class AdressActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ibtn_back;
    private TextView tv_title, tv_add;
    private PersonAddressAdapter adapter;
    private AgentsAdapter agents_adapter;
    ListView lvAddress;
    /**
     * Mode code from the launching extras. When it matches none of the three mode constants tested
     * below, initView sets no title and loadData requests an empty URL.
     */
    private int fromActivity = 0;
    /**
     * Rows behind the address adapter, replaced whole by each initAddress call. Click handlers
     * index into it by list position, so it must stay the list the adapter shows.
     */
    private List<PersonAddressModel> listAddress = new ArrayList<PersonAddressModel>();
    /**
     * Rows for the agent mode, filled by initAgent and read by its click handler.
     */
    private List<UserModel> listAgents = new ArrayList<UserModel>();

    @SuppressLint({"WorldReadableFiles", "CommitPrefEdits"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);

        // getExtras returns null when the intent carries no extras, and fromActivity then keeps 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fromActivity = bundle.getInt("fromActivity");
        }

        // Views must be bound before initView sets their text and listeners.
        findViewById();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume rather than once in onCreate, so coming back from the login or
        // add-address screen picks up a new login and reloads the list; an id of 0, the default
        // when none is stored, counts as logged out.
        user_id = sp.getInt("USERID", 0);
        user_token = sp.getString("USRERTOKEN", "");
        if (user_id > 0) {
            loadData();
        } else {
            openActivity(LoginActivity.class);
        }
    }

    // 批量设置点击事件
    @Override
    public void onClick(View v) {
        // Only the back arrow and the right title text register this listener; any other id falls
        // through with no action.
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

    /**
     * Both address modes show the add-address text and make it clickable. Agent mode hides it and
     * registers no listener on it, so it never reaches onClick there.
     */
    @Override
    protected void initView() {

        // 判断界面来源，设置title和显示数据
        if (fromActivity == Constant.REQUEST_CODE_SELECT_ADDRESS || fromActivity == Constant.PERSONAL_CODE_SELECT_ADDRESS) {
            tv_title.setText("我的收货地址");
            tv_add.setText("添加地址");
            tv_add.setVisibility(View.VISIBLE);
            tv_add.setOnClickListener(this);
        } else if (fromActivity == Constant.REQUEST_CODE_SELECT_AGENT) {
            tv_title.setText("我的门店地址");
            tv_add.setText("");
            tv_add.setVisibility(View.GONE);
        }

        ibtn_back.setOnClickListener(this);
        ibtn_back.setVisibility(View.VISIBLE);

        lvAddress.scrollTo(0, 0);
    }

    // 访问接口
    private void loadData() {
        // The dialog opened here is closed in onFinish, and also in onFailure. The endpoint
        // follows the same mode test as initView, with the user id and token sent as query
        // parameters.
        startProgressDialog("加载中。。。");
        String urlString = "";

        if (fromActivity == Constant.REQUEST_CODE_SELECT_ADDRESS || fromActivity == Constant.PERSONAL_CODE_SELECT_ADDRESS) {
            urlString = Constant.APIURL + "user_address_list.ashx" + "?user_id=" + user_id + "&user_token=" + user_token;
        } else if (fromActivity == Constant.REQUEST_CODE_SELECT_AGENT) {
            urlString = Constant.APIURL + "user_agent_list.ashx" + "?user_id=" + user_id + "&user_token=" + user_token;
        }

        HttpUtil.get(urlString, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {

                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("code");
                    // A code of zero or below means success; a higher code is ignored without a
                    // message. A missing list key throws JSONException, which is only printed,
                    // leaving the previous list on screen.
                    if (code <= 0) {
                        if (fromActivity == Constant.REQUEST_CODE_SELECT_ADDRESS || fromActivity == Constant.PERSONAL_CODE_SELECT_ADDRESS) {
                            JSONArray arrayResults = obj.getJSONArray("AddressList");
                            initAddress(arrayResults);
                        } else if (fromActivity == Constant.REQUEST_CODE_SELECT_AGENT) {
                            JSONArray arrayResults = obj.getJSONArray("AgentList");
                            initAgent(arrayResults);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                DisplayToast("请求失败");
                stopProgressDialog();
            }

            @Override
            public void onFinish() {
                stopProgressDialog();
            }
        });

    }

    // 删除地址
    private void loadDelData(int del_book_id) {
        // Deletes one address by book_id through a GET request. On success it calls loadData, so
        // the list is rebuilt from the server instead of being edited locally.
        startProgressDialog("加载中。。。");

        String urlString = Constant.APIURL + "user_address_del.ashx" + "?user_id=" + user_id + "&user_token=" + user_token + "&book_id=" + del_book_id;

        HttpUtil.get(urlString, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {

                try {
                    JSONObject obj = new JSONObject(response);
                    // The server message is shown before the code is checked, so it appears on
                    // failure as well as on success.
                    DisplayToast(obj.getString("msg"));
                    int code = obj.getInt("code");
                    if (code <= 0) {
                        loadData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                DisplayToast("请求失败");
                stopProgressDialog();
            }

            @Override
            public void onFinish() {
                stopProgressDialog();
            }
        });
    }

    // 显示地址列表
    protected void initAddress(JSONArray arrayResults) {
        // Any exception from parsing or binding is only printed, and the click handlers are then
        // left as they were.
        try {

            // The anonymous listeners below read listAddress through the activity field when they
            // are clicked, so they always see the list from the most recent reply.
            listAddress = PersonAddressBll.getJSONlist(arrayResults);
            adapter = new PersonAddressAdapter(this, listAddress);
            lvAddress.setAdapter(adapter);

            // Picker mode: tapping a row returns its id, area, address, accept_name and mobile,
            // uses the mode constant as the result code, and closes this screen.
            if (fromActivity == Constant.REQUEST_CODE_SELECT_ADDRESS) {
                lvAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        setResult(Constant.REQUEST_CODE_SELECT_ADDRESS, new Intent().putExtra("id", listAddress.get(position).id).putExtra("area", listAddress.get(position).area)
                                .putExtra("address", listAddress.get(position).address).putExtra("accept_name", listAddress.get(position).accept_name)
                                .putExtra("mobile", listAddress.get(position).mobile));
                        finish();
                    }
                });
            } else if (fromActivity == Constant.PERSONAL_CODE_SELECT_ADDRESS) {
                // Personal mode: a tap opens the editor with the row's fields, including
                // is_default, and a long press asks for confirmation and deletes by id.
                lvAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        Bundle bundle = new Bundle();
                        bundle.putInt("id", listAddress.get(position).id);
                        bundle.putInt("is_default", listAddress.get(position).is_default);
                        bundle.putString("area", listAddress.get(position).area);
                        bundle.putString("address", listAddress.get(position).address);
                        bundle.putString("mobile", listAddress.get(position).mobile);
                        bundle.putString("accept_name", listAddress.get(position).accept_name);

                        openActivity(EditAdressActivity.class, bundle);
                    }
                });
                lvAddress.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                        // The id is captured now because the dialog answer comes later, when
                        // listAddress may already have been replaced.
                        final int del_id = listAddress.get(position).id;

                        AlertDialog.Builder dialog = new AlertDialog.Builder(AdressActivity.this);
                        dialog.setTitle("提示");
                        dialog.setMessage("确定要删除吗?");
                        // The button labelled as the confirm action is the negative button, and it
                        // is the one that deletes; the positive button only closes the dialog.
                        dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                loadDelData(del_id);
                            }
                        });
                        dialog.setPositiveButton("取消", null);
                        dialog.show();
                        // Returning true consumes the long press.
                        return true;
                    }
                });
            }

            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 显示代理
    protected void initAgent(JSONArray arrayResults) {
        try {

            // Agent rows are returned with the same extra keys as addresses: agent_address goes
            // under address, agent_name under accept_name and agent_tel under mobile, so the
            // caller reads one shape in both modes.
            listAgents = PersonAddressBll.getJSONlistUsers(arrayResults);
            agents_adapter = new AgentsAdapter(this, listAgents);
            lvAddress.setAdapter(agents_adapter);

            lvAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    setResult(Constant.REQUEST_CODE_SELECT_AGENT, new Intent().putExtra("id", listAgents.get(position).id).putExtra("area", listAgents.get(position).area)
                            .putExtra("address", listAgents.get(position).agent_address).putExtra("accept_name", listAgents.get(position).agent_name)
                            .putExtra("mobile", listAgents.get(position).agent_tel));
                    finish();
                }
            });

            agents_adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * 返回结果处理：结果码为0时删除对应位置的地址
     *
     * @param requestCode 请求码
     * @param resultCode  结果码，0请求成功，1请求失败
     * @param data        传递数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // position indexes the current listAddress, so it must refer to a row that is still shown;
        // a position outside the list throws IndexOutOfBoundsException. Result codes other than 0
        // and 1 are ignored.
        if (resultCode == 0) {
            //获取传递的地址位置
            if (data != null) {
                int position = data.getExtras().getInt("position");
                PersonAddressDelDo(listAddress.get(position).id, position);
            }
        } else if (resultCode == 1) {
            DisplayToast("操作失败");
        }
    }


    /**
     * 发送请求，删除对应编号地址
     *
     * @param pkUsrAddressId 地址编号
     * @param location       地址位置
     */
    protected void PersonAddressDelDo(final int pkUsrAddressId, final int location) {

        startProgressDialog("加载中。。。");

        // Unlike loadDelData, this deletes through a JSON POST to a path under mcsf, with the
        // address id sent in the body under the key id.
        String urlString = Constant.APIURL + "mcsf/user_address_del.ashx";
        //创建json对象
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", user_id);
            jsonObject.put("user_token", user_token);
            jsonObject.put("id", pkUsrAddressId);
            //将json对象转化为StringEntity类型
            StringEntity stringEntity = new StringEntity(jsonObject.toString(), "utf-8");
            HttpUtil.post(this, urlString, stringEntity, "application/json", new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        int code = jsonObject.getInt("code");
                        String msg = jsonObject.getString("msg");
                        // On success the list is requested again, and the row at location is also
                        // removed from the current listAddress at once.
                        if (code <= 0) {
                            //显示操作数据
                            loadData();
                            DisplayToast("删除成功");
                            listAddress.remove(location);
                        } else {
                            DisplayToast(msg);
                        }
                    } catch (JSONException e) {
                        // Errors while reading the reply are written to the log under the tag hck
                        // and are not shown to the user.
                        Log.e("hck", e.toString());
                    } catch (Exception ex) {
                        Log.e("hck", ex.toString());
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    // The failure toast shows the throwable's text; the progress dialog is closed
                    // in onFinish.
                    DisplayToast(e.toString());
                }

                @Override
                public void onFinish() {
                    stopProgressDialog();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
