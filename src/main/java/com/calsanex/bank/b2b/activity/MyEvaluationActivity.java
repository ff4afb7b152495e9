/*
 * Lists the supplier's evaluations in a paged list that supports pull-down refresh, under a
 * praise-rate header. onCreate calls getData for page 1, which sets the header and creates the
 * adapter, then refreshData wires the listeners. Pulling down calls changeData to reload page 1,
 * the footer calls moreOrders for the next page, and an item click opens an order screen chosen by
 * the item's type. The three loaders share pageNo and ordersList. ordersList must stay in step
 * with the adapter's rows, because item clicks index into it. Each loader turns "more" on when the
 * reply's pageYe is greater than pageNo.
 */
package com.calsanex.bank.b2b.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.adapter.CustomizeClinchOrdersAdapter;
import com.calsanex.bank.b2b.adapter.MyEvaluationsAdapter;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.UriUtils;
import com.calsanex.bank.b2b.view.DropDownListView;
import com.calsanex.bank.b2b.vo.CustomizeClinchInfo;
import com.calsanex.bank.b2b.vo.MyEvaluationInfo;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 我的评价
 */
public class MyEvaluationActivity extends BaseLoadActivity {

    /**
     * afinal routes clicks on this view to onBtnClick by name.
     */
    @ViewInject(click = "onBtnClick", id = R.id.iv_my_evaluation_pro) private ImageView iv_my_evaluation_pro;
    @ViewInject(id = R.id.tv_evaluation_rates) private TextView tv_evaluation_rates;

    @ViewInject(id = R.id.dl_evaluation) private DropDownListView dl_evaluation;

    private MyEvaluationsAdapter adapter;

    /**
     * The 1-based page last requested. moreOrders raises it, and changeData resets it to 1.
     */
    private int pageNo = 1;

    /**
     * getData and changeData replace this list, and moreOrders appends to it.
     */
    private List<MyEvaluationInfo> ordersList; //评价列表

