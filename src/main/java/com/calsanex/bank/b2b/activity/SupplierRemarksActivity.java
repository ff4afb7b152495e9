/*
 * Shows and appends business remarks for one order whose kind, common or customized, arrives as
 * orderType in the intent extras. getData chooses the endpoint and parameter name from that kind,
 * posts, and renders the returned remark as HTML. addRemark sends the new text URL-encoded in the
 * query string, then calls getData again so the view shows what the server holds. The kind is
 * checked again inside each reply handler, so the request and its parsing follow the same
 * orderType. The same orderId value is sent as "orderId" for common orders and as "id" for
 * customized ones.
 */
package com.calsanex.bank.b2b.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.CommonEnum;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.UriUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

/**
 * 业务备注
 */
public class SupplierRemarksActivity extends BaseLoadActivity {

    private String orderId;
    /**
     * Parsed with Integer.valueOf before every request and reply, so it must hold an integer
     * string; a value matching neither CommonEnum.OrderType constant leaves the URL empty.
     */
    private String orderType;

    @ViewInject(id = R.id.txt_remarks)
    private TextView txt_remarks;
    @ViewInject(id = R.id.et_add_remarks)
    private EditText et_add_remarks;
    @ViewInject(click = "onBtnClick", id = R.id.btn_add_remarks)
    private Button btn_add_remarks;

    @ViewInject(click = "onBtnClick", id = R.id.iv_remark_pro)
    private ImageView iv_remark_pro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remark);

        // Both extras are read without a null check on the bundle, so the launching intent must
        // supply them.
        Bundle extras = getIntent().getExtras();
        orderId = extras.getString("orderId");
        orderType = extras.getString("orderType");

        getData();
    }

    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.iv_remark_pro:
                this.finish();
                break;
            case R.id.btn_add_remarks:
                String remarks = String.valueOf(et_add_remarks.getText());
                // Only non-empty text reaches addRemark; an empty field shows a toast and sends
                // nothing.
                if(StringUtils.isNotEmpty(remarks)){
                    //保存备注
                    addRemark();
                }else{
                    StringUtils.showToast("请输入备注内容", SupplierRemarksActivity.this);
                }
                break;
        }
    }

    /**
     * 保存备注
     */
    private void addRemark(){
        // Stays empty if orderType matches neither kind, and that empty URL is still posted below.
        String url = "";
        String remarks = String.valueOf(et_add_remarks.getText());
        AjaxParams params = new AjaxParams();

        try {

            //1:业务机会，2：定制
            if(Integer.valueOf(orderType) == CommonEnum.OrderType.COMMON.getIndex()){

                // The remark travels in the URL query, encoded as UTF-8 so spaces and Chinese text
                // survive, e.g. "a b" becomes "a+b"; the order key goes in the POST body.
                url = UriUtils.buildAPIUrl("app/supplier/common/potential/modify.html") + "?remark="+ URLEncoder.encode(remarks, "UTF-8");
                params.put("orderId", orderId);

            }else if(Integer.valueOf(orderType) == CommonEnum.OrderType.CUSTOMIZED.getIndex()){

                url = UriUtils.buildAPIUrl("app/supplier/custom/potential/modify.html") + "?remark="+ URLEncoder.encode(remarks, "UTF-8");
                params.put("id", orderId);

            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        FinalHttp http = app.getFinalHttp("UTF-8");
        http.post(url, params, new BaseAjaxCallBack(){
            @Override
            public void onSuccess(String str) {
                // The input is cleared only when the server reports success; the list is reloaded
                // before the message is shown either way.
                if ("true".equals(JsonUtils.getJsonData(str, "success"))) {
                    et_add_remarks.setText("");
                }
                getData();
                String errorMessage =  JsonUtils.getJsonData(str, "errorMessage");
                StringUtils.showToast(errorMessage, SupplierRemarksActivity.this);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * 查询备注
     */
    private void getData() {
        // Same empty-URL fallback as in addRemark when orderType matches neither kind.
        String url = "";
        AjaxParams params = new AjaxParams();
        //1:业务机会，2：定制
        if(Integer.valueOf(orderType) == CommonEnum.OrderType.COMMON.getIndex()){
            url = UriUtils.buildAPIUrl("app/supplier/common/potential/remark.html");
            params.put("orderId", orderId);
        }else if(Integer.valueOf(orderType) == CommonEnum.OrderType.CUSTOMIZED.getIndex()){
            url = UriUtils.buildAPIUrl("app/supplier/custom/potential/remark.html");
            params.put("id", orderId);
        }
        FinalHttp http = app.getFinalHttp("UTF-8");
        http.post(url, params, new BaseAjaxCallBack(){
            @Override
            public void onSuccess(String str) {

                // The reply shape depends on the kind: common orders carry data.remark, while
                // customized ones nest it one level deeper under data.customApply.remark.
                if(Integer.valueOf(orderType) == CommonEnum.OrderType.COMMON.getIndex()){
                    String dataObj = JsonUtils.getJsonData(str, "data");
                    String remark = JsonUtils.getJsonData(dataObj, "remark");
                    // Rendered as HTML, so markup stored in the remark text is displayed
                    // formatted.
                    txt_remarks.setText(Html.fromHtml(remark));
                }else if(Integer.valueOf(orderType) == CommonEnum.OrderType.CUSTOMIZED.getIndex()){
                    String dataObj = JsonUtils.getJsonData(str, "data");
                    String customApplyObj = JsonUtils.getJsonData(dataObj, "customApply");
                    String remark = JsonUtils.getJsonData(customApplyObj, "remark");
                    txt_remarks.setText(Html.fromHtml(remark));
                }

            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity, and the event is still handed to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
