/*
 * Lets the user edit a quote for a custom order and resubmit it. loadData copies id, orderId,
 * price, day and promise from the intent extras into fields and fills the price, days and
 * service-info views. The submit button checks that price and days are filled in, then modifyData
 * posts the edited values to the modify endpoint and shows the reply's "errorMessage" as a toast.
 */
package com.calsanex.bank.b2b.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.UriUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

public class MyQuotedActivity extends BaseLoadActivity {

    @ViewInject(id = R.id.iv_my_quoted_pro, click = "onBtnClick")
    private ImageView iv_my_quoted_pro;

    @ViewInject(id = R.id.btn_quoted_submit, click = "onBtnClick")
    private Button btn_quoted_submit;

    @ViewInject(id = R.id.txt_quoted_price)
    private EditText txt_quoted_price;

    @ViewInject(id = R.id.txt_finshed_time)
    private EditText txt_finshed_time;

    @ViewInject(id = R.id.txt_service_info)
    private TextView txt_service_info;

    /**
     * Quote identifier from the extras; it is sent back unchanged together with orderId.
     */
    private String id;
    private String orderId;
    private String price;
    private String day;
    private String promise;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_quoted);
        loadData();
    }

    private void loadData() {
        // Reads every value from the extras without a null check, so the caller must supply the
        // extras.
        Bundle extras = getIntent().getExtras();
        id = extras.getString("id");
        orderId = extras.getString("orderId");
        price = extras.getString("price");
        day = extras.getString("day");
        promise = extras.getString("promise");
        txt_quoted_price.setText(price);
        txt_finshed_time.setText(day);
        // The service info is only displayed; it is not sent on submit.
        txt_service_info.setText(promise);

    }

    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.iv_my_quoted_pro:
                finish();
                break;
            case R.id.btn_quoted_submit:
                String newPrice = String.valueOf(txt_quoted_price.getText());
                String newDay = String.valueOf(txt_finshed_time.getText());
                // Checks the price first, so with both fields blank only the price prompt appears.
                if (StringUtils.isEmpty(newPrice)) {
                    StringUtils.showToast("请输入价格", MyQuotedActivity.this);
                } else if (StringUtils.isEmpty(newDay)) {
                    StringUtils.showToast("请输入天数", MyQuotedActivity.this);
                } else {
                    modifyData();
                }

                break;

            default:
                break;
        }
    }

    private void modifyData() {

        AjaxParams params = new AjaxParams();
        params.put("orderId", orderId);
        params.put("id", id);
        // Money and days are read from the edited views at send time, not from the fields loaded
        // out of the extras.
        params.put("money", String.valueOf(txt_quoted_price.getText()));
        params.put("day", String.valueOf(txt_finshed_time.getText()));
        String url = UriUtils.buildAPIUrl("app/supplier/custom/apply/modify.html");
        FinalHttp http = app.getFinalHttp("UTF-8");
        http.post(url, params, new BaseAjaxCallBack() {
            @Override
            public void onSuccess(String data) {
                // Shows the "errorMessage" field as the result text whether the reply reports
                // success or failure.
                String errorMessage = JsonUtils.getJsonData(data, "errorMessage");
                StringUtils.showToast(errorMessage, MyQuotedActivity.this);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Ends the screen, then still passes the key to the default handling.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
