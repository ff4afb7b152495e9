/*
 * Shows a pickable list of cities, banks or sub-banks, chosen by the "mark" Intent extra and
 * fetched from the server in pages of 20, with a keyword search over selectable sub-banks. List
 * loads go through loadDataFromServer as a GET and keyword searches through upLoadDataFromServer
 * as a POST; both hand the response to parseJson, which maps each entry to a SubBankInfo and
 * either appends it to mDatas or replaces mDatas' contents. The listeners and callbacks share
 * three fields: index is the page counter, keyWords decides which endpoint a bottom load calls,
 * and isSearch decides which JSON keys parseJson reads. Tapping a row sends its bankId and
 * bankName back with result code 3 and closes the screen.
 */
package com.calsanex.bank.b2b.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.calsanex.bank.b2b.B2BApp;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.activity.BaseLoadActivity;
import com.calsanex.bank.b2b.adapter.MyBaseAdapter;
import com.calsanex.bank.b2b.holder.AllSubbankHolder;
import com.calsanex.bank.b2b.holder.BaseHolder;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.LogUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.UriUtils;
import com.calsanex.bank.b2b.view.DropDownListView;
import com.calsanex.bank.b2b.vo.bo.SubBankInfo;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询城市 / 银行 / 支行 的列表
 */
public class searchAllSubBanksActivity extends BaseLoadActivity implements View.OnClickListener {

    /**
     * Pull-down and bottom-load list; item positions run one ahead of mDatas indices, as the click
     * handler subtracts one.
     */
    private DropDownListView lv_translist;
    private Button btn_add;
    private ImageView iv_my_msg_pro;
    private TextView tv_title;
    private EditText et_keywords;
    /**
     * The adapter is built on this list object, so replacing the list (as the search does) needs
     * mAdapter reset to null, so that parseJson binds a new adapter to the new list.
     */
    private List<SubBankInfo> mDatas = new ArrayList<SubBankInfo>();
    private MyAdapter mAdapter;
    /**
     * 1-based page counter; the request offset is (index - 1) * 20, so index 3 asks from 40. A
     * failed bottom load decrements it again.
     */
    private int index = 1;
    /**
     * Set by the search button and by each keyword request, cleared by each list request and at
     * the end of parseJson. It selects the "bankName"/"bankId" JSON keys for one response only.
     */
    private boolean isSearch = false;
    /**
     * Trimmed search text; while it is non-empty, bottom loads call the keyword endpoint.
     */
    private String keyWords;

    //标记用来区别城市、银行还是支行
    private String mark;

    //根据银行id查找该银行下所有支行
    private String bankId;//获取上一个界面用户选择的银行id

    /**
     * Result code passed to setResult when a row is picked.
     */
    private int RESULTCODE = 3;//请求结果码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_allsubbanks);
        B2BApp.getInstance().setActivity(this);

