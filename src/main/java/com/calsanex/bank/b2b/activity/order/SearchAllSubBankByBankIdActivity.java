/*
 * Lists the sub-banks of the bank whose id comes in the intent, optionally filtered by a name
 * keyword, with pull-to-refresh and load-more in steps of 20. Tapping a row returns that
 * sub-bank's name and id to the caller with result code 3 and closes the screen. Every request
 * sends bankId, the current keyWords and an offset. parseJson turns the JSON array into
 * SubBankInfo items and merges them into mDatas, which the adapter shows. The activity registers
 * itself with the app in onCreate, removes itself in onDestroy, and reloads the list each time it
 * restarts.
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
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.calsanex.bank.b2b.B2BApp;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.activity.BaseLoadActivity;
import com.calsanex.bank.b2b.adapter.MyBaseAdapter;
import com.calsanex.bank.b2b.holder.BaseHolder;
import com.calsanex.bank.b2b.holder.SearchAllSubbankHolder;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.EdittextUtils;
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
 * 按银行id查询支行界面
 */
public class SearchAllSubBankByBankIdActivity extends BaseLoadActivity implements View.OnClickListener {
    private DropDownListView lv_translist;
    private ImageView iv_senior_bank_search_pro;
    private EditText et_keywords;
    private Button btn_add;

    private MyAdapter mAdapter;
    private List<SubBankInfo> mDatas = new ArrayList<SubBankInfo>();
    private int index = 1;
    /**
     * Set only by the search button and sent as the bankName parameter, so later refreshes and
     * load-mores keep the same filter.
     */
    private String keyWords = "";//关键词
    private String TYPE_MODIFY = "modify";
    private int RESULTCODE_MODIFY = 2;
    /**
     * The result code that goes back with the chosen sub-bank.
     */
    private int RESULTCODE_SUBBANK = 3;//选择支行返回码
    private String bankId = "";//银行id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_senior_bank_searchbankid);

        B2BApp.getInstance().setActivity(this);

