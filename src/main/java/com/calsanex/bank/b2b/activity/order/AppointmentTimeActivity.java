/*
 * Shows one order's details from a serialized TransUserInfo passed as the "user" extra. From here
 * the user can pick an appointment time, call either phone number on the order, open the company
 * detail screen, or submit acceptance to the server. onCreate must inflate the layout before
 * initView looks up views, and initView must run before initData fills them and initListener wires
 * the clicks, all of which are dispatched through onClick. The picked time lives in mAppointTime,
 * which the picker callback writes and the submit request reads. On a true "data" reply the order
 * and time are forwarded to ReceSuccActivity and this screen closes.
 */
package com.calsanex.bank.b2b.activity.order;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.calsanex.bank.b2b.B2BApp;
import com.calsanex.bank.b2b.Constants;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.activity.BaseLoadActivity;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.BitmapManager;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.UriUtils;
import com.calsanex.bank.b2b.view.dialog.DateTimePickerDialog;
import com.calsanex.bank.b2b.vo.bo.TransUserInfo;

import java.util.Date;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentTimeActivity extends BaseLoadActivity implements View.OnClickListener {
    private ImageView iv_my_msg_pro;
    private TextView tv_name;
    private TextView tv_time;
    private TextView tv_bank;
    private TextView tv_pack;
    private TextView tv_company;
    private TextView tv_tel;
    private TextView tv_res;
    private TextView tv_appointtime;
    private View btn_submit;
    private LinearLayout ll_settime;
    private RelativeLayout rl_company;
    private RelativeLayout rl_userphone;
    private RelativeLayout rl_res;
    private TransUserInfo transUserInfo;
    /**
     * Holds the literal string "null" until the picker reports a time; upDataToServer compares
     * against that exact text to decide whether a time was chosen.
     */
    private String mAppointTime = "null";
    private ImageView iv_icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, otherwise Android
        // throws, so this call has to stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_appointment);
        initView();
        initData();
        initListener();
    }

    private void initData() {
        Intent intent = getIntent();
        // Null when the extra is absent; the whole fill-in block is then skipped and the views
        // keep their layout defaults, while the click handlers that read this field still run.
        transUserInfo = (TransUserInfo) intent.getSerializableExtra("user");
        if (transUserInfo != null) {
            tv_name.setText(transUserInfo.userName);
            tv_time.setText(transUserInfo.createTime);
            // Bank and sub-bank names are joined with no separator.
            tv_bank.setText(transUserInfo.bankName + transUserInfo.subBankName);
            tv_pack.setText(transUserInfo.productName);
            tv_company.setText(transUserInfo.companyName);
            tv_tel.setText(transUserInfo.name+" "+transUserInfo.phone);
            tv_res.setText("[中介]"+transUserInfo.userName+" "+transUserInfo.userPhone);

            BitmapUtils bitmapUtils = BitmapManager.getInstance().getBitmapUtils();
            // The default avatar is set first so that a gender value matching neither constant
            // keeps it; a match on either constant replaces it.
            iv_icon.setBackgroundResource(R.drawable.icon_my_x3);
            if (String.valueOf(Constants.GENDER_NAN).equals(transUserInfo.gender)) {
                iv_icon.setBackgroundResource(R.drawable.tx_n_x3);
            } else if (String.valueOf(Constants.GENDER_NV).equals(transUserInfo.gender)) {
                iv_icon.setBackgroundResource(R.drawable.tx_nv_x3);
            }
            // Requests the remote face image for the same view once the gender-based background
            // has been chosen.
            bitmapUtils.display(iv_icon, transUserInfo.face);
        }
    }

    private void initView() {
        iv_my_msg_pro = (ImageView) findViewById(R.id.iv_my_msg_pro);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_bank = (TextView) findViewById(R.id.tv_bank);
        tv_pack = (TextView) findViewById(R.id.tv_pack);
        tv_company = (TextView) findViewById(R.id.tv_company);
        tv_tel = (TextView) findViewById(R.id.tv_tel);
        tv_res = (TextView) findViewById(R.id.tv_res);
        tv_appointtime = (TextView) findViewById(R.id.tv_appointtime);
        btn_submit = findViewById(R.id.btn_submit);
        ll_settime = (LinearLayout) findViewById(R.id.ll_settime);
        rl_company = (RelativeLayout) findViewById(R.id.rl_company);
        rl_userphone = (RelativeLayout) findViewById(R.id.rl_userphone);
        rl_res = (RelativeLayout) findViewById(R.id.rl_res);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
    }

    private void initListener() {
        iv_my_msg_pro.setOnClickListener(this);
        rl_company.setOnClickListener(this);
        rl_userphone.setOnClickListener(this);
        rl_res.setOnClickListener(this);
        ll_settime.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each of the six views registered in initListener arrives here by id; the phone and
        // company cases read transUserInfo and so depend on initData having received the "user"
        // extra.
        switch (v.getId()) {
            case R.id.iv_my_msg_pro:
                finish();
                break;
            case R.id.btn_submit:
                upDataToServer();
                break;
            case R.id.rl_company:
                startCompanyActivity();
                break;
            case R.id.rl_userphone:
                callPhone(transUserInfo.phone);
                break;
            case R.id.rl_res:
                callPhone(transUserInfo.userPhone);
                break;
            case R.id.ll_settime:
                setAppointTime();
                break;
        }
    }
    /**
     * Posts sid and orderId to modifyOrderAccepted and adds appointmentTime only after a time has
     * been picked. A reply with a real error shows its message; otherwise the boolean "data"
     * decides the outcome: true moves on to ReceSuccActivity, false leaves this screen unchanged.
     */
    protected void upDataToServer() {
        AjaxParams params = new AjaxParams();
        B2BApp instance = B2BApp.getInstance();
        String sid = instance.getLoginUser().getSid();
        params.put("sid", sid);
        params.put("orderId", String.valueOf(transUserInfo.orderId));
        if(!mAppointTime.equals("null")){
            params.put("appointmentTime", mAppointTime);
        }
        String loginUrl = UriUtils.buildAPIUrl("v1/bankorder/modifyOrderAccepted");
        FinalHttp http = instance.getFinalHttp("UTF-8");
        http.post(loginUrl, params, new BaseAjaxCallBack() {
            @Override
            public void onSuccess(String data) {
                String error = JsonUtils.getJsonData(data, "error");
                // The error value counts as absent when it is empty or the text "null", so a JSON
                // null error field takes the success branch.
                if (!StringUtils.isEmpty(error)&&!error.equals("null")) {
                    Toast.makeText(getApplicationContext(), JsonUtils.getJsonData(error, "message"), Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // getBoolean throws when "data" is missing or not a boolean; the catch
                        // below only prints the trace, so the user sees no message in that case.
                        boolean isSucc = new JSONObject(data).getBoolean("data");
                        if(isSucc){
                            Intent intent = new Intent(AppointmentTimeActivity.this,ReceSuccActivity.class);
                            intent.putExtra("user", transUserInfo);
                            // Passed exactly as stored, which is the string "null" when no time
                            // was picked.
                            intent.putExtra("appointmentTime", mAppointTime);
                            startActivity(intent);
                            // Finishing here keeps the back button on the success screen from
                            // returning to this form.
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Toast.makeText(getApplicationContext(), "网络访问失败,请查询网络连接", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Opens the picker seeded with the current moment. The chosen value arrives as a string in
     * onDateChanged, which updates both the stored time and the label, so the submitted time is
     * always the one on screen.
     */
    private void setAppointTime() {
        Date date = new Date();
        final DateTimePickerDialog pickerDialog = new DateTimePickerDialog(AppointmentTimeActivity.this, date);
        pickerDialog.dateTimePicKDialog(tv_appointtime,0);
        pickerDialog.setOnDateChangeListener(new DateTimePickerDialog.OnDateChangeListener() {
            @Override
            public void onDateChanged(String time) {
                mAppointTime = time;
                tv_appointtime.setText(time);
            }
        });
    }

    /**
     * ACTION_CALL places the call directly without a dialer step and needs the CALL_PHONE
     * permission. The intent is started from the application context rather than from this
     * activity, so FLAG_ACTIVITY_NEW_TASK is required.
     */
    private void callPhone(String tel) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel://" + tel));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        B2BApp.getContext().startActivity(intent);
    }

    private void startCompanyActivity() {
        // Started from the application context, hence the NEW_TASK flag; the ids are sent as
        // strings because CompanyDetailActivity reads them with getStringExtra.
        Intent intent = new Intent(B2BApp.getContext(), CompanyDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("orderId", String.valueOf(transUserInfo.orderId));
        intent.putExtra("companyId", String.valueOf(transUserInfo.companyId));
        // The three image extras are read back under the same keys in
        // CompanyDetailActivity.initData.
        intent.putExtra("companyBusinessLicense", transUserInfo.companyBusinessLicense);
        intent.putExtra("companyIDNegSide", transUserInfo.companyIDNegSide);
        intent.putExtra("companyIDPosSide", transUserInfo.companyIDPosSide);
        B2BApp.getContext().startActivity(intent);
    }

    public class MyDatePickerDialog implements DatePickerDialog.OnDateSetListener{

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            Toast.makeText(B2BApp.getInstance().getActivity(),"year"+year+"monthOfYear"+monthOfYear+"dayOfMonth"+dayOfMonth, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is finished explicitly and the event is still handed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
