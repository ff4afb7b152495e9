/*
 * Screen for buying points. As the user types an amount, the watcher shows the payment on the
 * button and the resulting points at 100 per unit. loadData fetches and shows how many points the
 * balance can cover. Pressing the buy button sends the computed point count to the recharge
 * endpoint, then opens SupplierSurplusIntegralActivity and shows the reply's message. The back
 * icon and the back key both open SupplierSurplusIntegralActivity.
 */
package com.calsanex.bank.b2b.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.UriUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;

public class SupplierBuyIntegralActivity extends BaseLoadActivity {

	@ViewInject(click = "onBtnClick", id = R.id.iv_buy_integral_pro)
	private ImageView iv_buy_integral_pro;
	@ViewInject(id = R.id.txt_buy_integral_desc)
	private TextView txt_buy_integral_desc;
	@ViewInject(id = R.id.txt_buy_integral_num)
	private EditText txt_buy_integral_num;
	@ViewInject(id = R.id.txt_real_integral_num)
	private TextView txt_real_integral_num;
	@ViewInject(click = "onBtnClick", id = R.id.btn_buy_integral)
	private Button btn_buy_integral;

	private TextWatcher watcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		// Reads the field directly rather than s. Integer.valueOf needs whole-number text in int
		// range. For example, typing 5 sets the button to 支付￥5 and the points field to 500.
		public void afterTextChanged(Editable s) {
			String intNum = String.valueOf(txt_buy_integral_num.getText());
			if (StringUtils.isNotEmpty(intNum)) {
				int num = Integer.valueOf(intNum);
				btn_buy_integral.setText("支付￥" + num);
				txt_real_integral_num.setText(String.valueOf(num * 100));
			} else {
				// When the field is cleared, only the points field is emptied; the button keeps
				// its last text.
				txt_real_integral_num.setText("");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supplier_buy_credits);
		// The watcher is attached here, so points are computed only from typing after creation.
		txt_buy_integral_num.addTextChangedListener(watcher);
		loadData();
	}

	public void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.iv_buy_integral_pro:
			Intent intent = new Intent(SupplierBuyIntegralActivity.this,
					SupplierSurplusIntegralActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_buy_integral:
			// The computed point count is submitted, not the typed amount. An empty points field
			// means nothing valid was typed.
			String integralNum = String.valueOf(txt_real_integral_num.getText());
			if (StringUtils.isNotEmpty(integralNum)) {
				submitForm(integralNum);
			} else {
				Toast.makeText(this, "请输入购买积分金额", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	private void loadData() {
		String url = UriUtils.buildAPIUrl("app/supplier/Account/supplierRechargeIntegralPage.html");
		FinalHttp fh = app.getFinalHttp("UTF-8");
		fh.get(url, new BaseAjaxCallBack() {
			@Override
			public void onSuccess(String s) {
				String effectiveBalance = JsonUtils.getJsonData(s,
						"effectiveBalance");
				String htmlStr = "当前账户余额最多可充值 "
						+ effectiveBalance
						+ " 积分";
				txt_buy_integral_desc.setText(Html.fromHtml(htmlStr));
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	// 提交表单
	private void submitForm(String integralNum) {
		// The value goes in the query string, not in form parameters. For example, 500 points
		// gives supplierRechargeIntegral.html?amount=500.
		String url = new StringBuilder(
				UriUtils.buildAPIUrl("app/supplier/Account/supplierRechargeIntegral.html"))
				.append("?amount=").append(integralNum).toString();
		FinalHttp fh = app.getFinalHttp("UTF-8");
		fh.post(url, new BaseAjaxCallBack() {
			@Override
			public void onSuccess(String s) {
				// No success field is checked. The reply's errorMessage is shown as the result
				// after moving to the points screen.
				String messages = JsonUtils.getJsonData(s, "errorMessage");
				Intent intent = new Intent(SupplierBuyIntegralActivity.this,
						SupplierSurplusIntegralActivity.class);
				startActivity(intent);
				finish();
				Toast.makeText(SupplierBuyIntegralActivity.this, messages,
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Unlike the back icon, this branch does not call finish itself, and super.onKeyDown
			// then handles the key.
			Intent intent = new Intent(SupplierBuyIntegralActivity.this,
					SupplierSurplusIntegralActivity.class);
			startActivity(intent);
		}
		return super.onKeyDown(keyCode, event);
	}
}
