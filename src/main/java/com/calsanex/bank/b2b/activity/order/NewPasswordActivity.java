/*
 * Sets a new password after the user types it twice. The intent extras decide the route: when
 * "type" is "setting" the request carries the logged-in user's sid and success returns to the main
 * tabbed screen. Otherwise the "account" extra goes to the phone reset endpoint and success sends
 * the user to the login screen. next checks the two entries, then upLoadDataToServer posts the
 * first one.
 */
package com.calsanex.bank.b2b.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.activity.BaseLoadActivity;
import com.calsanex.bank.b2b.activity.BottomBaseManagerActivity;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.EdittextUtils;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.LogUtils;
import com.calsanex.bank.b2b.utils.PwdUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.UriUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

/**
 * 设置新密码
 * 
 */
public class NewPasswordActivity extends BaseLoadActivity implements OnClickListener{
	private ImageView iv_my_appeal_pro;
	private EditText et_pwd;
	private EditText et_repwd;
	private Button btn_login;
	/**
	 * Read from the intent and sent only when type is not "setting"; it is null if the extra is
	 * absent.
	 */
	private String account;
	/**
	 * Compared via "setting".equals, so a null or absent extra takes the account branch.
	 */
	private String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_newpassword);
		// Views must be found before initListener attaches click handlers to them.
		initView();
		initData();
		initListener();
	}
	/**
	 * 接收Intent传递过来的账号和类型
	 */
	private void initData() {
		Intent intent = getIntent();
		account = intent.getStringExtra("account");
		//为"setting"时通过sid重置密码
		type = intent.getStringExtra("type");
	}
	/**
	 * 初始化界面信息
	 */
	private void initView() {
		iv_my_appeal_pro = (ImageView) findViewById(R.id.iv_my_appeal_pro);
		// The layout's ids et_phone and et_vertcode hold the two password fields.
		et_pwd = (EditText) findViewById(R.id.et_phone);
		et_repwd = (EditText) findViewById(R.id.et_vertcode);
		btn_login = (Button) findViewById(R.id.btn_login);
		// Gives the first password field focus as soon as the screen opens.
		EdittextUtils.getFocus(this, et_pwd);
	}
	/**
	 * 注册监听器
	 */
	private void initListener() {
		iv_my_appeal_pro.setOnClickListener(this);
		btn_login.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_my_appeal_pro:
			finish();
			break;
			
		case R.id.btn_login:
			//上传数据到服务器
			next();
			break;
		default:
			break;
		}
	}

	/**
	 * 下一页,重置登录密码
	 */
	private void next() {
		// 校验输入的密码
		String pwd = et_pwd.getText().toString().trim();
		String repwd = et_repwd.getText().toString().trim();
		// Empty and differing entries get the same mismatch toast; only equal, non-empty text
		// moves on to the PwdUtils.isRight check.
		if(!TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(repwd) && pwd.equals(repwd)){
			// 校验密码
			if(PwdUtils.isRight(repwd)){
				//上传到服务器
				upLoadDataToServer(pwd);
			} else{
				Toast.makeText(getApplicationContext(), "请输入正确的密码,6到16位之间", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(getApplicationContext(), "两次输入的密码不一致,请输入正确的密码,6到16位之间", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 变更用户密码
	 * @param pwd 变更的密码
	 */
	private void upLoadDataToServer(String pwd) {
		AjaxParams params = new AjaxParams();
		String url = null;
		// The sid branch needs a logged-in user; the other branch needs only the account taken
		// from the intent.
		if("setting".equals(type)){
			String sid = app.getLoginUser().getSid();
			params.put("sid", sid);
			params.put("pwd", pwd);
			url = UriUtils.buildAPIUrl("v1/banks_user/passwordReset");
		}else{
			params.put("account", account);
			params.put("pwd", pwd);
			url = UriUtils.buildAPIUrl("v1/banks_user/passwordResetByPhone");
		}
		FinalHttp http = app.getFinalHttp("UTF-8");
		
		http.post(url, params, new BaseAjaxCallBack() {
			@Override
			public void onSuccess(String result) {
				String error = JsonUtils.getJsonData(result, "error");
				// A non-empty "error" that is not the text "null" means the server refused; its
				// message is toasted and the user stays here.
				if (!StringUtils.isEmpty(error) && !error.equals("null")) {

					String message = JsonUtils
							.getJsonData(error, "message");
					Toast.makeText(getApplicationContext(), message,
							Toast.LENGTH_SHORT).show();

				} else {
					LogUtils.i("zq", result);
					// 取出data中的数据
					String dataStr = JsonUtils.getJsonData(result, "data");
					// Boolean.valueOf is true only for the text "true", so any other "data" leaves
					// the user on this screen with no message.
					boolean data = Boolean.valueOf(dataStr);
					if(data){
						if("setting".equals(type)){
							Intent intent = new Intent(NewPasswordActivity.this, BottomBaseManagerActivity.class);
							// Opens the main screen on tab index 3 with an empty image path, then
							// closes this screen.
							intent.putExtra("selectTab", 3);
							intent.putExtra("imagePath", "");
							startActivity(intent);
							finish();
						}else{
							//密码重置成功
							Toast.makeText(getApplicationContext(), "密码设置成功,请登录", Toast.LENGTH_SHORT).show();
							//重新到登录界面登录
							Intent intent = new Intent(NewPasswordActivity.this, LoginActivity.class);
							// This screen is not finished here, so it stays under the login screen
							// in the back stack.
							startActivity(intent);
						}
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Shown after the base callback's own failure handling runs.
				Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

}
