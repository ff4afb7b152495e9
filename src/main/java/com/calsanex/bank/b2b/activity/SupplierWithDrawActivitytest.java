/*
 * Takes a whole amount and asks app/supplier/pay.html for a Ping++ charge. It then opens
 * PaymentActivity with that charge and handles the result. Both "alipay" views and both "wx" views
 * send a request, and each sets payMode before getCharge reads it. The back icon, the back key and
 * a successful payment all open BottomBaseManagerActivity on tab 2 and finish this activity.
 */
package com.calsanex.bank.b2b.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pingplusplus.android.PaymentActivity;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.UriUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

/**
 * 供应商提现界面
 * 
 * */
public class SupplierWithDrawActivitytest extends BaseLoadActivity {

	@ViewInject(click = "onBtnClick", id = R.id.iv_widthdraw_pro)
	private ImageView iv_widthdraw_pro;// 返回按钮

	@ViewInject(id = R.id.txt_widthdraw_num)
	private EditText txt_widthdraw_num;// 金额输入框

	@ViewInject(click = "onBtnClick", id = R.id.rl_zhifubao_pay)
	private RelativeLayout rl_zhifubao_pay;// 支付宝支付布局

	@ViewInject(click = "onBtnClick", id = R.id.rl_weixin_pay)
	private RelativeLayout rl_weixin_pay;// 微信支付布局

	@ViewInject(click = "onBtnClick", id = R.id.btn_zhifubao_pay)
	private Button btn_zhifubao_pay;// 支付宝按钮

	@ViewInject(click = "onBtnClick", id = R.id.btn_weixin_pay)
	private Button btn_weixin_pay;// 微信按钮

	// 支付信息选择
	private String payMode = "";
	// ping++
	private int REQUEST_CODE_PAYMENT = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supplier_withdraw);
	}

	public void onBtnClick(View v) {
		// Nothing is trimmed here, so leading or trailing spaces fail the digit check below and
		// get the prompt.
		String recharge = String.valueOf(txt_widthdraw_num.getText());
		// Only the back-icon branch uses this.
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_widthdraw_pro:// 返回
			// Goes to the main screen on tab 2 instead of only closing, the same as the back key.
			intent = new Intent(this, BottomBaseManagerActivity.class);
			intent.putExtra("selectTab", 2);
			intent.putExtra("imagePath", "");
			this.startActivity(intent);
			finish();
			overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
			break;
		case R.id.rl_zhifubao_pay:// 支付宝布局
			// The amount must be a whole number above zero of up to nine digits. A decimal or an
			// overlong value shows the toast.
			if (recharge.matches("\\d{1,9}") && Integer.valueOf(recharge) > 0) {
				payMode = "alipay";
				getCharge(recharge);
			} else {
				Toast.makeText(this, "请输入您要充值的金额", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_zhifubao_pay:// 支付宝按钮
			// For example, "0" matches the pattern but fails the check for more than zero, and
			// "1234567890" is too long for the pattern.
			if (recharge.matches("\\d{1,9}") && Integer.valueOf(recharge) > 0) {
				payMode = "alipay";
				getCharge(recharge);
			} else {
				Toast.makeText(this, "请输入您要充值的金额", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.rl_weixin_pay:// 微信布局
			if (recharge.matches("\\d{1,9}") && Integer.valueOf(recharge) > 0) {
				// "wx" is sent as the method; a "invalid" pay_result from this channel shows the
				// client-not-installed toast below.
				payMode = "wx";
				getCharge(recharge);
			} else {
				Toast.makeText(this, "请输入您要充值的金额", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_weixin_pay:// 微信按钮
			if (recharge.matches("\\d{1,9}") && Integer.valueOf(recharge) > 0) {
				payMode = "wx";
				getCharge(recharge);
			} else {
				Toast.makeText(this, "请输入您要充值的金额", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取支付标识charge
	 * */
	private void getCharge(String recharge) {
		AjaxParams params = new AjaxParams();
		// No session id is sent, only the price and the method.
		params.put("price", recharge);
		params.put("method", payMode);
		String url = UriUtils.buildAPIUrl("app/supplier/pay.html");
		FinalHttp fh = app.getFinalHttp("UTF-8");
		fh.post(url, params, new BaseAjaxCallBack() {
			@Override
			public void onSuccess(String data) {
				// The response's "charge" field is passed on as the CHARGE extra without change.
				String charge = JsonUtils.getJsonData(data, "charge");
				Intent intent = new Intent(SupplierWithDrawActivitytest.this, PaymentActivity.class);
				intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
				startActivityForResult(intent, REQUEST_CODE_PAYMENT);
			};

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Only the base callback handles failure; no toast is shown here and payMode keeps
				// the last choice.
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results with other request codes or result codes are ignored without a toast.
		if (requestCode == REQUEST_CODE_PAYMENT) {
			if (resultCode == Activity.RESULT_OK) {
				// pay_result alone chooses the branch below, and a value outside the four listed
				// shows nothing.
				String result = data.getExtras().getString("pay_result");
				/* 处理返回值
				 * "success" - 支付成功
				 * "fail"    - 支付失败
				 * "cancel"  - 取消支付
				 * "invalid" - 支付插件未安装（一般是微信客户端未安装的情况）
				 * */
				if (result.equals("success")) {
					StringUtils.showToast("支付成功", this);
					// After a successful payment the app returns to the main screen on tab 2 and
					// finishes, so this screen is not left on the back stack.
					Intent intent = new Intent(this, BottomBaseManagerActivity.class);
					intent.putExtra("selectTab", 2);
					intent.putExtra("imagePath", "");
					this.startActivity(intent);
					finish();
					overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
				} else if (result.equals("fail")) {
					StringUtils.showToast("支付失败", this);
				} else if (result.equals("cancel")) {
					StringUtils.showToast("取消支付", this);
				} else if (result.equals("invalid")) {
					StringUtils.showToast("微信客户端未安装", this);
				}
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Same route as the back icon, and super still receives the key event after finish.
			Intent intent = new Intent(this, BottomBaseManagerActivity.class);
			intent.putExtra("selectTab", 2);
			intent.putExtra("imagePath", "");
			this.startActivity(intent);
			finish();
			overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
