/*
 * Holds one sub-bank row. It inflates list_senior_bank_setting, hides the option text so only the
 * name remains, and writes mData.bankName into the name view when BaseHolder.setData calls
 * refreshView.
 */
package com.calsanex.bank.b2b.holder;

import android.view.View;
import android.widget.TextView;

import com.calsanex.bank.b2b.B2BApp;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.vo.bo.SubBankInfo;

public class AllSubbankHolder extends BaseHolder<SubBankInfo> {
	private TextView txt_sub_banks_name;

	@Override
	public View initView() {
		View view = View.inflate(B2BApp.getContext(),
				R.layout.list_senior_bank_setting, null);
		txt_sub_banks_name = (TextView) view
				.findViewById(R.id.txt_sub_banks_name);
		TextView txt_sub_banks_opt = (TextView) view
				.findViewById(R.id.txt_sub_banks_opt);
		txt_sub_banks_opt.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void refreshView() {
		txt_sub_banks_name.setText(mData.bankName);
	}
}
