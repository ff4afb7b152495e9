/*
 * Shows the remarks for one order in a pull-to-refresh list that loads more rows at the bottom,
 * and lets the user post a new remark. onCreate finds the views, sets listeners, then reads the
 * order id and fetches the first block. Each fetch reads the session id from the logged-in user
 * into a field, and addDataToServer later sends it. Responses go to parseJson, which either
 * replaces or extends mDatas, the list shown by the adapter. The index field counts loaded blocks,
 * and each block is requested by an offset in steps of 10.
 */
package com.calsanex.bank.b2b.activity.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.activity.BaseLoadActivity;
import com.calsanex.bank.b2b.adapter.MyBaseAdapter;
import com.calsanex.bank.b2b.holder.BaseHolder;
import com.calsanex.bank.b2b.holder.orderdetail.RemarkHolder;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.EdittextUtils;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.LogUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.UriUtils;
import com.calsanex.bank.b2b.view.DropDownListView;
import com.calsanex.bank.b2b.vo.bo.RemarkListInfo;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 备注列表
 */
public class RemarkListActivity extends BaseLoadActivity implements View.OnClickListener {

    private ImageView iv_remark_pro;
    private DropDownListView lv_remark_list;
    private Button btn_add;
    private EditText et_content;

    private MyAdapter mAdapter;
    /**
     * Shared with the adapter, so parseJson changes it in place and then only has to notify the
     * adapter.
     */
    private List<RemarkListInfo.RemarkBean> mDatas = new ArrayList<RemarkListInfo.RemarkBean>();
    /**
     * Starts at 1 for the first block; each load-more raises it before the request, and a failed
     * load-more lowers it again.
     */
    private int index = 1;
    private String sid;
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remark_list);

        initView();
        initListener();
        initData();
    }

    private void initListener() {
        lv_remark_list.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
            @Override
            public void onDropDown() {
                LogUtils.i("zq", "下拉刷新中");
                // Offset 0 with isLoadMore false makes parseJson clear the list and replace it.
                // The index reset runs right after the request is sent, so the next load-more asks
                // for offset 10.
                loadDataFromServer(0, false);
                lv_remark_list.setHasMore(true);
                index = 1;
            }
        });
        lv_remark_list.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("zq", "上啦加载更多");
                index++;
                // Example: the first load-more makes index 2, so the offset is 10; the next makes
                // index 3, so the offset is 20.
                int page = (index - 1) * 10;
                loadDataFromServer(page, true);
            }
        });
    }

    private void initView() {
        iv_remark_pro = (ImageView) findViewById(R.id.iv_remark_pro);
        lv_remark_list = (DropDownListView) findViewById(R.id.lv_remark_list);
        btn_add = (Button) findViewById(R.id.btn_add);
        et_content = (EditText) findViewById(R.id.et_content);

        iv_remark_pro.setOnClickListener(this);
        btn_add.setOnClickListener(this);

        EdittextUtils.getFocus(this, et_content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_remark_pro:
                finish();
                break;
            case R.id.btn_add:
                addRemarkContent();
                break;
        }
    }

    private void addRemarkContent() {
        // Trimming makes input of only spaces count as empty, so it gets the toast and no request.
        String remarkContent = et_content.getText().toString().trim();


        if (TextUtils.isEmpty(remarkContent)) {
            Toast.makeText(this, "输入款内容不能为空", Toast.LENGTH_SHORT).show();
        } else {
            addDataToServer(remarkContent);
        }
    }

    /**
     * 添加备注
     *
     * @param comment 备注内容
     */
    private void addDataToServer(String comment) {
        AjaxParams params = new AjaxParams();
        params.put("sid", sid);
        params.put("orderId", orderId);
        params.put("comment", comment);

        String loginUrl = UriUtils.buildAPIUrl("v1/bankorder/insertRemark");
        FinalHttp http = app.getFinalHttp("UTF-8");
        http.post(loginUrl, params, new BaseAjaxCallBack() {
            @Override
            public void onSuccess(String data) {
                String error = JsonUtils.getJsonData(data, "error");
                // The response counts as error-free when the "error" field is empty or holds the
                // text "null".
                if (StringUtils.isEmpty(error) || error.equals("null")) {
                        try {
                            JSONObject jo = new JSONObject(data);
                            String result = jo.getString("data");

                            // Boolean.parseBoolean is true only for "true", ignoring case; any
                            // other value leaves the input and the list as they are, with no
                            // message.
                            boolean resultData = Boolean.parseBoolean(result);//返回的是布尔值
                            if (resultData) {
                                et_content.setText("");
                                Toast.makeText(RemarkListActivity.this, "备注提交成功", Toast.LENGTH_SHORT).show();
                                // Reloads from offset 0 as a refresh, so the new remark shows up
                                // in a replaced list.
                                loadDataFromServer(0, false);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }else {
                        // The toast text is the "message" field read from the error object.
                        Toast.makeText(getApplicationContext(), JsonUtils.getJsonData(error,"message"), Toast.LENGTH_SHORT).show();
                    }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Toast.makeText(RemarkListActivity.this, "备注提交失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取传递的数据
     */
    private void initData() {
        orderId = getIntent().getStringExtra("orderId");
        // The first load uses isLoadMore true, so parseJson appends to the still-empty list and
        // also runs the has-more and bottom-complete handling.
        loadDataFromServer(0, true);

    }


    private void loadDataFromServer(int page, final boolean isLoadMore) {
        // Refreshed on every load. Because this runs before the orderId check, sid is set even
        // when no request is made.
        sid = app.getLoginUser().getSid();
        // Without an order id no request is sent; only the toast is shown.
        if (TextUtils.isEmpty(orderId)) {
            Toast.makeText(this, "数据加载失败,请重新登录", Toast.LENGTH_SHORT).show();
        } else {
            // sid, orderId and the offset go straight into the query string.
            String dataUri = "v1/bankorder/findRemarkByOrderAndUser?sid=" + sid + "&orderId=" + orderId + "&page=" + page;
            String url = UriUtils.buildAPIUrl(dataUri);

            FinalHttp http = app.getFinalHttp("UTF-8");
            http.get(url, new BaseAjaxCallBack() {
                @Override
                public void onSuccess(String data) {
                    String error = JsonUtils.getJsonData(data, "error");
                    if (StringUtils.isEmpty(error) || error.equals("null")) {
                    LogUtils.i("zq", data);
                    parseJson(data, isLoadMore);

                    }else {
                        Toast.makeText(getApplicationContext(), JsonUtils.getJsonData(error,"message"), Toast.LENGTH_SHORT).show();
                        // Rolling back index lets the next load-more ask for the same offset
                        // again.
                        if (isLoadMore) {
                            index--;
                        }
                        // Both spinners are stopped because either a refresh or a load-more could
                        // have started this request.
                        lv_remark_list.onDropDownComplete();
                        lv_remark_list.onBottomComplete();
                    }

                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    Toast.makeText(RemarkListActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
                    if (isLoadMore) {
                        index--;
                    }
                    lv_remark_list.onDropDownComplete();
                    lv_remark_list.onBottomComplete();
                }
            });
        }
    }

    protected void parseJson(String json, boolean isLoadMore) {
        LogUtils.i("zq", json);
        Gson gson = new Gson();
        // Gson maps the whole response onto RemarkListInfo, and only its data list is used.
        RemarkListInfo remarkListInfo = gson.fromJson(json, RemarkListInfo.class);

        List<RemarkListInfo.RemarkBean> moreData = remarkListInfo.data;
        if (isLoadMore) {
            // A load-more appends the new block. A refresh clears the list first and ends the
            // pull-down spinner.
            mDatas.addAll(moreData);
        } else {
            mDatas.clear();
            mDatas.addAll(moreData);
            lv_remark_list.onDropDownComplete();

        }
        //适配器为空,创建适配器
        if (mAdapter == null) {
            // The first successful response creates the adapter over mDatas. Later responses only
            // call notifyDataSetChanged.
            mAdapter = new MyAdapter(mDatas);
            lv_remark_list.setAdapter(mAdapter);
        } else {
            //已经有适配器，则通知其更新数据
            mAdapter.notifyDataSetChanged();
        }
        if (isLoadMore) {
            //底部加载更多运行时功能,表明有更过的数据加载完成,将底部刷新状态还原
            if (moreData.size() == 0) {
                // An empty block turns off further load-more. Any rows re-enable it.
                lv_remark_list.setHasMore(false);
            } else {
                lv_remark_list.setHasMore(true);
            }
            lv_remark_list.onBottomComplete();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The Back key finishes the activity, and the event is still passed to the superclass.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private class MyAdapter extends MyBaseAdapter<RemarkListInfo.RemarkBean> {


        public MyAdapter(List<RemarkListInfo.RemarkBean> dataList) {
            super(dataList);
        }

        @Override
        public BaseHolder<?> getHolder() {
            // Each row is drawn by a RemarkHolder.
            return new RemarkHolder();
        }
    }
}
