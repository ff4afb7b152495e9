/*
 * Settings screen that, on create and on every restart, asks the server for the current Android
 * release and compares its editionId with the locally configured app_version. Only when the
 * server's number is higher does the version row show its marker and open an update dialog, whose
 * buttons open the returned download URL. parseJson writes downLoadUrl and force, and
 * showVersionBlock reads them, so the dialog always uses the latest successful response. The other
 * rows go back, open the password screen, show a contact dialog, dial the listed number, or send a
 * logout request and then call logout().
 */
package com.calsanex.bank.b2b.activity.order;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonElement;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.activity.BaseLoadActivity;
import com.calsanex.bank.b2b.activity.SupplierPhoneActivity;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.UriUtils;
import com.calsanex.bank.b2b.vo.OrdinaryVO;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

public class SettingActivity extends BaseLoadActivity implements OnClickListener {

	private ImageView iv_my_msg_pro;
	private Button btn_out;
	private RelativeLayout rl_senior_user_phone, rl_senior_user_info,
			rl_senior_user_modi_password, rl_senior_user_version;
	private TextView txt_senior_user_phone, tv_versionname, tv_version;
	private ImageView iv_icon;
	/**
	 * Set by parseJson and parsed with Integer.parseInt in showVersionBlock, so it must hold a
	 * decimal number; any value other than 0 or 1 leaves both button areas as the layout file
	 * defines them.
	 */
	private String force;// =0 非强制更新 =1 强制更新

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView; Android throws if a window
		// feature is requested after content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);

		// initView must run before loadVersion and initListener, because both the listeners and
		// the version response write to the views it looks up.
		initView();

