/*
 * Confirmation screen for a received order, filled from a TransUserInfo passed as the "user" extra
 * plus an "appointmentTime" string. From it the user can call the company contact or the
 * intermediary, open the company or order detail screens, or pick a new appointment time. A picked
 * time is posted to the server at once, and the label is set again when the server confirms it.
 * onCreate binds the views before initData fills them, and the click handlers read transUserInfo,
 * so it must have been set from the intent.
 */
package com.calsanex.bank.b2b.activity.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.calsanex.bank.b2b.B2BApp;
import com.calsanex.bank.b2b.Constants;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.activity.BaseLoadActivity;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.BitmapManager;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.UriUtils;
import com.calsanex.bank.b2b.view.dialog.DateTimePickerDialog;
import com.calsanex.bank.b2b.vo.bo.TransUserInfo;

import java.util.Date;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceSuccActivity extends BaseLoadActivity implements View.OnClickListener{


	private TextView tv_name;
	private TextView tv_ordernum;
	private TextView tv_bank;
	private TextView tv_pack;
	private TextView tv_appointtime;
	private TextView tv_company;
	private TextView tv_tel;
	private TextView tv_res;
	private TextView tv_set_appointtime;
	private RelativeLayout rl_company;
	private RelativeLayout rl_userphone;
	private RelativeLayout rl_res;
	private RelativeLayout rl_set_time;
	private ImageView iv_my_msg_pro;
	private Button btn_continue;
	private Button btn_check_order;
	/**
	 * Read once in initData; when it is null every field stays blank.
	 */
	private TransUserInfo transUserInfo;
	/**
	 * Overwritten whenever a new time is picked in the dialog.
	 */
	private String appointmentTime;
	private ImageView iv_icon;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_rece_succ);
		initView();
		initData();
		initListener();
	}

	private void initData() {
		Intent intent = getIntent();
		transUserInfo = (TransUserInfo)intent.getSerializableExtra("user");
		appointmentTime = intent.getStringExtra("appointmentTime");
		if(transUserInfo != null){
    		tv_name.setText(transUserInfo.userName);
    		// Shown with a "YH" prefix, so orderId 123 reads YH123.
    		tv_ordernum.setText("YH"+transUserInfo.orderId);
    		tv_bank.setText(transUserInfo.bankName+transUserInfo.subBankName);
    		tv_pack.setText(transUserInfo.productName);
    		tv_company.setText(transUserInfo.companyName);
    		tv_tel.setText(transUserInfo.name+transUserInfo.phone);
    		// Intermediary line: a bracketed label, then the name and phone separated by a space.
    		tv_res.setText("[中介]"+transUserInfo.userName + " " + transUserInfo.userPhone);
    		// The literal text "null" shows the not-yet-agreed placeholder; any other value,
    		// including a missing extra, is shown as given.
    		if("null".equals(appointmentTime)){
    			tv_appointtime.setText("暂未约定");
    		}else{
    			tv_appointtime.setText(appointmentTime);
    		}
    		BitmapUtils bitmapUtils = BitmapManager.getInstance().getBitmapUtils();
    		// Default avatar first, swapped for a gender variant when gender equals one of the two
    		// constants as a string, then BitmapUtils is asked to display the face URL.
    		iv_icon.setBackgroundResource(R.drawable.icon_my_x3);
    		if( String.valueOf(Constants.GENDER_NAN).equals(transUserInfo.gender)){
    			iv_icon.setBackgroundResource(R.drawable.tx_n_x3);
    		}else	if(String.valueOf(Constants.GENDER_NV).equals(transUserInfo.gender)){
    			iv_icon.setBackgroundResource(R.drawable.tx_nv_x3);
    		}
    		bitmapUtils.display(iv_icon, transUserInfo.face);
    	}
	}

	private void initView() {
		iv_my_msg_pro = (ImageView) findViewById(R.id.iv_my_msg_pro);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_ordernum = (TextView) findViewById(R.id.tv_ordernum);
		tv_bank = (TextView) findViewById(R.id.tv_bank);
		tv_pack = (TextView) findViewById(R.id.tv_pack);
		tv_appointtime = (TextView) findViewById(R.id.tv_appointtime);
		tv_company = (TextView) findViewById(R.id.tv_company);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_res = (TextView) findViewById(R.id.tv_res);
		tv_set_appointtime = (TextView) findViewById(R.id.tv_set_appointtime);
		btn_continue = (Button) findViewById(R.id.btn_continue);
		btn_check_order = (Button) findViewById(R.id.btn_check_order);
		rl_company = (RelativeLayout) findViewById(R.id.rl_company);
		rl_userphone = (RelativeLayout) findViewById(R.id.rl_userphone);
		rl_res = (RelativeLayout) findViewById(R.id.rl_res);
		rl_set_time = (RelativeLayout) findViewById(R.id.rl_set_time);
		iv_icon = (ImageView)findViewById(R.id.iv_icon);
		
		

	}

	private void initListener() {
		iv_my_msg_pro.setOnClickListener(this);
		rl_company.setOnClickListener(this);
		rl_userphone.setOnClickListener(this);
		rl_res.setOnClickListener(this);
		rl_set_time.setOnClickListener(this);
		btn_continue.setOnClickListener(this);
		btn_check_order.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_my_msg_pro:
			finish();
			break;
		case R.id.rl_company:
			startCompanyActivity();
			break;
		case R.id.rl_userphone:
			// The company row calls the contact phone, while rl_res calls the intermediary's
			// userPhone.
			callPhone(transUserInfo.phone);
			break;
		case R.id.rl_res:
			callPhone(transUserInfo.userPhone);
			break;
		case R.id.rl_set_time:
			setAppointTime();
			break;
		case R.id.btn_continue:
			finish();
			break;
		case R.id.btn_check_order:
			startOrderDetailActivity();
			break;
		default:
			break;
		}
	}

	private void startOrderDetailActivity() {
		Intent intent = new Intent(this, OrderDetailActivity.class);
		intent.putExtra("orderId", transUserInfo.orderId);
		startActivity(intent);
		// Finishing here means back from the detail screen does not return to this confirmation.
		finish();
	}

	private void setAppointTime() {
		// The picker starts at the current time and writes the chosen text into tv_appointtime
		// itself.
		Date date = new Date(System.currentTimeMillis());
		DateTimePickerDialog pickerDialog = new DateTimePickerDialog(this,date);
		pickerDialog.dateTimePicKDialog(tv_appointtime,0);
		pickerDialog.setOnDateChangeListener(new DateTimePickerDialog.OnDateChangeListener() {

			@Override
			public void onDateChanged(String time) {
				appointmentTime = time;
				// Each change is posted immediately; there is no separate confirm step.
				upDataToServer(time);
			}
		});
	}

	protected void upDataToServer(final String  appointTime) {
		AjaxParams params = new AjaxParams();
		B2BApp app = B2BApp.getInstance();
		String sid = app.getLoginUser().getSid();
		// Sent as form fields: session id, order id and the new time text.
		params.put("sid", sid);
		params.put("orderId", String.valueOf(transUserInfo.orderId));
		params.put("appointmentTime", appointTime);
		String loginUrl = UriUtils.buildAPIUrl("v1/bankorder/modifyOrderAppointmentTime");
		FinalHttp http = app.getFinalHttp("UTF-8");
		http.post(loginUrl, params, new BaseAjaxCallBack() {
			@Override
			public void onSuccess(String data) {
				String error = JsonUtils.getJsonData(data, "error");
       			// A non-empty "error" other than the text "null" carries the server's message,
       			// which is shown as is.
       			if(!StringUtils.isEmpty(error) && !error.equals("null")){
       				String message = JsonUtils.getJsonData(error, "message");
       				Toast.makeText(ReceSuccActivity.this.getApplicationContext(),message , Toast.LENGTH_SHORT).show();
       			}else{
       				try {
						JSONObject jsonObject = new JSONObject(data);
						// getBoolean throws JSONException when "data" is missing or not a boolean;
						// that case only prints the stack trace and shows no toast.
						boolean isSucc = jsonObject.getBoolean("data");
						if(isSucc){
							Toast.makeText(B2BApp.getContext(), "预约时间修改成功", Toast.LENGTH_SHORT).show();
							tv_appointtime.setText(appointTime);
						}else{
							Toast.makeText(B2BApp.getContext(), "预约时间提交失败，请检查网络", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
       			}
			}
			@Override
			public void onFailure(Throwable t, int errorNo,
					String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(B2BApp.getContext(), "预约时间提交失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void callPhone(String tel) {
		// ACTION_CALL dials straight away rather than opening the dialer, and needs the call-phone
		// permission.
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel://" + tel));
		// NEW_TASK is needed because the call is started from the application context rather than
		// this activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		B2BApp.getContext().startActivity(intent);
	}

	private void startCompanyActivity() {
		Intent intent = new Intent(B2BApp.getContext(), CompanyDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The ids are turned into strings with String.valueOf before being passed to the company
		// screen.
		intent.putExtra("orderId", String.valueOf(transUserInfo.orderId));
		intent.putExtra("companyId", String.valueOf(transUserInfo.companyId));
		intent.putExtra("companyBusinessLicense", transUserInfo.companyBusinessLicense);
		intent.putExtra("companyIDNegSide", transUserInfo.companyIDNegSide);
		intent.putExtra("companyIDPosSide", transUserInfo.companyIDPosSide);
		B2BApp.getContext().startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);	
	}
}
