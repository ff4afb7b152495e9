/*
 * Renders one row of a senior bank user list into the shared transaction-list layout. initView
 * inflates the row and caches its child views in fields. refreshView then reads the current mData
 * and writes the name, status label, bank, product, appointment time, company, contact line and a
 * gender-based avatar into those cached views, so it can only run after initView.
 */
package com.calsanex.bank.b2b.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsanex.bank.b2b.B2BApp;
import com.calsanex.bank.b2b.Constants;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.utils.BitmapManager;
import com.calsanex.bank.b2b.view.RoundImageView;
import com.calsanex.bank.b2b.vo.bo.MySebiorAccountUserInfo;

/**
 * Holder bound to the nested SebiorAccountUserInfo record; each view field below is looked up once
 * in initView and reused on every refresh.
 */
public class SeniorBankuserHolder extends BaseHolder<MySebiorAccountUserInfo.Data.SebiorAccountUserInfo> {

    private RoundImageView iv_icon;
    private TextView tv_name;
    private TextView tv_state;
    private ImageView iv_enter;
    private TextView tv_bank;
    private TextView tv_pack;
    private TextView tv_time;
    private TextView tv_company;
    private TextView tv_res;


    @Override
    public View initView() {
        View view = View.inflate(B2BApp.getContext(), R.layout.item_list_transing,null);
        iv_icon = (RoundImageView) view.findViewById(R.id.iv_icon);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_state = (TextView) view.findViewById(R.id.tv_state);
        iv_enter = (ImageView) view.findViewById(R.id.iv_enter);
        tv_bank = (TextView) view.findViewById(R.id.tv_bank);
        tv_pack = (TextView) view.findViewById(R.id.tv_pack);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_company = (TextView) view.findViewById(R.id.tv_company);
        tv_res = (TextView) view.findViewById(R.id.tv_res);
        return view;
    }

    @Override
    public void refreshView() {
        tv_name.setText(mData.userName);
        boolean appeal = mData.hasAppeal;
        // functionCode picks one of four fixed status labels by matching against the Constants
        // order states; a code that matches none of them leaves tv_state with whatever text it
        // already had.
        if (mData.functionCode == Constants.DEL_ORDER_STATUS) {
            tv_state.setText("待接单");
        } else if (mData.functionCode == Constants.DEL_WORKING_STATUS) {
            tv_state.setText("办理中");
        } else if (mData.functionCode == Constants.DEL_OVER_STATUS) {
            tv_state.setText("已完成");
        } else if (mData.functionCode == Constants.DEL_CANCEL_STATUS) {
            tv_state.setText("已取消");
        }
        tv_bank.setText(mData.bankName + mData.subBankName);
        tv_pack.setText(mData.productName);
        // Both an empty value and the literal text "null" count as no appointment and show the
        // placeholder instead of the raw value.
        if (TextUtils.isEmpty(mData.appointmentTime)||("null").equals(mData.appointmentTime)) {
            tv_time.setText("暂未预约");
        } else {
            tv_time.setText(mData.appointmentTime);
        }
        tv_company.setText(mData.companyName);
        // The contact line is the fixed prefix, then the user name, a space and the phone, so name
        // "X" with phone "555" shows "[中介]X 555".
        tv_res.setText("[中介]" + mData.userName + " " + mData.userPhone);

        BitmapManager.getInstance().getBitmapUtils();
        // The default avatar is set first so that a gender other than the two constants still
        // replaces an icon left from earlier data.
        iv_icon.setBackgroundResource( R.drawable.icon_my_x3);
        if(mData.gender==Constants.GENDER_NAN){
            iv_icon.setBackgroundResource(R.drawable.tx_n_x3);
        }else if(mData.gender==Constants.GENDER_NV){
            iv_icon.setBackgroundResource(R.drawable.tx_nv_x3);
        }
    }
}
