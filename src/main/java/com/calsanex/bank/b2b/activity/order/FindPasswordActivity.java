/*
 * Resets a forgotten password in two server steps: it first asks for a verification code to be
 * sent to the entered phone, then checks that code together with the phone and the account name.
 * Button clicks all go through onClick, which sends them to selectVertCode or to next. Each input
 * check must pass before a request is built. A positive check opens NewPasswordActivity with the
 * account name, and that screen carries the reset further.
 */
package com.calsanex.bank.b2b.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.activity.BaseLoadActivity;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.EdittextUtils;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.LogUtils;
import com.calsanex.bank.b2b.utils.PhoneUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.TimeCountUtil;
import com.calsanex.bank.b2b.utils.UriUtils;
import com.calsanex.bank.b2b.utils.UserNameUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

public class FindPasswordActivity extends BaseLoadActivity implements View.OnClickListener{
	private ImageView iv_my_appeal_pro;
	/**
	 * Filled from the layout in initView; next and selectVertCode read and trim them at click
	 * time.
	 */
	private EditText et_phone,et_vertcode,et_username;
	private Button btn_get_code,btn_login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpassword);
		initView();
		initListener();
	}

	private void initView() {
		iv_my_appeal_pro = (ImageView) findViewById(R.id.iv_my_appeal_pro);
		
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_vertcode = (EditText) findViewById(R.id.et_vertcode);
		et_username = (EditText) findViewById(R.id.et_username);
		
		btn_get_code = (Button) findViewById(R.id.btn_get_code);
		btn_login = (Button) findViewById(R.id.btn_login);
		
		//获取焦点，并弹出键盘
		EdittextUtils.getFocus(this, et_username);
	}

	private void initListener() {
		iv_my_appeal_pro.setOnClickListener(this);
		btn_get_code.setOnClickListener(this);
		btn_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One listener serves all three clickable views, so the view id picks the action.
		switch (v.getId()) {
		case R.id.iv_my_appeal_pro:
			finish();
			break;
			
		case R.id.btn_get_code:
			selectVertCode();
			break;
		case R.id.btn_login:
			next();
			break;
		default:
			break;
		}		
	}

	//校验输入后提交到服务器
	private void next(){
		String phone = et_phone.getText().toString().trim();
		String vertcode = et_vertcode.getText().toString().trim();
		String username = et_username.getText().toString().trim();
		// Checks run in the order username, phone, code, and only the first one that fails shows
		// its message; the server is called only when all three pass.
		if (TextUtils.isEmpty(username) || !UserNameUtils.isRight(username)) {
			Toast.makeText(getApplicationContext(), "请输入正确的用户名,6到16位之间", Toast.LENGTH_SHORT).show();
		}else{
			if (TextUtils.isEmpty(phone) || !PhoneUtils.isRight(phone)) {
				Toast.makeText(getApplicationContext(), "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
			}else{
				if (TextUtils.isEmpty(vertcode)) {
					Toast.makeText(getApplicationContext(), "请将验证码填写完整", Toast.LENGTH_SHORT).show();
				}else{
					upLoadDataToServer(phone, vertcode, username);
				}
			}
		}
	}
	
	//将想要上传的数据传到服务器
		private void upLoadDataToServer(final String phone,String vertcode,final String username){
			// The values go out as POST form fields named phone, vertCode and account.
			AjaxParams params = new AjaxParams();
			params.put("phone", phone);
			params.put("vertCode", vertcode);
			params.put("account", username);
			String url = UriUtils.buildAPIUrl("v1/banks_user/vertifyVertifyCodeAndAccountName");
			FinalHttp http = app.getFinalHttp("UTF-8");
			http.post(url, params, new BaseAjaxCallBack(){

				@Override
				public void onSuccess(String data) {
					String error = JsonUtils.getJsonData(data, "error");
					// Same success test as the other requests: an empty error field or the text
					// "null".
					if (StringUtils.isEmpty(error)||error.equals("null")) {
						LogUtils.i("zq", data);
						// Boolean.valueOf is true only for "true" in any letter case, so a missing
						// or different data value counts as a mismatch.
						boolean codeMatches = Boolean.valueOf(JsonUtils.getJsonData(data, "data"));
						if (codeMatches) {
							Intent intent = new Intent(FindPasswordActivity.this,NewPasswordActivity.class);
							// The next screen gets the account name under the key "account"; phone
							// and code are not passed on.
							intent.putExtra("account", username);
							startActivity(intent);
						}else{
							Toast.makeText(getApplicationContext(), "手机号码和验证码不匹配,请重新输入", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(getApplicationContext(), JsonUtils.getJsonData(error, "message"), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// A transport failure shows a generic network hint, apart from server-reported
					// errors shown in onSuccess.
					Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
				}
				
			});
		}
	
	//检查输入的手机号码是否正确
	private void selectVertCode(){
		String phone = et_phone.getText().toString().trim();
		// A code is only requested for a non-empty phone number that PhoneUtils accepts.
		if (TextUtils.isEmpty(phone)||!PhoneUtils.isRight(phone)) {
			Toast.makeText(getApplicationContext(), "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
		}else{
			getVertCodeFromServer(phone);
		}
	}
	
	//向服务器请求验证码
	private void getVertCodeFromServer(String phone){
		AjaxParams params = new AjaxParams();
		params.put("phone", phone);
		String url = UriUtils.buildAPIUrl("v1/banks_user/addVerifyCode");
		FinalHttp http = app.getFinalHttp("UTF-8");
		http.post(url, params, new BaseAjaxCallBack(){

			@Override
			public void onSuccess(String data) {
				String error = JsonUtils.getJsonData(data, "error");
				if (StringUtils.isEmpty(error)||error.equals("null")) {
					LogUtils.i("zq", data);
					// When data is not "true", nothing is shown and the button is not touched.
					boolean codeSent = Boolean.valueOf(JsonUtils.getJsonData(data, "data"));
					if (codeSent) {
						Toast.makeText(getApplicationContext(), "验证码获取成功,请耐心等待", Toast.LENGTH_SHORT).show();
						// The timer is given 60000 ms in total and a 1000 ms step, together with
						// the get-code button.
						TimeCountUtil timeCountUtil = new TimeCountUtil(FindPasswordActivity.this, 60000L, 1000L, btn_get_code);
						timeCountUtil.start();
						
					}
				}else{
					Toast.makeText(getApplicationContext(), JsonUtils.getJsonData(error, "message"), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(getApplicationContext(), "验证码获取失败,请检查网络", Toast.LENGTH_SHORT).show();
			}
			
		});
	}

}
