/*
 * Shows a paged list of per-user statistics from the findSubBankUserStatics endpoint and lets the
 * user open one entry's customer orders in SeniorAccountUsersActivity. onCreate looks up the
 * views, requests offset 0 and then sets the listeners. Pull-down, onRestart and load-more all go
 * through loadDataFromServer, whose success callback hands the JSON to parseJson. These paths
 * share the list mDatas, the adapter and the page counter index: a refresh clears mDatas and
 * resets index to 1, while load-more appends to it.
 */
package com.calsanex.bank.b2b.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.activity.BaseLoadActivity;
import com.calsanex.bank.b2b.adapter.MyBaseAdapter;
import com.calsanex.bank.b2b.holder.BaseHolder;
import com.calsanex.bank.b2b.holder.SeiorAccountHolder;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.LogUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.UriUtils;
import com.calsanex.bank.b2b.view.DropDownListView;
import com.calsanex.bank.b2b.vo.bo.MySubBankStaticInfo;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

/**
 * 我的会计 -- 账号管理
 */
public class SeniorAccountStatisticsActivity extends BaseLoadActivity {
    private DropDownListView lv_translist;
    /**
     * Backing list for the adapter; parseJson replaces or extends it and item clicks read from it,
     * so its order must match the rows shown.
     */
    private List<MySubBankStaticInfo.SubBankStaticInfo> mDatas = new ArrayList<>();
    private MyAdapter mAdapter;
    /**
     * Current page number, starting at 1; each "load more" raises it by one, a failed one takes it
     * back, and a refresh or restart puts it back to 1.
     */
    private int index=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_senior_account_statistics);
        initView();
        // The first load uses isLoadMore true, so it appends to the still-empty mDatas and ends
        // the bottom spinner rather than the pull-down one.
        loadDataFromServer(0, true);

        /**
         * 设置监听事件
         */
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
        // Returning to this screen, for example from SeniorAccountUsersActivity, refreshes from
        // offset 0 and re-enables load-more, the same steps as a pull-down.
        loadDataFromServer(0, false);
        lv_translist.setHasMore(true);
        index=1;
    }

    private void initListener() {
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
                // index counts pages of ten, so the second page asks for offset 10; with index 3
                // the offset is (3 - 1) * 10 = 20.
                int page = (index - 1) * 10;
                loadDataFromServer(page, true);
            }
        });

        lv_translist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position - 1 is used as the mDatas index, so position 1 opens the first loaded
                // entry; the user id is passed on as a string.
                int userId = mDatas.get(position -1).userId;
                String name = mDatas.get(position - 1).name;
                Intent intent = new Intent(SeniorAccountStatisticsActivity.this, SeniorAccountUsersActivity.class);
                intent.putExtra("userId","" + userId);
                intent.putExtra("name", name);
                startActivity(intent);
            }
        });
    }

    /**
     * With isLoadMore false the result replaces mDatas and ends the pull-down spinner; with true
     * it is appended and ends the bottom spinner; an error answer or a failure ends both. Without
     * a sid no request is sent and neither spinner is stopped.
     */
    private void loadDataFromServer(final int  page,final boolean isLoadMore) {
        String sid = app.getLoginUser().getSid();
        if (TextUtils.isEmpty(sid)) {
            Toast.makeText(this, "数据加载失败,请重新登录", Toast.LENGTH_SHORT).show();
        } else {
            //发送网络请求
            String dataUri = "v1/banks_user/findSubBankUserStatics";
            AjaxParams params = new AjaxParams();
            params.put("sid", sid);
            params.put("page", String.valueOf(page));
            String url = UriUtils.buildAPIUrl(dataUri);
            FinalHttp http = app.getFinalHttp("UTF-8");
            http.get(url, params, new BaseAjaxCallBack() {
                @Override
                public void onSuccess(String data) {
                    String error = JsonUtils.getJsonData(data, "error");
                    // An answer counts as good when its error field is empty or holds the text
                    // "null"; otherwise the error's message is shown.
                    if (StringUtils.isEmpty(error) || error.equals("null")) {
                        LogUtils.i("zq", data);
                        parseJson(data,isLoadMore);
                    } else {
                        Toast.makeText(getApplicationContext(), JsonUtils.getJsonData(error, "message"), Toast.LENGTH_SHORT).show();
                        lv_translist.onDropDownComplete();
                        lv_translist.onBottomComplete();
                        // Only load-more requests use an offset above zero, so only they roll back
                        // the page counter.
                        if (page > 0) {
                            index -= 1;
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    Toast.makeText(SeniorAccountStatisticsActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
                    lv_translist.onDropDownComplete();
                    lv_translist.onBottomComplete();
                    // A failed "load more" gives its page back, so the next one asks for it again.
                    if (page > 0) {
                        index -= 1;
                    }
                }
            });
        }
    }

    public void parseJson(String data,boolean isLoadMore) {
        Gson gson = new Gson();
        // The page's rows come from the data field of the parsed response.
        List<MySubBankStaticInfo.SubBankStaticInfo> moreData = gson.fromJson(data, MySubBankStaticInfo.class).data;
        if (isLoadMore) {
            mDatas.addAll(moreData);
        } else {
            mDatas.clear();
            mDatas.addAll(moreData);
            lv_translist.onDropDownComplete();
        }

        // The adapter is built on mDatas once, when the first result arrives; later results only
        // notify it of the change.
        if (mAdapter==null){
            mAdapter = new MyAdapter(mDatas);
            lv_translist.setAdapter(mAdapter);
        }else
            mAdapter.notifyDataSetChanged();
        if (isLoadMore) {
            // An empty load-more page tells the list there is nothing further, so the bottom
            // listener stops being offered; any non-empty page keeps it open.
            if(moreData.size()==0){
                lv_translist.setHasMore(false);
            } else{
                lv_translist.setHasMore(true);
            }
            lv_translist.onBottomComplete();
        }
    }

    private ImageView iv_my_msg_pro;

    private void initView() {
        lv_translist = (DropDownListView) findViewById(R.id.lv_translist);

        iv_my_msg_pro = (ImageView) findViewById(R.id.iv_my_msg_pro);
        iv_my_msg_pro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SeniorAccountStatisticsActivity.this.finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, and the event is still passed to the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class MyAdapter extends MyBaseAdapter<MySubBankStaticInfo.SubBankStaticInfo> {

        public MyAdapter(List<MySubBankStaticInfo.SubBankStaticInfo> dataList) {
            super(dataList);
        }

        @Override
        public BaseHolder<?> getHolder() {
            return new SeiorAccountHolder();
        }
    }
}
