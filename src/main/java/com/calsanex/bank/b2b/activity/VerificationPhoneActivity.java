/*
 * Lets the user confirm a phone number with an SMS code and then moves on to
 * SupplierPhoneActivity. onCreate fills the phone field from the "phone" key of the JSON string
 * passed as the "supplier" extra. The code button disables itself, starts a one-second Timer and
 * posts a send request; the Timer thread only posts messages, and countdownHandler changes the
 * button on the main thread. The handler shares the countdown field with onBtnClick and cancels
 * mTimer when the count reaches zero. Submit checks both fields and posts them, and a "success" of
 * "true" opens the next screen and finishes this one.
 */
package com.calsanex.bank.b2b.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

public class VerificationPhoneActivity  extends BaseLoadActivity{

	@ViewInject(id = R.id.et_verification_phone_num)
	private TextView etVerificationPhoneNum;
	@ViewInject(id = R.id.et_verification_code)
	private EditText etVerificationCode;
	@ViewInject(click = "onBtnClick", id = R.id.iv_verification_pro)
	private ImageView iv_verification_pro;
	@ViewInject(click = "onBtnClick", id = R.id.btn_verification_code)
	private Button btnGetCode;
	@ViewInject(click = "onSubmit", id = R.id.btn_verification_submit)
	private Button btnSubmit;
	private Timer mTimer;
	private Dialog dialog;
	private String supplier;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verification_phone);
		// The intent must carry extras; "supplier" is read as a JSON string and may be empty, in
		// which case the phone field stays blank.
		supplier = getIntent().getExtras().getString("supplier");
		if (StringUtils.isNotEmpty(supplier)) {
			String phone = JsonUtils.getJsonData(supplier, "phone");
			etVerificationPhoneNum.setText(phone);
		}
	}

	public void loadOpt() {
		// One listener serves both fields, so any editor action (such as the keyboard's done key)
		// runs the same checks as the submit button; returning false leaves the default key
		// handling in place.
		TextView.OnEditorActionListener l = new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				onSubmit(v);
				return false;
			}
		};

		etVerificationPhoneNum.setOnEditorActionListener(l);
		etVerificationCode.setOnEditorActionListener(l);

	}

	public void onSubmit(View v) {
		//直接获取用户输入
		String phone = etVerificationPhoneNum.getText().toString();
		String code = etVerificationCode.getText().toString();
		// The phone must be non-empty and exactly 11 characters long. Only the length is checked,
		// not whether the characters are digits, so "1380013800" (10 characters) is rejected.
		if (StringUtils.isEmpty(phone)) {
			Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			etVerificationPhoneNum.requestFocus();
			return;
		}
		
		if(StringUtils.isNotEmpty(phone) && phone.length() != 11){
			Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			etVerificationPhoneNum.requestFocus();
			return;
		}
		
		// Focus moves to the field that failed, so the user lands on what to fix; the code is only
		// checked for emptiness.
		if(StringUtils.isEmpty(code)) {
			Toast.makeText(this, "请输入您的验证码", Toast.LENGTH_SHORT).show();
			etVerificationCode.requestFocus();
			return;
		}
		
		loginForm(phone,code);
	}

	/**
	 * 登陆表单
	 * @param phone
	 * @param code
	 */
	private void loginForm(String phone,String code) {
		AjaxParams params = new AjaxParams();
		params.put("phone", phone);
		params.put("code", code);

		String url = UriUtils.buildAPIUrl("app/supplier/verification/phone.html");
		FinalHttp http = app.getFinalHttp("UTF-8");
		
		// The reply body is read as JSON text; "success" is compared as the string "true", and any
		// other value shows the server's errorMessage.
		http.post(url, params, new BaseAjaxCallBack() {

			@Override
			public void onSuccess(String data) {
				String messages = JsonUtils.getJsonData(data, "errorMessage");
				String success = JsonUtils.getJsonData(data, "success");
				if(success.equals("true")) {
					Intent intent = new Intent(VerificationPhoneActivity.this,SupplierPhoneActivity.class);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(VerificationPhoneActivity.this, messages, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler countdownHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// What 1 is the only message type, and it is the value timeTask's TimerTask sends once
			// per tick.
			switch (msg.what) {
			case 1:
				// The count starts at 60 and the first tick comes after one second, so the button
				// shows 59, 58 and so on; on the 60th tick it reaches 0, the button is re-enabled
				// with its original text, the count is reset to 60 for the next request and the
				// Timer is stopped.
				countdown--;
				btnGetCode.setText("倒计时" + countdown);
				if (countdown == 0) {
					btnGetCode.setBackgroundResource(R.drawable.bg_citicle_blue);
					btnGetCode.setText("获取验证码");
					btnGetCode.setEnabled(true);
					countdown = 60;
					mTimer.cancel();
				}
				break;
			}

		}
	};

	private int countdown = 60;

	public void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.iv_verification_pro:
			finish();
			break;
		case R.id.btn_verification_code:
			// 获取短信验证码
			String mobileno = String.valueOf(etVerificationPhoneNum.getText());
			if (StringUtils.isEmpty(mobileno) || mobileno.length() != 11) {
				Toast.makeText(this, "请先输入正确的手机号码，然后再获取验证码。", Toast.LENGTH_SHORT).show();
				return;
			}
			// The button stays disabled until the countdown ends, so it cannot start a second
			// Timer while one is running.
			btnGetCode.setEnabled(false);
			btnGetCode.setBackgroundResource(R.drawable.bg_citicle_gray);
			timeTask();
			getMobileCode();
			break;
		default:
			break;
		}

	}

	private void getMobileCode() {

		String mobileno = String.valueOf(etVerificationPhoneNum.getText());
		if (StringUtils.isEmpty(mobileno) || mobileno.length() != 11) {
			Toast.makeText(this, "请先输入正确的手机号码，然后再获取确认码。", Toast.LENGTH_SHORT).show();
			return;
		}

		AjaxParams params = new AjaxParams();
		params.put("phone", mobileno);
		// The key parameter is the string2MD5 digest of the number followed by a fixed string
		// constant, sent together with the plain number.
		params.put("key",
				StringUtils.string2MD5(mobileno + "SIGN_SALT_PLACEHOLDER"));

		String mobileCodeUrl = UriUtils.buildAPIUrl("notification/app/code/send.html");
		FinalHttp http = app.getFinalHttp("UTF-8");
		
		http.post(mobileCodeUrl, params, new BaseAjaxCallBack() {

			@Override
			public void onSuccess(String data) {
				String messages = JsonUtils.getJsonData(data, "errorMessage");
				// The errorMessage value is toasted whether the send worked or not; the button's
				// countdown runs regardless of the reply.
				Toast.makeText(VerificationPhoneActivity.this, messages, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	private void timeTask() {
		// Timer(true) runs its thread as a daemon; the task first fires after 1000 ms and then
		// every 1000 ms until cancelled in countdownHandler.
		mTimer = new Timer(true);
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				countdownHandler.sendMessage(message);
			}
		}, 1000, 1000);
	}

	
}
