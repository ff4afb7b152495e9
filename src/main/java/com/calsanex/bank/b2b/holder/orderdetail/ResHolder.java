/*
 * Shows the contact part of an order detail. refreshView writes the customer's name and phone from
 * orderCustomerVO, wires the call button to dial that phone, and loads the avatar from the face of
 * orderFromUserVO. The picture and the text therefore come from two different objects inside the
 * same Data.
 */
package com.calsanex.bank.b2b.holder.orderdetail;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.calsanex.bank.b2b.B2BApp;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.holder.BaseHolder;
import com.calsanex.bank.b2b.utils.BitmapManager;
import com.calsanex.bank.b2b.vo.bo.OrderDetailInfo2;

public class ResHolder extends BaseHolder<OrderDetailInfo2.Data> {

    private TextView tv_name;
    private TextView tv_phone;
    private Button btn_call;
    private ImageView iv_icon;

    @Override
    public View initView() {
        View view = View.inflate(B2BApp.getContext(), R.layout.view_res_orderdetail, null);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        btn_call = (Button) view.findViewById(R.id.btn_call);
        iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        return view;
    }

    @Override
    public void refreshView() {
        OrderDetailInfo2.Data.OrderFromUserVO userRes = mData.orderFromUserVO;
        // Declared final so the click listener below can capture it; the listener is replaced on
        // each refresh, so it always dials the phone of the current data.
        final OrderDetailInfo2.Data.OrderCustomerVO orderCustomerVO = mData.orderCustomerVO;
        tv_name.setText(orderCustomerVO.userName);
        tv_phone.setText(orderCustomerVO.userPhone);
        btn_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel://" + orderCustomerVO.userPhone));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                B2BApp.getContext().startActivity(intent);
            }
        });

        BitmapUtils bitmapUtils = BitmapManager.getInstance().getBitmapUtils();
        bitmapUtils.display(iv_icon, userRes.face);
    }
}
