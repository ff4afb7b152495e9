/*
 * Shows one custom order to the supplier and lets them mark it complete, add a remark, call the
 * customer or the service contact, or open an appeal. onCreate reads the orderId extra and calls
 * loadData, which fills the views from the detail response and stores orderStatus, customerPhone,
 * serverPhone and appeal in fields before calling showOrderStatus and loadService. completeOrder
 * and addNotes post their change, and when the response's success field is "true" they call
 * loadData again, so the screen is rebuilt from the server; otherwise they toast errorMessage. The
 * click handlers read the fields loadData sets, so before the first successful load the phone
 * fields are null and appeal is 0.
 */
package com.calsanex.bank.b2b.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.adapter.NotesAdapter;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.UriUtils;
import com.calsanex.bank.b2b.view.CircleImageView;
import com.calsanex.bank.b2b.view.CustomListView;
import com.calsanex.bank.b2b.vo.RemarkInfo;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

public class EvaluationOrderCustomizeActivity extends BaseLoadActivity{
	@ViewInject(id = R.id.lv_customize_notes)
	private CustomListView lv_customize_notes;
	@ViewInject(id = R.id.iv_customize_service)
	private CircleImageView iv_customize_service;
	@ViewInject(id = R.id.iv_customize_box)
	private ImageView iv_customize_box;
	@ViewInject(id = R.id.txt_customize_product)
	private TextView txt_customize_product;
	@ViewInject(id = R.id.txt_customize_desc)
	private TextView txt_customize_desc;
	@ViewInject(id = R.id.txt_customize_order_num)
	private TextView txt_customize_order_num;
	@ViewInject(id = R.id.txt_customize_customer_name)
	private TextView txt_customize_customer_name;
	@ViewInject(id = R.id.txt_customize_customer_phone)
	private TextView txt_customize_customer_phone;
	@ViewInject(id = R.id.txt_customize_order_price)
	private TextView txt_customize_order_price;
	@ViewInject(id = R.id.txt_customize_real_pay)
	private TextView txt_customize_real_pay;
	@ViewInject(id = R.id.txt_customize_service_name)
	private TextView txt_customize_service_name;
	@ViewInject(id = R.id.txt_customize_service_phone)
	private TextView txt_customize_service_phone;
	@ViewInject(id = R.id.txt_customize_service_desc)
	private TextView txt_customize_service_desc;
	
	@ViewInject(id = R.id.txt_process_time)
	private TextView txt_process_time;
	@ViewInject(id = R.id.txt_pledge)
	private TextView txt_pledge;
	@ViewInject(id = R.id.txt_service_quote)
	private TextView txt_service_quote;
	@ViewInject(id = R.id.tv_customize_box)
	private TextView tv_customize_box;
	@ViewInject(id = R.id.tv_customize_commission)
	private TextView tv_customize_commission;
	@ViewInject(id = R.id.tv_customize_hurry_reg)
	private TextView tv_customize_hurry_reg;
	
	private NotesAdapter notesAdapter;
	/**
	 * Replaced with a freshly parsed list on every successful loadData, together with a new
	 * adapter.
	 */
	private List<RemarkInfo> remarkInfos = null;
	
	private String orderId;
	/**
	 * Stays 0 until the first load, and showOrderStatus treats any value below 5 as still in
	 * progress.
	 */
	private int orderStatus = 0;
	/**
	 * Kept as a field so the anonymous button listener can dismiss it; each call to alertAddNotes
	 * replaces it with a new dialog.
	 */
	private Dialog dialog;
	
	private String customerPhone;
	private String serverPhone;
	/**
	 * Set by loadData; only the value 1 lets the explains button open the appeal screen.
	 */
	private int appeal;

