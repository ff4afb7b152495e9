/*
 * Fills one remark list row with its time and comment text, using the two views cached by
 * initView.
 */
package com.calsanex.bank.b2b.holder.orderdetail;

import android.view.View;
import android.widget.TextView;

import com.calsanex.bank.b2b.B2BApp;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.holder.BaseHolder;
import com.calsanex.bank.b2b.vo.bo.RemarkListInfo;

public class RemarkHolder extends BaseHolder<RemarkListInfo.RemarkBean> {

    private TextView tv_time;
    private TextView tv_des;

    @Override
    public View initView() {
        View view = View.inflate(B2BApp.getContext(), R.layout.item_remark_list,null);
        tv_time = (TextView) view.findViewById(R.id.tv_remarktime);
        tv_des = (TextView) view.findViewById(R.id.tv_remarkdes);
        return view;
    }

    @Override
    public void refreshView() {
        // Both values are written as they come from the RemarkBean, with no placeholder for empty
        // text.
        tv_time.setText(mData.time);
        tv_des.setText(mData.comment);
    }
}