		loadVersion();
		initListener();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 发送消息把版本查询出来
		loadVersion();
	}

	/**
	 * Sends a GET with no parameters. On success an error field that is empty or the text "null"
	 * counts as no error and the body goes to parseJson; otherwise error.message is toasted.
	 * Failures are left to BaseAjaxCallBack's default handling.
	 */
	private void loadVersion() {
		String dataUri = "v1/banks_user/findCurrentVersionAndroid";
		String url = UriUtils.buildAPIUrl(dataUri);
		FinalHttp http = app.getFinalHttp("UTF-8");

		http.get(url, new BaseAjaxCallBack() {

			@Override
			public void onSuccess(String data) {
				String error = JsonUtils.getJsonData(data, "error");
				if (StringUtils.isEmpty(error) || error.equals("null")) {
					parseJson(data);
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
	 * Reads data.editionId, data.edition, data.url and data.force from the response. Both
	 * editionId and the local app_version must parse as longs, or a NumberFormatException is
	 * thrown. Example: app_version "12" and editionId "13" gives 13 > 12, so the marker shows and
	 * the row opens the dialog; editionId "12" hides the marker.
	 */
	protected void parseJson(String data) {
		String resultData = JsonUtils.getJsonData(data, "data");
		String editionId = JsonUtils.getJsonData(resultData, "editionId");
		String edition = JsonUtils.getJsonData(resultData, "edition");
		// Stored on the application object; initView reads it back for the version label, so the
		// new name shows only the next time the screen is created.
		app.setVersionName(edition);
		downLoadUrl = JsonUtils.getJsonData(resultData, "url");
		force = JsonUtils.getJsonData(resultData, "force");
		String appVersion = app.getConfig("app_version");
		long oldVersion = Long.valueOf(appVersion);
		if (Long.parseLong(editionId) > oldVersion) {
			tv_version.setVisibility(View.VISIBLE);
			rl_senior_user_version.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showVersionBlock();
				}
			});
		} else {
			tv_version.setVisibility(View.GONE);
			// The listener is removed explicitly because onRestart can run this again after an
			// earlier response had made the row clickable.
			rl_senior_user_version.setOnClickListener(null);
		}
	}

	/**
	 * Reuses the dialog_refund layout with new labels. With force 0 both buttons show, and "later"
	 * just dismisses. With force 1 only the single update button shows. Because the dialog cannot
	 * be cancelled, that button is then the only way to close it.
	 */
	private void showVersionBlock() {
		final Dialog dialog = new Dialog(this, R.style.AlertDialogStyle);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_refund,
				null);

		((TextView) view.findViewById(R.id.tv_noagree)).setText("下次更新");

		LinearLayout noAgree = (LinearLayout) view
				.findViewById(R.id.ll_no_agree);
		TextView tv_agree = (TextView) view.findViewById(R.id.tv_agree);
		LinearLayout agree = (LinearLayout) view.findViewById(R.id.ll_agree);
		tv_agree.setText("立即更新");

		TextView tv_single_btn = (TextView) view
				.findViewById(R.id.tv_single_btn);
		tv_single_btn.setText("立即更新");

		LinearLayout ll_doublebtn = (LinearLayout) view
				.findViewById(R.id.ll_doublebtn);
		// Throws NumberFormatException if force is null or not numeric.
		int resultForce = Integer.parseInt(force);
		if (resultForce == 0) {
			ll_doublebtn.setVisibility(View.VISIBLE);
			tv_single_btn.setVisibility(View.GONE);
		} else if (resultForce == 1) {
			ll_doublebtn.setVisibility(View.GONE);
			tv_single_btn.setVisibility(View.VISIBLE);
		}

		((TextView) view.findViewById(R.id.tv_refund_mony)).setText("下载最新版本");
		noAgree.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		agree.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				downLoadVersion2();

			}
		});
		tv_single_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				downLoadVersion2();

			}
		});
		// Back and taps outside the dialog do not close it; only the buttons do.
		dialog.setCancelable(false);
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Written by parseJson and read when an update button is pressed.
	 */
	private String downLoadUrl;

	/**
	 * Hands the URL to whichever app handles ACTION_VIEW for it, for example a browser; no
	 * download happens inside this screen.
	 */
	protected void downLoadVersion2() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(downLoadUrl));
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();

		/* 极光统计功能 */
		JPushInterface.onResume(this);

	}

	/**
	 * The version row is not registered here; parseJson attaches or removes its listener depending
	 * on the server's version.
	 */
	private void initListener() {
		iv_my_msg_pro.setOnClickListener(this);
		btn_out.setOnClickListener(this);
		rl_senior_user_phone.setOnClickListener(this);
		rl_senior_user_info.setOnClickListener(this);
		rl_senior_user_modi_password.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_my_msg_pro:
			finish();
			break;
		case R.id.rl_senior_user_modi_password:
			Intent intent = new Intent(this, SupplierPhoneActivity.class);
			intent.putExtra("type", "setting");
			startActivity(intent);
			break;
		case R.id.rl_senior_user_info:
			showBlock();
			break;
		case R.id.rl_senior_user_phone:
			call();
			break;
		// The logout request is sent asynchronously and logout() runs straight away, without
		// waiting for the server's reply.
		case R.id.btn_out:

			loadDataFromServer();
			logout();
			break;
		}
	}

	/**
	 * Builds a one-button variant of dialog_refund that shows fixed contact text. The icon and the
	 * two-button area are hidden, and the single button only dismisses. This dialog is
	 * cancellable, unlike the update dialog.
	 */
	private void showBlock() {
		final Dialog dialog = new Dialog(this, R.style.AlertDialogStyle);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_refund,
				null);
		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.ll_no_agree);
		LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.ll_agree);
		TextView tv_refund_mony = (TextView) view
				.findViewById(R.id.tv_refund_mony);
		// The iv_icon field is assigned only here, so it refers to the icon of the most recently
		// opened contact dialog.
		iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		iv_icon.setVisibility(View.GONE);
		LinearLayout ll_doublebtn = (LinearLayout) view
				.findViewById(R.id.ll_doublebtn);
		TextView tv_single_btn = (TextView) view
				.findViewById(R.id.tv_single_btn);
		ll_doublebtn.setVisibility(View.GONE);
		tv_single_btn.setVisibility(View.VISIBLE);
		tv_refund_mony
				.setText("企业去哪APP是演示数据服务商旗下产品。对本产品有任何建议与意见，请联系王经理，13800000000!");

		tv_single_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Trims the shown number and removes dashes before dialing, for example " 010-1234 " becomes
	 * "0101234". ACTION_CALL starts the call directly rather than opening the dialer, which on
	 * Android needs the CALL_PHONE permission.
	 */
	private void call() {
		String newPhone = txt_senior_user_phone.getText().toString().trim()
				.replace("-", "");
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel://" + newPhone));
		startActivity(intent);
	}

	/**
	 * Posts sid and uid to the logout endpoint. The reply is used only to toast a server error
	 * message; nothing else depends on it.
	 */
	private void loadDataFromServer() {
		String url = UriUtils.buildAPIUrl("v1/banks_user/loginout");
		FinalHttp http = app.getFinalHttp("UTF-8");
		AjaxParams params = new AjaxParams();
		// With no logged-in user both sid and uid are sent as empty strings instead of failing.
		params.put("sid", app.getLoginUser() == null ? "" : app.getLoginUser()
				.getSid());
		params.put("uid",
				String.valueOf(app.getLoginUser() == null ? ""
						: app.getLoginUser().getUserId()));
		http.post(url, params, new BaseAjaxCallBack() {

			@Override
			public void onSuccess(String data) {
				OrdinaryVO<JsonElement> ordinaryVO = JsonUtils
						.jsonToOrdinaryVO(data);
				if (ordinaryVO.getError() != null) {
					Toast.makeText(SettingActivity.this,
							ordinaryVO.getError().getMessage(),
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
	 * The version label is set only when the application already holds a non-empty version name;
	 * otherwise the layout's text stays.
	 */
	private void initView() {

		iv_my_msg_pro = (ImageView) findViewById(R.id.iv_my_msg_pro);
		btn_out = (Button) findViewById(R.id.btn_out);
		rl_senior_user_phone = (RelativeLayout) findViewById(R.id.rl_senior_user_phone);
		txt_senior_user_phone = (TextView) findViewById(R.id.txt_senior_user_phone);
		rl_senior_user_info = (RelativeLayout) findViewById(R.id.rl_senior_user_info);
		rl_senior_user_modi_password = (RelativeLayout) findViewById(R.id.rl_senior_user_modi_password);
		tv_versionname = (TextView) findViewById(R.id.tv_versionname);
		tv_version = (TextView) findViewById(R.id.tv_version);
		rl_senior_user_version = (RelativeLayout) findViewById(R.id.rl_senior_user_version);
		String versionName = app.getVersionName();
		if (!TextUtils.isEmpty(versionName)) {
			tv_versionname.setText("企业去哪银行端 " + versionName);
		}
	}

	/**
	 * Back finishes the screen, and the key event is still passed on to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
