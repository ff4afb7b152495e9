/*
 * Lists the orders returned by findOrderBySidAndStatus for status=4 in pages of ten rows. Pulling
 * the list down refreshes it, tapping its bottom loads more, and tapping a row opens
 * OrderDetailActivity. loadDataFromServer requests a row offset and hands a good reply to
 * parseJson, which either appends to mDatas or replaces its contents. A single adapter shares that
 * list, so later changes only need notifyDataSetChanged. The page counter index is raised before
 * each load-more request, rolled back when that request fails, and reset to 1 on refresh and on
 * restart.
 */
package com.calsanex.bank.b2b.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.calsanex.bank.b2b.B2BApp;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.activity.BaseLoadActivity;
import com.calsanex.bank.b2b.adapter.MyBaseAdapter;
import com.calsanex.bank.b2b.holder.BaseHolder;
import com.calsanex.bank.b2b.holder.CancelHolder;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.LogUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.UriUtils;
import com.calsanex.bank.b2b.view.DropDownListView;
import com.calsanex.bank.b2b.vo.bo.TransUserInfo;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CancelOrderActivity extends BaseLoadActivity {
    private DropDownListView lv_translist;
    private ImageView iv_my_msg_pro;
    /**
     * Shared by reference with the adapter, so it is only cleared and refilled in place and never
     * reassigned.
     */
    private List<TransUserInfo> mDatas =  new ArrayList<>();
    private MyAdapter mAdapter;
    /**
     * 1-based number of the last requested page; the offset sent to the server is (index - 1) *
     * 10.
     */
    private int index = 1;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_over_order);
        B2BApp.getInstance().setActivity(this);
        initView();
        // The first load passes true, so the rows are appended to the empty list and the bottom
        // footer state is set from the reply; offset 0 is the first page.
        loadDataFromServer(0,true);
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
        // Coming back from another screen reloads page one as a refresh, which replaces the list
        // and restarts paging.
        loadDataFromServer(0,false);
        lv_translist.setHasMore(true);
        index = 1;
    }

    private void initListener() {
        lv_translist.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
            @Override
            public void onDropDown() {
                LogUtils.i("zq", "下拉刷新中");
                loadDataFromServer(0,false);
                // Re-enables bottom loading, which a previous empty page may have switched off.
                lv_translist.setHasMore(true);
                index = 1;
            }
        });
        lv_translist.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("zq", "上啦加载更多");
                index++;
                // Example: from index 1 the first bottom tap makes index 2 and requests offset 10;
                // the next tap asks for offset 20.
                int page = (index - 1) * 10;
                loadDataFromServer(page,true);
            }
        });
        lv_translist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // Positions run one ahead of mDatas, so position 1 opens element 0.
                String orderId = mDatas.get(position-1).orderId;
                Intent intent = new Intent(CancelOrderActivity.this,OrderDetailActivity.class);
                intent.putExtra("orderId",orderId);
                intent.putExtra("Activity","CancelOrderActivity");
                startActivity(intent);
            }
        });
    }
    /**
     * page is a row offset, not a page number. With no sid the method only shows a toast and sends
     * nothing. On a server error or a network failure, a load-more request rolls index back so the
     * next tap retries the same offset, and both list indicators are stopped.
     */
    private void loadDataFromServer(int page, final boolean isLoadMore) {
        String sid = app.getLoginUser().getSid();
        if (TextUtils.isEmpty(sid)) {
            Toast.makeText(this, "数据加载失败,请重新登录", Toast.LENGTH_SHORT).show();
        } else {
            String dataUri = "v1/bankorder/findOrderBySidAndStatus?sid=" + sid+"&status=4&page="+page;
            String url = UriUtils.buildAPIUrl(dataUri);
            LogUtils.i("zq","findOrderBySidAndStatus status=4&page="+page);
            FinalHttp http = app.getFinalHttp("UTF-8");
            http.get(url, new BaseAjaxCallBack() {
                @Override
                public void onSuccess(String data) {
                    String error = JsonUtils.getJsonData(data, "error");
                    if (!StringUtils.isEmpty(error)&&!error.equals("null")) {
                        Toast.makeText(getApplicationContext(), JsonUtils.getJsonData(error, "message"), Toast.LENGTH_SHORT).show();
                        if (isLoadMore) {
                            index--;
                        }
                        lv_translist.onDropDownComplete();
                        lv_translist.onBottomComplete();
                    } else {
                        parseJson(data,isLoadMore);
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    Toast.makeText(CancelOrderActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
                    if (isLoadMore) {
                        index--;
                    }
                    lv_translist.onDropDownComplete();
                    lv_translist.onBottomComplete();
                }
            });
        }
    }

    /**
     * Builds one TransUserInfo per element of the "data" array. getString throws when any listed
     * key is missing; the whole reply is then dropped and the method returns before it touches the
     * list, the adapter or the indicators.
     */
    public void parseJson(String data,boolean isLoadMore) {
        List<TransUserInfo> moreData = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                TransUserInfo info = new TransUserInfo();
                JSONObject jsonItem = jsonArray.getJSONObject(i);
                info.bankName = jsonItem.getString("bankName");
                info.companyName = jsonItem.getString("companyName");
                info.createTime = jsonItem.getString("createTime");
                info.face = jsonItem.getString("face");
                info.hasAppeal = jsonItem.getString("hasAppeal");
                info.name = jsonItem.getString("name");
                info.orderId = jsonItem.getString("orderId");
                info.phone = jsonItem.getString("phone");
                info.productName = jsonItem.getString("productName");
                info.subBankName = jsonItem.getString("subBankName");
                info.userName = jsonItem.getString("userName");
                info.userPhone = jsonItem.getString("userPhone");
                info.appointmentTime = jsonItem.getString("appointmentTime");
                info.companyBusinessLicense = jsonItem.getString("companyBusinessLicense");
                info.companyIDNegSide = jsonItem.getString("companyIDNegSide");
                info.companyIDPosSide = jsonItem.getString("companyIDPosSide");
                moreData.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // A load-more reply is appended. A refresh clears the old rows first and then ends the
        // pull-down indicator.
        if(isLoadMore){
            mDatas.addAll(moreData);
        }else{
            mDatas.clear();
            mDatas.addAll(moreData);
            lv_translist.onDropDownComplete();
        }
        // The adapter is created on the first successful parse and wraps mDatas itself; later
        // parses only notify it.
        if(mAdapter == null) {
            mAdapter = new MyAdapter(mDatas);
            lv_translist.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }

        // Only load-more replies decide hasMore: an empty page stops further bottom loading, and
        // any rows keep it on.
        if(isLoadMore){
            if(moreData.size() ==0){
                lv_translist.setHasMore(false);
            }else{
                lv_translist.setHasMore(true);
            }
            lv_translist.onBottomComplete();
        }
    }

    /**
     * Binds each TransUserInfo through a CancelHolder for its row.
     */
    private class MyAdapter extends MyBaseAdapter<TransUserInfo> {
        public MyAdapter(List<TransUserInfo> dataList) {
            super(dataList);
        }

        @Override
        public BaseHolder<?> getHolder() {
            return new CancelHolder();
        }

    }

    private void initView() {
        lv_translist = (DropDownListView) findViewById(R.id.lv_translist);
        iv_my_msg_pro = (ImageView) findViewById(R.id.iv_my_msg_pro);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("取消订单");
        iv_my_msg_pro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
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
        // Pairs with setActivity(this) in onCreate.
        B2BApp.getInstance().removeAcrivity();
    }
}