        initView();
        initData();
        // Runs after initData because mark and bankId pick the endpoint. isLoadMore is true, but
        // mDatas is still empty, so appending fills it and the bottom state is updated too.
        loadDataFromServer(0, true);
        initListener();
    }

    /**
     * 获取Intent附带的值用于区别城市、银行还是支行以及银行ID
     */
    private void initData() {
        Intent intent = getIntent();
        mark = intent.getStringExtra("mark");
        bankId = intent.getStringExtra("bankId");
        // A missing or other mark leaves the layout's title, and loadDataFromServer then uses the
        // bound-sub-banks endpoint with the sid.
        if ("city".equals(mark)) {
            tv_title.setText("选择城市");
        } else if ("bank".equals(mark)) {
            tv_title.setText("选择银行");
        } else if ("subbank".equals(mark)) {
            tv_title.setText("选择支行");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen from any other refetches the first page.
        reLoad();
    }

    public void reLoad() {
        // With the adapter dropped, parseJson attaches a new adapter for the refreshed list.
        mAdapter = null;
        // isLoadMore false makes parseJson clear mDatas and stop the pull-down indicator.
        loadDataFromServer(0, false);
        lv_translist.setHasMore(true);
        index = 1;
        // The reloaded list is the full one, so bottom loads page it and not an earlier search.
        keyWords = null;
    }

    private void initListener() {
        lv_translist.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
            @Override
            public void onDropDown() {
                LogUtils.i("zq", "下拉刷新中");
                reLoad();
            }
        });
        lv_translist.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("zq", "上啦加载更多");
                // Incremented before the request: the first bottom load has index 2 and offset 20.
                index++;
                int page = (index - 1) * 20;
                // After a keyword search the next page of that search is loaded.
                if (TextUtils.isEmpty(keyWords)) {
                    loadDataFromServer(page, true);
                } else {
                    upLoadDataFromServer(page, true);
                }
            }
        });
        lv_translist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //条目点击事件
                String selectedBankId = mDatas.get(position - 1).bankId;
                String bankName = mDatas.get(position - 1).bankName;

                Intent backInfo = new Intent();
                backInfo.putExtra("bankId", selectedBankId);
                backInfo.putExtra("bankName", bankName);
                // The caller gets the same two keys for every mark; for cities the id holds the
                // "code" field.
                setResult(RESULTCODE, backInfo);
                finish();
            }
        });
        btn_add.setOnClickListener(this);
        iv_my_msg_pro.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_my_msg_pro://左上角返回
                finish();
                break;
            case R.id.btn_add://搜索
                // Set before the search runs; an empty keyword leads to reLoad, whose list request
                // clears it again.
                isSearch = true;
                selectedEnableSubBanks();
                break;
        }
    }

    /**
     * 输入框输入信息后查找
     */
    private void selectedEnableSubBanks() {
        // An empty or blank keyword falls back to the full list.
        keyWords = et_keywords.getText().toString().trim();
        if (TextUtils.isEmpty(keyWords)) {
            reLoad();
            LogUtils.i("zq", "参数为空");
        } else {
            //可根据输入框进行动态加载
            mAdapter = null;
            lv_translist.setHasMore(true);
            index = 1;
            // A new list instead of clear(); with mAdapter null, parseJson binds a fresh adapter
            // to it. The search runs with isLoadMore true, so its first page is appended to this
            // empty list and hasMore is set from its size.
            mDatas = new ArrayList<SubBankInfo>();
            upLoadDataFromServer(0, true);
        }
    }

    private void upLoadDataFromServer(final int page, final boolean isLoadMore) {
        String sid = app.getLoginUser().getSid();
        final long userId = app.getLoginUser().getUserId();
        // Without a session id only a toast is shown and no request is sent.
        if (TextUtils.isEmpty(sid)) {
            Toast.makeText(this, "数据加载失败,请重新登录", Toast.LENGTH_SHORT).show();
        } else {
            String dataUri = "/v1/banks_user/findSelectableSubBanksByKeyword";
            // Set again here so bottom loads of a search also read the "bankName"/"bankId" keys.
            isSearch = true;
            AjaxParams params = new AjaxParams();
            params.put("sid", sid);
            params.put("keyword", keyWords);
            params.put("userId", String.valueOf(userId));
            params.put("page", String.valueOf(page));
            String url = UriUtils.buildAPIUrl(dataUri);
            FinalHttp http = app.getFinalHttp("UTF-8");
            http.post(url, params, new BaseAjaxCallBack() {
                @Override
                public void onSuccess(String data) {
                    String error = JsonUtils.getJsonData(data, "error");
                    // A missing "error" key or the literal text "null" counts as success.
                    if (StringUtils.isEmpty(error) || error.equals("null")) {
                        parseJson(data, isLoadMore);
                    } else {
                        Toast.makeText(getApplicationContext(), JsonUtils.getJsonData(error, "message"), Toast.LENGTH_SHORT).show();
                        lv_translist.onDropDownComplete();
                        lv_translist.onBottomComplete();
                        // page is above 0 only for bottom loads; giving the page back lets the
                        // next bottom load ask for the same offset.
                        if (page > 0) {
                            index--;
                        }
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    Toast.makeText(searchAllSubBanksActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
                    // Both spinners are stopped because the failed request could have come from
                    // either gesture; a failed bottom load gives its page back.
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
     * 加载数据
     *
     * @param page       起始分页值
     * @param isLoadMore 是否加载更多数据
     */
    private void loadDataFromServer(final int page, final boolean isLoadMore) {
        String sid = app.getLoginUser().getSid();
        String dataUri;
        // A list answer has the list's keys, also when the search button had no keyword.
        isSearch = false;
        AjaxParams params = new AjaxParams();
        // City and bank lists are fetched without a session id; the sub-bank list needs the bankId
        // from the Intent; the fallback list needs the sid.
        if ("city".equals(mark)) {
            dataUri = "v1/bank_user/findCitys";//查询所有城市
        } else if ("bank".equals(mark)) {
            dataUri = "v1/Bank_User/findAllBanks";//查询所有银行
        } else if ("subbank".equals(mark)) {
            dataUri = "v1/banks_user/findSubBanksByBankId";//根据银行id查询所有支行
            params.put("bankId", bankId);
        } else {
            dataUri = "v1/banks_user/findSubBanks";//查询绑定过的银行列表
            params.put("sid", sid);
        }
        // The value sent as page is the start offset from the bottom listener (0, 20, 40, ...),
        // not a page number.
        params.put("page", String.valueOf(page));
        String url = UriUtils.buildAPIUrl(dataUri);
        FinalHttp http = app.getFinalHttp("UTF-8");
        http.get(url, params, new BaseAjaxCallBack() {
            @Override
            public void onSuccess(String data) {
                String error = JsonUtils.getJsonData(data, "error");
                if (StringUtils.isEmpty(error) || error.equals("null")) {
                    LogUtils.i("zq", data);
                    parseJson(data, isLoadMore);
                } else {
                    Toast.makeText(getApplicationContext(), JsonUtils.getJsonData(error, "message"), Toast.LENGTH_SHORT).show();
                    lv_translist.onDropDownComplete();
                    lv_translist.onBottomComplete();
                    if (page > 0) {
                        index--;
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Toast.makeText(searchAllSubBanksActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
                lv_translist.onDropDownComplete();
                lv_translist.onBottomComplete();
                if (page > 0) {
                    index--;
                }
            }
        });
    }

    /**
     * 解析Json数据
     *
     * @param data       Json数据
     * @param isLoadMore 是否是加载更多
     */
    public void parseJson(String data, boolean isLoadMore) {
        // On a JSON error the exception is printed and the entries read before it are still used.
        List<SubBankInfo> moreData = new ArrayList<SubBankInfo>();
        try {
            JSONObject backData = new JSONObject(data);
            JSONArray dataInfo = backData.getJSONArray("data");
            for (int i = 0; i < dataInfo.length(); i++) {
                SubBankInfo subBankInfo = new SubBankInfo();
                JSONObject dataObject = dataInfo.getJSONObject(i);
                // A search answer has the search keys whatever mark is: city and bank lists keep
                // their own keys only for their own answers.
                if (!isSearch && "city".equals(mark)) {//获取所有城市
                    subBankInfo.bankName = dataObject.getString("name");
                    subBankInfo.bankId = dataObject.getString("code");
                } else if (!isSearch && "bank".equals(mark)) {//获取银行列表
                    subBankInfo.bankName = dataObject.getString("name");
                    subBankInfo.bankId = dataObject.getString("id");
                } else if (isSearch) {//搜索结果
                    subBankInfo.bankName = dataObject.getString("bankName");
                    subBankInfo.bankId = dataObject.getString("bankId");
                } else {//一般数据
                    subBankInfo.bankName = dataObject.getString("name");
                    subBankInfo.bankId = dataObject.getString("id");
                }
                moreData.add(subBankInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Load-more appends the new entries; a refresh replaces the contents in place and stops
        // the pull-down indicator.
        if (isLoadMore) {
            for (int j = 0; j < moreData.size(); j++) {
                mDatas.add(moreData.get(j));
            }
        } else {
            mDatas.clear();
            for (int k = 0; k < moreData.size(); k++) {
                mDatas.add(moreData.get(k));
            }
            lv_translist.onDropDownComplete();
        }

        if (mAdapter == null) {
            mAdapter = new MyAdapter(mDatas);
            lv_translist.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }


        // Only bottom-style loads update hasMore: an empty page turns off further bottom loads. A
        // refresh keeps the value set by reLoad.
        if (isLoadMore) {
            if (moreData.size() == 0) {
                lv_translist.setHasMore(false);
            } else {
                lv_translist.setHasMore(true);
            }
            lv_translist.onBottomComplete();
        }
        // Cleared so the next response is read with the list keys unless a search sets it again.
        isSearch = false;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        lv_translist = (DropDownListView) findViewById(R.id.lv_translist);
        iv_my_msg_pro = (ImageView) findViewById(R.id.iv_my_msg_pro);
        btn_add = (Button) findViewById(R.id.btn_add);
        et_keywords = (EditText) findViewById(R.id.et_keywords);
        tv_title = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly; the event is then still passed to the superclass.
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
     * 数据适配器
     */
    private class MyAdapter extends MyBaseAdapter<SubBankInfo> {
        public MyAdapter(List<SubBankInfo> dataList) {
            super(dataList);
        }

        @Override
        public BaseHolder<?> getHolder() {
            return new AllSubbankHolder();
        }
    }
}
