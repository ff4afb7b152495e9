/*
 * Lets a logged-in user file an appeal against an order. The customer and order ids come from the
 * launching intent. Tapping the cause row fetches the appeal types from the server; parseJson
 * stores them, sets the label and opens a dropdown whose listener records selectedTypeIndex.
 * submitAppeanMsgToServer checks the remark and that a type list has loaded, then upLoadToServer
 * posts the chosen type and remark. A successful reply shows a dialog whose button closes the
 * screen, so at least one successful type load must happen before any upload.
 */
package com.calsanex.bank.b2b.activity.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.activity.BaseLoadActivity;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.EdittextUtils;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.UriUtils;
import com.calsanex.bank.b2b.view.SelectStrSPopWindow;
import com.calsanex.bank.b2b.view.SelectStrsListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申诉订单
 */

public class OrderCancelActivity extends BaseLoadActivity implements View.OnClickListener {

	/**
	 * Read once in initData from the launching intent extras and sent unchanged with the upload.
	 */
	private String customerUserId;
	private String orderId;
	/**
	 * Trimmed text of the remark field, re-read on every submit attempt before validation.
	 */
	private String appealRemark;
	/**
	 * Null until a type load succeeds; see parseJson.
	 */
	private List<String> appealTypes;

	private ImageView iv_my_msg_pro;
	private EditText et_appeal_extra;
	private LinearLayout ll_appeancause;
	private Button btn_submit;
	private TextView tv_appealname;
	private SelectStrSPopWindow selectStrsPopw;
	/**
	 * Position in appealTypes of the chosen type. It survives reloads and is reset to 0 only when
	 * a new list is too short for it.
	 */
	private int selectedTypeIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cancel_order);
		// initView must run before initListener, because the listeners attach to the views it
		// looks up; initData only reads the intent.
		initView();
		initData();
		initListener();
	}

	


	private void initData() {
		Intent intent = getIntent();
		customerUserId = intent.getStringExtra("customerUserId");
		orderId = intent.getStringExtra("orderId");
	}




	private void initView() {
		iv_my_msg_pro = (ImageView) findViewById(R.id.iv_my_msg_pro);
		ll_appeancause = (LinearLayout) findViewById(R.id.ll_appeancause);
		et_appeal_extra = (EditText) findViewById(R.id.et_appeal_extra);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		tv_appealname = (TextView) findViewById(R.id.tv_appealname);
		
		EdittextUtils.getFocus(OrderCancelActivity.this, et_appeal_extra);
	}

	private void initListener() {
		iv_my_msg_pro.setOnClickListener(this);
		ll_appeancause.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_my_msg_pro:
			finish();
			break;

		case R.id.ll_appeancause:
			// Each tap fetches the types from the server again instead of reusing the loaded list,
			// and the popup opens only after that response arrives.
			loadDataFromServer();
			break;

		case R.id.btn_submit:
			submitAppeanMsgToServer();
			break;

		default:
			break;
		}

	}

	/**
	 * 提交申诉的数据
	 */
	private void submitAppeanMsgToServer() {
		appealRemark = et_appeal_extra.getText().toString().trim();
		// The remark is checked first, so with an empty remark and no types only the remark toast
		// shows. For example, "  " trims to empty and is rejected.
		if (TextUtils.isEmpty(appealRemark)) {
			Toast.makeText(getApplicationContext(), "输入的内容不能为空", Toast.LENGTH_SHORT).show();
		} else if(appealTypes==null){
			Toast.makeText(getApplicationContext(), "请选择申诉类型", Toast.LENGTH_SHORT).show();
		}else{
			upLoadToServer();
		}

	}
	
	/**
	 * 上传服务器
	 */
	private void upLoadToServer() {
		//拿到当前用户的sid
		String sid = app.getLoginUser().getSid();
		AjaxParams params = new AjaxParams();
		// 设置参数
		params.put("customerUserId", customerUserId);
		params.put("orderId", orderId);
		params.put("sid", sid);
		// selectedTypeIndex is the row last picked in the popup and starts at 0. parseJson shows
		// that entry, so with no explicit pick the first server type is the one sent.
		params.put("typeString", appealTypes.get(selectedTypeIndex));
		params.put("remark", appealRemark);
		// 发送网络请求
		String loginUrl = UriUtils.buildAPIUrl("v1/banks_user/addServiceAppeal");
		FinalHttp http = app.getFinalHttp("UTF-8");
		http.post(loginUrl, params, new BaseAjaxCallBack() {
			@Override
			public void onSuccess(String data) {
				// 解析json数据
				String error = JsonUtils.getJsonData(data, "error");
				// A missing error field or the literal text "null" counts as success; otherwise
				// the nested message field is shown as a toast.
				if (StringUtils.isEmpty(error) || error.equals("null")) {
					try {
						JSONObject json = new JSONObject(data);
						// getBoolean throws JSONException when data is missing or not a boolean,
						// which ends in the catch toast; a false value shows nothing at all.
						boolean isSucc = json.getBoolean("data");
						if(isSucc){
							showBlock();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(OrderCancelActivity.this, "申诉提交失败，请检查网络", Toast.LENGTH_SHORT).show();
					}
				} else {
					String errorMessage = JsonUtils.getJsonData(error, "message");
					Toast.makeText(OrderCancelActivity.this.getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
				}
			}
			
			private void showBlock() {
				final Dialog dialog =new Dialog(OrderCancelActivity.this,R.style.AlertDialogStyle);
				// The dialog cannot be cancelled, so its single button is the only way out, and
				// that button also finishes the activity.
				dialog.setCancelable(false);
				View view = LayoutInflater.from(OrderCancelActivity.this).inflate(R.layout.dialog_refund, null);
				LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_no_agree);
				LinearLayout layout2 = (LinearLayout) view.findViewById(R.id.ll_agree);
				TextView tv_refund_mony = (TextView) view.findViewById(R.id.tv_refund_mony);
				LinearLayout ll_doublebtn = (LinearLayout) view.findViewById(R.id.ll_doublebtn);
				TextView tv_single_btn = (TextView) view.findViewById(R.id.tv_single_btn);
				// Reuses the refund dialog layout: the two-button row is hidden, the single button
				// is shown, and the message goes into the amount text view.
				ll_doublebtn.setVisibility(View.GONE);
				tv_single_btn.setVisibility(View.VISIBLE);
				tv_refund_mony.setText("申诉成功,请等待平台处理!");
				tv_single_btn.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						OrderCancelActivity.this.finish();
							
						
					}
					
				});
				dialog.setContentView(view);
				dialog.show();
			}

			public void alertDialog(){
				final Dialog dialog = new Dialog(OrderCancelActivity.this,R.style.AlertDialogStyle);
				dialog.setCancelable(false);
				View view = LayoutInflater.from(OrderCancelActivity.this).inflate(R.layout.dialog_single_btn, null);
				TextView tv_msg =(TextView) view.findViewById(R.id.tv_msg);
				TextView  tv_close_poten = (TextView) view.findViewById(R.id.tv_close_poten);
				
				tv_msg.setText("投诉成功,请等待平台处理结果");
				
				//关闭dialog
				tv_close_poten.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						OrderCancelActivity.this.finish();
						
					}});
					dialog.setContentView(view);
					dialog.show();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Calls through to the base callback first, then shows the failure toast.
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(OrderCancelActivity.this, "申诉提交失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		});

	}


	

	// 加载服务端申诉的类型
	private void loadDataFromServer() {
		  String sid = app.getLoginUser().getSid();
		  // With an empty sid no request is made and the user is asked to log in again.
		  if (TextUtils.isEmpty(sid)) {
		   Toast.makeText(this, "数据加载失败,请重新登录", Toast.LENGTH_SHORT).show();
		  } else {
		   // The sid is appended to the query string as-is, without encoding.
		   String dataUri = "v1/bankorder/getAllAppealTypes?sid=" + sid;
		   String url = UriUtils.buildAPIUrl(dataUri);
		   FinalHttp http = app.getFinalHttp("UTF-8");
		   http.get(url, new BaseAjaxCallBack() {

		    @Override
		    public void onSuccess(String data) {
		     String error = JsonUtils.getJsonData(data, "error");
		     // Uses the same error convention as the upload; on success the whole body goes to
		     // parseJson.
		     if (StringUtils.isEmpty(error) || error.equals("null")) {
		      OrderCancelActivity.this.parseJson(data);
		     } else {
		      String errorMessage = JsonUtils.getJsonData(error,"message");
		      Toast.makeText(OrderCancelActivity.this.getApplicationContext(),errorMessage,Toast.LENGTH_SHORT).show();
		     }
		    }

		    @Override
		    public void onFailure(Throwable t, int errorNo, String strMsg) {
		     super.onFailure(t, errorNo, strMsg);
		     Toast.makeText(OrderCancelActivity.this,"数据加载失败",Toast.LENGTH_SHORT).show();
		    }
		   });
		  }

		 }

	/**
	 * Expects a body shaped {"data":[...]} and reads each element with getString. For example,
	 * data ["A","B"] with selectedTypeIndex 3 resets the index to 0, sets the label to "A" and
	 * opens the popup.
	 */
	protected void parseJson(String json) {
		// A new list replaces the old one on every load, so appealTypes being non-null is the
		// signal submitAppeanMsgToServer checks before it lets an upload run; a failed load sets
		// it back to null.
		appealTypes = new ArrayList<String>();
		try {
			JSONObject jsonobj = new JSONObject(json);
			JSONArray ja = jsonobj.getJSONArray("data");
			for (int i = 0; i < ja.length(); i++) {
				String appeanMsg = ja.getString(i);
				appealTypes.add(appeanMsg);
			}
			// The label shows the entry selectedTypeIndex points at (0 when the list is too short
			// for it), so what the user sees is what gets submitted.
			if (selectedTypeIndex >= appealTypes.size()) {
				selectedTypeIndex = 0;
			}
			tv_appealname.setText(appealTypes.get(selectedTypeIndex));
			showPopuWindow();
		} catch (JSONException | IndexOutOfBoundsException e) {
			// IndexOutOfBoundsException: the server sent no types at all.
			e.printStackTrace();
			appealTypes = null;
		}
	}
	
	SelectStrsListView.OnItemSelectStrsClickListener onStrsClickListener = new SelectStrsListView.OnItemSelectStrsClickListener() {
		
		@Override
		public void onItemClick(ViewGroup parent, View view, int position, Object obj) {
			// The clicked position is stored directly and drives both the label and the typeString
			// of the next upload.
			selectedTypeIndex = position;
			tv_appealname.setText(appealTypes.get(selectedTypeIndex));
			selectStrsPopw.dismiss();
		}
	};

	private void showPopuWindow() {
		// The popup gets the current selectedTypeIndex so the earlier pick is preselected when it
		// opens again.
		selectStrsPopw = new SelectStrSPopWindow(this, appealTypes, onStrsClickListener, selectedTypeIndex);
		// Anchored directly under the rl_enter_appeancause view with no offset; a fresh popup is
		// built on every successful load.
		selectStrsPopw.showAsDropDown(findViewById(R.id.rl_enter_appeancause), 0, 0);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back finishes the activity, and the event is still passed on to the superclass handler
		// afterwards.
		if(keyCode == KeyEvent.KEYCODE_BACK){			
			finish();

		}
		return super.onKeyDown(keyCode, event);

	}

}
