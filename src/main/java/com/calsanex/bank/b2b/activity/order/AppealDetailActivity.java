/*
 * Shows the appeal recorded for one order. onCreate finds the views, reads orderId from the
 * launching Intent, then requests the appeal with the login session id. That order matters because
 * the request needs orderId and the reply writes into the views. On success parseJson fills time,
 * reason and description, and fills the status view with a fixed "unprocessed" label when status
 * is 0, or with the server's result text otherwise.
 */
package com.calsanex.bank.b2b.activity.order;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.activity.BaseLoadActivity;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.LogUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.UriUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *         交易商申诉详情
 * 
 */
public class AppealDetailActivity extends BaseLoadActivity implements
		View.OnClickListener {

	private ImageView iv_my_msg_pro;
	private TextView tv_time;
	private TextView tv_reason;
	private TextView tv_desc;
	private TextView tv_statue;
	/**
	 * Taken from the "orderId" Intent extra in initData; null when the launching Intent did not
	 * set it.
	 */
	private String orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appeal_detail);
		initView();
		initData();
		initListener();
		loadDataFromServer();
	}

	private void initListener() {
		iv_my_msg_pro.setOnClickListener(this);

	}

	private void initData() {
		orderId = getIntent().getStringExtra("orderId");
	}

	private void initView() {
		iv_my_msg_pro = (ImageView) this.findViewById(R.id.iv_my_msg_pro);
		tv_time = (TextView) this.findViewById(R.id.tv_time);
		tv_reason = (TextView) this.findViewById(R.id.tv_reason);
		tv_desc = (TextView) this.findViewById(R.id.tv_desc);
		tv_statue = (TextView) this.findViewById(R.id.tv_statue);

	}

	private void loadDataFromServer() {
		AjaxParams params = new AjaxParams();
		String sid = app.getLoginUser().getSid();
		params.put("sid", sid);
		params.put("orderId", orderId);

		String loginUrl = UriUtils
				.buildAPIUrl("v1/bankappeal/findAppealByOrderId");
		FinalHttp http = app.getFinalHttp("UTF-8");
		// The callback runs after onCreate has returned, which is why the views and orderId are
		// set up before this request.
		http.get(loginUrl, params, new BaseAjaxCallBack() {

			@Override
			public void onSuccess(String data) {
				String error = JsonUtils.getJsonData(data, "error");
				// An absent error or the literal text "null" means the body is parsed; any other
				// value is parsed for a message that is toasted.
				if (StringUtils.isEmpty(error) || error.equals("null")) {

					parseJson(data);

				} else {
					String message = JsonUtils.getJsonData(error, "message");
					Toast.makeText(AppealDetailActivity.this, message,
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// A failed request leaves all text views as the layout defines them and only shows
				// this toast.
				Toast.makeText(AppealDetailActivity.this, "数据加载失败,请检查网络",
						Toast.LENGTH_SHORT).show();
			}
		});

	}
	
	protected void parseJson(String json) {
		
		LogUtils.i("zq", json);
		JSONObject jo;
		try {
			// Views are filled one by one; if a key is missing, getString or getInt throws, the
			// later views stay unset, and the catch only prints the trace.
			jo = new JSONObject(json).getJSONObject("data");
			tv_time.setText(jo.getString("time"));
			tv_reason.setText(jo.getString("reason"));
			tv_desc.setText(jo.getString("desc"));
			// Any status other than 0 is shown through the server's result text, so for example 1
			// and 2 are handled the same way.
			if(jo.getInt("status") == 0){
				tv_statue.setText("未处理");
			}else {
				tv_statue.setText(jo.getString("result"));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_my_msg_pro:
			finish();
			break;

		default:
			break;
		}

	}

	// 点击键盘的返回键也退出页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and the event is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			finish();
		return super.onKeyDown(keyCode, event);
	}

}
