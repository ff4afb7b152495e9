/*
 * Shows and edits the product part of an order detail screen. refreshView writes the bank,
 * product, company and appointment time into cached views and registers this holder as click
 * handler for two links; an open appeal then disables the time link. Tapping the company link
 * opens CompanyDetailActivity with order and company data. Tapping the time link opens a date-time
 * picker whose chosen value is shown at once and posted by upDataToServer, which reports the
 * outcome in a toast.
 */
package com.calsanex.bank.b2b.holder.orderdetail;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsanex.bank.b2b.B2BApp;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.activity.order.CompanyDetailActivity;
import com.calsanex.bank.b2b.holder.BaseHolder;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.UriUtils;
import com.calsanex.bank.b2b.view.dialog.DateTimePickerDialog;
import com.calsanex.bank.b2b.vo.bo.OrderDetailInfo2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bound to the whole order detail Data; the same instance acts as click listener for both the
 * company-detail and change-time views.
 */
public class ProductHolder extends BaseHolder<OrderDetailInfo2.Data> implements View.OnClickListener{

    private TextView tv_bank;
    private TextView tv_product;
    private TextView tv_company;
    private TextView tv_time;
    private TextView tv_company_detail;
    private TextView tv_changetime;
    private ImageView iv_appointtime_icon;

    @Override
    public View initView() {
        View view = View.inflate(B2BApp.getContext(), R.layout.view_product_orderdetail, null);
        tv_bank = (TextView) view.findViewById(R.id.tv_bank);
        tv_product = (TextView) view.findViewById(R.id.tv_product);
        tv_company = (TextView) view.findViewById(R.id.tv_company);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_company_detail = (TextView) view.findViewById(R.id.tv_company_detail);
        tv_changetime = (TextView) view.findViewById(R.id.tv_changetime);
        iv_appointtime_icon = (ImageView) view.findViewById(R.id.iv_appointtime_icon);
        return view;
    }

    @Override
    public void refreshView() {
        tv_bank.setText(mData.bankName + mData.subBankName);
        tv_product.setText(mData.productName);
        tv_company.setText(mData.companyName);
        // Unlike the list holders, only a null or empty value counts as no appointment here; the
        // text "null" would be shown as is.
        if(TextUtils.isEmpty(mData.appointmentTime))tv_time.setText("暂未预约");
        else tv_time.setText(mData.appointmentTime);
        tv_company_detail.setOnClickListener(this);
        tv_changetime.setOnClickListener(this);

        // Must stay after the listener registration above, because cancelSetAppointTime removes
        // the change-time listener that line has just set.
        if (mData.hasAppeal > 0) cancelSetAppointTime();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_company_detail:
                OrderDetailInfo2.Data.OrderFromUserVO orderFromUserVO = mData.orderFromUserVO;
                // Started from the application context, so Android requires
                // FLAG_ACTIVITY_NEW_TASK; every extra is passed as text through String.valueOf,
                // which turns a null object into "null".
                Intent intent = new Intent(B2BApp.getContext(), CompanyDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("orderId", String.valueOf(mData.orderId));
                intent.putExtra("companyId", String.valueOf(mData.companyId));
                intent.putExtra("companyBusinessLicense", String.valueOf(orderFromUserVO.companyBusinessLicense));
                intent.putExtra("companyIDNegSide", String.valueOf(orderFromUserVO.companyIDNegSide));
                intent.putExtra("companyIDPosSide", String.valueOf(orderFromUserVO.companyIDPosSide));
                B2BApp.getContext().startActivity(intent);
                break;
            case R.id.tv_changetime:
                changeAppointmentTime();

                break;
        }
    }

    /**
     * Chooses the picker's start time from the stored appointment, which must follow the pattern
     * yyyy-MM-dd HH:mm:ss; a missing, empty or past value starts the picker at the current time.
     */
    private void changeAppointmentTime() {

        try {
            Date date;
            if (mData.appointmentTime != null && !"".equals(mData.appointmentTime)) {
                date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(mData.appointmentTime);
                if (date.getTime() < new Date().getTime()) {
                    date = new Date();
                }
            } else {
                date = new Date();
            }

            DateTimePickerDialog pickerDialog = new DateTimePickerDialog(B2BApp.getInstance().getActivity(), date);
            pickerDialog.dateTimePicKDialog(tv_time, 0);
            pickerDialog.setOnDateChangeListener(new DateTimePickerDialog.OnDateChangeListener() {
                @Override
                public void onDateChanged(String time) {
                    // The new time is sent to the server and written into tv_time straight away,
                    // without waiting for the server's answer.
                    upDataToServer(time);
                    tv_time.setText(time);
                }
            });


        } catch (ParseException e) {
            // A stored value that does not match the pattern only prints the stack trace, and no
            // picker is shown.
            e.printStackTrace();
        }

    }

    /**
     * Posts the login session id, the order id and the chosen time as form fields to the
     * modify-appointment endpoint through a UTF-8 FinalHttp client.
     */
    protected void upDataToServer(String appointTime) {
        AjaxParams params = new AjaxParams();
        B2BApp b2BApp = B2BApp.getInstance();
        String sid = b2BApp.getLoginUser().getSid();

        params.put("sid", sid);
        params.put("orderId", String.valueOf(mData.orderId));
        params.put("appointmentTime", appointTime);
        String loginUrl = UriUtils.buildAPIUrl("v1/bankorder/modifyOrderAppointmentTime");

        FinalHttp http = b2BApp.getFinalHttp("UTF-8");

        http.post(loginUrl, params, new BaseAjaxCallBack() {
            @Override
            public void onSuccess(String data) {
                String error = JsonUtils.getJsonData(data, "error");
                // An error field that is empty or the literal "null" means the request was
                // accepted; the boolean under "data" then decides between the success and failure
                // toasts.
                if (StringUtils.isEmpty(error) || error.equals("null")) {
                    try {
                        JSONObject obj = new JSONObject(data);
                        boolean isSucc = obj.getBoolean("data");

                        if (isSucc) {
                            Toast.makeText(B2BApp.getContext(), "预约时间修改成功", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(B2BApp.getContext(), "预约时间提交失败，请检查网络", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        // Reached when "data" is missing or not a boolean; only the stack trace is
                        // printed and no toast is shown.
                        e.printStackTrace();
                    }
                } else {

                    // A server error shows the message field read from the error value.
                    Toast.makeText(B2BApp.getContext(), JsonUtils.getJsonData(error, "message"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // The parent handler runs first, then the same failure toast as a false "data"
                // result.
                Toast.makeText(B2BApp.getContext(), "预约时间提交失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Gives the change-time link its disabled look, grey text and the alternate clock icon, and
     * drops its listener so taps do nothing.
     */
    public void cancelSetAppointTime() {
        tv_changetime.setTextColor(Color.parseColor("#999999"));
        iv_appointtime_icon.setImageResource(R.drawable.icon_timeh);
        tv_changetime.setOnClickListener(null);
    }
}
