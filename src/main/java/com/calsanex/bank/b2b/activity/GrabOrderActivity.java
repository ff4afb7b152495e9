/*
 * Shows the details of one order, fetched from the server by the id passed in the launch intent,
 * and lets the user close the screen or open a contact dialog that also posts a callback request.
 * onCreate reads "orderId" and then calls loadData, which posts to a URL built from that id. When
 * the reply's "success" is "true", loadData fills the views from the reply's fields; otherwise it
 * shows a toast. contactUser shows the dialog and calls sendContact with order type "1". orderId
 * is the state the two requests share.
 */
package com.calsanex.bank.b2b.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.UriUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 普通抢单
 */
public class GrabOrderActivity extends BaseLoadActivity {

    /**
     * Each field is filled in by the afinal ViewInject annotation from the layout id it names.
     */
    @ViewInject(id = R.id.iv_grab_order_user) private ImageView iv_grab_order_user;
    @ViewInject(id = R.id.txt_common_order_user) private TextView txt_common_order_user;
    @ViewInject(id = R.id.txt_common_order_time) private TextView txt_common_order_time;
    @ViewInject(id = R.id.txt_buy_product_name) private TextView txt_buy_product_name;
    @ViewInject(id = R.id.txt_register_city_name) private TextView txt_register_city_name;
    @ViewInject(id = R.id.txt_grab_common_price) private TextView txt_grab_common_price;
    /**
     * With click = "onBtnClick", afinal calls onBtnClick by name when this view is clicked, so
     * renaming that method breaks the binding.
     */
    @ViewInject(click = "onBtnClick", id = R.id.iv_grab_order_pro) private ImageView iv_grab_order_pro;
    @ViewInject(click = "onBtnClick", id = R.id.btn_contact_order) private Button btn_contact_order;


    /**
     * Set once in onCreate and used as a path segment by both requests.
     */
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grab_order);
        // The activity must be started with an extra named orderId. Android's getExtras returns
        // null when the intent has no extras, and then this line throws.
        orderId = this.getIntent().getExtras().getString("orderId");
        // loadData runs only after orderId is set, because its URL is built from it.
        loadData();
    }

    /**
     * 事件处理
     * @param v
     */
    public void onBtnClick(View v) {
        // A click from any other id does nothing.
        switch (v.getId()) {
            case R.id.iv_grab_order_pro:
                finish();
                break;
            case R.id.btn_contact_order:
                contactUser();
                break;
        }
    }

    /**
     * 与用户联系
     */
    private void contactUser() {
        // The dialog closes when its di_close_poten text view is clicked.
        final Dialog dialog = new Dialog(GrabOrderActivity.this,R.style.AlertDialogStyle);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_tel_user, null);
        TextView di_close_poten = (TextView) v.findViewById(R.id.di_close_poten);
        di_close_poten.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(v);
        dialog.show();

        // The callback request is sent as soon as the dialog is shown, without waiting for any
        // further action. The order type is "1".
        sendContact(orderId,"1");
    }

    /**
     * 与用户联系
     * @param orderId 订单id
     * @param orderType 订单类型
     */
    public void sendContact(String orderId,String orderType){
        // The path takes four segments: the order id, the order type, then the fixed values 1 and
        // 0. For example, orderId "A7" with type "1" gives ".../run/A7/1/1/0/send.html".
        String url = UriUtils.buildAPIUrl(String.format(
                "cloopen/rest/PhoneCallback/run/%s/%s/%s/%s/send.html", orderId,orderType,String.valueOf(1),String.valueOf(0)));

        FinalHttp finalHttp = app.getFinalHttp("UTF-8");
        // A successful reply is ignored, and failures go to the base callback only.
        finalHttp.post(url, new BaseAjaxCallBack() {
            @Override
            public void onSuccess(String t) {
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * 从服务器加载数据信息
     */
    private void loadData() {

        // For example, orderId "A7" becomes "app/supplier/common/success/A7.html" before
        // buildAPIUrl turns it into the full address.
        String url = UriUtils.buildAPIUrl(String.format("app/supplier/common/success/%s.html",orderId));

        FinalHttp finalHttp = app.getFinalHttp("UTF-8");
        finalHttp.post(url, new BaseAjaxCallBack() {
            @Override
            public void onSuccess(String t) {

                String success = JsonUtils.getJsonData(t, "success");
                String name = JsonUtils.getJsonData(t, "name");
                // Read before "success" is checked; a failure reply carries no "sex", which then
                // counts as 0.
                int sex = "1".equals(JsonUtils.getJsonData(t, "sex")) ? 1 : 0;
                String productName = JsonUtils.getJsonData(t, "productName");
                String cityName = JsonUtils.getJsonData(t, "cityName");
                String regionName = JsonUtils.getJsonData(t, "regionName");
                String price = JsonUtils.getJsonData(t, "price");
                JsonUtils.getJsonData(t, "orderId");
                String orderTime = JsonUtils.getJsonData(t, "orderTime");

                // Only the exact text "true" fills the views.
                if (success.equals("true")){
                    // A sex of 1 picks one avatar drawable, and any other value picks the other
                    // one.
                    if (sex == 1){
                        iv_grab_order_user.setImageResource(R.drawable.tx_n_x3);
                    }else{
                        iv_grab_order_user.setImageResource(R.drawable.tx_nv_x3);
                    }
                    txt_common_order_user.setText(name);
                    txt_common_order_time.setText(orderTime);
                    txt_buy_product_name.setText(productName);
                    // A cityName of A and a regionName of B show as "A-B".
                    txt_register_city_name.setText(cityName+"-"+regionName);
                    // A price of "12.5" shows as "￥12.5".
                    txt_grab_common_price.setText("￥" + price);
                }else{
                    // The views keep their layout defaults and only a toast is shown.
                    StringUtils.showToast("系统未获取到成功数据，请联系我们客服人员。",GrabOrderActivity.this);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }
}
