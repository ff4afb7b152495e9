/*
 * Lets the user file an appeal against an order identified by the "orderId" and "orderType" extras
 * read at creation. Tapping either row opens a drop-down of fixed choices, and the item listeners
 * store the chosen position and show its label. Both listeners close the popup through one shared
 * field. The submit button posts both positions, shifted up by one, with the free-text remark, and
 * on a reported success opens PotentialClinchActivity and closes this screen.
 */
package com.calsanex.bank.b2b.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.UriUtils;
import com.calsanex.bank.b2b.view.SelectStrSPopWindow;
import com.calsanex.bank.b2b.view.SelectStrsListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

/**
 * The click attribute on these ViewInject fields routes taps on the image, the button and both
 * rows to onBtnClick.
 */
public class CommonAppealActivity extends BaseLoadActivity {
    @ViewInject(id = R.id.txt_appeal_user)
    private TextView txt_appeal_user;
    @ViewInject(id = R.id.txt_appeal_hope)
    private TextView txt_appeal_hope;
    @ViewInject(id = R.id.txt_appeal_more)
    private EditText txt_appeal_more;
    @ViewInject(id = R.id.iv_appeal_user_pro, click = "onBtnClick")
    private ImageView iv_appeal_user_pro;
    @ViewInject(id = R.id.btn_appeal_hope, click = "onBtnClick")
    private Button btn_appeal_hope;
    @ViewInject(id = R.id.rl_appeal_type, click = "onBtnClick")
    private RelativeLayout rl_appeal_type;
    @ViewInject(id = R.id.rl_appeal_hope, click = "onBtnClick")
    private RelativeLayout rl_appeal_hope;
    /**
     * Holds the popup opened most recently; both item listeners dismiss through it, so it is
     * assigned before the popup is shown.
     */
    private SelectStrSPopWindow selectStrsPopw;
    /**
     * Rebuilt on each tap of its row; the listener looks labels up in it by position, so it must
     * be the same list handed to the popup.
     */
    private List<String> typeLists = null;
    private List<String> hopeLists = null;
    private String orderId;
    private String orderType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_appeal);
        Bundle bundle = getIntent().getExtras();
        // getExtras is used without a check, so the starting intent must carry a bundle.
        orderId = bundle.getString("orderId");
        orderType = bundle.getString("orderType");
    }

    public void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.iv_appeal_user_pro:
                finish();
                break;
            case R.id.rl_appeal_type:
                typeLists = new ArrayList<String>();
                typeLists.add("顾客始终联系不上");
                typeLists.add("顾客放弃注册");
                typeLists.add("顾客不配合注册，流程进行不下去");
                typeLists.add("其他");
                selectStrsPopw = new SelectStrSPopWindow(this, typeLists, onTypesClickListener, selectType);
                selectStrsPopw.showAsDropDown(findViewById(R.id.rl_appeal_type), 0, 0);
                break;
            case R.id.rl_appeal_hope:
                hopeLists = new ArrayList<String>();
                hopeLists.add("平台取消订单");
                hopeLists.add("平台协调客户配合");
                hopeLists.add("其他");
                selectStrsPopw = new SelectStrSPopWindow(this, hopeLists, onHopesClickListener, selectHope);
                selectStrsPopw.showAsDropDown(findViewById(R.id.rl_appeal_hope), 0, 0);
                break;
            case R.id.btn_appeal_hope:
                submitData();
                break;
            default:
                break;
        }
    }

    /**
     * Zero-based positions in the option lists; both start at 1, so submitting without choosing
     * sends type and hope as "2".
     */
    private int selectType = 1;
    private int selectHope = 1;

    SelectStrsListView.OnItemSelectStrsClickListener
            onTypesClickListener = new SelectStrsListView.OnItemSelectStrsClickListener() {

        @Override
        public void onItemClick(ViewGroup parent, View view, int position,
                                Object o) {
            // Position indexes typeLists, e.g. tapping the first entry stores 0, which is later
            // sent as type "1".
            selectType = position;
            txt_appeal_user.setText(typeLists.get(position));
            selectStrsPopw.dismiss();
        }
    };
    SelectStrsListView.OnItemSelectStrsClickListener
            onHopesClickListener = new SelectStrsListView.OnItemSelectStrsClickListener() {

        @Override
        public void onItemClick(ViewGroup parent, View view, int position,
                                Object o) {
            // Same scheme as the type listener, indexing hopeLists instead.
            selectHope = position;
            txt_appeal_hope.setText(hopeLists.get(position));
            selectStrsPopw.dismiss();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and still passes the key on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void submitData() {
        AjaxParams params = new AjaxParams();
        params.put("orderId", orderId);
        params.put("orderType", orderType);
        // The server receives one-based values: position 3 in the type list becomes "4".
        params.put("type", String.valueOf(selectType + 1));
        params.put("hope", String.valueOf(selectHope + 1));

        String url = "";
        try {
            // The remark travels in the query string, URL-encoded as UTF-8, while the other fields
            // go in the POST body; if encoding throws, url stays empty.
            url = UriUtils.buildAPIUrl("app/supplier/appeal/submit.html") + "?remark=" + URLEncoder.encode(String.valueOf(txt_appeal_more.getText()), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        FinalHttp http = app.getFinalHttp("UTF-8");
        http.post(url, params, new BaseAjaxCallBack() {
            @Override
            public void onSuccess(String data) {
                String messages = JsonUtils.getJsonData(data, "errorMessage");
                // The "success" field is compared as text, so only the exact string "true" counts;
                // the errorMessage text is toasted whether or not it succeeded.
                boolean success = JsonUtils.getJsonData(data, "success").equals("true");
                if (success) {
                    Intent i = new Intent(CommonAppealActivity.this, PotentialClinchActivity.class);
                    startActivity(i);
                    finish();
                }
                Toast.makeText(CommonAppealActivity.this, messages, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }
}
