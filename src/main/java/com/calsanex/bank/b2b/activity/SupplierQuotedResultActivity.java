/*
 * Shows the supplier's own quote on one customized order and lets the supplier change it. onCreate
 * reads orderId from the intent extras and calls loadData. loadData posts to the success endpoint
 * and fills the order summary and the quote fields from the "customOrder" and "apply" objects of
 * the reply. It also stores the quote's id in the field that submitData later sends. The modify
 * button posts through submitData only when both price and day count are non-empty, and the
 * server's errorMessage is shown as a toast; both failure handlers only defer to BaseAjaxCallBack.
 */
package com.calsanex.bank.b2b.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.UriUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

public class SupplierQuotedResultActivity extends BaseLoadActivity {

    /**
     * Order key taken from the intent extras in onCreate; it builds the loadData URL and is posted
     * again by submitData.
     */
    private String orderId;
    /**
     * Id of the supplier's quote, filled only by loadData's success callback from apply.id;
     * submitData sends it, so it is still null if a change is submitted before that reply has
     * arrived.
     */
    private String id;

    @ViewInject(id = R.id.tv_queted_price_commission)
    private TextView tv_queted_price_commission;
    @ViewInject(id = R.id.tv_queted_price_hurry)
    private TextView tv_queted_price_hurry;
    @ViewInject(id = R.id.txt_queted_price_time)
    private TextView txt_queted_price_time;
    @ViewInject(id = R.id.txt_queted_price_user)
    private TextView txt_queted_price_user;
    @ViewInject(id = R.id.tp_queted_price_product)
    private TextView tp_queted_price_product;
    @ViewInject(id = R.id.txt_queted_apply_num)
    private TextView txt_queted_apply_num;
    @ViewInject(id = R.id.txt_queted_price_desc)
    private TextView txt_queted_price_desc;
    @ViewInject(id = R.id.iv_queted_price_header)
    private ImageView iv_queted_price_header;
    /**
     * Back arrow; like the other fields annotated with click = "onBtnClick", its clicks are routed
     * to onBtnClick, which tells the views apart by id.
     */
    @ViewInject(click = "onBtnClick", id = R.id.iv_quoted_price_pro)
    private ImageView iv_quoted_price_pro;

    @ViewInject(click = "onBtnClick", id = R.id.txt_my_quoted_price)
    private EditText txt_my_quoted_price;
    @ViewInject(click = "onBtnClick", id = R.id.txt_quoted_finshed_time)
    private EditText txt_quoted_finshed_time;
    @ViewInject(id = R.id.txt_my_quoted_info)
    private TextView txt_my_quoted_info;
    @ViewInject(click = "onBtnClick", id = R.id.btn_modify_quoted)
    private Button btn_modify_quoted;

