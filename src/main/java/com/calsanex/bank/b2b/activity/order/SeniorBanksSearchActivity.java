/*
 * Shows a paged list of sub-banks the given user can select, loaded from the server twenty rows at
 * a time, and lets the user narrow it by keyword. The start-up intent supplies userId and type.
 * onCreate fetches the first page of the full list. The drop-down, bottom and search-button
 * listeners then call either loadDataFromServer (full list, GET) or upLoadDataFromServer (keyword
 * search, POST), and both hand successful replies to parseJson, which appends to or replaces
 * mDatas and builds or refreshes the adapter. The fields index, keyWords and mAdapter are shared
 * state that each reload or new search resets, and when type is "modify" tapping a row returns
 * that bank to the caller.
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
import com.calsanex.bank.b2b.holder.SeniorBankSearchHolder;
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

public class SeniorBanksSearchActivity extends BaseLoadActivity implements View.OnClickListener {

    private ImageView iv_senior_bank_search_pro;
    private EditText et_keywords;
    private Button btn_add;
    private DropDownListView lv_translist;
    /**
     * Backing list handed to the adapter; a full reload clears it in place, while a new keyword
     * search replaces it with a fresh list.
     */
    private List<SubBankInfo> mDatas = new ArrayList<SubBankInfo>();
    private MyAdapter mAdapter;
    /**
     * One-based page counter; the request offset is (index - 1) * 20, so index 1 asks for offset 0
     * and index 3 for offset 40.
     */
    private int index = 1;
    /**
     * Trimmed search text; while it is empty, bottom loads page through the full list instead of
     * the keyword results.
     */
    private String keyWords;
    private String TYPE_MODIFY = "modify";
    // y页面跳转的类型
    private String type;
    private String userId;
    /**
     * Result code passed to setResult when a row is picked in modify mode.
     */
    private int RESULTCODE_MODIFY = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_senior_bank_search);
        B2BApp.getInstance().setActivity(this);

        initView();
        initData();
        // isLoadMore is true here, so the first reply is appended to the empty list and also sets
        // the has-more state of the list footer.
        loadDataFromServer(0, true);
        initListener();
    }

    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen from another activity refetches the first page of the full
        // list.
        reLoad();
    }

    /**
     * 重新加载数据
     */
    public void reLoad() {
        // Clearing the adapter makes parseJson build a new one, and show the empty-list toast if
        // nothing comes back; the request goes out with isLoadMore false, so its reply replaces
        // mDatas instead of appending.
        mAdapter = null;
        loadDataFromServer(0, false);
        // hasMore and index are reset so the next bottom load asks for offset 20 again, and of
        // the full list, not of an earlier keyword search.
        lv_translist.setHasMore(true);
        index = 1;
        keyWords = null;
    }

    private void initData() {
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        type = intent.getStringExtra("type");
    }

    private void initListener() {
        // 下拉刷新监听
        lv_translist.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
            @Override
            public void onDropDown() {
                LogUtils.i("zq", "下拉刷新中");
                reLoad();
            }
        });
        // 上啦加载更多数据监听
        lv_translist.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("zq", "上啦加载更多");
                // Example: index goes from 1 to 2, so page is 20 and the next twenty rows are
                // requested.
                index += 1;
                int page = (index - 1) * 20;
                // After a keyword search the next page of that search is loaded.
                if (TextUtils.isEmpty(keyWords)) {
                    loadDataFromServer(page, true);
                } else {
                    upLoadDataFromServer(page, true);
                }
            }
        });
        // modify页面,点击其中的某一项,则跳回editText
        if (TYPE_MODIFY.equals(type)) {
            lv_translist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // Row positions in the list view run one ahead of mDatas, so the position is
                    // shifted down by one before indexing.
                    int currentPosition = position - 1;
                    SubBankInfo subBankInfo = mDatas.get(currentPosition);
                    String bankName = subBankInfo.bankName;
                    String bankId = subBankInfo.bankId;
                    Intent data = new Intent();
                    data.putExtra("bankName", bankName);
                    data.putExtra("bankId", bankId);
                    // The picked bank's name and id go back to the caller under the extras
                    // bankName and bankId.
                    setResult(RESULTCODE_MODIFY, data);
                    finish();
                }
            });
        }
    }

    /**
     * 从服务器上加载数据未处理
     *
     * @param page
     */
    private void loadDataFromServer(final int page, final boolean isLoadMore) {
        // Every request needs the logged-in session id; without one nothing is sent and the list
        // indicators are left as they are.
        String sid = app.getLoginUser().getSid();
        // 如果sid为空,表示用户未登录,请求失败
        if (TextUtils.isEmpty(sid)) {
            Toast.makeText(this, "数据加载失败,请重新登录", Toast.LENGTH_SHORT).show();
            return;
        }
        // 请求数据
        String dataUri = "v1/banks_user/findSelectableSubBanks";
        AjaxParams params = new AjaxParams();
        params.put("sid", sid);
        params.put("userId", userId);
        params.put("page", String.valueOf(page));
        String url = UriUtils.buildAPIUrl(dataUri);
        FinalHttp http = app.getFinalHttp("UTF-8");
        http.get(url, params, new BaseAjaxCallBack() {

            @Override
            public void onSuccess(String data) {
                String error = JsonUtils.getJsonData(data, "error");
                // A missing error field or the literal text "null" counts as success; anything
                // else is read as an error object whose message is shown.
                if (StringUtils.isEmpty(error) || error.equals("null")) {
                    LogUtils.i("zq", "初次加载" + data);
                    parseJson(data, isLoadMore);
                } else {
                    String message = JsonUtils.getJsonData(error, "message");
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    lv_translist.onDropDownComplete();
                    lv_translist.onBottomComplete();
                    // Only load-more requests, with an offset above zero, advanced index, so only
                    // they step it back.
                    if (page > 0) {
                        index -= 1;
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Toast.makeText(SeniorBanksSearchActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
                lv_translist.onDropDownComplete();
                lv_translist.onBottomComplete();
                // A failed bottom load gives its page back, so the next one asks for it again.
                if (page > 0) {
                    index -= 1;
                }
            }
        });
    }

    /**
     * 解析数据
     *
     * @param data
     * @param isLoadMore
     */
    public void parseJson(String data, final boolean isLoadMore) {
        // If parsing fails partway, the rows read before the failure are still added below.
        List<SubBankInfo> moreData = new ArrayList<SubBankInfo>();
        // 解析数据
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray ja = jsonObject.getJSONArray("data");
            int length = ja.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonItem = ja.getJSONObject(i);
                String bankId = jsonItem.getString("bankId");
                String bankName = jsonItem.getString("bankName");
                String dEfault = jsonItem.getString("default");
                SubBankInfo subBankInfo = new SubBankInfo(bankId, bankName, dEfault, userId);
                // In modify mode each item carries the modify type as well.
                if (TYPE_MODIFY.equals(type)) {
                    subBankInfo.type = TYPE_MODIFY;
                }
                moreData.add(subBankInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A refresh (isLoadMore false) replaces the whole list and stops the drop-down indicator;
        // a load more appends.
        if (!isLoadMore) {
            mDatas.clear();
            lv_translist.onDropDownComplete();
        }
        if (moreData != null) {
            mDatas.addAll(moreData);
        }
        // A new adapter is built only after a reset set mAdapter to null; otherwise the existing
        // one is told the list changed.
        if (mAdapter == null) {
            if (mDatas != null && mDatas.size() == 0) {
                Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
            }
            mAdapter = new MyAdapter(mDatas);
            lv_translist.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        if (isLoadMore) {
            // An empty page marks the end of data so the footer stops offering more; a non-empty
            // page keeps it on.
            if (moreData == null || moreData.size() == 0) {
                lv_translist.setHasMore(false);
            } else {
                lv_translist.setHasMore(true);
            }
            lv_translist.onBottomComplete();
        }
    }

    private void initView() {
        lv_translist = (DropDownListView) findViewById(R.id.dl_senior_bank_search);
        iv_senior_bank_search_pro = (ImageView) findViewById(R.id.iv_senior_bank_search_pro);
        et_keywords = (EditText) findViewById(R.id.et_keywords);
        btn_add = (Button) findViewById(R.id.btn_add);
        iv_senior_bank_search_pro.setOnClickListener(this);
        btn_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_senior_bank_search_pro:
                finish();
                break;
            case R.id.btn_add:
                selectedEnableSubBanks();
                break;
            default:
                break;
        }
    }

    private void selectedEnableSubBanks() {
        // An empty box falls back to a full reload, which also clears keyWords.
        keyWords = et_keywords.getText().toString().trim();
        if (TextUtils.isEmpty(keyWords)) {
            reLoad();
            LogUtils.i("zq", "参数为空");
        } else {
            // 刷新数据
            mAdapter = null;
            lv_translist.setHasMore(true);
            index = 1;
            // 清空集合
            mDatas = new ArrayList<SubBankInfo>();
            // 加载数据
            upLoadDataFromServer(0, true);
        }
    }

    /**
     * 从服务器上更新数据
     *
     * @param page
     */
    private void upLoadDataFromServer(final int page, final boolean isLoadMore) {
        String sid = app.getLoginUser().getSid();
        // 如果sid为空,表示用户未登录,请求失败
        if (TextUtils.isEmpty(sid)) {
            Toast.makeText(this, "数据加载失败,请重新登录", Toast.LENGTH_SHORT).show();
            return;
        }
        // 请求数据
        String dataUri = "/v1/banks_user/findSelectableSubBanksByKeyword";
        AjaxParams params = new AjaxParams();
        params.put("sid", sid);
        params.put("keyword", keyWords);
        params.put("userId", userId);
        params.put("page", String.valueOf(page));
        String url = UriUtils.buildAPIUrl(dataUri);
        FinalHttp http = app.getFinalHttp("UTF-8");
        // Reply handling matches loadDataFromServer: success goes to parseJson, while an error
        // reply or a failure stops both indicators and gives back a load-more page.
        http.post(url, params,
                new BaseAjaxCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        // 判断错误信息
                        String error = JsonUtils.getJsonData(data, "error");
                        if (StringUtils.isEmpty(error) || error.equals("null")) {
                            // y成功返回值就解析
                            parseJson(data, isLoadMore);
                        } else {
                            // 显示错误类型
                            String message = JsonUtils.getJsonData(error, "message");
                            Toast.makeText(getApplicationContext(), message,
                                    Toast.LENGTH_SHORT).show();
                            lv_translist.onDropDownComplete();
                            lv_translist.onBottomComplete();
                            if (page > 0) {
                                index -= 1;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        Toast.makeText(SeniorBanksSearchActivity.this, "数据加载失败", Toast.LENGTH_SHORT)
                                .show();
                        lv_translist.onDropDownComplete();
                        lv_translist.onBottomComplete();
                        if (page > 0) {
                            index -= 1;
                        }
                    }
                });

    }

    /**
     * 点击返回键的监听事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The activity is finished and the key is still passed on to the default handling.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 销毁Activity
     */
    @Override
    protected void onDestroy() {
        B2BApp.getInstance().removeAcrivity();
        super.onDestroy();
    }

    /**
     * Adapter over the list passed in, with one SeniorBankSearchHolder per row.
     */
    private class MyAdapter extends MyBaseAdapter<SubBankInfo> {

        public MyAdapter(List<SubBankInfo> dataList) {
            super(dataList);
        }

        @Override
        public BaseHolder<?> getHolder() {

            return new SeniorBankSearchHolder();
        }

    }
}
