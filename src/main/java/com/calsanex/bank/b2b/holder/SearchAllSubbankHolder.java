/*
 * Shows one sub-bank name per row using list_senior_bank_setting, the layout the setting and
 * search holders also use. Its action text is hidden, so these rows offer no select or delete
 * action.
 */
package com.calsanex.bank.b2b.holder;

import android.view.View;
import android.widget.TextView;

import com.calsanex.bank.b2b.B2BApp;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.vo.bo.SubBankInfo;

public class SearchAllSubbankHolder extends BaseHolder<SubBankInfo> {


    private TextView txt_sub_banks_name;
    private TextView txt_sub_banks_opt;


    @Override
    public View initView() {
        View view = View.inflate(B2BApp.getContext(), R.layout.list_senior_bank_setting, null);

        txt_sub_banks_name = (TextView) view.findViewById(R.id.txt_sub_banks_name);

        txt_sub_banks_opt = (TextView) view.findViewById(R.id.txt_sub_banks_opt);
        return view;
    }

    @Override
    public void refreshView() {
        txt_sub_banks_name.setText(mData.bankName);

        // The action view is hidden on every refresh, not only once, so it never shows here
        // whatever the layout's default is.
        txt_sub_banks_opt.setVisibility(View.GONE);

    }

}