    @ViewInject(id = R.id.btn_queted_contact)
    private TextView btn_queted_contact;
    @ViewInject(id = R.id.sv_quoted)
    private ScrollView sv_quoted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quoted_result);

        // getExtras is used without a null check, so the launching intent must carry extras with
        // an "orderId" entry.
        Bundle extras = getIntent().getExtras();
        orderId = extras.getString("orderId");

        // Both editable quote fields get the phone keypad, a digit-oriented keyboard for the day
        // count and the price.
        txt_quoted_finshed_time.setInputType(InputType.TYPE_CLASS_PHONE);
        txt_my_quoted_price.setInputType(InputType.TYPE_CLASS_PHONE);

        loadData();
    }

    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.iv_quoted_price_pro:
                this.finish();
                break;
            case R.id.txt_quoted_finshed_time:
                // Tapping either quote field has the same effect: the scroll view jumps to its
                // bottom edge.
                sv_quoted.fullScroll(ScrollView.FOCUS_DOWN);
                break;
            case R.id.txt_my_quoted_price:
                sv_quoted.fullScroll(ScrollView.FOCUS_DOWN);
                break;
            case R.id.btn_modify_quoted:
                // These values are read only to validate; submitData reads the fields again
                // itself. Example: price "120" with an empty day count shows the day-count toast
                // and sends nothing.
                String quotedPrice = String.valueOf(txt_my_quoted_price.getText());
                String quotedTime = String.valueOf(txt_quoted_finshed_time.getText());

                if (StringUtils.isEmpty(quotedPrice)) {
                    Toast.makeText(SupplierQuotedResultActivity.this, "请输入报价金额", Toast.LENGTH_SHORT).show();
                } else if (StringUtils.isEmpty(quotedTime)) {
                    Toast.makeText(SupplierQuotedResultActivity.this, "请输入完成天数", Toast.LENGTH_SHORT).show();
                } else {
                    submitData();
                }
                break;
        }
    }

    /**
     * 修改报价
     */
    private void submitData() {
        // Both values go out as raw text; the client does no numeric parsing of price or days.
        String quotedPrice = String.valueOf(txt_my_quoted_price.getText());
        String quotedTime = String.valueOf(txt_quoted_finshed_time.getText());

        AjaxParams params = new AjaxParams();
        // type is the fixed value "2" on every modification request sent from this screen.
        params.put("type", "2");
        params.put("orderId", orderId);
        params.put("id", id);
        params.put("day", quotedTime);
        params.put("price", quotedPrice);

        String url = UriUtils.buildAPIUrl("app/supplier/custom/apply/modify.html");
        FinalHttp http = app.getFinalHttp("UTF-8");
        http.post(url, params, new BaseAjaxCallBack(){
            @Override
            public void onSuccess(String str) {
                // The reply's errorMessage is shown whatever the outcome; the form is neither
                // cleared nor reloaded after a change.
                String errorMessage =  JsonUtils.getJsonData(str, "errorMessage");
                StringUtils.showToast(errorMessage, SupplierQuotedResultActivity.this);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * 报价成功
     */
    private void loadData() {
        // orderId is formatted into the path, so "A1" gives app/supplier/custom/success/A1.html;
        // the request is a POST with no body parameters.
        String quotedResulturl = UriUtils.buildAPIUrl(String.format("app/supplier/custom/success/%s.html", orderId));
        FinalHttp http = app.getFinalHttp("UTF-8");
        http.post(quotedResulturl, new BaseAjaxCallBack(){
            @Override
            public void onSuccess(String str) {

                // The reply holds two nested JSON objects, read back as strings: customOrder for
                // the order summary and apply for this supplier's quote.
                String customOrderObj = JsonUtils.getJsonData(str, "customOrder");
                String quotedApplyObj = JsonUtils.getJsonData(str, "apply");

                // Stored in the field so a later submitData can name the quote being changed.
                id = JsonUtils.getJsonData(quotedApplyObj, "id");
                //基本信息
                String address = JsonUtils.getJsonData(customOrderObj, "address");
                String applyCount = JsonUtils.getJsonData(customOrderObj, "applyCount");
                String capital = JsonUtils.getJsonData(customOrderObj, "capital");
                String cityName = JsonUtils.getJsonData(customOrderObj, "cityName");
                String commission = JsonUtils.getJsonData(customOrderObj, "commission");
                String company = JsonUtils.getJsonData(customOrderObj, "company");
                String companyType = JsonUtils.getJsonData(customOrderObj, "companyType");
                String content = JsonUtils.getJsonData(customOrderObj, "content");
                String explain = JsonUtils.getJsonData(customOrderObj, "explain");
                String holder = JsonUtils.getJsonData(customOrderObj, "holder");
                String legalPerson = JsonUtils.getJsonData(customOrderObj, "legalPerson");
                String name = JsonUtils.getJsonData(customOrderObj, "name");
                // This local shadows the field, so the field keeps the value from the intent
                // extras.
                String orderId = JsonUtils.getJsonData(customOrderObj, "orderId");
                String payStatus = JsonUtils.getJsonData(customOrderObj, "payStatus");
                String regionName = JsonUtils.getJsonData(customOrderObj, "regionName");
                String requirementDay = JsonUtils.getJsonData(customOrderObj, "requirementDay");
                String orderTime = JsonUtils.getJsonData(customOrderObj, "orderTime");
                // sex 1 means male; any other value, a missing one included, means female.
                int sex =  "1".equals(JsonUtils.getJsonData(customOrderObj, "sex")) ? 1 : 0;//1:先生，其他:女士
                String type = JsonUtils.getJsonData(customOrderObj, "type");

                String salutation =  "";
                if(sex == 1){
                    iv_queted_price_header.setImageResource(R.drawable.tx_n_x3);
                    salutation = "先生";
                }else{
                    iv_queted_price_header.setImageResource(R.drawable.tx_nv_x3);
                    salutation = "女士";
                }

                // The salutation is appended straight after the name with no space between them.
                txt_queted_price_user.setText(name+salutation);
                txt_queted_price_time.setText(orderTime);
                //定制类型，0 时隐藏
                tv_queted_price_hurry.setText(StringUtils.getCustomizeType(Integer.valueOf(type)));
                if(Integer.valueOf(type) != 0){
                    tv_queted_price_hurry.setVisibility(View.VISIBLE);
                }else{
                    tv_queted_price_hurry.setVisibility(View.GONE);
                }
                tv_queted_price_commission.setText("平台佣金￥"+commission);

                // Builds the product line from quoted segments joined by "，": company type, then
                // city-region, then the address and legal-person descriptions only when their
                // codes are non-zero. Example: address "0" and legalPerson "2" give three
                // segments, the third from StringUtils.getLegalPerson(2). companyType, address and
                // legalPerson must all be integer strings.
                String titleStr = "”";
                titleStr += StringUtils.getCompanyType(Integer.valueOf(companyType))+"“";
                titleStr += "，”"+cityName+"-"+regionName+"“";
                //公司地址
                if(Integer.valueOf(address) != 0){
                    titleStr +=  "，”"+StringUtils.getCompanyAddr(Integer.valueOf(address))+"“";
                }
                //法人身份
                if(Integer.valueOf(legalPerson) != 0){
                    titleStr +=  "，”"+StringUtils.getLegalPerson(Integer.valueOf(legalPerson))+"“";
                }
                tp_queted_price_product.setText(titleStr);

                // explain is parsed as HTML, so markup in the description is rendered rather than
                // shown literally.
                txt_queted_price_desc.setText(Html.fromHtml(explain));
                // applyCount is inserted as received, e.g. "3" gives "已有3报价".
                txt_queted_apply_num.setText("已有"+applyCount+"报价");

                //申请信息
                String day=JsonUtils.getJsonData(quotedApplyObj, "day");
                String promsie=JsonUtils.getJsonData(quotedApplyObj, "promsie");
                String money=JsonUtils.getJsonData(quotedApplyObj, "money");
                txt_my_quoted_price.setText(money);
                txt_quoted_finshed_time.setText(day);
                txt_my_quoted_info.setText(promsie);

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