        initView();
        initData();
        // The first load uses offset 0 with isLoadMore true, so items are appended to the empty
        // list and the has-more handling also runs.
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
        // Runs whenever the activity comes back from being stopped, so the list is fetched again
        // from offset 0 with the current keyword.
        super.onRestart();
        //重新加载数据
        reLoad();
    }

    /**
     * 重新初始化Mdata和适配器
     */
    public void reLoad() {
        // Dropping the adapter makes parseJson build and set a new one, which also allows the "no
        // data" toast for an empty result.
        mAdapter = null;
        loadDataFromServer(0, false);
        lv_translist.setHasMore(true);
        index = 1;
    }

    /**
     * 弹开本页面时，传递过来的数据
     */
    private void initData() {
        bankId = getIntent().getStringExtra("bankId");
    }

    /**
     * 初始化监听事件
     */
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
                index++;
                // Example: index 2 gives offset 20, and index 3 gives offset 40.
                int page = (index - 1) * 20;
                loadDataFromServer(page, true);
            }
        });
        lv_translist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row position 1 maps to mDatas item 0.
                int currentPosition = position - 1;
                SubBankInfo subBankInfo = mDatas.get(currentPosition);

                String bankName = subBankInfo.bankName;
                // This local shadows the bankId field, so the parent bank id used in requests
                // stays unchanged.
                String bankId = subBankInfo.bankId;
                Intent data = new Intent();
                data.putExtra("subBankName",bankName);
                data.putExtra("subBankId",bankId);
                // The result is set before finish so the caller receives the name and id.
                setResult(RESULTCODE_SUBBANK,data);
                finish();
            }
        });
    }

    /**
     * 加载支行数据
     *
     * @param page
     * @param isLoadMore
     */
    private void loadDataFromServer(int page, final boolean isLoadMore) {
        String dataUri = "v1/banks_user/findSubBanksByBankId";

        AjaxParams params = new AjaxParams();
        params.put("bankId", bankId);
        params.put("bankName", keyWords);
        // The offset is sent as text in the "page" parameter.
        params.put("page",String.valueOf(page));
        String url = UriUtils.buildAPIUrl(dataUri);


        FinalHttp http = app.getFinalHttp("UTF-8");
        http.get(url, params, new BaseAjaxCallBack() {
            @Override
            public void onSuccess(String data) {
                String error = JsonUtils.getJsonData(data, "error");
                // The response counts as error-free when "error" is empty or the text "null".
                // Otherwise only the server's message is shown.
                if (StringUtils.isEmpty(error) || error.equals("null")) {
                    LogUtils.i("zq", "初次加载"+data);
                    parseJson(data, isLoadMore);

                    }else {
                        Toast.makeText(getApplicationContext(), JsonUtils.getJsonData(error,"message"), Toast.LENGTH_SHORT).show();
                    }


            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Toast.makeText(SearchAllSubBankByBankIdActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
                // Both spinners are stopped because either kind of load may have failed.
                lv_translist.onDropDownComplete();
                lv_translist.onBottomComplete();
            }
        });
    }

    /**
     * 解析json数据
     *
     * @param data
     * @param isLoadMore
     */
    public void parseJson(String data, boolean isLoadMore) {
        // The list starts empty, not null. If a JSONException occurs, parsing stops at the bad
        // item and the items read before it are kept.
        List<SubBankInfo> moreData = new ArrayList<>();
        try {
            JSONObject dataObject = new JSONObject(data);
            JSONArray ja = dataObject.getJSONArray("data");
            for (int i = 0; i < ja.length(); i++) {
                SubBankInfo subBankInfo = new SubBankInfo();
                JSONObject jsonItem = ja.getJSONObject(i);
                // The JSON keys "id" and "name" fill bankId and bankName.
                subBankInfo.bankId = jsonItem.getString("id");
                subBankInfo.bankName = jsonItem.getString("name");

                moreData.add(subBankInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //初始加载时，先清除数据
        if (!isLoadMore) {
            // A refresh clears the old rows before the new block is added and ends the pull-down
            // spinner.
            mDatas.clear();
            lv_translist.onDropDownComplete();
        }
        if (moreData != null) {
            mDatas.addAll(moreData);
        }
        if (mAdapter == null) {

            // The "no data" toast appears only when a new adapter is created, that is on the first
            // load, a reload or a search. An empty load-more shows no toast.
            if(mDatas!=null&&mDatas.size()==0){
                Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
            }
            mAdapter = new MyAdapter(mDatas);
            lv_translist.setAdapter(mAdapter);
        } else {
            //已经有适配器，则通知其更新数据
            mAdapter.notifyDataSetChanged();
        }
        if (isLoadMore) {
            if (moreData == null || moreData.size() == 0) {
                // An empty block turns off further load-more, and a block with rows turns it back
                // on.
                lv_translist.setHasMore(false);
            } else {
                lv_translist.setHasMore(true);
            }
            lv_translist.onBottomComplete();
        }
    }

    /**
     * 初始化布局中的控件
     */
    private void initView() {
        lv_translist = (DropDownListView) findViewById(R.id.dl_senior_bank_search);
        iv_senior_bank_search_pro = (ImageView) findViewById(R.id.iv_senior_bank_search_pro);
        et_keywords = (EditText) findViewById(R.id.et_keywords);
        btn_add = (Button) findViewById(R.id.btn_add);

        iv_senior_bank_search_pro.setOnClickListener(this);
        btn_add.setOnClickListener(this);

        EdittextUtils.getFocus(this, et_keywords);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                //查询支行
                selectedEnableSubBanks();
                break;
            case R.id.iv_senior_bank_search_pro:
                //返回按钮
                finish();
                break;
        }
    }


    /**
     * 查询收款行
     * 关键词为空时，刷新页面默认加载全部
     * 有关键词则，重新搜索
     */
    private void selectedEnableSubBanks() {
        // The keyword is kept in the field so that page and reload requests go on filtering by it.
        keyWords = et_keywords.getText().toString().trim();
        if (TextUtils.isEmpty(keyWords)) {
            reLoad();
            LogUtils.i("zq", "参数为空");
        }  else {
            mAdapter = null;
            lv_translist.setHasMore(true);
            index = 1;
            // A new list replaces mDatas. With the adapter cleared and isLoadMore true, the
            // results are appended to the fresh list and a new adapter is built on it.
            mDatas = new ArrayList<>();
            loadDataFromServer(0, true);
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

    @Override
    protected void onDestroy() {
        // Removes the registration made in onCreate before the superclass teardown.
        B2BApp.getInstance().removeAcrivity();
        super.onDestroy();
    }

    /**
     * 支行数据适配器
     */
    private class MyAdapter extends MyBaseAdapter<SubBankInfo> {
        public MyAdapter(List<SubBankInfo> dataList) {
            super(dataList);
        }

        @Override
        public BaseHolder<?> getHolder() {
            // Each row is drawn by a SearchAllSubbankHolder.
            return new SearchAllSubbankHolder();
        }
    }

}
