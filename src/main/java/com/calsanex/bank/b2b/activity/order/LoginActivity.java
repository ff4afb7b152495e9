/*
 * Signs a bank user in by posting the typed username and password and, on success, building a
 * LoginUser from the reply's data object. That user is stored on the application object, and later
 * screens read its sid from there to sign their requests. The user id is also given to JPush as
 * alias and tag before the main screen opens and this one closes. The login button, the keyboard
 * action on either field and the helper methods all end in onLogin, which validates and then calls
 * loginForm.
 */
package com.calsanex.bank.b2b.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.activity.BaseLoadActivity;
import com.calsanex.bank.b2b.activity.BottomBaseManagerActivity;
import com.calsanex.bank.b2b.activity.RegisterActivity;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.EdittextUtils;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.SharePreferenceUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.UriUtils;
import com.calsanex.bank.b2b.vo.LoginUser;

import java.util.HashSet;
import java.util.Set;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

public class LoginActivity extends BaseLoadActivity {
	/**
	 * These annotated fields are bound by view id; the annotation on btnLogin names onLogin as its
	 * click handler.
	 */
	@ViewInject(id = R.id.txt_login_name)
	private EditText txtUsername;
	@ViewInject(id = R.id.txt_login_passwd)
	private EditText txtPassword;
	
	@ViewInject(id = R.id.btn_login, click = "onLogin")
	private Button btnLogin;
	
	/**
	 * Progress overlay shown while the login request runs and hidden in both callbacks.
	 */
	private RelativeLayout rl_progress;
	
	private TextView btn_banks_register,btn_forget_passwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// loadOpt uses the two text fields, so it runs after the layout has been set.
		loadOpt();
		initView();
	}

	private void initView() {
		rl_progress = (RelativeLayout) findViewById(R.id.rl_progress);
		
		btn_forget_passwd = (TextView) findViewById(R.id.btn_forget_passwd);
		btn_forget_passwd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, FindPasswordActivity.class));
			}
		});
		
		btn_banks_register = (TextView) findViewById(R.id.btn_banks_register);
		btn_banks_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,RegisterActivity.class);
				startActivity(intent);
			}
		});
	}

	public void loadOpt() {
		// One listener serves both fields: any editor action starts a login attempt, and returning
		// false lets default handling carry on.
		TextView.OnEditorActionListener listener = new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				LoginActivity.this.onLogin(v);
				return false;
			}
		};
		txtUsername.setOnEditorActionListener(listener);
		txtPassword.setOnEditorActionListener(listener);
		
		//获取焦点，并弹出键盘
		EdittextUtils.getFocus(this, txtUsername);
	}

	public void onLogin(View v) {
		// Unlike the password-reset screen, the input is not trimmed, so spaces are sent as typed.
		final String username = txtUsername.getText().toString();
		final String password = txtPassword.getText().toString();

		// The username is checked before the password, and focus moves to the first empty field.
		if (StringUtils.isEmpty(username)) {
			Toast.makeText(this, "请输入正确的账户名", Toast.LENGTH_SHORT).show();
			txtUsername.requestFocus();
		} else if (StringUtils.isEmpty(password)) {
			Toast.makeText(this, "请输入正确的密码", Toast.LENGTH_SHORT).show();
			txtPassword.requestFocus();
		} else {
			loginForm(username,password);
		}
	}

	// 将想要上传的数据传到服务器
	private void loginForm(final String username,final String password) {
		// Shown before the request is built, so every return path from the callbacks must hide it
		// again.
		rl_progress.setVisibility(View.VISIBLE);//显示进度
		AjaxParams params = new AjaxParams();
		params.put("username", username);
		params.put("password", password);
		String loginUrl = UriUtils.buildAPIUrl("v1/banks_user/login");
		FinalHttp http = app.getFinalHttp("UTF-8");
		http.post(loginUrl, params, new BaseAjaxCallBack() {

			@Override
			public void onSuccess(String data) {
				rl_progress.setVisibility(View.GONE);//隐藏进度
				String error = JsonUtils.getJsonData(data, "error");
				if (StringUtils.isEmpty(error) || error.equals("null")) {
					// Credentials are written to preferences only after the server accepts them.
					SharePreferenceUtils.setString(LoginActivity.this, "username", username);
					SharePreferenceUtils.setString(LoginActivity.this, "password", password);
					String jsonData = JsonUtils.getJsonData(data, "data");
					LoginUser loginUser = new LoginUser();
					// Integer.valueOf throws NumberFormatException if userId, gender or level is
					// missing or not numeric, which ends this callback before the user is stored.
					loginUser.setUserId(Integer.valueOf(JsonUtils.getJsonData(
							jsonData, "userId")));
					loginUser.setName(JsonUtils.getJsonData(jsonData, "name"));
					loginUser.setFace(JsonUtils.getJsonData(jsonData, "face"));
					loginUser.setBankName(JsonUtils.getJsonData(jsonData,
							"bankName"));
					loginUser.setSubBankName(JsonUtils.getJsonData(jsonData,
							"subBankName"));
					// This sid is what other screens send to the server, as DealOrderActivity does
					// when it loads orders.
					loginUser.setSid(JsonUtils.getJsonData(jsonData, "sid"));
					loginUser.setGender(Integer.valueOf(JsonUtils.getJsonData(
							jsonData, "gender")));
					loginUser.setLevel(Integer.valueOf(JsonUtils.getJsonData(
							jsonData, "level")));
					loginUser.setAccountName(JsonUtils.getJsonData(jsonData,
							"accountName"));
					loginUser.setMobilePhone(JsonUtils.getJsonData(jsonData,
							"mobilePhone"));
					loginUser.setBrief(JsonUtils
							.getJsonData(jsonData, "brief"));
					loginUser.setNameCard(JsonUtils.getJsonData(jsonData,
							"nameCard"));
					loginUser.setCityName(JsonUtils.getJsonData(jsonData,
							"cityName"));
					
					// 重要：要实现推送功能，极光推送需要有一些标签，所以我们选用了最方便的，就是用户的id，
					// 然后在这里进行设置标签
					String userId = JsonUtils
							.getJsonData(jsonData, "userId");
					Set<String> tags = new HashSet<String>();
					tags.add(userId);
					// The same user id string is used both as the alias and as the only tag.
					JPushInterface.setAliasAndTags(LoginActivity.this, userId, tags);

					// The user is stored before the next screen starts, so that screen can read
					// the session straight away.
					app.setLoginUser(loginUser);
					Intent intent = new Intent(LoginActivity.this,BottomBaseManagerActivity.class);
					startActivity(intent);
					
					// Closing the login screen keeps Back on the main screen from returning here.
					finish();//干掉本界面
				} else {
					Toast.makeText(LoginActivity.this,
							JsonUtils.getJsonData(error, "message"),
							Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Beyond the superclass handling, this override only hides the progress overlay
				// and shows no message.
				super.onFailure(t, errorNo, strMsg);
				rl_progress.setVisibility(View.GONE);//隐藏进度
			}
		});
	}
	
	//捕获返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen, and the key event still reaches the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		
		return super.onKeyDown(keyCode, event);
	}
	

}
