/*
 * Order detail screen. onCreate reads the "orderId" extra, and loadData posts that id to a detail
 * endpoint whose path is built from the same id. If the reply's success field is the text "true",
 * the amount is read from its data object. Otherwise the screen closes. The back icon and the
 * device back key both finish the screen.
 */
package com.calsanex.bank.b2b.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.UriUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

/**
 * Detail screen for one order, fetched by its "orderId" extra when the screen is created.
 */
public class SeniorOrderDetailActivity extends BaseLoadActivity {

	@ViewInject(click = "onBtnClick", id = R.id.iv_senior_order_detail_pro)
	private ImageView iv_senior_order_detail_pro;

	private String orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_senior_order_detail);
		// If the extra is absent, orderId is null, and String.format later writes it into the path
		// as the text "null".
		orderId = getIntent().getStringExtra("orderId");
		loadData();
	}

	public void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.iv_senior_order_detail_pro:
			finish();
			break;
		}
	}

	private void loadData() {
		AjaxParams params = new AjaxParams();
		params.put("orderId", orderId);
		// The id goes into both the path and the form parameters. For example, id 42 gives
		// app/supplier/common/42/detail.html.
		String url = UriUtils.buildAPIUrl(String.format("app/supplier/common/%s/detail.html", orderId));
		FinalHttp fh = app.getFinalHttp("UTF-8");
		fh.post(url, params, new BaseAjaxCallBack() {
			@Override
			public void onSuccess(String s) {
				String data = JsonUtils.getJsonData(s, "data");
				String success = JsonUtils.getJsonData(s, "success");
				// Any value other than the exact text "true" ends the screen.
				if (success.equals("true")) {
					String amount = JsonUtils.getJsonData(data, "amount");
				} else {
					finish();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {//click back button of phone
			// finish runs first, and super.onKeyDown still runs afterwards, with its result
			// returned.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
