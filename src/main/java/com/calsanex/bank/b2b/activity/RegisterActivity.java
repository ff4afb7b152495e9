/*
 * Collects a name, gender, login account and password for a new account, checks them on the
 * device, then asks the server whether the account name is already taken before moving on to the
 * profile-completion screen. onLogin() stops at the first failed check with a toast, and only when
 * all pass does upLoadToServer() send the request. Its callback calls toPerfectView(), which
 * forwards the values that onLogin() stored in fields. The back icon finishes this screen, while
 * the login link opens LoginActivity on top of it.
 */
package com.calsanex.bank.b2b.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calsanex.bank.b2b.Constants;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.activity.order.LoginActivity;
import com.calsanex.bank.b2b.activity.order.PerfectInfoActivity;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.EdittextUtils;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.NameUtils;
import com.calsanex.bank.b2b.utils.PwdUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.UriUtils;
import com.calsanex.bank.b2b.utils.UserNameUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

public class RegisterActivity extends BaseLoadActivity implements
		View.OnClickListener {
	private EditText txt_name;
	private EditText txt__user_name;
	private EditText txt_passwd;
	private Button btn_redirect_perfect_info;
	private TextView tv_redirect_banks_login;
	private ImageView iv_my_appeal_pro;
	private RadioGroup rg_gender;

	private String username;
	private String password;
	private String name;
	private String gender;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉窗口标题
		setContentView(R.layout.activity_register);

		// initView() must run first, because initListener() sets listeners on the views it looks
		// up.
		initView();
		initListener();
	}

	private void initListener() {
		btn_redirect_perfect_info.setOnClickListener(this);
		tv_redirect_banks_login.setOnClickListener(this);
		iv_my_appeal_pro.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_my_appeal_pro: 
			finish();
			break;
		case R.id.btn_redirect_perfect_info: // 完善信息
			onLogin();
			break;
		case R.id.tv_redirect_banks_login: // 返回登录
			Toast.makeText(getApplicationContext(),"回到登录界面",Toast.LENGTH_SHORT).show();
			/*利用Intent跳转，跳转界面*/
			Intent intent = new Intent(this, LoginActivity.class);
			// This screen is not finished, so it stays in the back stack beneath the login screen.
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	private void initView() {
		txt_name = (EditText) this.findViewById(R.id.txt_name);
		txt__user_name = (EditText) this.findViewById(R.id.txt__user_name);
		txt_passwd = (EditText) this.findViewById(R.id.txt_passwd);
		btn_redirect_perfect_info = (Button) this
				.findViewById(R.id.btn_redirect_perfect_info);
		tv_redirect_banks_login = (TextView) this
				.findViewById(R.id.tv_redirect_banks_login);
		iv_my_appeal_pro = (ImageView) this.findViewById(R.id.iv_my_appeal_pro);
		rg_gender = (RadioGroup) this.findViewById(R.id.rg_gender);

		EdittextUtils.getFocus(this, txt_name);//获取焦点
	}

	//提交按钮动作   onLogin()
	public void onLogin() {
		
		//注意isEmpty区别于trim
		name = txt_name.getText().toString().trim();
		// All three inputs are trimmed, so text of only spaces counts as empty; the checks run
		// name, account, password, and only the first failure is shown, with no request sent.
		username = txt__user_name.getText().toString().trim();
		password = txt_passwd.getText().toString().trim();
		
		/*text box format*/
		if (StringUtils.isEmpty(name)) {
			Toast.makeText(RegisterActivity.this, "请填写姓名", Toast.LENGTH_SHORT)
					.show();
		} else {

			if (!NameUtils.isRight(name)) {
				Toast.makeText(RegisterActivity.this, "姓名最多6个字符",
						Toast.LENGTH_SHORT).show();

			} else {

				if (TextUtils.isEmpty(username)) {
					Toast.makeText(RegisterActivity.this, "请填写登录账号",
							Toast.LENGTH_SHORT).show();

				} else {

					if (!UserNameUtils.isRight(username)) {
						Toast.makeText(RegisterActivity.this, "账号格式错误,格式为6到16位的数字或字母",
								Toast.LENGTH_SHORT).show();

					} else {

						if (StringUtils.isEmpty(password)) {
							Toast.makeText(RegisterActivity.this, "请填写密码",
									Toast.LENGTH_SHORT).show();

						} else {

							if (!PwdUtils.isRight(password)) {
								Toast.makeText(RegisterActivity.this,
										"密码格式错误,格式为6到16位的数字或字母",
										Toast.LENGTH_SHORT).show();

							} else {

								// If neither radio button is checked, gender keeps its earlier
								// value, which is null before any choice, and is forwarded as
								// such.
								if (rg_gender.getCheckedRadioButtonId() == R.id.rb_gender1) {
									gender = String.valueOf(Constants.GENDER_NAN);
								} else if (rg_gender.getCheckedRadioButtonId() == R.id.rb_gender0) {
									gender = String.valueOf(Constants.GENDER_NV);
								}
								// Reached only when every check passes; the flow continues
								// asynchronously in the request callback.
								upLoadToServer();
							}
						}
					}
				}
			}
		}

	}

	/**
	 * 注册验证请求服务器
	 */
	private void upLoadToServer() {
		AjaxParams params = new AjaxParams();
		// The account name goes as a query parameter of a GET request to the availability check.
		params.put("accountName", username);

		String url = UriUtils.buildAPIUrl("v1/banks_user/isAccountNameExist");

		FinalHttp http = app.getFinalHttp("UTF-8");

		http.get(url, params, new BaseAjaxCallBack() {

			@Override
			public void onSuccess(String data) {

				// 解析返回结果
				String error = JsonUtils.getJsonData(data, "error");

				// 如果error不为null，说明有错误
				if (StringUtils.isEmpty(error) || error.equals("null")) {
					String result = JsonUtils.getJsonData(data, "data");
					// parseBoolean gives true only for the text "true", ignoring case, so any
					// other data value, null included, is treated as an unused account.
					boolean flag = Boolean.parseBoolean(result);
					if(!flag){
						//如果flag为false，该账号可用
						
						// 跳转到完善信息
						toPerfectView();
					}else{

						//如果flag为true,该账号已经被注过
						Toast.makeText(getApplicationContext(), "该账号已经被注过,请重新填写",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					// Otherwise error holds an object whose message field becomes the toast text.
					error = JsonUtils.getJsonData(error, "message");
					Toast.makeText(RegisterActivity.this, error,
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// On a request failure only the base callback runs; no message is shown from here.
				super.onFailure(t, errorNo, strMsg);
			}
		});

	}

	// 跳转到 完善信息页面
	public void toPerfectView() {
		// Passes the values that onLogin() stored as string extras; gender may be null if no radio
		// button was chosen.
		Intent intent = new Intent(this, PerfectInfoActivity.class);
		intent.putExtra("name", name);
		intent.putExtra("gender", gender);
		intent.putExtra("account", username);
		intent.putExtra("pwd", password);
		startActivity(intent);
	}

}
