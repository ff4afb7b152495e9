/*
 * Searches completed orders by a phone number or name and lets the user call the customer from a
 * result row. Every text edit reveals a row echoing the query. Tapping that row hides it and sends
 * a GET whose endpoint, functionCode and reply parsing depend on the orderType extra. The reply
 * becomes a fresh list and adapter of the matching kind, common or customized. Each adapter gets a
 * listener that starts a phone call to that row's number.
 */
package com.calsanex.bank.b2b.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.adapter.CommonClinchOrdersAdapter;
import com.calsanex.bank.b2b.adapter.CustomizeClinchOrdersAdapter;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.CommonEnum;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.UriUtils;
import com.calsanex.bank.b2b.vo.CommonClinchInfo;
import com.calsanex.bank.b2b.vo.CustomizeClinchInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 查找列表
 */
public class SupplierSearchActivity extends BaseLoadActivity {

    /**
     * Selects both the request URL and the reply parsing; it must be an integer string, and a
     * value matching neither kind leaves the URL empty.
     */
    private String orderType;
    
    /**
     * Replaced by a new adapter on each successful common-order search rather than refreshed in
     * place.
     */
    private CommonClinchOrdersAdapter adapter;
    private List<CommonClinchInfo> ordersList;
    
    /**
     * Same for customized searches: each reply builds a new list and adapter.
     */
    private CustomizeClinchOrdersAdapter customizeAdapter;
    private List<CustomizeClinchInfo> customizesList;

    @ViewInject(id = R.id.tv_search_orders)
    private EditText tv_search_orders;
    @ViewInject(id = R.id.tv_get_orders)
    private TextView tv_get_orders;
    @ViewInject(click = "onBtnClick", id = R.id.rl_get_orders)
    private RelativeLayout rl_get_orders;
    @ViewInject(click = "onBtnClick", id = R.id.btn_cancel_search)
    private TextView btn_cancel_search;

    @ViewInject(id = R.id.dl_searchs)
    private ListView dl_searchs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        Bundle extras = getIntent().getExtras();
        // getExtras is used without a null check, so the launching intent must carry "orderType".
        orderType = extras.getString("orderType");

        tv_search_orders.addTextChangedListener(watcher);

    }

    /**
     * Assigned while the activity is constructed, before onCreate runs, so it is already set when
     * onCreate registers it even though it is declared further down.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            // Every change, a deletion included, shows the row again, even after a search has
            // hidden it.
            rl_get_orders.setVisibility(View.VISIBLE);
            String searchOrders = String.valueOf(tv_search_orders.getText());
            // The query is inserted into the HTML as typed: a grey label followed by the query in
            // blue, e.g. "138" shows as 搜索：138.
            String htmlStr = "<font color='#333333'>搜索：</font><font color='#19a0ff'>"+searchOrders+"</font>";
            tv_get_orders.setText(Html.fromHtml(htmlStr));
        }
    };

    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.rl_get_orders:
                String search = String.valueOf(tv_search_orders.getText());
                // An empty query only shows a toast; no request is sent.
                if(StringUtils.isNotEmpty(search)){
                    getSearch(search);
                }else{
                    Toast.makeText(SupplierSearchActivity.this, "请输入搜索的手机号或姓名", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_cancel_search:
                finish();
                break;
        }
    }


    private void getSearch(String search) {
        // Hiding the row marks the query as sent; the next edit brings it back.
        rl_get_orders.setVisibility(View.GONE);
        String url = "";
        try {

            if(Integer.valueOf(orderType) == CommonEnum.OrderType.COMMON.getIndex()){//1：业务
                // Common orders use functionCode 10 on the common list endpoint; the query is
                // always sent in the phone parameter, whether a number or a name was typed.
                url = UriUtils.buildAPIUrl("app/supplier/common/list.html") +  "?functionCode=10&&phone=" + URLEncoder.encode(search, "UTF-8");
            }else if(Integer.valueOf(orderType) == CommonEnum.OrderType.CUSTOMIZED.getIndex()){//2：定制
                // Customized orders use functionCode 6 on the custom list endpoint, with the query
                // again sent as phone.
                url = UriUtils.buildAPIUrl("app/supplier/custom/list.html?functionCode=") + String.valueOf(6) +  "&&phone=" + URLEncoder.encode(search, "UTF-8");
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        FinalHttp http = app.getFinalHttp("UTF-8");
        http.get(url, new BaseAjaxCallBack(){
            @Override
            public void onSuccess(String str) {

                // For common orders the list sits under data.resultList and is used only when
                // success is "true"; any other reply leaves the previous results on screen.
                if(Integer.valueOf(orderType) == CommonEnum.OrderType.COMMON.getIndex()){//1：业务

                    String resultObj = JsonUtils.getJsonData(str, "data");
                    String resultList = JsonUtils.getJsonData(resultObj, "resultList");
                    String isSuccess = JsonUtils.getJsonData(str, "success");

                    if(isSuccess.equals("true")){
                        ordersList = JsonUtils.getCommonClinchInfos(resultList);
                        adapter = new CommonClinchOrdersAdapter(SupplierSearchActivity.this, ordersList, onItemClick);
                        dl_searchs.setAdapter(adapter);
                    }

                }else if(Integer.valueOf(orderType) == CommonEnum.OrderType.CUSTOMIZED.getIndex()){//2：定制

                    // For customized orders resultList is read from the top level of the reply,
                    // with no success check.
                    String resultList = JsonUtils.getJsonData(str, "resultList");
                    customizesList = JsonUtils.getCustomizeClinchInfos(resultList);
                    customizeAdapter = new CustomizeClinchOrdersAdapter(SupplierSearchActivity.this, customizesList, onCustomizeItemClick);
                    dl_searchs.setAdapter(customizeAdapter);

                }



            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }


    /**
     * 已结单业务列表 拨打电话
     */
    CommonClinchOrdersAdapter.OnClinchBtnItemClickListener onItemClick = new CommonClinchOrdersAdapter.OnClinchBtnItemClickListener() {
        @Override
        public  void onItemClick(Context context, View view, int position, Object v) {
            // The row object arrives as Object and is cast to the common-order type; its customer
            // phone forms the tel: URI.
            CommonClinchInfo info = (CommonClinchInfo)v;
            // ACTION_CALL places the call at once instead of opening the dialer, which on Android
            // requires the CALL_PHONE permission.
            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + info.getCustomerPhone()));
            startActivity(callIntent);
        }
    };

    /**
     * 已结单定制列表 拨打电话
     */
    CustomizeClinchOrdersAdapter.OnCustomizeBtnItemClickListener onCustomizeItemClick = new CustomizeClinchOrdersAdapter.OnCustomizeBtnItemClickListener() {
        @Override
        public  void onItemClick(Context context, View view, int position, Object v) {
            // Cast to the customized type; here the number comes from getPhoneNumber instead of
            // getCustomerPhone.
            CustomizeClinchInfo info = (CustomizeClinchInfo)v;
            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + info.getPhoneNumber()));
            startActivity(callIntent);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity, and the event is still handed to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
