/*
 * Confirmation screen shown after a sub-account is added. Both the back image and the submit
 * button call finish(), which also closes the activity registered in B2BApp as
 * "AddSubAccountActivity", so the two screens leave together.
 */
package com.calsanex.bank.b2b.activity.order;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.activity.BaseLoadActivity;

/**
 * 子账号添加成功；关闭时也关闭仍打开着的添加子账号界面。
 */
public class SubSuccAccountActivity extends BaseLoadActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subaccount_succ);
		ImageView back = (ImageView) findViewById(R.id.iv_my_msg_pro);
		Button done = (Button) findViewById(R.id.btn_submit);
		back.setOnClickListener(this);
		done.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void finish() {
		// This is null when nothing is registered under that name, and then only this screen
		// closes.
		Activity addSubAccount = app.getActivity("AddSubAccountActivity");
		if (addSubAccount != null) {
			addSubAccount.finish();
		}
		super.finish();
	}
}
