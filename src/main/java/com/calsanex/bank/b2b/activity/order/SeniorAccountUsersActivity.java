/*
 * Lists the orders of one sub-user, named by the userId and name extras, filtered by one of four
 * order statuses chosen with header tabs. onCreate must run initView before initData and
 * initListener, because both use the views it looks up; it then colours the header and loads
 * offset 0 for the default status. Tab clicks set functionCode, restyle the header through
 * changeLine and reload through changeData. Pull-down, onRestart and load-more call
 * loadDataFromServer with the current functionCode, and parseJson fills mDatas, updates the total
 * and stamps each order with that status. Clicking an order opens OrderDetailActivity; the user
 * icon opens SeniorBankUserInfoActivity.
 */
package com.calsanex.bank.b2b.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calsanex.bank.b2b.Constants;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.activity.BaseLoadActivity;
import com.calsanex.bank.b2b.adapter.MyBaseAdapter;
import com.calsanex.bank.b2b.holder.BaseHolder;
import com.calsanex.bank.b2b.holder.SeniorBankuserHolder;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.LogUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.UriUtils;
import com.calsanex.bank.b2b.view.DropDownListView;
import com.calsanex.bank.b2b.vo.bo.MySebiorAccountUserInfo;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

/**
 * 我的会计的具体信息
 */
public class SeniorAccountUsersActivity extends BaseLoadActivity implements View.OnClickListener {


    private DropDownListView lv_translist;

    private MyAdapter mAdapter;
    /**
     * Page counter in pages of ten: load-more raises it and asks for offset (index - 1) * 10,
     * while a refresh, restart or tab change puts it back to 1.
     */
    private int index=1;


