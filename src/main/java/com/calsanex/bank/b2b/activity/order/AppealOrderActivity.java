/*
 * Lets the user file an appeal against one order by picking an appeal type from a server list,
 * writing a remark and submitting. Each tap on the cause row fetches the type list again.
 * parseJson rebuilds appealTypes, keeps the previous choice when it is still in range, shows it
 * and opens a popup whose item clicks update selectedTypeIndex and the label. Submit requires a
 * non-empty remark and a loaded list, then posts order, customer, session, type and remark. A true
 * data reply opens a non-cancelable success dialog whose button goes to OrderDetailActivity and
 * closes this screen.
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
 *          银行—我--交易商--订单列表---申诉列表--详情--订单申诉
 */
public class AppealOrderActivity extends BaseLoadActivity implements
		View.OnClickListener {

	private ImageView iv_my_msg_pro;
	private LinearLayout ll_appeancause;
	private TextView tv_appealname;
	private Button btn_submit;
	private EditText et_appeal_extra;
	
	/**
	 * Replaced by a new popup on every successful load; the item listener dismisses whichever
	 * popup was created last.
	 */
	private SelectStrSPopWindow selectStrsPopw;
	/**
	 * Index into appealTypes of the chosen appeal type. It starts at 0 and is kept when the list is
	 * reloaded, so the old choice is also the one shown and highlighted in the new popup; a reload
	 * too short for it goes back to 0.
	 */
	private int selectedTypeIndex = 0;
	private String appealRemark;
	private List<String> appealTypes;
	/**
	 * Both ids come from the launching Intent in initData and are sent with the appeal as they
	 * are.
	 */
	private String customerUserId;
	private String orderId;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appeal_order);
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
		iv_my_msg_pro = (ImageView) this.findViewById(R.id.iv_my_msg_pro);
		ll_appeancause = (LinearLayout) this.findViewById(R.id.ll_appeancause);
		et_appeal_extra = (EditText) this.findViewById(R.id.et_appeal_extra);
		btn_submit = (Button) this.findViewById(R.id.btn_submit);
		tv_appealname = (TextView) this.findViewById(R.id.tv_appealname);
		
		EdittextUtils.getFocus(this, et_appeal_extra);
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
			// Each tap sends a new request, so the list, label and popup are rebuilt from the
			// newest reply.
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
	 * 通过校验提交给服务器
	 */
	private void submitAppeanMsgToServer() {
		appealRemark = et_appeal_extra.getText().toString().trim();
		// The remark is checked before the type, so when both are missing only the remark toast is
		// shown.
		if(TextUtils.isEmpty(appealRemark)){
			Toast.makeText(getApplicationContext(), "输入的内容不能为空", Toast.LENGTH_SHORT).show();
		}else if (appealTypes == null) {
			// appealTypes is null until a type list has loaded, so this check requires the user
			// to open the type picker before submitting.
			Toast.makeText(getApplicationContext(), "请选择申诉类型", Toast.LENGTH_SHORT).show();
		}else {
			upLoadToServer();
		}
		
	}
	/**
	 * 提交到服务器
	 */
	private void upLoadToServer() {
		String sid = app.getLoginUser().getSid();
		AjaxParams params = new AjaxParams();
		params.put("customerUserId",customerUserId );
		params.put("orderId",orderId);
		params.put("sid",sid);
		// parseJson keeps selectedTypeIndex a valid index of the loaded list.
		params.put("typeString",appealTypes.get(selectedTypeIndex));// 问题类型						
		params.put("remark",appealRemark);
		
		String loginUrl = UriUtils.buildAPIUrl("v1/banks_user/addServiceAppeal");
		
		FinalHttp http = app.getFinalHttp("UTF-8");
		// Sent as a POST, unlike the GET used to load the type list.
		http.post(loginUrl, params, new BaseAjaxCallBack() {
			
			@Override
			public void onSuccess(String data) {
				String error = JsonUtils.getJsonData(data, "error");
				// Inverse of the check used in the other callbacks: an error that is present and
				// not the text "null" is toasted; otherwise data must be a boolean.
				if(!StringUtils.isEmpty(error) && !error.equals("null")) {
					String message = JsonUtils.getJsonData(error, "message");
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				}else {
					try {
						JSONObject jo = new JSONObject(data);
						// getBoolean throws if data is missing or not a boolean; the catch only
						// prints the trace, so the user gets no message in that case.
						boolean isSucc = jo.getBoolean("data");
						if(isSucc){
							showBlock();
						}else {
							Toast.makeText(AppealOrderActivity.this, "申诉提交失败，请检查网络", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				
			}

			/**
			 * 显示申诉成功弹窗
			 */
			private void showBlock(){
				// Not cancelable, so back or a tap outside cannot close it; the single button is
				// the only way on.
				Dialog dialog = new Dialog(AppealOrderActivity.this, R.style.AlertDialogStyle);
				dialog.setCancelable(false);
				View view = LayoutInflater.from(AppealOrderActivity.this).inflate(
						R.layout.dialog_refund, null);

				LinearLayout layout = (LinearLayout) view
						.findViewById(R.id.ll_no_agree);
				LinearLayout layout1 = (LinearLayout) view
						.findViewById(R.id.ll_agree);
				TextView tv_refund_mony = (TextView) view  
						.findViewById(R.id.tv_refund_mony);
				LinearLayout ll_doublebtn = (LinearLayout) view
						.findViewById(R.id.ll_doublebtn);
				TextView tv_single_btn = (TextView) view.findViewById(R.id.tv_single_btn);
				// The refund dialog layout is reused: its two-button row is hidden and its single
				// button is shown instead.
				ll_doublebtn.setVisibility(View.GONE);
				tv_single_btn.setVisibility(View.VISIBLE);
				tv_refund_mony.setText("申诉成功!");
				
				tv_single_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(AppealOrderActivity.this,OrderDetailActivity.class);
						// Passes the order id and the marker value MyAppealActivity under
						// "Activity"; finish then closes this form so back does not return to it.
						intent.putExtra("orderId", String.valueOf(orderId));
						intent.putExtra("Activity", "MyAppealActivity");
						startActivity(intent);
						finish();
					}
				});


				dialog.setContentView(view);
				dialog.show();
			
		}
			
			 
			public void alertDialog() {
				final	Dialog dialog = new Dialog(AppealOrderActivity.this, R.style.AlertDialogStyle);
				dialog.setCancelable(false);
				View view = LayoutInflater.from(AppealOrderActivity.this).inflate(R.layout.dialog_single_btn, null);

				TextView tv_msg = (TextView) view.findViewById(R.id.tv_msg);
				TextView tv_close_poten = (TextView) view.findViewById(R.id.tv_close_poten);
				tv_msg.setText("申诉成功");
				tv_close_poten.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent = new Intent(AppealOrderActivity.this,OrderDetailActivity.class);
						intent.putExtra("orderId", String.valueOf(orderId));
						intent.putExtra("Activity", "MyAppealActivity");
						startActivity(intent);
						finish();
					}
				});

				dialog.setContentView(view);
				dialog.show();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// A failed request shows the same text as a false data reply.
				Toast.makeText(AppealOrderActivity.this, "申诉提交失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void loadDataFromServer() {
		String sid = app.getLoginUser().getSid();
		// Without a session id no request is made and the list stays as it was.
		if (TextUtils.isEmpty(sid)) {
			Toast.makeText(this, "数据加载失败,请重新登录", Toast.LENGTH_SHORT).show();
		} else {
			// Here the session id goes into the query string instead of an AjaxParams object.
			String dataUri = "v1/bankorder/getAllAppealTypes?sid=" + sid;
			String url = UriUtils.buildAPIUrl(dataUri);

			FinalHttp http = app.getFinalHttp("UTF-8");
			http.get(url, new BaseAjaxCallBack() {

				@Override
				public void onSuccess(String data) {
					String error = JsonUtils.getJsonData(data, "error");
					if (StringUtils.isEmpty(error) || error.equals("null")) {
						parseJson(data);
					} else {
						String message = JsonUtils
								.getJsonData(error, "message");
						Toast.makeText(getApplicationContext(), message,
								Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					Toast.makeText(AppealOrderActivity.this, "数据加载失败",
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	/**
	 * 解析json数据
	 * 
	 * @param json
	 */
	protected void parseJson(String json) {
		
		// A fresh list replaces the old one before parsing, so a failed parse never leaves old and
		// new types mixed.
		appealTypes = new ArrayList<String>();
		try {
			
			JSONObject jsonobject = new JSONObject(json);
			
			JSONArray ja = jsonobject.getJSONArray("data");
			
			for(int i = 0;i< ja.length();i++){
				String appeanMsg = ja.getString(i);
				
				appealTypes.add(appeanMsg);
			}
			
			// Example: index 3 was chosen from five types and a reload returns two; because 3 >= 2
			// the index resets to 0.
			if (selectedTypeIndex >= appealTypes.size()) {
				selectedTypeIndex = 0;
			}
			// An empty data array makes get() throw IndexOutOfBoundsException, caught below.
			tv_appealname.setText(appealTypes.get(selectedTypeIndex));

			// The popup opens only after the list and label are set; any exception above skips it.
			showPopuWindow();
			
		} catch (JSONException | IndexOutOfBoundsException e) {
			e.printStackTrace();
			// Without a usable list the submit check asks for a type again.
			appealTypes = null;
		}

	}
	SelectStrsListView.OnItemSelectStrsClickListener onStrsClickListener = new SelectStrsListView.OnItemSelectStrsClickListener() {

		@Override
		public void onItemClick(ViewGroup parent, View view, int position,
				Object o) {
			// position is used directly as an index into appealTypes, the same list that was given
			// to the popup.
			selectedTypeIndex = position;
			tv_appealname.setText(appealTypes.get(selectedTypeIndex));
			selectStrsPopw.dismiss();
		}
	};
	/** 显示popuWindow */
	private void showPopuWindow() {

		selectStrsPopw = new SelectStrSPopWindow(this, appealTypes,
				onStrsClickListener,selectedTypeIndex);
		// Anchored directly below the rl_enter_appeancause view with no offset.
		selectStrsPopw.showAsDropDown(this.findViewById(R.id.rl_enter_appeancause), 0, 0);

	}
	
//点击键盘的返回键也退出页面
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Back finishes the activity and the event is still passed to the superclass.
	if(keyCode == KeyEvent.KEYCODE_BACK)
		finish();
	return super.onKeyDown(keyCode, event);
}
	

}
