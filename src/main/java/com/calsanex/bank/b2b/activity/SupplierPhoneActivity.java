/*
 * Verifies a phone number with an SMS code in one of three modes, which initData picks from the
 * launching intent: confirming a known phone (a mobilePhone extra is present), binding a new phone
 * (no extra), or confirming before a password change (type "setting"). onCreate finds the views,
 * reads the intent and only then attaches click listeners, so onClick routes to getCode, login or
 * finish. getCode checks for an 11-character number and asks the server to send a code, starting a
 * 60-second countdown on the button when the reply's data is true. login checks the phone and code
 * and posts them to an endpoint chosen by currentType. Its success callback opens
 * NewPasswordActivity, relaunches this screen to bind a new phone, or stores the phone on the
 * login user.
 */
package com.calsanex.bank.b2b.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.activity.order.NewPasswordActivity;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.LogUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.TimeCountUtil;
import com.calsanex.bank.b2b.utils.UriUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

public class SupplierPhoneActivity extends BaseLoadActivity implements
		View.OnClickListener {

	/**
	 * Mode used when no mobilePhone extra arrives: posts to modifyPhone together with the session
	 * id.
	 */
	private static final int TYPE_REPHONE = 10;
	/**
	 * Mode used when a mobilePhone extra arrives or type is "setting": posts only the phone and
	 * code to vertifyVertifyCode.
	 */
	private static final int TYPE_NEWPHONE = 11;
	private EditText txt_bank_user_phone;
	private EditText  et_vertcode;
	private Button btn_get_code;
	private Button btn_login;
	private ImageView iv_phone_pro;
	private TextView tv_title;
	/**
	 * Stays -1 until initData runs. In that state upLoadDataToServer would leave url null.
	 */
	private int currentType = -1;
	/**
	 * The "type" extra, read in initData and checked again in the upload success callback to pick
	 * the next screen.
	 */
	private String type ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supplier_phone);
		initView();
		// Must run after initView, because it writes to tv_title and the phone field.
		initData();
		initListener();
	}

	private void initListener() {
		btn_get_code.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		iv_phone_pro.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.btn_get_code:
			getCode();
			break;
		case R.id.btn_login:
			login();
			break;
		case R.id.iv_phone_pro:
			finish();
			break;
		}
	}
	private void login() {
		String phone = txt_bank_user_phone.getText().toString().trim();
		String code = et_vertcode.getText().toString().trim();
		if(!(TextUtils.isEmpty(phone))){
			// Only the trimmed length is checked; " 13800000000 " passes as 11 characters, and
			// this method does not look at which characters they are.
			if (phone.length() == 11) {
				if(TextUtils.isEmpty(code)){
					Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
				}else{
				upLoadDataToServer(phone,code);
				}
			} else{
				Toast.makeText(getApplicationContext(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(getApplicationContext(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			}
		}
	/**
	 * 上传数据到服务器
	 */
	private void upLoadDataToServer(String phone,String code) {
		//拼装数据
		String sid = app.getLoginUser().getSid();
		AjaxParams params = new AjaxParams();
		params.put("phone", phone);
		params.put("vertCode", code);
		String url=null;
		// With TYPE_NEWPHONE only the phone and code are posted; TYPE_REPHONE also adds sid and
		// targets the endpoint that changes the account's phone.
		if(currentType == TYPE_NEWPHONE ){
		 url = UriUtils.buildAPIUrl("v1/banks_user/vertifyVertifyCode");
		}else if(currentType == TYPE_REPHONE){
		params.put("sid", sid);
		url = UriUtils.buildAPIUrl("v1/banks_user/modifyPhone");
		}
		FinalHttp http = app.getFinalHttp("UTF-8");
		http.post(url, params, new BaseAjaxCallBack() {
			@Override
			public void onSuccess(String data) {
				// A present "error" field that is not the literal text "null" means the server
				// refused; its message is toasted and nothing else happens.
				String error = JsonUtils.getJsonData(data, "error");
				//服务器错误信息
				if (!StringUtils.isEmpty(error) && !error.equals("null")) {
					String message = JsonUtils.getJsonData(error, "message");
					Toast.makeText( getApplicationContext(),message, Toast.LENGTH_SHORT).show();
				} else {
					String resultData = JsonUtils.getJsonData(data, "data");
					// Boolean.parseBoolean is true only for "true", ignoring case. Any other data,
					// including null, leaves the screen silently.
					boolean verified = Boolean.parseBoolean(resultData);
					if(verified){
						// type is read in initData. "setting" continues to the new-password
						// screen; a verified old phone goes on to binding the new one, and a bound
						// new phone ends here.
						if("setting".equals(type)){
							Intent intent = new Intent(SupplierPhoneActivity.this,NewPasswordActivity.class );
							intent.putExtra("type", "setting");
							startActivity(intent);
							finish();
						}else{
							Toast.makeText( getApplicationContext(),"手机绑定成功!", Toast.LENGTH_SHORT).show();
							// With TYPE_NEWPHONE the old phone is now verified. The screen
							// relaunches itself without extras, and initData turns that into
							// TYPE_REPHONE so the new number can be bound.
							if(currentType == TYPE_NEWPHONE){
								Intent intent = new Intent(SupplierPhoneActivity.this,SupplierPhoneActivity.class );
								startActivity(intent);
							}else{
								// The new number is written onto the cached login user and handed
								// back to app through setLoginUser, so later screens read the
								// updated phone.
								app.getLoginUser().setMobilePhone(phone);
								app.setLoginUser(app.getLoginUser());
							}
							finish();
						}
						
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Only the base callback handles the failure; unlike the code request, no toast is
				// shown here.
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	/**
	 * 获取验证码
	 */
	private void getCode() {
		String phone = txt_bank_user_phone.getText().toString().trim();
		if(!(TextUtils.isEmpty(phone))){
			// Same 11-character rule as login. An empty number and a wrong length both show the
			// same message.
			if(phone.length() == 11){
			 getVertCodeFromServer(phone);
			}else{
				Toast.makeText( getApplicationContext(),"手机号码不能为空", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText( getApplicationContext(),"手机号码不能为空", Toast.LENGTH_SHORT).show();
		}
	}

	private void initData() {
		//接受传过来的值
		Intent intent = getIntent();
		String mobilePhone = intent.getStringExtra("mobilePhone");
		// A passed-in number is shown and locked, so the code is requested for that exact phone.
		if (!(TextUtils.isEmpty(mobilePhone))) {
			currentType =TYPE_NEWPHONE;
			tv_title.setText("更换手机");
			txt_bank_user_phone.setText(mobilePhone);
			txt_bank_user_phone.setEnabled(false);
		}else{
			//绑定新手机
			currentType =TYPE_REPHONE;
			tv_title.setText("绑定新手机");
		}
		//接收type
		type = intent.getStringExtra("type");
		// "setting" overrides whichever mode was chosen above: the mode is always TYPE_NEWPHONE,
		// and the field is filled from the login user's stored phone. If none is stored, the field
		// stays as set above.
		if("setting".equals(type)){
			currentType = TYPE_NEWPHONE;
			tv_title.setText("修改密码");
			 mobilePhone = app.getLoginUser().getMobilePhone();
			if (!(TextUtils.isEmpty(mobilePhone))) {
				txt_bank_user_phone.setText(mobilePhone);
				txt_bank_user_phone.setEnabled(false);
			}
		}
	}
	/**
	 * 发送验证码
	 * @param phone
	 */
	private void getVertCodeFromServer(String phone) {
		AjaxParams params = new AjaxParams();
		params.put("phone", phone);
		// The code request is the same in every mode and carries no session id.
		String url = UriUtils.buildAPIUrl("v1/banks_user/addVerifyCode");
		FinalHttp http = app.getFinalHttp("UTF-8");
		http.post(url, params, new BaseAjaxCallBack() {
			@Override
			public void onSuccess(String data) {
				String error = JsonUtils.getJsonData(data, "error");
				// 服务器错误信息
				if (!StringUtils.isEmpty(error) && !error.equals("null")) {
					String message = JsonUtils.getJsonData(error, "message");
					Toast.makeText(getApplicationContext(), message,
							Toast.LENGTH_SHORT).show();
				} else {
					LogUtils.i("zq", data);
					String resultData = JsonUtils.getJsonData(data, "data");
					boolean sent = Boolean.parseBoolean(resultData);
					if (sent) {
						Toast.makeText(getApplicationContext(), "验证码获取成功,请耐心等待",
								Toast.LENGTH_SHORT).show();
						// Counts 60000 ms in 1000 ms steps, which is 60 ticks, bound to
						// btn_get_code.
						TimeCountUtil timeCountUtil = new TimeCountUtil(
								SupplierPhoneActivity.this, 60000, 1000,
								btn_get_code);
						timeCountUtil.start(); // 开始
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(getApplicationContext(), "验证码获取失败,请检查网络",
						Toast.LENGTH_SHORT).show();
			}
		});

	}
	
	
	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		txt_bank_user_phone = (EditText) findViewById(R.id.txt_bank_user_phone);
		et_vertcode = (EditText) findViewById(R.id.et_vertcode);
		btn_get_code = (Button) findViewById(R.id.btn_get_code);
		btn_login = (Button) findViewById(R.id.btn_login);
		iv_phone_pro = (ImageView) findViewById(R.id.iv_phone_pro);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// finish is called before the base handling, so the screen closes whether or not the base
		// class consumes the key.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