	@ViewInject(id = R.id.iv_customize_manager_pro,click = "onBtnClick")
	private ImageView iv_customize_manager_pro;
	@ViewInject(id = R.id.rl_customize_add_notes,click = "onBtnClick")
	private RelativeLayout rl_customize_add_notes;
	@ViewInject(id = R.id.btn_customize_explains,click = "onBtnClick")
	private Button btn_customize_explains;
	@ViewInject(id = R.id.btn_customize_tel_phone,click = "onBtnClick")
	private Button btn_customize_tel_phone;
	@ViewInject(id = R.id.btn_finish_order,click = "onBtnClick")
	private Button btn_finish_order;
	@ViewInject(id = R.id.iv_customize_phone_click, click = "onBtnClick")
	private TextView iv_customize_phone_click;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_customize);
		
		// getExtras() returns null when the intent carries no extras, so whoever starts this
		// activity must put an "orderId" string extra.
		orderId = getIntent().getExtras().getString("orderId");
		loadData();
	}
	
	/**
	 * Maps orderStatus to an icon, a coloured label and the visibility of the finish button; only
	 * values below 5 show the button, e.g. status 3 shows the in-progress label with the button,
	 * while 5 keeps the same icon but hides it; values above 7 match no branch and leave the views
	 * as they were.
	 */
	private void showOrderStatus(){
		String htmlStr = "";
		if(this.orderStatus < 5){
			htmlStr = "<font color='#19a0ff'>正在办理中</font>";
			iv_customize_box.setImageResource(R.drawable.icon_blz_x3);
			tv_customize_box.setText(Html.fromHtml(htmlStr));
			btn_finish_order.setVisibility(View.VISIBLE);
		}else if(this.orderStatus == 5){ 
			htmlStr = "<font color='#19a0ff'>已办理完成，等待客户确认。</font>";
			iv_customize_box.setImageResource(R.drawable.icon_blz_x3);
			tv_customize_box.setText(Html.fromHtml(htmlStr));
			btn_finish_order.setVisibility(View.GONE);
		}else if(this.orderStatus == 6){ 
			htmlStr = "<font color='#999999'>订单取消</font>";
			iv_customize_box.setImageResource(R.drawable.icon_ddqx_x3);
			tv_customize_box.setText(Html.fromHtml(htmlStr));
			btn_finish_order.setVisibility(View.GONE);
		}else if(this.orderStatus == 7){ 
			htmlStr = "<font color='#27c14f'>已办理完成</font>";
			iv_customize_box.setImageResource(R.drawable.icon_cg_x3);
			tv_customize_box.setText(Html.fromHtml(htmlStr));
			btn_finish_order.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Invoked through the ViewInject click attribute for each of the six annotated clickable
	 * views, told apart by view id.
	 */
	public void onBtnClick(View v){
		switch(v.getId()){
		case R.id.iv_customize_manager_pro:
			this.finish();
			break;
		case R.id.btn_finish_order:
			completeOrder();
			break;
		case R.id.rl_customize_add_notes:
			alertAddNotes();
			break;
		case R.id.iv_customize_phone_click:
			// ACTION_CALL dials straight away and needs the CALL_PHONE permission; the number is
			// whatever serverPhone the last load stored.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+serverPhone));      
            startActivity(intent);
			break;
		case R.id.btn_customize_explains:
			// Any other appeal value makes this click do nothing; loadData has already greyed the
			// button in that case.
			if(appeal == 1){
				Intent appealIntent = new Intent(this, CommonAppealActivity.class);
				appealIntent.putExtra("orderId",String.valueOf(this.orderId));
				// The appeal screen receives both values as strings, with the order type fixed at
				// 2.
				appealIntent.putExtra("orderType",String.valueOf(2));
				startActivity(appealIntent);
			}
			break;
		case R.id.btn_customize_tel_phone:
			// Uses customerPhone from the last load, the same number shown in
			// txt_customize_customer_phone.
			Intent callCustomer = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+customerPhone));      
            startActivity(callCustomer);
			break;
		}
	}
	
	/**
	 * Posts to the changeProgress endpoint with orderId both in the path and as a parameter; on
	 * success the reload brings back the new orderStatus, and showOrderStatus then updates the
	 * label and the finish button.
	 */
	private void completeOrder(){
		AjaxParams params = new AjaxParams();
		params.put("orderId", orderId);
		String url = UriUtils.buildAPIUrl(String.format("app/supplier/custom/%s/changeProgress.html", orderId));
		FinalHttp http = app.getFinalHttp("UTF-8");
		http.post(url, params, new BaseAjaxCallBack() {
			@Override
			public void onSuccess(String data) {
				String success = JsonUtils.getJsonData(data, "success");
				String errorMessage = JsonUtils.getJsonData(data, "errorMessage");
				if(success.equals("true")){
					loadData();
				}else{
					Toast.makeText(EvaluationOrderCustomizeActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
				}
			}
			// Failures are only handed to the base callback, so no reload happens and the screen
			// keeps its old state.
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	
	@SuppressWarnings("static-access")
	private void alertAddNotes(){
		dialog = new Dialog(this, R.style.AlertBottomDialogStyle);
		View view = LayoutInflater.from(this).inflate(R.layout.notes_dialog, null);
		final Button btn = (Button) view.findViewById(R.id.btn_add_notes);
		final EditText etContent = (EditText) view.findViewById(R.id.et_add_notes);
		etContent.setFocusable(true);
		btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// An empty box still produces a request with an empty remark.
				String remark = String.valueOf(etContent.getText());
				addNotes(remark);
				dialog.dismiss();
			}
		});
		
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		// Zero decor padding together with MATCH_PARENT width lets the dialog span the full screen
		// width.
		window.getDecorView().setPadding(0, 0, 0, 0);
		LayoutParams lp = window.getAttributes();
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		
		// Asks for the keyboard to be shown as soon as the dialog window gets focus.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		InputMethodManager imm = (InputMethodManager)getSystemService(this.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etContent,0 );
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        // The content view is set before show() so the dialog opens with the inflated layout.
        dialog.setContentView(view);
        dialog.show();
	}
	
	private void addNotes(String remark){
		AjaxParams params = new AjaxParams();
		params.put("orderId", orderId);
		// The remark is URL-encoded and appended after buildAPIUrl has built the path ending in
		// "remark=", so text such as "a b" goes out as "a%20b".
		String url = UriUtils.buildAPIUrl(String.format("app/supplier/common/%s/addRemark.html?remark=", orderId)) + Uri.encode(remark);
		FinalHttp http = app.getFinalHttp("UTF-8");
		http.post(url, params, new BaseAjaxCallBack() {
			@Override
			public void onSuccess(String data) {
				String success = JsonUtils.getJsonData(data, "success");
				String errorMessage = JsonUtils.getJsonData(data, "errorMessage");
				if (success.equals("true")) {
					loadData();
				} else {
					Toast.makeText(EvaluationOrderCustomizeActivity.this,errorMessage, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo,String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	
	/**
	 * Posts to the detail endpoint and, on success, parses each field with JsonUtils, updates the
	 * stored fields and all views, and finally fills the service section through loadService.
	 */
	private void loadData(){
		AjaxParams params = new AjaxParams();
		params.put("orderId", orderId);
		String url = UriUtils.buildAPIUrl(String.format("app/supplier/custom/%s/detail.html", orderId));
		FinalHttp http = app.getFinalHttp("UTF-8");
		http.post(url, params, new BaseAjaxCallBack() {
			@Override
			public void onSuccess(String data) {
				String amount = JsonUtils.getJsonData(data, "amount");
				// Integer.valueOf throws NumberFormatException for a non-numeric value, which
				// aborts the rest of this callback; the same applies to legalPerson, orderStatus,
				// appeal, type and companyType.
				int address = Integer.valueOf(JsonUtils.getJsonData(data,"address"));
				String brief = JsonUtils.getJsonData(data, "brief");
				String capital = JsonUtils.getJsonData(data, "capital");
				String cityName = JsonUtils.getJsonData(data, "cityName");
				String commission = JsonUtils.getJsonData(data, "commission");
				String company = JsonUtils.getJsonData(data, "company");
				String companyType = JsonUtils.getJsonData(data, "companyType");
				String content = JsonUtils.getJsonData(data, "content");
				String customerEmail = JsonUtils.getJsonData(data, "customerEmail");
				String customerId = JsonUtils.getJsonData(data, "customerId");
				String customerName = JsonUtils.getJsonData(data, "customerName");
				String customerSex = JsonUtils.getJsonData(data, "customerSex");
				String day = JsonUtils.getJsonData(data, "day");
				String explain = JsonUtils.getJsonData(data, "explain");
				int legalPerson = Integer.valueOf(JsonUtils.getJsonData(data,"legalPerson"));
				String loginUserName = JsonUtils.getJsonData(data, "loginUserName");
				String money = JsonUtils.getJsonData(data, "money");
				orderStatus = Integer.valueOf(JsonUtils.getJsonData(data,"orderStatus"));
				String payTime= JsonUtils.getJsonData(data, "payTime");
				customerPhone= JsonUtils.getJsonData(data, "phoneNumber");
				String price = JsonUtils.getJsonData(data, "price");
				String promise = JsonUtils.getJsonData(data, "promise");
				String rList = JsonUtils.getJsonData(data, "rList");
				String regionName = JsonUtils.getJsonData(data, "regionName");
				String remarkList = JsonUtils.getJsonData(data, "remarkList");
				String requirementDay = JsonUtils.getJsonData(data, "requirementDay");
				String serverId = JsonUtils.getJsonData(data, "serverId");
				String serverName = JsonUtils.getJsonData(data, "serverName");
				serverPhone = JsonUtils.getJsonData(data, "serverPhone");
				String type =JsonUtils.getJsonData(data, "type");
				appeal = Integer.valueOf(JsonUtils.getJsonData(data,"appeal"));  //1能申述
				// No branch resets the button, so once it is greyed it stays greyed on later
				// reloads in this activity even if appeal becomes 1.
				if(appeal != 1){
					btn_customize_explains.setBackgroundResource(R.drawable.bg_citicle_gray2);
					String htmlStr = "<font color='#999999'>正在申诉</font>";
					btn_customize_explains.setText(Html.fromHtml(htmlStr));
				}
				// Runs after orderStatus has been overwritten above, so the label reflects this
				// response.
				showOrderStatus();
				
				remarkInfos = JsonUtils.getRemarks(remarkList);
				notesAdapter = new NotesAdapter(EvaluationOrderCustomizeActivity.this, remarkInfos);
				lv_customize_notes.setAdapter(notesAdapter);
				
				// The type label is always set, but it is only visible for a non-zero type.
				tv_customize_hurry_reg.setText(StringUtils.getCustomizeType(Integer.valueOf(type)));
				if(Integer.valueOf(type) != 0){
					tv_customize_hurry_reg.setVisibility(View.VISIBLE);
				}else{
					tv_customize_hurry_reg.setVisibility(View.GONE);
				}
				tv_customize_commission.setText("平台佣金￥" + commission);
				// Builds the title from the company type and "city-region", each wrapped in quote
				// marks and joined by commas, adding the address and legal-person labels only when
				// those codes are non-zero; with address 0 and legalPerson 2 the title has three
				// quoted parts.
				String titleStr = "”";
				titleStr += StringUtils.getCompanyType(Integer.valueOf(companyType)) + "“";
				titleStr += "，”" + cityName + "-" + regionName + "“";
				if(address != 0)
					titleStr += "，”" + StringUtils.getCompanyAddr(address) + "“";
				if(legalPerson != 0)
					titleStr += "，”" + StringUtils.getLegalPerson(legalPerson) + "“";
				txt_customize_product.setText(titleStr);
				txt_customize_desc.setText(Html.fromHtml(explain));
				// The displayed order number is the prefix DZ followed by orderId.
				txt_customize_order_num.setText("DZ"+orderId);
				txt_customize_customer_name.setText(customerName);
				txt_customize_customer_phone.setText(customerPhone);
				txt_customize_order_price.setText("￥" + amount);
				// price fills both the paid amount and the service quote, while amount fills the
				// order price.
				txt_customize_real_pay.setText("￥" + price);
				txt_service_quote.setText("￥" + price);
				txt_process_time.setText(day + "天");
				txt_pledge.setText(promise);
				// serverPhone here is the field just set, so the call button and the displayed
				// number agree.
				loadService(serverId, serverName,serverPhone, brief);
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	
	/**
	 * Shows the service contact's avatar, name, phone and description. An empty userId, or one
	 * that parses to 0 or less, returns early and leaves the section unchanged; isNotEmpty is
	 * checked first, so an empty id is never parsed.
	 */
	private void loadService(String userId,String serverName,String serverPhone,String brief){
		String avatarUrl = UriUtils.buildAPIUrl(String.format("resources/images/user/%s.jpg", userId));
		if(!StringUtils.isNotEmpty(userId) || Integer.valueOf(userId) <= 0){
			return;
		}
		// With memory and disk caching off, the avatar is fetched again on every load; RGB_565
		// uses 2 bytes per pixel instead of ARGB_8888's 4.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(false)
		.cacheOnDisk(false)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		ImageLoader.getInstance().displayImage(avatarUrl, iv_customize_service,options);
		txt_customize_service_name.setText(serverName);
		txt_customize_service_phone.setText(serverPhone);
		txt_customize_service_desc.setText(brief);
	}
	
	/**
	 * Back finishes the activity, and the event is still passed on to super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == event.KEYCODE_BACK)
        {
        	this.finish();
        }
        return super.onKeyDown(keyCode, event);
	}
	
}
