/*
 * Shows the contact section taken from orderFromUserVO: initView caches the name, phone, email,
 * chat and call button views, and refreshView writes the name and phone and points the call button
 * at that phone.
 */
package com.calsanex.bank.b2b.holder.orderdetail;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calsanex.bank.b2b.B2BApp;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.holder.BaseHolder;
import com.calsanex.bank.b2b.vo.bo.OrderDetailInfo2;

public class UserHolder extends BaseHolder<OrderDetailInfo2.Data> {

    private TextView tv_username;
    private TextView tv_userphone;
    private TextView tv_useremail;
    private TextView tv_wechat;
    private Button btn_call;

    @Override
    public View initView() {
        View view = View.inflate(B2BApp.getContext(), R.layout.view_user_orderdetail, null);
        tv_username = (TextView) view.findViewById(R.id.tv_username);
        tv_userphone = (TextView) view.findViewById(R.id.tv_userphone);
        tv_useremail = (TextView) view.findViewById(R.id.tv_useremail);
        tv_wechat = (TextView) view.findViewById(R.id.tv_wechat);
        btn_call = (Button) view.findViewById(R.id.btn_call);

        return view;
    }

    @Override
    public void refreshView() {
        // Captured as final by the click listener, which is set anew on each refresh, so the
        // button always dials the phone of the current data.
        final OrderDetailInfo2.Data.OrderFromUserVO orderFromUserVO = mData.orderFromUserVO;
        tv_username.setText(orderFromUserVO.name);
        tv_userphone.setText(orderFromUserVO.phone);

        btn_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls directly with ACTION_CALL; FLAG_ACTIVITY_NEW_TASK is needed because the
                // activity is started from the application context.
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel://" + orderFromUserVO.phone));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                B2BApp.getContext().startActivity(intent);
            }
        });
    }
}
