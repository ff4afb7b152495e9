/*
 * Renders one sub-bank user row: initView inflates the senior-user item layout and caches four
 * views. refreshView fills them from mData with a gender-based placeholder avatar, a face image
 * loaded through the shared BitmapUtils, the name, the bank joined with the position, and a status
 * label that is shown only when status is false.
 */
package com.calsanex.bank.b2b.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.calsanex.bank.b2b.B2BApp;
import com.calsanex.bank.b2b.Constants;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.utils.BitmapManager;
import com.calsanex.bank.b2b.vo.bo.MySubBankUserInfo;

public class SubBankUserHolder extends BaseHolder<MySubBankUserInfo.SubBankUserInfo> {
    private ImageView iv_banks_user_header;
    private TextView txt_banks_user;
    private TextView txt_banks_addr;
    private TextView txt_banks_user_status;

    @Override
    public View initView() {
        View view = View.inflate(B2BApp.getContext(), R.layout.item_senior_user, null);
        iv_banks_user_header = (ImageView) view.findViewById(R.id.iv_banks_user_header);
        txt_banks_user = (TextView) view.findViewById(R.id.txt_banks_user);
        txt_banks_addr = (TextView) view.findViewById(R.id.txt_banks_addr);
        txt_banks_user_status = (TextView) view.findViewById(R.id.txt_banks_user_status);
        return view;
    }

    @Override
    public void refreshView() {
        BitmapUtils bitmapUtils = BitmapManager.getInstance().getBitmapUtils();
        
        // The gender-based background is chosen before display loads the image from mData.face; a
        // gender matching neither constant keeps the default icon.
        iv_banks_user_header.setBackgroundResource( R.drawable.icon_my_x3);
        if(mData.gender==Constants.GENDER_NAN){
            iv_banks_user_header.setBackgroundResource(R.drawable.tx_n_x3);
        }else if(mData.gender==Constants.GENDER_NV){
            iv_banks_user_header.setBackgroundResource(R.drawable.tx_nv_x3);
        }
        bitmapUtils.display(iv_banks_user_header, mData.face);
        txt_banks_user.setText(mData.name);
        // The two values are joined with no separator, so bank "A" and position "B" show as "AB".
        txt_banks_addr.setText(mData.bankName+mData.position);
        // status true hides the label with GONE, so it takes no space in the row; false makes it
        // visible again, which matters when the row is refilled.
        if(mData.status) {
            txt_banks_user_status.setVisibility(View.GONE);
        }else {
            txt_banks_user_status.setVisibility(View.VISIBLE);
        }
    }



}