    private RelativeLayout rl_customize_order_in_process;
    private RelativeLayout rl_customize_client_confirm;
    private RelativeLayout rl_customize_confirm;
    private RelativeLayout rl_customize_order_cancel;
    private TextView tv_customize_order_in_process;
    private TextView tv_customize_client_confirm;
    private TextView tv_customize_confirm;
    private TextView tv_customize_order_cancel;
    private View v_customize_order_in_process;
    private View v_customize_client_confirm;
    private View v_customize_confirm;
    private View v_customize_order_cancel;
    private TextView btn_senior_account_title;
    private ImageView iv_senior_account_pro;
    private ImageView iv_senior_account_user;
    /**
     * Orders shown in the list; parseJson replaces or extends it, and item clicks index into it
     * with position - 1.
     */
    private List<MySebiorAccountUserInfo.Data.SebiorAccountUserInfo> mDatas = new ArrayList<>();
    /**
     * Sub-user id as received in the intent; it is sent as subUserId with every request and passed
     * on to the detail screens.
     */
    private String userId;
    private String name;
    private TextView tv_total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_senior_account_users);
        initView();
        /**
         * 接收数据
         */
        initData();
        /**
         * 设置监听事件
         */
        initListener();
        /**
         * 加载头部
         */
        loadHeaderView();
        /**
         * 加载网络数据
         */
        loadDataFromServer(0, true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        loadDataFromServer(0, false);
        lv_translist.setHasMore(true);
        index=1;
    }

    private void initData() {
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        name = intent.getStringExtra("name");
        // The title is the name extra followed by a fixed suffix.
        btn_senior_account_title.setText(name + "的客户");

    }
    /**
     * Status filter sent as the status parameter; it starts at DEL_ORDER_STATUS, matching the
     * first tab that loadHeaderView highlights, and onClick changes it.
     */
    private int functionCode=Constants.DEL_ORDER_STATUS;
    private void loadDataFromServer(final int page,final boolean isLoadMore) {
        String sid = app.getLoginUser().getSid();
        if (TextUtils.isEmpty(sid)) {
            Toast.makeText(getApplicationContext(), "数据加载失败,请重新登录", Toast.LENGTH_SHORT).show();
        } else {
            //发送网络请求
            String dataUri = "v1/bankorder/findOrdersByTwoIdsAndStatus";
            AjaxParams params = new AjaxParams();
            params.put("sid", sid);
            params.put("subUserId",String.valueOf(userId));
            params.put("page", String.valueOf(page));
            // The status is read when the request is built, so each request carries the tab
            // selected at the moment it was sent.
            params.put("status", String.valueOf(functionCode));
            String url = UriUtils.buildAPIUrl(dataUri);
            FinalHttp http = app.getFinalHttp("UTF-8");
            http.get(url, params, new BaseAjaxCallBack() {
                @Override
                public void onSuccess(String data) {
                    String error = JsonUtils.getJsonData(data, "error");
                    // A good answer has an empty error field or the text "null" in it; otherwise
                    // the error's message is shown as a toast.
                    if (StringUtils.isEmpty(error) || error.equals("null")) {
                        parseJson(data,isLoadMore);
                        LogUtils.i("zq", data);
                    } else {
                        Toast.makeText(getApplicationContext(), JsonUtils.getJsonData(error, "message"), Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    Toast.makeText(getApplicationContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
                    // A failure ends both spinners, whichever kind of load it was.
                    lv_translist.onDropDownComplete();
                    lv_translist.onBottomComplete();
                }
            });
        }
    }
    private int total;
    public void parseJson(String data,boolean isLoadMore) {
        Gson gson = new Gson();
        // total comes from data.total in the response and is shown with a fixed suffix; the
        // response is parsed a second time below for the orders list.
        total = gson.fromJson(data, MySebiorAccountUserInfo.class).data.total;
        tv_total.setText(total + "个");
        List<MySebiorAccountUserInfo.Data.SebiorAccountUserInfo> moreData = gson.fromJson(data, MySebiorAccountUserInfo.class).data.orders;
        // A refresh empties mDatas and ends the pull-down spinner before new rows are added; a
        // null orders list leaves mDatas empty after a refresh and unchanged after load-more.
        if (!isLoadMore) {
            mDatas.clear();
            lv_translist.onDropDownComplete();
        }
        if (moreData != null)mDatas.addAll(moreData);
        //给订单设置状态
        for (MySebiorAccountUserInfo.Data.SebiorAccountUserInfo  sebiorAccountUserInfo:mDatas){
            sebiorAccountUserInfo.functionCode = functionCode;
        }
        // A null adapter, either before the first result or after changeData, leads to a new
        // adapter on mDatas that is set on the list; otherwise the existing one is notified.
        if (mAdapter == null) {
            mAdapter = new MyAdapter(mDatas);
            lv_translist.setAdapter(mAdapter);
        }else
            mAdapter.notifyDataSetChanged();

        //关闭进度条
        if (isLoadMore) {
            // On load-more a null or empty page marks the end of the list and any other page keeps
            // load-more open; the bottom spinner is ended either way.
            if (moreData == null || moreData.size() == 0) {
                lv_translist.setHasMore(false);
            } else{
                lv_translist.setHasMore(true);
            }
            lv_translist.onBottomComplete();
        }
    }

    private void initView() {
        tv_customize_order_in_process = (TextView) findViewById(R.id.tv_customize_order_in_process);
        tv_customize_client_confirm = (TextView) findViewById(R.id.tv_customize_client_confirm);
        tv_customize_confirm = (TextView) findViewById(R.id.tv_customize_confirm);
        tv_customize_order_cancel = (TextView) findViewById(R.id.tv_customize_order_cancel);

        v_customize_order_in_process = findViewById(R.id.v_customize_order_in_process);
        v_customize_client_confirm = findViewById(R.id.v_customize_client_confirm);
        v_customize_confirm = findViewById(R.id.v_customize_confirm);
        v_customize_order_cancel = findViewById(R.id.v_customize_order_cancel);

        iv_senior_account_pro = (ImageView) findViewById(R.id.iv_senior_account_pro);
        iv_senior_account_user = (ImageView) findViewById(R.id.iv_senior_account_user);

        rl_customize_order_in_process = (RelativeLayout) findViewById(R.id.rl_customize_order_in_process);
        rl_customize_client_confirm = (RelativeLayout) findViewById(R.id.rl_customize_client_confirm);
        rl_customize_confirm = (RelativeLayout) findViewById(R.id.rl_customize_confirm);
        rl_customize_order_cancel = (RelativeLayout) findViewById(R.id.rl_customize_order_cancel);

        lv_translist = (DropDownListView) findViewById(R.id.dl_customize_clinch);

        btn_senior_account_title = (TextView) findViewById(R.id.btn_senior_account_title);

        tv_total = (TextView) findViewById(R.id.tv_total);
    }

    private void initListener() {
        iv_senior_account_pro.setOnClickListener(this);
        iv_senior_account_user.setOnClickListener(this);

        rl_customize_order_in_process.setOnClickListener(this);
        rl_customize_client_confirm.setOnClickListener(this);
        rl_customize_confirm.setOnClickListener(this);
        rl_customize_order_cancel.setOnClickListener(this);

        lv_translist.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
            @Override
            public void onDropDown() {

                LogUtils.i("zq","下拉刷新中");

                loadDataFromServer(0, false);
                lv_translist.setHasMore(true);
                index=1;

            }
        });
        lv_translist.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("zq","上啦加载更多");
                index+=1;
                // Example: the first load-more raises index to 2 and asks for offset (2 - 1) * 10
                // = 10.
                int page = (index - 1) * 10;
                loadDataFromServer(page, true);
            }
        });
        lv_translist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position - 1 maps the clicked row to its mDatas entry, so position 1 opens the
                // first order.
                int currentPosition = position - 1;
                Intent intent = new Intent(SeniorAccountUsersActivity.this, OrderDetailActivity.class);
                intent.putExtra("orderId", String.valueOf(mDatas.get(currentPosition).orderId));
                intent.putExtra("subUserId", String.valueOf(userId));
                // The detail screen also gets the sub-user id and the current status, both as
                // strings.
                intent.putExtra("functionCode", String.valueOf(functionCode));
                startActivity(intent);
            }
        });
    }
    @Override
    public void onClick(View v) {
        // The four status tabs share one path: set functionCode, restyle the header, then reload
        // from offset 0.
        switch (v.getId()){
            case R.id.rl_customize_order_in_process:
                functionCode=Constants.DEL_ORDER_STATUS;
                changeLine(functionCode);
                changeData(functionCode);
                break;
            case R.id.rl_customize_client_confirm:
                functionCode=Constants.DEL_WORKING_STATUS;
                changeLine(functionCode);
                changeData(functionCode);
                break;
            case R.id.rl_customize_confirm:
                functionCode=Constants.DEL_OVER_STATUS;
                changeLine(functionCode);
                changeData(functionCode);
                break;
            case R.id.rl_customize_order_cancel:
                functionCode=Constants.DEL_CANCEL_STATUS;
                changeLine(functionCode);
                changeData(functionCode);
                break;
            case R.id.iv_senior_account_pro:
                finish();
                break;
            case R.id.iv_senior_account_user:
                //看此会计详细信息
                Intent intent  = new Intent(this,SeniorBankUserInfoActivity.class);
                intent.putExtra("subBankUserId",String.valueOf(userId));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Each of the four branches does the same: reload offset 0 in replace mode, re-enable
     * load-more, reset index to 1 and drop the adapter, so parseJson finds a null adapter the next
     * time it runs and builds and sets a fresh one. Any other type does nothing.
     */
    private void changeData(int type) {
        if (type==Constants.DEL_ORDER_STATUS){
            loadDataFromServer(0, false);
            lv_translist.setHasMore(true);
            index=1;
            mAdapter=null;
        }else if (type==Constants.DEL_WORKING_STATUS){

            loadDataFromServer(0, false);
            lv_translist.setHasMore(true);
            index=1;
            mAdapter=null;
        }else if (type==Constants.DEL_OVER_STATUS){

            loadDataFromServer(0, false);
            lv_translist.setHasMore(true);
            index=1;
            mAdapter=null;
        }else if (type==Constants.DEL_CANCEL_STATUS){

            loadDataFromServer(0, false);
            lv_translist.setHasMore(true);
            index=1;
            mAdapter=null;
        }
    }

    /**
     * Sets the initial tab labels: the first tab in the accent colour #235DA4 and the other three
     * in grey #666666, matching the default functionCode.
     */
    private void loadHeaderView() {

        String string = "<font color='#235DA4'>待接单</font>";
        tv_customize_order_in_process.setText(Html.fromHtml(string));

        String string_two = "<font color='#666666'>办理中</font>";
        tv_customize_client_confirm.setText(Html.fromHtml(string_two));

        String string_three = "<font color='#666666'>已完成</font>";
        tv_customize_confirm.setText(Html.fromHtml(string_three));

        String string_four = "<font color='#666666'>已取消</font>";
        tv_customize_order_cancel.setText(Html.fromHtml(string_four));
    }


    /**
     * Each of the four tabs is checked against type on its own: the matching tab shows its
     * underline view and accent-coloured label, and every other tab hides its underline (GONE) and
     * turns grey. A type matching none of the four greys out all tabs.
     */
    private void changeLine(int type) {
        if (type==Constants.DEL_ORDER_STATUS){
            v_customize_order_in_process.setVisibility(View.VISIBLE);
            String string = "<font color='#235DA4'>待接单</font>";
            tv_customize_order_in_process.setText(Html.fromHtml(string));
        }else {
            v_customize_order_in_process.setVisibility(View.GONE);
            String string = "<font color='#666666'>待接单</font>";
            tv_customize_order_in_process.setText(Html.fromHtml(string));
        }
        if (type==Constants.DEL_WORKING_STATUS){
            v_customize_client_confirm.setVisibility(View.VISIBLE);
            String string = "<font color='#235DA4'>办理中</font>";
            tv_customize_client_confirm.setText(Html.fromHtml(string));
        }else {
            v_customize_client_confirm.setVisibility(View.GONE);
            String string = "<font color='#666666'>办理中</font>";
            tv_customize_client_confirm.setText(Html.fromHtml(string));
        }if (type==Constants.DEL_OVER_STATUS){
            v_customize_confirm.setVisibility(View.VISIBLE);
            String string = "<font color='#235DA4'>已完成</font>";
            tv_customize_confirm.setText(Html.fromHtml(string));
        }else {
            v_customize_confirm.setVisibility(View.GONE);
            String string = "<font color='#666666'>已完成</font>";
            tv_customize_confirm.setText(Html.fromHtml(string));
        }if (type==Constants.DEL_CANCEL_STATUS){
            v_customize_order_cancel.setVisibility(View.VISIBLE);
            String string = "<font color='#235DA4'>已取消</font>";
            tv_customize_order_cancel.setText(Html.fromHtml(string));
        }else {
            v_customize_order_cancel.setVisibility(View.GONE);
            String string = "<font color='#666666'>已取消</font>";
            tv_customize_order_cancel.setText(Html.fromHtml(string));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back finishes the activity, and the event is still handed to the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            SeniorAccountUsersActivity.this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private class MyAdapter extends MyBaseAdapter<MySebiorAccountUserInfo.Data.SebiorAccountUserInfo> {

        public MyAdapter(List<MySebiorAccountUserInfo.Data.SebiorAccountUserInfo> dataList) {
            super(dataList);
        }

        @Override
        public BaseHolder<?> getHolder() {
            return new SeniorBankuserHolder();
        }
    }
}
