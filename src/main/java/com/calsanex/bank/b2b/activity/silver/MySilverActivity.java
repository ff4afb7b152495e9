/*
 * Shows the user's balance and a list of bank journal entries fetched from the server in pages of
 * 10, with pull-down refresh and bottom load-more on a DropDownListView. loadDataFromServer sends
 * the session id and a start offset, and parseJson maps the response with Gson into MySilverInfo,
 * writes the balance to the text view and appends the journal entries to mDatas or replaces its
 * contents. The field index is shared between the bottom listener and the request callbacks, which
 * decrement it when a bottom load fails. The button opens SupplierWithDrawActivity, and coming
 * back to this screen reloads the first page.
 */
package com.calsanex.bank.b2b.activity.silver;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.calsanex.bank.b2b.B2BApp;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.activity.BaseLoadActivity;
import com.calsanex.bank.b2b.activity.SupplierWithDrawActivity;
import com.calsanex.bank.b2b.adapter.MyBaseAdapter;
import com.calsanex.bank.b2b.holder.BaseHolder;
import com.calsanex.bank.b2b.holder.MySilverHolder;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.LogUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.UriUtils;
import com.calsanex.bank.b2b.view.DropDownListView;
import com.calsanex.bank.b2b.vo.bo.MySilverInfo;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

public class MySilverActivity extends BaseLoadActivity implements View.OnClickListener {

    private DropDownListView lv_translist;
    private Button btn_buy_silver;
    private ImageView iv_my_msg_pro;
    private TextView tv_silvernum;
    /**
     * The adapter is bound to this list object once; a refresh clears it in place, so the adapter
     * keeps showing the same list.
     */
    private List<MySilverInfo.Data.BankJournalInfo> mDatas = new ArrayList<MySilverInfo.Data.BankJournalInfo>();
    private MyAdapter mAdapter;
    /**
     * 1-based page counter; the request offset is (index - 1) * 10, so index 2 asks from 10.
     */
    private int index = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mysilver);
        B2BApp.getInstance().setActivity(this);

        initView();
        // isLoadMore is true on the empty list, so the first page is appended and hasMore is set
        // from its size.
        loadDataFromServer(0, true);
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the first page on every return, so the balance and the journal show changes made
        // while the user was away.
        loadDataFromServer(0, false);
        lv_translist.setHasMore(true);
        index = 1;
    }

    private void initListener() {
        //按钮点击事件
        btn_buy_silver.setOnClickListener(this);
        iv_my_msg_pro.setOnClickListener(this);
        //listview的下拉刷新，上拉加载
        lv_translist.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
            @Override
            public void onDropDown() {
                LogUtils.i("zq", "下拉刷新中");
                // Refresh asks from offset 0 and resets the counter, so the next bottom load asks
                // from 10.
                loadDataFromServer(0, false);
                lv_translist.setHasMore(true);
                index = 1;
            }
        });
        lv_translist.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("zq", "上啦加载更多");
                // Incremented before the request; a failed request decrements it again.
                index++;
                int page = (index - 1) * 10;
                loadDataFromServer(page, true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_my_msg_pro://返回按钮
                finish();
                break;
            case R.id.btn_buy_silver://申请提现
                startActivity(new Intent(this, SupplierWithDrawActivity.class));
                break;
        }
    }

    /**
     * 从服务器加载数据
     *
     * @param page       起始分页值，每页10条
     * @param isLoadMore 是否是加载更多
     */
    private void loadDataFromServer(final int page, final boolean isLoadMore) {
        String sid = app.getLoginUser().getSid();
        // Without a session id only a toast is shown and no request is sent.
        if (TextUtils.isEmpty(sid)) {
            Toast.makeText(this, "数据加载失败,请重新登录", Toast.LENGTH_SHORT).show();
        } else {
            AjaxParams params = new AjaxParams();
            params.put("sid", sid);
            params.put("page", String.valueOf(page));
            String dataUri = "v1/banks_user/findBankBalanceAndBanksJournal";
            String url = UriUtils.buildAPIUrl(dataUri);
            FinalHttp http = app.getFinalHttp("UTF-8");
            http.get(url, params, new BaseAjaxCallBack() {
                @Override
                public void onSuccess(String data) {
                    String error = JsonUtils.getJsonData(data, "error");
                    // A missing "error" key or the literal text "null" counts as success.
                    if (StringUtils.isEmpty(error) || error.equals("null")) {
                        LogUtils.i("zq", data);
                        parseJson(data, isLoadMore);
                    } else {
                        Toast.makeText(getApplicationContext(), JsonUtils.getJsonData(error, "message"), Toast.LENGTH_SHORT).show();
                        lv_translist.onDropDownComplete();
                        lv_translist.onBottomComplete();
                        // page is above 0 only for bottom loads, so a failed refresh leaves the
                        // counter at 1.
                        if (page > 0) index--;
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    Toast.makeText(MySilverActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
                    // Both indicators are stopped because the failing call may have come from
                    // refresh or from load-more; a failed load-more gives its page back.
                    lv_translist.onDropDownComplete();
                    lv_translist.onBottomComplete();
                    if (page > 0) index--;
                }
            });
        }
    }

    /**
     * 解析Json数据
     *
     * @param data       json数据
     * @param isLoadMore 是否是加载更多
     */
    public void parseJson(String data, boolean isLoadMore) {
        Gson gson = new Gson();
        // The balance is read from data and shown on every successful response, for a refresh and
        // for load-more alike.
        MySilverInfo mySilverInfo = gson.fromJson(data, MySilverInfo.class);
        List<MySilverInfo.Data.BankJournalInfo> moreData = mySilverInfo.data.bankJournals;
        int balance = mySilverInfo.data.balance;
        tv_silvernum.setText(String.valueOf(balance));
        // A refresh clears the list in place and stops the pull-down indicator before the new
        // entries are added.
        if (!isLoadMore) {//下拉刷新
            mDatas.clear();
            lv_translist.onDropDownComplete();
        }

        // A missing journal list adds nothing and is treated as an empty page below.
        if (moreData != null) {
            for (int j = 0; j < moreData.size(); j++) {
                mDatas.add(moreData.get(j));
            }
        }


        if (mAdapter == null) {//只加载一次
            mAdapter = new MyAdapter(mDatas);
            lv_translist.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();//通知更新
        }


        if (isLoadMore) {//只有加载更多的时候需要判断
            //判断是否有更多数据
            if (moreData == null || moreData.size() == 0) {
                lv_translist.setHasMore(false);
            } else {
                lv_translist.setHasMore(true);
            }
            lv_translist.onBottomComplete();
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        lv_translist = (DropDownListView) findViewById(R.id.lv_translist);
        iv_my_msg_pro = (ImageView) findViewById(R.id.iv_my_msg_pro);
        btn_buy_silver = (Button) findViewById(R.id.btn_buy_silver);
        tv_silvernum = (TextView) findViewById(R.id.tv_silvernum);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        B2BApp.getInstance().removeAcrivity();
    }

    /**
     * Rows are drawn by MySilverHolder over the journal entries.
     */
    private class MyAdapter extends MyBaseAdapter<MySilverInfo.Data.BankJournalInfo> {
        public MyAdapter(List<MySilverInfo.Data.BankJournalInfo> dataList) {
            super(dataList);
        }

        @Override
        public BaseHolder<?> getHolder() {
            return new MySilverHolder();
        }
    }

}
