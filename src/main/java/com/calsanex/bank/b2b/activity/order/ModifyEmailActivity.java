/*
 * Lets the signed-in user change an email address. onCreate shows the email passed in the intent,
 * then loadData asks the server for the supplier record and replaces that text with its email. The
 * submit button validates the text and posts it with the session sid. One text view is both the
 * display of the current email and the input that onBtnClick reads, so whatever the last server
 * reply wrote is what gets submitted unless the user edits it.
 */
package com.calsanex.bank.b2b.activity.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.activity.BaseLoadActivity;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.EmailUtils;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.UriUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

public class ModifyEmailActivity extends BaseLoadActivity{
	
	@ViewInject(id = R.id.txt_slogan_content)
	private TextView txt_slogan_content;
	@ViewInject(id = R.id.iv_slogan_pro, click="onBtnClick")
	private ImageView iv_slogan_pro;
	@ViewInject(id = R.id.btn_slogan_submit,click="onBtnClick")
	private TextView btn_slogan_submit;
	private int RESULTCODE_BRIEF=1;
	/**
	 * Raw JSON text of the "supplier" object from the last information response; it stays null
	 * until that response arrives.
	 */
	private String supplier;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_email);
		// Only a non-empty extra is shown, otherwise the view keeps its layout default; the server
		// reply in loadData may overwrite either.
		String oldEmail = getIntent().getStringExtra("email");
		if (!TextUtils.isEmpty(oldEmail)) {
			txt_slogan_content.setText(oldEmail);
		}
		loadData();
	}
	
	private void loadData() {
		String url = UriUtils
				.buildAPIUrl("app/supplier/information.html");
		FinalHttp http = app.getFinalHttp("UTF-8");
		// Posted with no parameters; the email is applied only when "success" is the text "true"
		// and a supplier object is present.
		http.post(url, new BaseAjaxCallBack() {
			public void onSuccess(String data) {
				// 取出供应商信息中的邮箱
				String result = JsonUtils.getJsonData(data, "success");
				supplier = JsonUtils.getJsonData(data, "supplier");
				if (result.equals("true")&&StringUtils.isNotEmpty(supplier)) {
					String email = JsonUtils.getJsonData(supplier,
							"email");
					txt_slogan_content.setText(email);
				}
			}

			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});

	}
	
	public void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.iv_slogan_pro:
			finish();
			break;
		case R.id.btn_slogan_submit:
			// Trimmed, so an all-space entry counts as empty and gets the prompt toast instead of
			// a request.
			String email = txt_slogan_content.getText().toString().trim();
			if(StringUtils.isNotEmpty(email)){
				submitForm(email);
			}else{
				Toast.makeText(this, "请输入邮箱", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	private void submitForm(String email) {
		// Second check: the address must also pass EmailUtils.isright, otherwise the "enter a
		// correct email" toast is shown and nothing is sent.
		if (!TextUtils.isEmpty(email) && EmailUtils.isright(email)) {
			String sid = app.getLoginUser().getSid();
			AjaxParams params = new AjaxParams();
			params.put("email", email);
			params.put("sid", sid);
			String url = UriUtils
					.buildAPIUrl("v1/banks_user/modifySelf");
			FinalHttp http = app.getFinalHttp("UTF-8");
			http.post(url, params, new BaseAjaxCallBack() {

				@Override
				public void onSuccess(String result) {

					// A non-empty "error" that is not the literal text "null" is a server-side
					// refusal; its "message" is toasted and the screen stays open.
					String error = JsonUtils.getJsonData(result, "error");

					if (!StringUtils.isEmpty(error) && !error.equals("null")) {

						String message = JsonUtils.getJsonData(error,"message");
						Toast.makeText(getApplicationContext(),message, Toast.LENGTH_SHORT).show();

					} else {

						String data = JsonUtils.getJsonData(result, "data");
						// Boolean.valueOf is true only for the text "true" in any case, so a
						// missing or other "data" value gives no toast and does not close the
						// screen.
						if (Boolean.valueOf(data)) {
							Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
							finish();
						}
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					
					super.onFailure(t, errorNo, strMsg);
				}
			});
			
		}else{
			Toast.makeText(getApplicationContext(), "请输入正确的邮箱",Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
