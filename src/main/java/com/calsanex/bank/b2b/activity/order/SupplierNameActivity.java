/*
 * Name-editing screen. The field is prefilled from the "name" extra, and a non-empty entry is
 * posted with the session id to the modifySelf endpoint. When the server returns true the user
 * gets a success toast, the app opens BottomBaseManagerActivity with selectTab 2 and an empty
 * imagePath, and this screen closes.
 */
package com.calsanex.bank.b2b.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.activity.BaseLoadActivity;
import com.calsanex.bank.b2b.activity.BottomBaseManagerActivity;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.UriUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

public class SupplierNameActivity extends BaseLoadActivity {

	@ViewInject(id = R.id.txt_update_name)
	private TextView txt_update_name;

	@ViewInject(id = R.id.iv_update_pro, click = "onBtnClick")
	private ImageView iv_update_pro;
	@ViewInject(id = R.id.btn_submit, click = "onBtnClick")
	private TextView btn_submit;
	private String supplier;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supplier_name);
		// If the extra is missing or empty, the field keeps the layout's text.
		String oldName = getIntent().getStringExtra("name");
		if (!TextUtils.isEmpty(oldName)) {
			txt_update_name.setText(oldName);
		}
	}

	public void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// The text is sent as typed, with no trimming.
			String supplierName = txt_update_name.getText().toString();
			if (StringUtils.isNotEmpty(supplierName)) {
				submitForm(supplierName);
			} else {
				Toast.makeText(this, "请输入您的姓名", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.iv_update_pro:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Requires a logged-in user for the sid. An error object in the reply is shown as a toast, and
	 * the screen stays open.
	 */
	private void submitForm(final String supplierName) {
		String sid = app.getLoginUser().getSid();
		AjaxParams params = new AjaxParams();
		params.put("name", supplierName);
		params.put("sid", sid);
		String url = UriUtils.buildAPIUrl("v1/banks_user/modifySelf");
		FinalHttp http = app.getFinalHttp("UTF-8");
		http.post(url, params, new BaseAjaxCallBack() {

			@Override
			public void onSuccess(String data) {
				String error = JsonUtils.getJsonData(data, "error");
				if (StringUtils.isEmpty(error) || error.equals("null")) {
					String resultData = JsonUtils.getJsonData(data, "data");
					// Boolean.valueOf is true only for "true", ignoring case; any other data
					// value, null included, shows nothing and leaves the screen open.
					boolean saved = Boolean.valueOf(resultData);
					if (saved) {
						Toast.makeText(getApplicationContext(), "姓名修改成功!",
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(SupplierNameActivity.this,
								BottomBaseManagerActivity.class);
						intent.putExtra("selectTab", 2);
						intent.putExtra("imagePath", "");
						startActivity(intent);
						// Finishing after starting the next screen removes this editor from the
						// back stack.
						finish();
					}

				} else {
					Toast.makeText(getApplicationContext(),
							JsonUtils.getJsonData(error, "message"),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

		});
	}

	/**
	 * Back finishes the screen, and the event still reaches the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
