/*
 * Fills a transaction list row for one user. initView inflates the row layout and caches its
 * views. refreshView then writes mData into them: appeal state with its colour, bank, product,
 * appointment time, company, a contact line and an avatar. For the avatar, a gender-based
 * background is chosen first, and then the shared BitmapUtils loads the face image into the same
 * ImageView.
 */
package com.calsanex.bank.b2b.holder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.calsanex.bank.b2b.B2BApp;
import com.calsanex.bank.b2b.Constants;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.utils.BitmapManager;
import com.calsanex.bank.b2b.vo.bo.TransUserInfo;

public class OrderHolder extends BaseHolder<TransUserInfo> {

    private ImageView iv_icon;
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
        View view = View.inflate(B2BApp.getContext(), R.layout.item_list_transing, null);
        iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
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
        // parseBoolean gives true only for "true", ignoring case. Null or any other text counts as
        // no appeal, so the row shows the completed state in blue.
        boolean appeal = Boolean.parseBoolean(mData.hasAppeal);
        if (appeal) {
            tv_state.setText("申诉中");
            tv_state.setTextColor(Color.parseColor("#ff813d"));
        } else {
            tv_state.setText("已完成");
            tv_state.setTextColor(Color.parseColor("#235da4"));
        }

        // The bank and sub-bank names are joined with no separator. A null part would appear as
        // the text "null".
        tv_bank.setText(mData.bankName + mData.subBankName);
        tv_pack.setText(mData.productName);
        // The literal text "null" is treated the same as a missing value, so both show the
        // not-yet-booked label.
        if (TextUtils.isEmpty(mData.appointmentTime) || "null".equals(mData.appointmentTime)) {
            tv_time.setText("暂未预约");
        } else {
            tv_time.setText(mData.appointmentTime);
        }
        tv_company.setText(mData.companyName);

        // Puts a fixed tag in front of the name and phone, with a single space between them.
        tv_res.setText("[中介]" + mData.userName + " " + mData.userPhone);

        BitmapUtils bitmapUtils = BitmapManager.getInstance().getBitmapUtils();
        // The default avatar is set first, so a gender that matches neither constant keeps it
        // instead of the icon set by an earlier refresh.
        iv_icon.setBackgroundResource(R.drawable.icon_my_x3);
        // Gender is compared as text with the string form of each constant. A null gender matches
        // neither branch.
        if (String.valueOf(Constants.GENDER_NAN).equals(mData.gender)) {
            iv_icon.setBackgroundResource(R.drawable.tx_n_x3);
        } else if (String.valueOf(Constants.GENDER_NV).equals(mData.gender)) {
            iv_icon.setBackgroundResource(R.drawable.tx_nv_x3);
        }
        // The face image is requested into the ImageView that just got the gender background.
        bitmapUtils.display(iv_icon, mData.face);
    }
}
