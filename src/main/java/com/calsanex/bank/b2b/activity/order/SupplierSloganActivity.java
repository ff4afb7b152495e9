/*
 * Shows and edits the supplier's one-sentence introduction. On start it displays any brief passed
 * in the intent, then posts to the supplier information endpoint and replaces the text with the
 * server's brief when the reply succeeds. The submit button checks the text twice, first for
 * emptiness and then with BriefUtils.isRight. The caller's activityName extra then picks where the
 * brief goes. For PerfectInfoActivity or ContinueInfoActivity it is handed back as an activity
 * result; for any other caller it is posted with the login sid to modifySelf.
 */
package com.calsanex.bank.b2b.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.activity.BaseLoadActivity;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.BriefUtils;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.UriUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

/**
 * 供应商一句话介绍页面
 *
 */
public class SupplierSloganActivity extends BaseLoadActivity {
    @ViewInject(id = R.id.txt_slogan_content)
    private TextView txt_slogan_content;

    @ViewInject(id = R.id.iv_slogan_pro,click = "onBtnClick")
    private ImageView iv_slogan_pro;

    @ViewInject(id = R.id.btn_slogan_submit,click = "onBtnClick")
    private TextView btn_slogan_submit;
    /**
     * Result code sent with setResult when the brief is returned to the caller instead of being
     * saved on the server.
     */
    private int RESULTCODE_BRIEF=1;

    /**
     * Read once from the intent in onCreate; submitForm compares it with two caller names to
     * choose between returning the brief and posting it.
     */
    private String activityName;
    /**
     * Raw JSON text of the "supplier" field from the last information reply; it is only read
     * inside that reply's handler.
     */
    private String supplier;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplier_slogan);


        // The brief passed by the caller is shown at once so the field is not blank while the
        // request runs; a successful server reply overwrites it.
        Intent intent=getIntent();
        String oldBrief=intent.getStringExtra("brief");
        if (!TextUtils.isEmpty(oldBrief)){
            txt_slogan_content.setText(oldBrief);
        }
        activityName=intent.getStringExtra("activityName");
        loadData();

    }



    /**
     * Posts with no parameters and updates the text only when "success" is the string "true" and a
     * non-empty "supplier" object came back. Otherwise the field keeps the intent's brief.
     */
    private void loadData(){
        String url= UriUtils.buildAPIUrl("app/supplier/information.html");
        FinalHttp http =app.getFinalHttp("UTF-8");

        http.post(url, new BaseAjaxCallBack(){
            @Override
            public void onSuccess(String data) {
                String result= JsonUtils.getJsonData(data,"success");
                supplier=JsonUtils.getJsonData(data,"supplier");
                if(result.equals("true")&&StringUtils.isNotEmpty(supplier)){
                    String brief=JsonUtils.getJsonData(supplier,"brief");
                    txt_slogan_content.setText(brief);
                }
            }



            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);

            }

        });
    }




    /**
     * Bound through the click attribute of ViewInject for both the back image and the submit
     * button.
     */
    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.iv_slogan_pro:
                finish();
                break;
            case R.id.btn_slogan_submit:
                // The current text is what gets submitted; empty text only shows a prompt asking
                // for a one-sentence introduction and sends nothing.
                String supplierBrief = txt_slogan_content.getText().toString();
                if (StringUtils.isNotEmpty(supplierBrief)) {

                    submitForm(supplierBrief);

                }else {
                    Toast.makeText(SupplierSloganActivity.this,"请用一句话介绍您自己", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }



    private void submitForm(String supplierBrief) {
        // A brief that passes the emptiness check in onBtnClick can still be rejected here by
        // BriefUtils.isRight, with a toast asking for a correct introduction of at most 15
        // characters.
        if (TextUtils.isEmpty(supplierBrief) || !BriefUtils.isRight(supplierBrief)) {
            Toast.makeText(getApplicationContext(),"请输入正确的介绍,15个字符以内",Toast.LENGTH_SHORT).show();
            return;
        }
        // Only callers other than the two named activities save remotely; those two receive the
        // brief through setResult and save it themselves.
        if(!("PerfectInfoActivity".equals(activityName))&&!("ContinueInfoActivity".equals(activityName))) {
            String sid = app.getLoginUser().getSid();
            AjaxParams params = new AjaxParams();
            params.put("brief", supplierBrief);
            params.put("sid", sid);


            String url = UriUtils.buildAPIUrl("v1/banks_user/modifySelf");

            FinalHttp http = app.getFinalHttp("UTF-8");

            http.post(url, params, new BaseAjaxCallBack() {

                @Override
                public void onSuccess(String data) {

                    String error = JsonUtils.getJsonData(data, "error");
                    // An empty error field, or the literal text "null", counts as success. The
                    // activity then closes only if "data" parses as true with Boolean.valueOf, so
                    // any other value leaves the page open with no message.
                    if (StringUtils.isEmpty(error) || error.equals("null")) {
                        String resultData = JsonUtils.getJsonData(data, "data");
                        if (Boolean.valueOf(resultData)) {
                            Toast.makeText(getApplicationContext(),"保存成功",Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } else {
                        // The toast text is the "message" field nested inside the error object.
                        Toast.makeText(getApplicationContext(),
                                JsonUtils.getJsonData(error, "message"), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                }



            });
        }else {
            // No network call on this path: the brief travels back in the "brief" extra with
            // result code 1, and the activity finishes.
            Intent data=new Intent();
            data.putExtra("brief",supplierBrief);
            setResult(RESULTCODE_BRIEF,data);
            finish();

        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, and the key event is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
