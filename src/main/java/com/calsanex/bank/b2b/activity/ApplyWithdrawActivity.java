/*
 * Withdrawal screen. onCreate sets the layout, which binds the views in the base class, then
 * loadData fetches the withdrawable balance and receiving account into the text views. The apply
 * button sends the trimmed amount to the withdraw-cash API through submitForm, and the back image
 * just finishes. Both requests use the app's shared FinalHttp client. Failures are only logged by
 * BaseAjaxCallBack.
 */
package com.calsanex.bank.b2b.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsanex.bank.b2b.Constants;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.UriUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * @description;申请提现：余额提到公司账户
 */
public class ApplyWithdrawActivity extends BaseLoadActivity {

	/**
	 * The click value names onBtnClick, which the base class finds by reflection with a View
	 * parameter. That method's name and signature must stay as they are.
	 */
	@ViewInject(click = "onBtnClick", id = R.id.iv_apply_withdraw_pro)
	private ImageView iv_apply_withdraw_pro;// 返回
	@ViewInject(id = R.id.tp_apply_withdraw)
	private TextView tp_apply_withdraw;// 可提现金额
	@ViewInject(id = R.id.tp_apply_withdraw_num)
	private EditText tp_apply_withdraw_num;// 提现金额输入框
	@ViewInject(id = R.id.txt_company_name)
	private TextView txt_company_name;
	@ViewInject(id = R.id.txt_account_bank)
	private TextView txt_account_bank;
	@ViewInject(id = R.id.txt_account_branch)
	private TextView txt_account_branch;
	@ViewInject(id = R.id.txt_company_account)
	private TextView txt_company_account;
	@ViewInject(click = "onBtnClick", id = R.id.btn_apply_withdraw)
	private Button btn_apply_withdraw;// 申请提现

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before loadData, because setContentView fills the @ViewInject fields that
		// onSuccess writes to.
		setContentView(R.layout.activity_apply_withdraw);
		loadData();
	}

	public void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.iv_apply_withdraw_pro:
			finish();
			break;
		case R.id.btn_apply_withdraw:
			String amount = String.valueOf(tp_apply_withdraw_num.getText()).trim();
			// Only emptiness is checked here. The text goes into the query as typed, so an input
			// of "100.50" becomes ?amount=100.50.
			if (StringUtils.isNotEmpty(amount)) {
				submitForm(amount);
			} else {
				Toast.makeText(this, "请输入提现金额", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	// 加载可提现金额和收款账户
	private void loadData() {
		String url = UriUtils.buildAPIUrl(Constants.RESOURCE_WITHDRAW);
		FinalHttp fh = app.getFinalHttp("UTF-8");
		fh.get(url, new BaseAjaxCallBack() {
			@Override
			public void onSuccess(String s) {
				tp_apply_withdraw.setText("可提现金额：￥"
						+ JsonUtils.getJsonData(s, "accountBalance"));
				txt_company_name.setText(JsonUtils.getJsonData(s, "companyName"));
				txt_account_bank.setText(JsonUtils.getJsonData(s, "accountBank"));
				txt_account_branch.setText(JsonUtils.getJsonData(s, "accountBranch"));
				txt_company_account.setText(JsonUtils.getJsonData(s, "companyAccount"));
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	// 提交提现申请，成功后回到账户余额
	private void submitForm(String amount) {
		String url = new StringBuilder(
				UriUtils.buildAPIUrl(Constants.RESOURCE_ACCOUNT_WITHDRAWCASH))
				.append("?amount=").append(amount).toString();
		FinalHttp fh = app.getFinalHttp("UTF-8");
		fh.post(url, new BaseAjaxCallBack() {
			@Override
			public void onSuccess(String s) {
				String messages = JsonUtils.getJsonData(s, "errorMessage");
				// The server's errorMessage is toasted in both outcomes. When success is "true",
				// the screen also closes.
				if (JsonUtils.getJsonData(s, "success").equals("true")) {
					finish();
				}
				Toast.makeText(ApplyWithdrawActivity.this, messages,
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
}