    /**
     * 拨打客户电话
     */
    CustomizeClinchOrdersAdapter.OnCustomizeBtnItemClickListener onItemClick = new CustomizeClinchOrdersAdapter.OnCustomizeBtnItemClickListener() {
        @Override
        public void onItemClick(Context context, View view, int position, Object o) {
            CustomizeClinchInfo info = (CustomizeClinchInfo) o;
            // ACTION_CALL dials directly, which needs the CALL_PHONE permission. A number of 12345
            // gives "tel:12345".
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + info.getPhoneNumber()));
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_evaluate);

        // getData creates the adapter; changeData creates it too when the first load failed or
        // has not answered yet, and moreOrders runs only from the footer of a list that has one.
        getData();

        // The listeners are registered right after getData's request starts, before its reply
        // arrives.
        refreshData();
    }

    /**
     * 事件绑定
     * @param v
     */
    public void onBtnClick(View v){
        // Only the back image is handled.
        switch (v.getId()){
            case R.id.iv_my_evaluation_pro:
                finish();
                break;
        }
    }

    /**
     * 改变数据
     */
    private void changeData(){
        // Resetting to 1 means a refresh always reloads the first page and drops any pages added
        // by moreOrders.
        pageNo = 1;

        // With pageNo 1, the path is "app/supplier/evaluation/1.html".
        String url = UriUtils.buildAPIUrl(String
                .format("app/supplier/evaluation/%s.html",
                        pageNo));
        FinalHttp finalHttp = app.getFinalHttp("UTF-8");
        finalHttp.post(url, new BaseAjaxCallBack() {
            @Override
            public void onSuccess(String t) {
                // The reply nests eList and pageYe inside an "evaluation" object.
                String evaluations = JsonUtils.getJsonData(t, "evaluation");
                String eList = JsonUtils.getJsonData(evaluations, "eList");
                String pageYe = JsonUtils.getJsonData(evaluations, "pageYe");

                // Replaced rather than appended, matching the reset to page 1.
                ordersList = JsonUtils.getMyEvaluationInfos(eList);

                // pageYe must be numeric text, or Integer.valueOf throws. With pageYe "3" and
                // pageNo 1 there is more to load; with pageYe "1" there is not.
                if (Integer.valueOf(pageYe) > pageNo){
                    dl_evaluation.setHasMore(true);
                }else{
                    dl_evaluation.setHasMore(false);
                }

                if (adapter == null) {
                    adapter = new MyEvaluationsAdapter(MyEvaluationActivity.this, ordersList);
                    dl_evaluation.setAdapter(adapter);
                } else {
                    adapter.changeData(ordersList);
                }
                // The pull-down indicator is stopped on success and again on failure.
                dl_evaluation.onDropDownComplete();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dl_evaluation.onDropDownComplete();
            }
        });
    }

    private void refreshData(){
        // Clicking the footer loads the next page.
        dl_evaluation.setOnBottomListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreOrders();
            }
        });

        dl_evaluation.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
            @Override
            public void onDropDown() {
                changeData();
            }
        });

        dl_evaluation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // List positions are one ahead of ordersList indices, so position 1 maps to
                // ordersList[0].
                MyEvaluationInfo info = ordersList.get(position - 1);

                // getType must be numeric text. Type 1 opens SupplierOrderManagerActivity, type 2
                // opens EvaluationOrderCustomizeActivity, and any other type does nothing.
                if (Integer.valueOf(info.getType()) == 1){
                    Intent intent = new Intent(MyEvaluationActivity.this,
                            SupplierOrderManagerActivity.class);
                    intent.putExtra("orderId", info.getOrderId());
                    startActivity(intent);
                }else if (Integer.valueOf(info.getType()) == 2){
                    Intent intent = new Intent(MyEvaluationActivity.this,
                            EvaluationOrderCustomizeActivity.class);
                    intent.putExtra("orderId", info.getOrderId());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 获取数据
     */
    private void getData(){
        // pageNo is still 1 here, because this runs from onCreate.
        String url = UriUtils.buildAPIUrl(String
                .format("app/supplier/evaluation/%s.html",
                        pageNo));
        FinalHttp finalHttp = app.getFinalHttp("UTF-8");
        finalHttp.post(url, new BaseAjaxCallBack() {
            @Override
            public void onSuccess(String t) {
                String evaluations = JsonUtils.getJsonData(t, "evaluation");
                String eList = JsonUtils.getJsonData(evaluations, "eList");
                String pageYe = JsonUtils.getJsonData(evaluations, "pageYe");

                // The supplier object's "praise" value is shown as a percentage, so "98" reads as
                // 我的好评率 98% in two colours.
                String supplier =  JsonUtils.getJsonData(evaluations, "supplier");
                String praiseCount = JsonUtils.getJsonData(supplier, "praise");
                tv_evaluation_rates.setText(Html
                        .fromHtml("<font color='#333'>我的好评率</font> <font color='#ff8a00'>"
                                + praiseCount + "%</font>"));
                ordersList = JsonUtils.getMyEvaluationInfos(eList);

                if (Integer.valueOf(pageYe) > pageNo){
                    dl_evaluation.setHasMore(true);
                }else{
                    dl_evaluation.setHasMore(false);
                }

                // A new adapter is made here (and by changeData when it answers first); later loads
                // change its data instead of replacing it.
                adapter = new  MyEvaluationsAdapter(MyEvaluationActivity.this, ordersList);
                dl_evaluation.setAdapter(adapter);

                // Both completion calls are made, so whichever indicator is active stops.
                dl_evaluation.onBottomComplete();
                dl_evaluation.onDropDownComplete();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // On failure no adapter is set and the list stays empty until a pull-down refresh
                // succeeds.
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * 加载下一页
     */
    private void moreOrders(){
        // The page is raised before the request, and a failed request lowers it again.
        pageNo = pageNo + 1;
        // With pageNo raised from 1 to 2, the path is "app/supplier/evaluation/2.html".
        String url = UriUtils.buildAPIUrl(String
                .format("app/supplier/evaluation/%s.html",
                        String.valueOf(pageNo)));
        FinalHttp finalHttp = app.getFinalHttp("UTF-8");
        finalHttp.post(url, new BaseAjaxCallBack() {
            @Override
            public void onSuccess(String t) {
                String evaluations = JsonUtils.getJsonData(t, "evaluation");
                String eList = JsonUtils.getJsonData(evaluations, "eList");
                String pageYe = JsonUtils.getJsonData(evaluations, "pageYe");

                List<MyEvaluationInfo> orders= JsonUtils.getMyEvaluationInfos(eList);
                 // Appending keeps item positions aligned with the rows the adapter shows.
                 ordersList.addAll(orders);

                // The check uses the raised pageNo: with pageYe "2" and pageNo 2 there is no more
                // to load.
                if (Integer.valueOf(pageYe) > pageNo){
                    dl_evaluation.setHasMore(true);
                }else{
                    dl_evaluation.setHasMore(false);
                }

                adapter.changeData(ordersList);
                dl_evaluation.onBottomComplete();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Lowering the page again means the next footer click requests the same page.
                pageNo = pageNo - 1;
                dl_evaluation.onBottomComplete();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity, and the event is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
