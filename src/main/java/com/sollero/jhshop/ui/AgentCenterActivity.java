/*
 * Shows the agent centre home page: four rows that open the agent's settings, orders, members and
 * QR code screens, plus a line chart of sales amounts fetched from the server. onCreate binds the
 * views, reads a UserModel from the extras and starts the request. Gson maps the reply into a
 * ChartResult, and its QList feeds generateValues. That method binds the chart, builds the line
 * through generateData, turns off automatic viewport sizing and fixes the viewport from 0 to
 * chart_top across all points. Most of the chart option fields are flags that only generateData
 * reads.
 */
package com.sollero.jhshop.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollero.jhshop.Constant;
import com.sollero.jhshop.R;
import com.sollero.jhshop.entity.ChartResult;
import com.sollero.jhshop.entity.ChartValue;
import com.sollero.jhshop.entity.UserModel;
import com.sollero.jhshop.utils.HttpUtil;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代理中心 首页
 *
 */
public class AgentCenterActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ibtn_back;
    private TextView title_name;
    private RelativeLayout rl_shop_info, rl_shop_members, rl_shop_barcode, rl_shop_orders;
    LineChartView chart;

    /**
     * Passed on to the settings, orders and QR code screens; it stays null when the intent has no
     * extras.
     */
    UserModel model;

    private LineChartData data;
    private boolean hasAxes = true;
    private boolean hasAxesNames = true;
    private boolean hasLines = true;
    private boolean hasPoints = true;
    private ValueShape shape = ValueShape.CIRCLE;
    private boolean isFilled = false;
    private boolean hasLabels = false;
    private boolean isCubic = false;
    private boolean hasLabelForSelected = false;
    /**
     * Never set to true, so generateData skips the separate point color.
     */
    private boolean pointsHaveDifferentColor;
    /**
     * generateData builds one line per count, and every line reads the same listChartValue.
     */
    private int numberOfLines = 1;
    /**
     * generateData replaces this with the size of listChartValue before resetViewport reads it.
     * With 7 values, for example, the right edge of the viewport is 6.
     */
    private int numberOfPoints = 10;
    /**
     * Top of the y range. It starts at 100 and is only ever raised to the largest amount seen,
     * rounded up to a whole number, never lowered.
     */
    private int chart_top = 100;

    /**
     * Chart rows from the reply, replaced by ciModel.QList when the code is zero or below.
     */
    List<ChartValue> listChartValue = new ArrayList<ChartValue>();

    @SuppressLint({"WorldReadableFiles", "CommitPrefEdits"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent);

        findViewById();
        initView();

        // The model is read after the views are bound and before the request starts. It is used
        // only when a row is clicked.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            model = (UserModel) bundle.getSerializable("model");
        }

        loadData();
    }

    // 批量设置点击事件
    @Override
    public void onClick(View v) {

        // The bundle is built on every click, but the members screen is opened without it.
        Bundle myBundel = new Bundle();
        myBundel.putSerializable("model", model);

        switch (v.getId()) {

            case R.id.rl_shop_info:
                openActivity(AgentSettingActivity.class, myBundel);
                break;
            case R.id.rl_shop_orders:
                openActivity(AgentOrdersActivity.class, myBundel);
                break;
            case R.id.rl_shop_members:
                openActivity(AgentMembersActivity.class);
                break;
            case R.id.rl_shop_barcode:
                openActivity(AgentQRCodeActivity.class, myBundel);
                break;
            case R.id.ibtn_back:
                finish();
                break;
        }
    }

    @Override
    protected void findViewById() {

        ibtn_back = (ImageView) findViewById(R.id.ibtn_back);
        title_name = (TextView) findViewById(R.id.title_name);
        rl_shop_info = (RelativeLayout) findViewById(R.id.rl_shop_info);
        rl_shop_members = (RelativeLayout) findViewById(R.id.rl_shop_members);
        rl_shop_barcode = (RelativeLayout) findViewById(R.id.rl_shop_barcode);
        rl_shop_orders = (RelativeLayout) findViewById(R.id.rl_shop_orders);

    }

    @Override
    protected void initView() {

        title_name.setText("代理中心");

        ibtn_back.setVisibility(View.VISIBLE);
        ibtn_back.setOnClickListener(this);
        rl_shop_info.setOnClickListener(this);
        rl_shop_members.setOnClickListener(this);
        rl_shop_barcode.setOnClickListener(this);
        rl_shop_orders.setOnClickListener(this);
    }

    /**
     * A tap on a point shows its value in a toast; deselecting a point does nothing.
     */
    private class ValueTouchListener implements LineChartOnValueSelectListener {

        @Override
        public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
            Toast.makeText(AgentCenterActivity.this, "Selected: " + value, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onValueDeselected() {

        }
    }

    private void loadData() {
        startProgressDialog("加载中。。。");

        String urlString = Constant.APIURL + "useragent.ashx" + "?user_id=" + user_id + "&user_token=" + user_token;

        HttpUtil.get(urlString, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String response) {

                Gson gson = new Gson();
                // The message is shown whatever the code; only a code of zero or below replaces
                // the chart data and builds the chart.
                ChartResult ciModel = gson.fromJson(response, ChartResult.class);
                DisplayToast(ciModel.msg);
                if (ciModel.code <= 0) {
                    listChartValue = ciModel.QList;
                    generateValues();
                }

                try {
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("code");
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

    /**
     * Copies the current maximum viewport and overrides all four edges, then sets the result as
     * both the maximum and the current viewport. With 7 values whose largest amount is 153.8, the
     * box runs from 0 to 6 on x and from 0 to 154 on y.
     */
    private void resetViewport() {
        // Reset viewport range to (0, chart_top)
        final Viewport v = new Viewport(chart.getMaximumViewport());
        v.bottom = 0;
        v.top = chart_top;
        v.left = 0;
        v.right = numberOfPoints - 1;
        chart.setMaximumViewport(v);
        chart.setCurrentViewport(v);
    }

    private void generateValues() {

        // The chart view is looked up here rather than in findViewById, so chart stays null until
        // the first successful reply.
        chart = (LineChartView) findViewById(R.id.chart);
        chart.setOnValueTouchListener(new ValueTouchListener());
        generateData();

        // Disable viewport recalculations.
        chart.setViewportCalculationEnabled(false);

        // Must run after generateData, because that call sets numberOfPoints and chart_top, which
        // the viewport edges use. With calculation turned off, the chart keeps this manual range.
        resetViewport();
    }

    /**
     * Set data to line chart. Every line has its own values.
     */
    private void generateData() {

        int whiteColor = getResources().getColor(R.color.white);

        List<Line> lines = new ArrayList<Line>();
        for (int i = 0; i < numberOfLines; ++i) {
            List<PointValue> values = new ArrayList<PointValue>();
            // Set inside the line loop, so every line spans the full list length.
            numberOfPoints = this.listChartValue.size();

            for (int j = 0; j < numberOfPoints; ++j) {
                // Rounded up, so an amount of 153.8 makes chart_top 154 and stays on the chart.
                if (chart_top < listChartValue.get(j).my_amount) {
                    chart_top = (int) Math.ceil(listChartValue.get(j).my_amount);
                }
                // Each amount is converted from double to float through its decimal string.
                values.add(new PointValue(j, Float.parseFloat(Double.toString(listChartValue.get(j).my_amount))));
            }

            Line line = new Line(values);
            line.setColor(whiteColor);
            line.setShape(shape);
            line.setCubic(isCubic);
            line.setFilled(isFilled);
            line.setHasLabels(hasLabels);
            line.setHasLabelsOnlyForSelected(hasLabelForSelected);
            line.setHasLines(hasLines);
            line.setHasPoints(hasPoints);
            if (pointsHaveDifferentColor) {
                line.setPointColor(whiteColor);
            }
            lines.add(line);
        }

        data = new LineChartData(lines);

        // Axis text and lines are coloured white only when axis names are on; the x axis gets a
        // fixed caption and the y axis an empty name.
        if (hasAxes) {
            Axis axisX = new Axis();
            Axis axisY = new Axis().setHasLines(true);
            if (hasAxesNames) {
                axisX.setName("近7天销售统计");
                axisY.setName("");
                axisX.setTextColor(whiteColor);
                axisY.setTextColor(whiteColor);
                axisY.setLineColor(whiteColor);
                axisX.setLineColor(whiteColor);
            }
            data.setAxisXBottom(axisX);
            data.setAxisYLeft(axisY);
        } else {
            data.setAxisXBottom(null);
            data.setAxisYLeft(null);
        }

        data.setBaseValue(Float.NEGATIVE_INFINITY);
        // The data is applied here; generateValues then fixes the viewport to fit it.
        chart.setLineChartData(data);

    }
}
