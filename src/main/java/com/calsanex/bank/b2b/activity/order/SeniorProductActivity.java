/*
 * Shows the logged-in user's product settings as a paged pull-to-refresh list and lets the user
 * switch order taking on or off. Each fetch sends the session sid and an item offset to the
 * server. parseJson turns the reply into list rows and also sets the toggle. The shared index
 * field counts loaded pages, so a bottom load asks for offset (index - 1) * 10. Refreshes and
 * restarts request offset 0 with isLoadMore false, which replaces the list, while bottom loads
 * append. Flipping the toggle posts the opposite of its new state as the close flag.
 */
package com.calsanex.bank.b2b.activity.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.calsanex.bank.b2b.B2BApp;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.activity.BaseLoadActivity;
import com.calsanex.bank.b2b.adapter.MyBaseAdapter;
import com.calsanex.bank.b2b.holder.BaseHolder;
import com.calsanex.bank.b2b.holder.MySettingHolder;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.CommonEnum;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.LogUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.UriUtils;
import com.calsanex.bank.b2b.view.DropDownListView;
import com.calsanex.bank.b2b.vo.bo.MyOrderSettingInfo;
import com.zcw.togglebutton.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

public class SeniorProductActivity extends BaseLoadActivity implements
        View.OnClickListener {

    private DropDownListView lv_translist;
    private List<MyOrderSettingInfo.Data.ProductList> mDatas = new ArrayList<MyOrderSettingInfo.Data.ProductList>();
    private MyAdapter mAdapter;
    /**
     * Number of pages loaded so far, starting at 1. Bottom loads raise it before requesting and
     * lower it again if they fail; refresh and restart put it back to 1.
     */
    private int index = 1;
    private ImageView iv_my_msg_pro;
    private RelativeLayout rl_isrealse;
    private ToggleButton tog_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_senior_order_setting);
        B2BApp.getInstance().setActivity(this);
        initView();
        // The first load passes isLoadMore true, so parseJson appends to the still empty list and
        // sets hasMore from whether any rows came back, instead of clearing.
        loadDataFromServer(0, true);
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        /** 极光推送 **/
        JPushInterface.onResume(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen reloads the first page in replace mode and reopens paging.
        loadDataFromServer(0, false);
        lv_translist.setHasMore(true);
        index = 1;
    }

    private void initListener() {
        lv_translist
                .setOnDropDownListener(new DropDownListView.OnDropDownListener() {
                    @Override
                    public void onDropDown() {
                        LogUtils.i("zq", "下拉刷新中");
                        loadDataFromServer(0, false);
                        // hasMore and index are reset as soon as the request is sent, not when the
                        // asynchronous reply arrives.
                        lv_translist.setHasMore(true);
                        index = 1;
                    }
                });

        lv_translist.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("zq", "上啦加载更多");
                index++;
                // Pages hold ten items, so the second page asks for offset 10 and the third for
                // 20.
                int page = (index - 1) * 10;
                loadDataFromServer(page, true);
            }
        });

        tog_no.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

            @Override
            public void onToggle(boolean on) {
                // The flag sent is the opposite of the toggle's new state: switching it on posts
                // close=false, and switching it off posts close=true.
                upLoadDataToServer(!on);
            }
        });
    }

    /**
     * Posts the order-taking flag for the current session to modifyIsOrder and reports the outcome
     * with a toast from the asynchronous callback.
     */
    protected void upLoadDataToServer(final boolean close) {
        String sid = app.getLoginUser().getSid();
        AjaxParams params = new AjaxParams();
        params.put("sid", sid);
        params.put("close", String.valueOf(close));

        String url = UriUtils.buildAPIUrl("v1/banks_user/modifyIsOrder");
        FinalHttp http = app.getFinalHttp("UTF-8");
        http.post(url, params, new BaseAjaxCallBack() {

            @Override
            public void onSuccess(String data) {
                LogUtils.i("zq", data);
                String error = JsonUtils.getJsonData(data, "error");
                // An absent error field and the literal text null both count as success.
                if (StringUtils.isEmpty(error) || error.equals("null")) {
                    String isSucc = JsonUtils.getJsonData(data, "data");
                    // Only a data value that parses as true (case-insensitive) shows a
                    // confirmation; any other value, including a missing one, gives no feedback.
                    if (Boolean.parseBoolean(isSucc)) {
                        // A true close flag shows the "started taking orders" text and false shows
                        // the "paused" text.
                        if (close) {
                            Toast.makeText(
                                    SeniorProductActivity.this
                                            .getApplicationContext(), "设置成功,开始结单", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(
                                    SeniorProductActivity.this
                                            .getApplicationContext(), "设置成功,暂停结单", Toast.LENGTH_SHORT).show();
                        }
                    }
                }else{
                    // The error value is itself JSON, and its message field is what the user sees.
                    Toast.makeText(SeniorProductActivity.this, JsonUtils.getJsonData(error, "message"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Toast.makeText(SeniorProductActivity.this, "设置失败,请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches one page starting at the given item offset; isLoadMore tells parseJson whether to
     * append rows (true) or replace the list (false). Without a sid no request is made and neither
     * list indicator is finished.
     */
    private void loadDataFromServer(final int page, final boolean isLoadMore) {
        String sid = app.getLoginUser().getSid();
        if (TextUtils.isEmpty(sid)) {
            Toast.makeText(this, "数据加载失败,请重新登录", Toast.LENGTH_SHORT).show();
        } else {
            String dataUri = "v1/banks_user/findBankProductAndSettingBySid";
            AjaxParams params = new AjaxParams();
            params.put("sid", sid);
            params.put("page", String.valueOf(page));
            String url = UriUtils.buildAPIUrl(dataUri);
            FinalHttp http = app.getFinalHttp("UTF-8");

            http.get(url, params, new BaseAjaxCallBack() {
                public void onSuccess(String data) {
                    LogUtils.i("zq", data);
                    String error = JsonUtils.getJsonData(data, "error");
                    if (StringUtils.isEmpty(error) || error.equals("null")) {
                        LogUtils.i("zq", data);
                        parseJson(data, isLoadMore);
                    } else {
                        Toast.makeText(getApplicationContext(),
                                JsonUtils.getJsonData(error, "message"),Toast.LENGTH_SHORT)
                                .show();
                        lv_translist.onDropDownComplete();
                        lv_translist.onBottomComplete();
                        // Only bottom loads use an offset above zero, so only they roll index
                        // back. For example, a failed load at offset 20 moves index from 3 to 2,
                        // and the next bottom load asks for offset 20 again.
                        if (page > 0) {
                            index--;
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    Toast.makeText(SeniorProductActivity.this,"数据加载失败",Toast.LENGTH_SHORT).show();
                    // Both indicators are finished on failure because the request kind is not
                    // tracked here; a failed bottom load gives its page back.
                    lv_translist.onDropDownComplete();
                    lv_translist.onBottomComplete();
                    if (page > 0) {
                        index--;
                    }
                }
            });
        }
    }

    /**
     * Builds the screen from a server reply. It sets the order toggle from acceptOrder, then
     * replaces or extends mDatas. It creates the adapter on first use and otherwise notifies it.
     * For appended loads it stops paging once a page comes back empty.
     */
    public void parseJson(String data, boolean isLoadMore) {
        Gson gson = new Gson();
        MyOrderSettingInfo myOrderSettingInfo = gson.fromJson(data,
                MyOrderSettingInfo.class);
        Boolean acceptOrder = myOrderSettingInfo.data.acceptOrder;
        List<MyOrderSettingInfo.Data.ProductList> moreData = myOrderSettingInfo.data.productList;
        // acceptOrder true leaves the toggle off; false turns it on.
        if (acceptOrder) {
            tog_no.setToggleOff();
        }else{
            tog_no.setToggleOn();
        }
        // A replace load clears the old rows before adding the new ones and ends the pull-down
        // indicator.
        if(!isLoadMore){
            mDatas.clear();
            lv_translist.onDropDownComplete();
        }
        if (moreData != null) {
            mDatas.addAll(moreData);
        }
        // The adapter is built once around mDatas itself, so later loads only change that list in
        // place and notify.
        if (mAdapter == null) {
            mAdapter = new MyAdapter(mDatas);
            lv_translist.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        
        if (isLoadMore) {
            // An empty or missing page stops further bottom loads until a refresh or restart sets
            // hasMore back to true.
            if (moreData == null || moreData.size() == 0) {
                lv_translist.setHasMore(false);
            }else {
                lv_translist.setHasMore(true);
            }
            lv_translist.onBottomComplete();
        }
    }

    private void initView() {
        lv_translist = (DropDownListView) findViewById(R.id.lv_translist);
        iv_my_msg_pro = (ImageView) findViewById(R.id.iv_my_msg_pro);
        rl_isrealse = (RelativeLayout) findViewById(R.id.rl_isrealse);
        tog_no = (ToggleButton) findViewById(R.id.tog_no);
        // The order-setting row is hidden for accounts whose level equals the senior account index
        // and shown for every other level.
        if (app.getLoginUser().getLevel() == CommonEnum.AccountStatus.SENIOR_ACCOUNT
                .getIndex()) {
            rl_isrealse.setVisibility(View.GONE);
        } else {
            rl_isrealse.setVisibility(View.VISIBLE);
        }
        iv_my_msg_pro.setOnClickListener(this);
    }

    private class MyAdapter extends MyBaseAdapter<MyOrderSettingInfo.Data.ProductList> {

        public MyAdapter(List<MyOrderSettingInfo.Data.ProductList> dataList) {
            super(dataList);
        }

        @Override
        public BaseHolder<?> getHolder() {
            return new MySettingHolder();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_my_msg_pro:
                finish();
                break;

            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen, and the key event still goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the setActivity call made in onCreate.
        B2BApp.getInstance().removeAcrivity();
    }
}
