/*
 * Collects a login name, password and phone number for a new sub-account, checks each one on the
 * device, then asks the server whether the name is already in use. A tap on btn_next runs
 * upLoadData, which stops at the first failing check with a toast. Only when all checks pass does
 * upLoadToServer send a GET carrying the name. The callback reads the values kept in the fields
 * and, if the server reports the name free, hands all three to ContinueInfoActivity as extras. The
 * activity registers itself with app under its simple class name in onCreate and removes that
 * entry in onDestroy.
 */
package com.calsanex.bank.b2b.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.calsanex.bank.b2b.utils.PhoneUtils;
import com.calsanex.bank.b2b.utils.PwdUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.UriUtils;
import com.calsanex.bank.b2b.utils.UserNameUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

/**
 *	功能：添加子账号
 */


public class AddSubAccountActivity extends BaseLoadActivity implements View.OnClickListener{
	
	private ImageView iv_my_msg_pro;
	private Button btn_next;
	private EditText et_username;
	private EditText et_password;
	private EditText et_phone;
	
	/**
	 * Set by upLoadData on each tap and read again by the server callback, so the values passed on
	 * are whatever the fields hold when the reply arrives, not when the request was sent.
	 */
	private String username;
	private String password;
	private String phone;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_subaccount);
		app.addActivity(getClass().getSimpleName(), this);
		initView();
		initListener();
	}
	
	private void initListener() {
		iv_my_msg_pro.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_my_msg_pro:
			finish();
			break;
			
		case R.id.btn_next:
			upLoadData();
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * 通过校验的提交信息到服务器
	 */
	private void upLoadData() {
		username = et_username.getText().toString().trim();
		password = et_password.getText().toString().trim();
		phone = et_phone.getText().toString().trim();
		
		// Checks run in field order and the first failure shows its toast and stops; for example
		// an empty name is reported even when the password is also invalid, and no request is
		// sent.
		if(TextUtils.isEmpty(username)){
			Toast.makeText(getApplicationContext(), "请填写登录账号", Toast.LENGTH_SHORT).show();
		}else if(!UserNameUtils.isRight(username)){
			Toast.makeText(getApplicationContext(), "账号格式错误,格式为6到16位的数字或字母", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(password)){
			Toast.makeText(getApplicationContext(), "请填写密码" , Toast.LENGTH_SHORT).show();
		}else if(!PwdUtils.isRight(password)){
			Toast.makeText(getApplicationContext(), "密码格式错误,格式为6到16位的数字或字母", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(phone)){
			Toast.makeText(getApplicationContext(), "请填写手机号" , Toast.LENGTH_SHORT).show();
		}else if(!PhoneUtils.isRight(phone)){
			Toast.makeText(getApplicationContext(), "手机号码为11位" , Toast.LENGTH_SHORT).show();
		}else{
			
			/**通过校验提交数据到服务器*/
			upLoadToServer();
		}
	}
	
	
	//检查账号是否已存在，未存在则继续填写信息
	private void upLoadToServer() {
		/** 给服务器参数赋值*/
		AjaxParams params = new AjaxParams();
		params.put("accountName", username);// 用户名
		
		/**服务器getURL*/
		String url = UriUtils.buildAPIUrl(
				"v1/banks_user/isAccountNameExist");
		FinalHttp http = app.getFinalHttp("UTF-8");
		
		// The reply arrives later in the callback; this method returns at once and the next screen
		// is opened only from onSuccess.
		http.get(url, params, new BaseAjaxCallBack() {

			@Override
			public void onSuccess(String data) {
				// 通过jsonUtils工具类解析json数据
				String error = JsonUtils.getJsonData(data,"error");
				// A missing error, or the literal text "null", counts as success; any other value
				// is itself parsed as JSON for its message.
				if(StringUtils.isEmpty(error) || error.equals("null")){
					// parseBoolean yields true only for "true" in any letter case, so a missing or
					// different data value is treated as a free name and the flow continues.
					boolean accountNameTaken = Boolean.parseBoolean(JsonUtils.getJsonData(data, "data"));
					if(!accountNameTaken){	
						startContinueInfoActivity(username,password,phone);
					}else{
						Toast.makeText(getApplicationContext(), "该账号已经被注过,请重新填写", Toast.LENGTH_SHORT).show();
						 
					}
				}else{
					String message = JsonUtils.getJsonData(error, "message");
					Toast.makeText(AddSubAccountActivity.this, message,  Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Only the base callback's handling runs here; this screen shows no toast of its
				// own when the request fails.
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	
	
	
	/**
	 * 开始填写更多信息的界面
	 */
	private void startContinueInfoActivity(String username ,String password,String phone) {
		Intent intent = new Intent(this,ContinueInfoActivity.class);
		//将数据传过去
		intent.putExtra("accountName", username);
		intent.putExtra("pwd", password);
		intent.putExtra("phone", phone);
		
	
		startActivity(intent);
	}
	
	private void initView() {
		iv_my_msg_pro = (ImageView) this.findViewById(R.id.iv_my_msg_pro);
		et_username = (EditText) this.findViewById(R.id.et_username);
		et_password = (EditText) this.findViewById(R.id.et_password);
		et_phone = (EditText) this.findViewById(R.id.et_phone);
		btn_next = (Button) this.findViewById(R.id.btn_next);
		
		EdittextUtils.getFocus(this, et_username);
	}
	
	
	//点击键盘的返回键也退出页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and the event is still passed to the superclass, so its
		// default handling runs as well.
		if(keyCode == KeyEvent.KEYCODE_BACK)
			finish();
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the entry added in onCreate under the same simple class name.
		app.delActivity(getClass().getSimpleName());
	}

}
