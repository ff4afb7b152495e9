/*
 * Shows one sub bank user's details and lets the viewer block or unblock that user, open an edit
 * screen, or open bank settings. The user is fetched by the id from the intent, and the result is
 * rendered in parseJson. parseJson also stores the record in mData, which all three actions read.
 * The fetch runs again on restart, so edits made in the opened screens appear on return. A block
 * or unblock posts the inverse of the current status and, on confirmed success, fetches again so
 * the buttons are redrawn from the server's state.
 */
package com.calsanex.bank.b2b.activity.order;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.calsanex.bank.b2b.Constants;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.activity.BaseLoadActivity;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.BitmapManager;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.LogUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.UriUtils;
import com.calsanex.bank.b2b.vo.bo.BankUserInfoCompl;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

/**
 * 
 * 高级选项
 * 
 *
 */
public class SeniorBankUserInfoActivity extends BaseLoadActivity implements OnClickListener {

	/**
	 * Read once from the "subBankUserId" intent extra; it is null if the extra is absent and is
	 * then sent as is.
	 */
	private String subBankUserId;
	/**
	 * Null until the first successful fetch; the click handlers return early while it is null.
	 */
	private BankUserInfoCompl.Data mData;
	private ImageView iv_senior_sub_user_pro, iv_supplier_header;
	private Button btn_modify_child, btn_bank_setting, btn_block_user;
	private TextView txt_senior_name, txt_senior_sub_bank, txt_senior_work,
			txt_senior_phone, txt_senior_email,txt_senior_amount;
	/**
	 * Visible only while the loaded status is false.
	 */
	private ImageView iv_fengjin;
	/**
	 * Progress overlay, used only while a status change is being posted.
	 */
	private View rl_progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_senior_user_info);
		initView();
		initData();
		// The fetch is asynchronous, so listeners attached next may fire before mData exists; the
		// null checks in the handlers cover that window.
		loadDataFromServer();
		initListener();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning from the edit or settings screen restarts this activity, and refetching shows
		// any values changed there.
		loadDataFromServer();
	}
	
	private void loadDataFromServer() {
			
		String sid = app.getLoginUser().getSid();
		
		// Without a session id no request is made; the screen keeps whatever it showed before.
		if(TextUtils.isEmpty(sid)){
			Toast.makeText(this, "数据加载失败,请重新登录", Toast.LENGTH_SHORT).show();
		}else{		
			String dataUri = "/v1/banks_user/findSubBankUser";
			
			AjaxParams params = new AjaxParams();
			params.put("sid", sid);
			params.put("subBankUserId", subBankUserId);
				
			String url = UriUtils.buildAPIUrl(dataUri);
			FinalHttp http = app.getFinalHttp("UTF-8");
			http.get(url, params,new BaseAjaxCallBack(){

				@Override
				public void onSuccess(String data) {
					String error = JsonUtils.getJsonData(data, "error");
					
					// An absent error field and the literal text "null" both count as success.
					if(StringUtils.isEmpty(error) || error.equals("null")){
						LogUtils.i("zq", data);					
						parseJson(data);
					}else{
						// The server's message is read from the nested "message" key of the error
						// object.
						Toast.makeText(getApplicationContext(), JsonUtils.getJsonData(error, "message"), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					Toast.makeText(SeniorBankUserInfoActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	protected void parseJson(String data) {
		
		Gson gson = new Gson();
		BankUserInfoCompl bankUserInfoCompl = gson.fromJson(data, BankUserInfoCompl.class);
		
		// Replaces any earlier record, so later actions use the latest fetched state.
		mData = bankUserInfoCompl.data;
		
		BitmapUtils bitmapUtils = BitmapManager.getInstance().getBitmapUtils();
		
		// The generic avatar is set first so a sex value matching neither gender constant keeps
		// it.
		iv_supplier_header.setBackgroundResource(R.drawable.icon_my_x3);
		if(mData.sex==Constants.GENDER_NAN){
			iv_supplier_header.setBackgroundResource(R.drawable.tx_n_x3);
		}else if(mData.sex==Constants.GENDER_NV){
			iv_supplier_header.setBackgroundResource(R.drawable.tx_nv_x3);
		}
		
		bitmapUtils.display(iv_supplier_header, mData.face);
		txt_senior_name.setText(mData.name);
		txt_senior_sub_bank.setText(mData.bankName);
		txt_senior_work.setText(mData.position);
		txt_senior_phone.setText(mData.mobilePhone);
		txt_senior_email.setText(mData.email);
		txt_senior_amount.setText(mData.accountName);
		
		// True means the user is active: the button offers blocking and the other two actions are
		// shown. False hides them, so a blocked user can only be unblocked.
		if(mData.status){
			btn_block_user.setText("封禁");
			btn_modify_child.setVisibility(View.VISIBLE);
			btn_bank_setting.setVisibility(View.VISIBLE);
			
			btn_block_user.setBackgroundResource(R.drawable.bg_citicle_white2);
			btn_block_user.setTextColor(Color.parseColor("#235da4"));
			iv_fengjin.setVisibility(View.GONE);
		}else{
			btn_block_user.setText("解除封禁");
			btn_modify_child.setVisibility(View.GONE);
			btn_bank_setting.setVisibility(View.GONE);
			
			btn_block_user.setBackgroundResource(R.drawable.bg_citicle_purple);
			btn_block_user.setTextColor(Color.parseColor("#ffffff"));
			iv_fengjin.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {
		
		iv_senior_sub_user_pro = (ImageView) findViewById(R.id.iv_senior_sub_user_pro);
		iv_supplier_header = (ImageView) findViewById(R.id.iv_supplier_header);
		txt_senior_name = (TextView) findViewById(R.id.txt_senior_name);
		txt_senior_sub_bank = (TextView) findViewById(R.id.txt_senior_sub_bank);
		
		txt_senior_work = (TextView) findViewById(R.id.txt_senior_work);
		txt_senior_phone = (TextView) findViewById(R.id.txt_senior_phone);
		txt_senior_email = (TextView) findViewById(R.id.txt_senior_email);
		txt_senior_amount = (TextView) findViewById(R.id.txt_senior_amount);
		
		btn_modify_child = (Button) findViewById(R.id.btn_modify_child);
		btn_bank_setting = (Button) findViewById(R.id.btn_bank_setting);
		btn_block_user = (Button) findViewById(R.id.btn_block_user);
		iv_fengjin = (ImageView) findViewById(R.id.iv_fengjin);
		
		rl_progress = findViewById(R.id.rl_progress);
	}

	private void initData() {
		
		subBankUserId = getIntent().getStringExtra("subBankUserId");
	}

	private void initListener() {
		
		iv_senior_sub_user_pro.setOnClickListener(this);
		btn_modify_child.setOnClickListener(this);
		btn_bank_setting.setOnClickListener(this);
		btn_block_user.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.iv_senior_sub_user_pro:
			// The back image closes the screen without saving anything.
			finish();
			break;
		case R.id.btn_modify_child:
			startModifyActivity();
			break;
		case R.id.btn_bank_setting:
			startSeniorBanksSettingActivity();
			break;
		case R.id.btn_block_user:
			showBlock();
			break;
		}
	}

	/**
	 * 银行配置
	 */
	private void startSeniorBanksSettingActivity() {
		
		// Until the sub-account has loaded there is no userId to hand on.
		if(mData == null){
			return;
		}
		Intent intent = new Intent(this, SeniorBanksSettingActivity.class);
		// The numeric user id is sent as a string extra.
		intent.putExtra("userId",String.valueOf(mData.userId));
		startActivity(intent);
	}

	/**
	 * 修改
	 */
	private void startModifyActivity() {
		
		// Until the sub-account has loaded there is nothing to hand on.
		if(mData == null){
			return;
		}
		Intent intent = new Intent(this, SeniorBankUserModifyActivity.class);
		// The whole loaded record is handed over, so the edit screen starts from the values shown
		// here.
		intent.putExtra("BankUserInfoCompl", mData);
		startActivity(intent);
	}

	/**
	 * 封禁
	 */
	private void showBlock() {
		
		// Until the sub-account has loaded its status, and so the action, is unknown.
		if(mData == null){
			return;
		}
		// The confirmation text depends on the current status, matching the label parseJson gave
		// the button.
		final Dialog dialog = new Dialog(this, R.style.AlertDialogStyle);
		
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_refund,null);
		LinearLayout noAgree = (LinearLayout) view.findViewById(R.id.ll_no_agree);
		LinearLayout agree = (LinearLayout) view.findViewById(R.id.ll_agree);
		TextView tv_refund_mony = (TextView) view.findViewById(R.id.tv_refund_mony);
				
		if(mData.status){
			tv_refund_mony.setText("封禁后该用户不能接单,是否确认封禁?");
		}else{
			tv_refund_mony.setText("确认解封?");
		}
		
		noAgree.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		agree.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed first so it does not stay over the progress overlay.
				dialog.dismiss();
				upLoadToServer();
			}
		});

		dialog.setContentView(view);

		dialog.show();
	}

	//封禁解封  上传至服务器
	private void upLoadToServer() {
		
		// The button is disabled and progress shown before the request; every exit path (no sid,
		// success, failure) restores both, so repeat taps cannot send overlapping requests.
		btn_block_user.setEnabled(false);
		rl_progress.setVisibility(View.VISIBLE);
		
		String sid = app.getLoginUser().getSid();
		
		if(TextUtils.isEmpty(sid)){
			Toast.makeText(this, "数据加载失败,请重新登录", Toast.LENGTH_SHORT).show();
			btn_block_user.setEnabled(true);
			rl_progress.setVisibility(View.GONE);
		}else{		
			String dataUri = "v1/banks_user/modifyBankUserStatus";
			
			AjaxParams params = new AjaxParams();
			params.put("sid", sid);
			params.put("userId", String.valueOf(mData.userId));
			// The request asks for the opposite of the loaded status: an active user (status true)
			// is sent enable=false, which blocks it.
			params.put("enable", String.valueOf(!mData.status));
				
			String url = UriUtils.buildAPIUrl(dataUri);
			FinalHttp http = app.getFinalHttp("UTF-8");
			http.post(url, params,new BaseAjaxCallBack(){

				@Override
				public void onSuccess(String data) {
					btn_block_user.setEnabled(true);
					rl_progress.setVisibility(View.GONE);
					
					String error = JsonUtils.getJsonData(data, "error");
					
					if(StringUtils.isEmpty(error) || error.equals("null")){
						
						// Boolean.parseBoolean yields true only for "true" in any case; any other
						// value, including a missing field, leaves the screen unchanged with no
						// message.
						boolean isModify = Boolean.parseBoolean(JsonUtils.getJsonData(data,"data"));
						if(isModify){
							//修改成功
							loadDataFromServer();
						}
					}else{
						Toast.makeText(getApplicationContext(), JsonUtils.getJsonData(error, "message"), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					Toast.makeText(SeniorBankUserInfoActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
					btn_block_user.setEnabled(true);
					rl_progress.setVisibility(View.GONE);
				}
			});
		}		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The activity is finished on back, and the key event is still passed to the
			// superclass.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
