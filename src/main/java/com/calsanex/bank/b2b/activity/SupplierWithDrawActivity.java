/*
 * Takes an amount from the user, asks the server for a payment charge, then opens the Ping++
 * PaymentActivity with it and handles the outcome. Only the two "alipay" views, the layout and its
 * button, send a request. Each of them sets payMode before calling getCharge, which posts the
 * session id, the price and the method to v1/banks_user/addmoney. The payment screen reports back
 * through onActivityResult under REQUEST_CODE_PAYMENT. A successful payment opens MySilverActivity
 * and finishes; the back icon and the back key only finish.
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
import com.calsanex.bank.b2b.activity.silver.MySilverActivity;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.LogUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.UriUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

/**
 * 供应商提现界面
 * 
 * */
public class SupplierWithDrawActivity extends BaseLoadActivity {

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
		// Read on every click, including back. Trimming lets surrounding spaces through, so " 50 "
		// is sent as "50".
		String recharge = String.valueOf(txt_widthdraw_num.getText().toString().trim());
		switch (v.getId()) {
		case R.id.iv_widthdraw_pro:// 返回
			finish();
			break;
		case R.id.rl_zhifubao_pay:// 支付宝布局
			// Only whole positive amounts of up to nine digits get as far as the request; a
			// decimal amount such as "1.5" or a longer number gets the prompt.
			if (recharge.matches("\\d{1,9}") && Integer.valueOf(recharge) > 0) {
				payMode = "alipay";
				getCharge(recharge);
			} else {
				Toast.makeText(this, "请输入您要充值的金额", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_zhifubao_pay:// 支付宝按钮
			// The nine-digit cap keeps Integer.valueOf within int range. "0" and "000" match the
			// pattern but fail the check for more than zero.
			if (recharge.matches("\\d{1,9}") && Integer.valueOf(recharge) > 0) {
				payMode = "alipay";
				getCharge(recharge);
			} else {
				Toast.makeText(this, "请输入您要充值的金额", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.rl_weixin_pay:// 微信布局
			// No request is sent and payMode is left as it was.
			Toast.makeText(getApplicationContext(), "抱歉,微信支付功能暂未开通", Toast.LENGTH_SHORT).show();
			break;
		case R.id.btn_weixin_pay:// 微信按钮
			Toast.makeText(getApplicationContext(), "抱歉,微信支付功能暂未开通", Toast.LENGTH_SHORT).show();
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

		// Sends the logged-in user's session id with the price and the method.
		String sid = app.getLoginUser().getSid();
		params.put("sid", sid);
		params.put("price", recharge);
		params.put("method", payMode);
		String url = UriUtils.buildAPIUrl("v1/banks_user/addmoney");
		FinalHttp fh = app.getFinalHttp("UTF-8");
		LogUtils.i("zq", url);
		fh.post(url, params, new BaseAjaxCallBack() {
			@Override
			public void onSuccess(String data) {
				LogUtils.i("zq", data);
				// The "data" field is passed on as the CHARGE extra without change.
				String charge = JsonUtils.getJsonData(data, "data");
				Intent intent = new Intent(SupplierWithDrawActivity.this, PaymentActivity.class);
				intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
				// The outcome comes back through onActivityResult under this request code.
				startActivityForResult(intent, REQUEST_CODE_PAYMENT);
			};

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// On failure the user sees the network toast and no payment screen opens.
				Toast.makeText(getApplicationContext(), "网络连接失败,请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results with other request codes or result codes are ignored without a toast.
		if (requestCode == REQUEST_CODE_PAYMENT) {
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("error_msg");
				String result_msg = data.getExtras().getString("extra_msg");
				// Only pay_result picks the branch below; any value other than the four listed
				// shows nothing.
				result = data.getExtras().getString("pay_result");
				/* 处理返回值
				 * "success" - 支付成功
				 * "fail"    - 支付失败
				 * "cancel"  - 取消支付
				 * "invalid" - 支付插件未安装（一般是微信客户端未安装的情况）
				 * */
				if (result.equals("success")) {
					StringUtils.showToast("支付成功", this);
					// After a successful payment the app moves to MySilverActivity and finishes
					// here, so the back key does not return to this screen.
					Intent intent = new Intent(this, MySilverActivity.class);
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
			// The back key only closes this screen; super still receives the event afterwards.
			finish();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
