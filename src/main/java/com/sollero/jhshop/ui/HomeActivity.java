/*
 * Hosts the main screen as a TabActivity with three intent-backed tabs switched by a radio group.
 * The cart button never shows a tab: it re-checks the main button and opens ShoppingCartActivity.
 * The personal button shows its tab only when the user id saved in the "userInfo" preferences is
 * positive, otherwise it falls back to the main tab and opens LoginActivity.
 */
package com.sollero.jhshop.ui;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.sollero.jhshop.R;

public class HomeActivity extends TabActivity

{
    public static final String TAG = HomeActivity.class.getSimpleName();

    public static final String TAB_MAIN = "MAIN_ACTIVITY";
    public static final String TAB_FENLEI = "FENLEI_ACTIVITY";
    public static final String TAB_CART = "CART_ACTIVITY";
    public static final String TAB_PERSONAL = "PERSONAL_ACTIVITY";

    /**
     * Static, so the tab host and radio group are shared through the class rather than one
     * instance.
     */
    public static TabHost mTabHost = null;
    public SharedPreferences sp = null;

    public static RadioGroup mTabButtonGroup;


	private int  user_id;

    @SuppressLint("WorldReadableFiles")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // 共享参数，保存登录信息
        // 打开共享参数文件并设置读写权限
        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        findViewById();
        initView();
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	// Reread on every resume so a login finished in another screen takes effect on return; 0
    	// when no id is stored means logged out.
    	user_id=sp.getInt("USERID", 0);
    }
	private void findViewById()
    {
        mTabButtonGroup = (RadioGroup) findViewById(R.id.home_radio_button_group);
    }

    private void initView()
    {
        mTabHost = getTabHost();

        Intent i_main = new Intent(this, MainActivity.class);
        Intent i_fenlei = new Intent(this, FenLeiActivity.class);
        Intent i_personal = new Intent(this, PersonalActivity.class);

        mTabHost.addTab(mTabHost.newTabSpec(TAB_MAIN).setIndicator(TAB_MAIN)
                .setContent(i_main));
        mTabHost.addTab(mTabHost.newTabSpec(TAB_FENLEI).setIndicator(TAB_FENLEI)
                .setContent(i_fenlei));
        mTabHost.addTab(mTabHost.newTabSpec(TAB_PERSONAL)
                .setIndicator(TAB_PERSONAL).setContent(i_personal));

        // The main tab is shown first, matching the radio button that starts checked.
        mTabHost.setCurrentTabByTag(TAB_MAIN);

        mTabButtonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {

            @SuppressLint("NewApi")
			@Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                switch (checkedId)
                {
                case R.id.home_tab_main:
                    mTabHost.setCurrentTabByTag(TAB_MAIN);
                    break;
                case R.id.home_tab_fenlei:
                    mTabHost.setCurrentTabByTag(TAB_FENLEI);
                    break;
              	case R.id.home_tab_shoppingcart: // 购物车
              		// Checking the main button fires this listener again with home_tab_main, which
              		// switches back to the main tab before the cart screen opens.
              		mTabButtonGroup.check(R.id.home_tab_main);
              		openActivity(ShoppingCartActivity.class, null);	
              		break;
              	case R.id.home_tab_personal: // 个人中心
              		// Only a positive stored user id opens the personal tab; otherwise the radio
              		// group returns to main and the login screen opens.
              		if (user_id > 0) {
              			mTabHost.setCurrentTabByTag(TAB_PERSONAL);
              		} else {
              			mTabButtonGroup.check(R.id.home_tab_main);
              			openActivity(LoginActivity.class, null);
              		}	
              		break;
                default:
                    break;
                }
            }
        });
    }

    /**
     * The bundle is optional; a null one starts the activity with no extras.
     */
    protected void openActivity(Class<?> pClass, Bundle pBundle)
	{
		Intent intent = new Intent(this, pClass);
		if (pBundle != null)
		{
			intent.putExtras(pBundle);
		}

		startActivity(intent);
	}
}
