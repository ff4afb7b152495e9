/*
 * Shows one bank journal entry as a list row: initView inflates the row layout and keeps its four
 * text views in fields, and refreshView writes the current mData into them. refreshView relies on
 * initView having run first, because it only writes to the cached views.
 */
package com.calsanex.bank.b2b.holder;

import android.view.View;
import android.widget.TextView;

import com.calsanex.bank.b2b.B2BApp;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.vo.bo.MySilverInfo;

public class MySilverHolder extends BaseHolder<MySilverInfo.Data.BankJournalInfo> {
    private View view;
    private TextView tv_account;
    private TextView tv_addorminus;
    private TextView tv_remarks;
    private TextView tv_createtime;

    @Override
    public View initView() {
        view = View.inflate(B2BApp.getContext(), R.layout.item_mysilver, null);
        tv_addorminus = (TextView) view.findViewById(R.id.tv_addorminus);
        tv_account = (TextView) view.findViewById(R.id.tv_account);
        tv_remarks = (TextView) view.findViewById(R.id.tv_remarks);
        tv_createtime = (TextView) view.findViewById(R.id.tv_createtime);
        return view;
    }

    @Override
    public void refreshView() {
        // The flag is a Boolean that the if unboxes, so a null value throws NullPointerException
        // here.
        Boolean addOrMinus = mData.addOrMinus;
        if (addOrMinus) {
            tv_addorminus.setText("收入");
            // For income, only a positive amount gets a "+" prefix. Zero or a negative amount is
            // shown as it is, after dividing by 100.
            if (mData.amount > 0) {
                tv_account.setText("+" + (mData.amount / 100));
            } else {
                tv_account.setText("" + (mData.amount / 100));
            }

        } else {
            tv_addorminus.setText("支出");
            // For expense, a positive amount gets a "-" prefix. A negative amount such as -500
            // keeps its own minus sign, so it is never shown with two.
            if (mData.amount > 0) {
                tv_account.setText("-" + (mData.amount / 100));
            } else {
                tv_account.setText("" + (mData.amount / 100));
            }
        }
        tv_remarks.setText(mData.remarks);
        tv_createtime.setText(mData.createTime);
    }

}
