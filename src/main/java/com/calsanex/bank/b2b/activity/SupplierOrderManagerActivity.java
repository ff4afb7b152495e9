/*
 * Shows one supplier order's detail page and lets the user move the order through numbered
 * progress steps, add notes, call the customer or the assigned server, and open an appeal.
 * onCreate reads the order id and calls loadData, which posts to the detail endpoint and, when the
 * success flag is "true", fills the fields status, orderProgress, appeal, customerPhone and
 * serverPhone and redraws every view. Tapping the bottom box whose number matches orderProgress
 * calls changeProcess, which raises orderProgress before any request is sent. changeOrders lowers
 * it again when the server refuses or the call fails, and a successful change reloads the page.
 * Step 2 first goes through a confirm dialog that asks for a company name, and refusing or
 * cancelling that dialog reloads the page to restore the step.
 */
package com.calsanex.bank.b2b.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.adapter.NotesAdapter;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.CommonEnum;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.UriUtils;
import com.calsanex.bank.b2b.view.CircleImageView;
import com.calsanex.bank.b2b.view.CustomListView;
import com.calsanex.bank.b2b.vo.RemarkInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.core.Arrays;
import net.tsz.afinal.http.AjaxParams;

/**
 * 订单管理页面
 */
public class SupplierOrderManagerActivity extends BaseLoadActivity {

	/**
	 * The click attribute of the afinal ViewInject annotation names onBtnClick as the shared
	 * handler, so every view injected with it is routed through that one switch on the view id.
	 */
	@ViewInject(id=R.id.iv_order_manager_pro,click="onBtnClick")
	private ImageView iv_order_manager_pro;
	@ViewInject(id=R.id.btn_explains,click="onBtnClick")
	private Button btn_explains;
	@ViewInject(id=R.id.btn_tel_phone,click="onBtnClick")
	private Button btn_tel_phone;//电话
	@ViewInject(id=R.id.txt_customer_name)
	private TextView txt_customer_name;//客户姓名
	@ViewInject(id=R.id.txt_customer_phone)
	private TextView txt_customer_phone;//客户手机号码
	@ViewInject(id=R.id.txt_tp_order_num)
	private TextView txt_tp_order_num;//订单编号
	@ViewInject(id=R.id.txt_customer_product)
	private TextView txt_customer_product;//客户贷款产品
	@ViewInject(id=R.id.txt_customer_city)
	private TextView txt_customer_city;//客户所在城市
	@ViewInject(id=R.id.txt_order_price)
	private TextView txt_order_price;//订单金额
	@ViewInject(id=R.id.txt_real_pay)
	private TextView txt_real_pay;//实付金额
	@ViewInject(id=R.id.txt_exclusive_service_name)
	private TextView txt_exclusive_service_name;//我的专属客服名字
	@ViewInject(id=R.id.txt_exclusive_service_phone)
	private TextView txt_exclusive_service_phone;//我的专属客服电话号码
	@ViewInject(id=R.id.txt_exclusive_service_desc)
	private TextView txt_exclusive_service_desc;//我的专属客服简介
	/**
	 * The six top boxes are only recoloured by showBox, one per progress step. They take no
	 * clicks.
	 */
	@ViewInject(id=R.id.ll_top_box_1)
	private LinearLayout ll_top_box_1;//圆点
	@ViewInject(id=R.id.ll_top_box_2)
	private LinearLayout ll_top_box_2;//圆点
	@ViewInject(id=R.id.ll_top_box_3)
	private LinearLayout ll_top_box_3;//圆点
	@ViewInject(id=R.id.ll_top_box_4)
	private LinearLayout ll_top_box_4;//圆点
	@ViewInject(id=R.id.ll_top_box_5)
	private LinearLayout ll_top_box_5;//圆点
	@ViewInject(id=R.id.ll_top_box_6)
	private LinearLayout ll_top_box_6;//圆点
	/**
	 * Each bottom box is clickable but acts only while orderProgress equals its own number, so at
	 * any moment at most one of them can start a step change.
	 */
	@ViewInject(id=R.id.ll_bottom_box_1,click="onBtnClick")
	private LinearLayout ll_bottom_box_1;//圆点
	@ViewInject(id=R.id.ll_bottom_box_2,click="onBtnClick")
	private LinearLayout ll_bottom_box_2;//圆点
	@ViewInject(id=R.id.ll_bottom_box_3,click="onBtnClick")
	private LinearLayout ll_bottom_box_3;//圆点
	@ViewInject(id=R.id.ll_bottom_box_4,click="onBtnClick")
	private LinearLayout ll_bottom_box_4;//圆点
	@ViewInject(id=R.id.ll_bottom_box_5,click="onBtnClick")
	private LinearLayout ll_bottom_box_5;//圆点
	@ViewInject(id=R.id.ll_bottom_box_6,click="onBtnClick")
	private LinearLayout ll_bottom_box_6;//圆点
	/**
	 * Logos and content texts work in pairs: showContent makes pair n visible and fills text n
	 * from entry n-1 of contents, for lists of one to six entries.
	 */
	@ViewInject(id=R.id.iv_service_logo1)
	private ImageView iv_service_logo1;//服务图标
	@ViewInject(id=R.id.iv_service_logo2)
	private ImageView iv_service_logo2;//服务图标
	@ViewInject(id=R.id.iv_service_logo3)
	private ImageView iv_service_logo3;//服务图标
	@ViewInject(id=R.id.iv_service_logo4)
	private ImageView iv_service_logo4;//服务图标
	@ViewInject(id=R.id.iv_service_logo5)
	private ImageView iv_service_logo5;//服务图标
	@ViewInject(id=R.id.iv_service_logo6)
	private ImageView iv_service_logo6;//服务图标
	@ViewInject(id=R.id.tv_service_content1)
	private TextView tv_service_content1;//服务内容
	@ViewInject(id=R.id.tv_service_content2)
	private TextView tv_service_content2;//服务内容
	@ViewInject(id=R.id.tv_service_content3)
	private TextView tv_service_content3;//服务内容
	@ViewInject(id=R.id.tv_service_content4)
	private TextView tv_service_content4;//服务内容
	@ViewInject(id=R.id.tv_service_content5)
	private TextView tv_service_content5;//服务内容
	@ViewInject(id=R.id.tv_service_content6)
	private TextView tv_service_content6;//服务内容
	
	/**
	 * showDisable toggles these two rows against ll_disable_box, so at any time either the step
	 * rows or the disabled/completed panel is shown.
	 */
	@ViewInject(id=R.id.ll_top_box)
	private LinearLayout ll_top_box;//顶部的状态栏
	@ViewInject(id=R.id.ll_bottom_box)
	private LinearLayout ll_bottom_box;//底部的状态栏

	/**
	 * The panel's image and text are set here only in the completed case. In the disabled case
	 * they keep whatever they already show.
	 */
	@ViewInject(id=R.id.ll_disable_box)
	private LinearLayout ll_disable_box;
	@ViewInject(id=R.id.iv_disable_box)
	private ImageView iv_disable_box;
	@ViewInject(id=R.id.tv_disable_box)
	private TextView tv_disable_box;
	
	@ViewInject(id=R.id.rl_add_notes,click="onBtnClick")
	private RelativeLayout rl_add_notes;//添加备注
	/**
	 * A new NotesAdapter is set on this list after each successful load, so it always shows the
	 * server's latest remark list.
	 */
	@ViewInject(id=R.id.lv_notes)
	private CustomListView lv_notes;
	@ViewInject(id=R.id.iv_exclusive_service)
	private CircleImageView iv_exclusive_service;
	/**
	 * Dials serverPhone, which is only set once loadData has succeeded.
	 */
	@ViewInject(id=R.id.iv_person_phone_click,click="onBtnClick")
	private TextView iv_person_phone_click;//拨打专属理财师电话
	/**
	 * 订单Id
	 */
	private String orderId;
	/**
	 * 订单状态
	 */
	private int status;
	/**
	 * 客户电话
	 */
	private String customerPhone;
	/**
	 * 专属理账师电话
	 */
	private String serverPhone;
	
	private String serviceNum;
	/**
	 * 申诉状态，1 没有申诉
	 */
	private String appeal;
	/**
	 * 展示内容
	 */
	private List<String> contents = null;
	/**
	 * 备注
	 */
	private List<RemarkInfo> remarkInfos = null;
	
	/**
	 * Rebuilt on every successful loadData rather than updated in place.
	 */
	private NotesAdapter notesAdapter;
	/**
	 * 进度
	 */
	private int orderProgress = 0;
	
	/**
	 * Kept as a field so the add button's anonymous listener can dismiss it. Each call to
	 * alertAddNotes replaces it with a new dialog.
	 */
	private Dialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_manager);
		// The launching intent must carry the orderId extra. The id goes into the path of every
		// request this page sends.
		orderId = getIntent().getExtras().getString("orderId");
		// The load is asynchronous. Until it returns, orderProgress stays 0, so no bottom box
		// reacts to a tap.
		loadData();
	}
	
	/**
	 * 是否展示失效状态
	 */
	private void showDisable() {
		// The status value 1 takes priority over the step. The disabled panel is shown even if
		// orderProgress is 7.
		if (status == 1) {
			ll_top_box.setVisibility(View.GONE);
			ll_bottom_box.setVisibility(View.GONE);
			ll_disable_box.setVisibility(View.VISIBLE);
		} else {
			// Step 7 reuses the disabled panel, swapping in the icon_cg_x3 image and the green
			// "订单完成" text. For example, status 0 with orderProgress 7 hides both step rows and
			// shows the completed panel.
			if (orderProgress == 7) {
				ll_top_box.setVisibility(View.GONE);
				ll_bottom_box.setVisibility(View.GONE);
				iv_disable_box.setImageResource(R.drawable.icon_cg_x3);
				tv_disable_box.setText(Html.fromHtml("<font color='#27c14f'>"+"订单完成"+"</font>"));
				ll_disable_box.setVisibility(View.VISIBLE);
			} else {
				// Steps 0 to 6, and any other value, show both step rows. The rows are then
				// coloured by showBox.
				ll_top_box.setVisibility(View.VISIBLE);
				ll_bottom_box.setVisibility(View.VISIBLE);
				ll_disable_box.setVisibility(View.GONE);
			}
		}
	}
	@SuppressLint("NewApi") 
	public void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.iv_order_manager_pro:
			finish();
			break;
		// Example: with orderProgress 3, a tap on box 3 posts step 4, while a tap on box 2 or box
		// 4 does nothing. Because changeProcess raises orderProgress at once, a second tap on the
		// same box does nothing until a failure lowers the value again.
		case R.id.ll_bottom_box_1:
			if (orderProgress == 1) {
				changeProcess();
			}
			break;
		case R.id.ll_bottom_box_2:
			if (orderProgress == 2) {
				changeProcess();
			}
			break;
		case R.id.ll_bottom_box_3:
			if (orderProgress == 3) {
				changeProcess();
			}
			break;
		case R.id.ll_bottom_box_4:
			if (orderProgress == 4) {
				changeProcess();
			}
			
			break;
		case R.id.ll_bottom_box_5:
			if (orderProgress == 5) {
				changeProcess();
			}
			break;
		case R.id.ll_bottom_box_6:
			if (orderProgress == 6) {
				changeProcess();
			}
			break;
		// Opens the note dialog. The note is sent only from that dialog's button.
		case R.id.rl_add_notes:
			alertAddNotes();
			break;
		case R.id.iv_person_phone_click://拨打专属客服
			// ACTION_CALL dials directly rather than opening the dialer, which on Android needs
			// the CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+serverPhone));
			startActivity(intent);
			break;
		case R.id.btn_explains://申诉
			// An appeal value of "1" means no appeal exists yet. Only then is CommonAppealActivity
			// opened, with the order id and the COMMON order type index both passed as strings.
			// Any other value makes this button do nothing.
			if ("1".equals(appeal)) {
				Intent appealIntent = new Intent(this, CommonAppealActivity.class);
				appealIntent.putExtra("orderId", String.valueOf(orderId));
				appealIntent.putExtra("orderType", String.valueOf(CommonEnum.OrderType.COMMON.getIndex()));
				startActivity(appealIntent);
			}
			break;
		case R.id.btn_tel_phone://拨打客户电话
			// Dials the customer number taken from the last successful load.
			Intent customerCallIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+customerPhone));
			startActivity(customerCallIntent);
			break;
		default:
			break;
		}
	}
	/**
	 * 添加备注信息
	 */
	@SuppressLint("InflateParams") 
	private void alertAddNotes() {
		// A fresh bottom-styled dialog and view are built on every call, so no text typed earlier
		// carries over.
		dialog = new Dialog(this,R.style.AlertBottomDialogStyle);
		View view = LayoutInflater.from(this).inflate(R.layout.notes_dialog, null);
		Button btn = (Button) view.findViewById(R.id.btn_add_notes);
		final EditText etContent = (EditText) view.findViewById(R.id.et_add_notes);
		etContent.setFocusable(true);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// String.valueOf turns the Editable into the typed text. An untouched field yields
				// an empty string, which the next check rejects.
				String remark = String.valueOf(etContent.getText());
				// Empty input only shows a toast and leaves the dialog open, so the user can keep
				// typing.
				if (StringUtils.isEmpty(remark)) {
					Toast.makeText(SupplierOrderManagerActivity.this, "请输入备注", Toast.LENGTH_SHORT).show();
				} else {
					// The dialog is dismissed right after the request is started, without waiting
					// for the reply. A failure is reported only through the callback.
					addNotes(remark);
					dialog.dismiss();
				}
			}
		});
		// The window is anchored to the bottom, its decor padding is cleared and it is stretched
		// to full width, so the dialog sits flush along the screen's lower edge.
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.getDecorView().setPadding(0, 0, 0, 0);
		LayoutParams lp = window.getAttributes();
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		// Both the soft input mode and the InputMethodManager calls aim to bring the keyboard up
		// together with the dialog, aimed at etContent.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(etContent, 0);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		// The content view is set only after the window is configured, and the dialog is then
		// shown.
		dialog.setContentView(view);
		dialog.show();
	}
	
	/**
	 * The remark travels in the URL query, URL-encoded as UTF-8. The order id appears both in the
	 * path and as a form parameter.
	 */
	private void addNotes(String remark) {
		AjaxParams params = new AjaxParams();
		params.put("orderId", orderId);
		String url = "";
		try {
			url = UriUtils.buildAPIUrl(String.format("app/supplier/common/%s/addRemark.html?remark=", orderId))+URLEncoder.encode(remark,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		FinalHttp http = app.getFinalHttp("UTF-8");
		http.post(url, params, new BaseAjaxCallBack() {
			@Override
			public void onSuccess(String data) {
				// The success flag is compared as the string "true". On success the whole page is
				// reloaded so the new note appears in lv_notes. Otherwise the server's
				// errorMessage is shown in a toast.
				String success = JsonUtils.getJsonData(data, "success");
				String errorMessage = JsonUtils.getJsonData(data, "errorMessage");
				if (success.equals("true")) {
					loadData();
				} else {
					Toast.makeText(SupplierOrderManagerActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	/**
	 * 切换订单进度
	 */
	private void changeProcess() {
		// Step 2 is the only step that asks for confirmation. orderProgress is raised to 3 here,
		// before the dialog opens, and the dialog's refuse or cancel paths restore it by
		// reloading. Example: 2 becomes 3, and "3" is put as newOrderProgress.
		if (orderProgress == 2) {
			AjaxParams params = new AjaxParams();
			params.put("orderId", orderId);
			params.put("newOrderProgress", String.valueOf(++orderProgress));
			alertDialog(params);
		} else{
			// Step 6 is never advanced from this page. It only shows the waiting toast and leaves
			// orderProgress unchanged.
			if (orderProgress == 6) {
				StringUtils.showToast("等待客户确认", SupplierOrderManagerActivity.this);
			} else {
				// Steps 1, 3, 4 and 5 are raised and posted directly with an empty confirmName.
				// Example: 4 becomes 5 and is posted as newOrderProgress 5.
				AjaxParams params = new AjaxParams();
				params.put("orderId", orderId);
				params.put("newOrderProgress", String.valueOf(++orderProgress));
				changeOrders(params,"");
			}
		}
	}
	
	/**
	 * Posts the already raised orderProgress as the new step, and lowers it again when the change
	 * fails. confirmName is only sent when the new step is 3; other callers pass "".
	 */
	private void changeOrders(AjaxParams params, String confirmName) {
		String url = "";
		// After the pre-increment, orderProgress is 3 only on the confirm path from step 2, so
		// only that request carries the URL-encoded company name.
		if (orderProgress == 3) {
			try {
				url = UriUtils.buildAPIUrl(String.format("app/supplier/common/%s/changeProgress.html?newOrderProgress=", orderId))+orderProgress+"&&confirmName="+URLEncoder.encode(confirmName, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			// Example: moving from 4 to 5 gives the detail path's sibling changeProgress.html with
			// newOrderProgress=5 appended. The same value is also sent as a form parameter.
			url = UriUtils.buildAPIUrl(String.format("app/supplier/common/%s/changeProgress.html?newOrderProgress=", orderId))+orderProgress;
		}
		FinalHttp http = app.getFinalHttp("UTF-8");
		http.post(url, params, new BaseAjaxCallBack() {
			@Override
			public void onSuccess(String data) {
				String success = JsonUtils.getJsonData(data, "success");
				String errorMessage = JsonUtils.getJsonData(data, "errorMessage");
				// On success the page is reloaded, so the drawn step comes from the server rather
				// than from the local increment.
				if (success.equals("true")) {
					loadData();
				} else {
					// Undoes the raise made in changeProcess, so the same bottom box matches again
					// and the user can retry.
					orderProgress--;
					Toast.makeText(SupplierOrderManagerActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// A network failure undoes the raise in the same way as a refused change.
				orderProgress--;
			}
		});
	}
	
	/**
	 * 弹出框
	 */
	@SuppressLint("InflateParams") 
	private void alertDialog(final AjaxParams params) {
		// Kept local and final so both button listeners can dismiss it. It is not stored in the
		// dialog field used for notes.
		final Dialog confirmDialog = new Dialog(this,R.style.AlertDialogStyle);
		View confirmView = LayoutInflater.from(this).inflate(R.layout.dialog_confirm_confirm, null);
		LinearLayout noAgree = (LinearLayout) confirmView.findViewById(R.id.ll_no_company);
		LinearLayout agree = (LinearLayout) confirmView.findViewById(R.id.ll_agree_company);
		final EditText etCompanyName = (EditText) confirmView.findViewById(R.id.et_company_name);
		// The keyboard is requested so the company name field can be typed into at once.
		confirmDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(etCompanyName, 0);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		
		// Refusing sends no change. loadData resets orderProgress from the server, undoing the
		// raise made by changeProcess, for example from 3 back to 2.
		noAgree.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
				confirmDialog.dismiss();
			}
		});
		// Agreeing needs a non-empty company name. With one, the change to step 3 is posted with
		// that name, and the dialog closes without waiting for the reply.
		agree.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String companyName = String.valueOf(etCompanyName.getText());
				if (StringUtils.isEmpty(companyName)) {
					Toast.makeText(SupplierOrderManagerActivity.this, "请输入通过的公司名称", Toast.LENGTH_SHORT).show();
				} else {
					changeOrders(params,companyName);
					confirmDialog.dismiss();
				}
			}
		});
		confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				// Back or an outside tap restores orderProgress as refuse does.
				loadData();
			}
		});
		// The content view and listeners are set before the dialog is shown.
		confirmDialog.setContentView(confirmView);
		confirmDialog.show();
	}
	
	/**
	 * Fetches the order detail and redraws the page. It runs on create, after every successful
	 * change or note, and when the confirm dialog is refused or cancelled.
	 */
	private void loadData() {
		// The order id is sent both in the path and as a form parameter, in the same way as in the
		// change and note requests.
		AjaxParams params = new AjaxParams();
		params.put("orderId", orderId);
		String url = UriUtils.buildAPIUrl(String.format("app/supplier/common/%s/detail.html", orderId));
		FinalHttp http = app.getFinalHttp("UTF-8");
		http.post(url, params, new BaseAjaxCallBack() {
			@Override
			public void onSuccess(String data) {
				// The payload sits under "data" as a nested JSON string, and each field is then
				// read from that string.
				String result = JsonUtils.getJsonData(data, "data");
				String success = JsonUtils.getJsonData(data, "success");
				// Any success value other than "true" closes the page, so the user never sees a
				// partly filled order.
				if (success.equals("true")) {
					String amount = JsonUtils.getJsonData(result, "amount");	//实付金额
					appeal = JsonUtils.getJsonData(result, "appeal");	//是否申诉
					String brief = JsonUtils.getJsonData(result, "brief");	//简介
					String cityName = JsonUtils.getJsonData(result, "cityName");	//客户所属城市名称
					String content = JsonUtils.getJsonData(result, "content");	//客户提交的申请信息
					String customerName = JsonUtils.getJsonData(result, "customerName");	// 客户名称
					String customerId = JsonUtils.getJsonData(result, "customerId");	// 客户ID
					customerPhone = JsonUtils.getJsonData(result, "customerPhone");	// 客户电话
					String customerSex = JsonUtils.getJsonData(result, "customerSex");	//客户性别
					// Integer.valueOf needs a numeric string, and this value replaces any local
					// increment made by changeProcess.
					orderProgress = Integer.valueOf(JsonUtils.getJsonData(result, "orderProgress"));	//订单进度
					String payTime = JsonUtils.getJsonData(result, "payTime");	//支付时间
					String phoneNumber = JsonUtils.getJsonData(result, "phoneNumber");	// 客户订购服务时输入的电话
					String productName = JsonUtils.getJsonData(result, "productName");	//客户提出的订制的产品名称
					String region = JsonUtils.getJsonData(result, "region");	//客户所属城市
					String regionName = JsonUtils.getJsonData(result, "regionName");	//客户所属组织机构名称
					String remarkList = JsonUtils.getJsonData(result, "remarkList");	//备注
					String serverId = JsonUtils.getJsonData(result, "serverId");	//专属客服ID
					String serverName = JsonUtils.getJsonData(result, "serverName");	//专属客服名称
					serverPhone = JsonUtils.getJsonData(result, "serverPhone");	//专属客服电话
					// A status value of 1 makes showDisable show the disabled panel.
					status = Integer.valueOf(JsonUtils.getJsonData(result, "status"));	//是否失效  1 失效
					
					contents = new ArrayList<String>();
					// The content field is treated as an array in text form: brackets and quotes
					// are stripped and the rest is split on commas. Example: ["A","B"] becomes A,B
					// and then the entries A and B. An empty content string still yields one empty
					// entry, so the first pair is shown with no text.
					content = content.replace("[", "");
					content = content.replace("]", "");
					content = content.replaceAll("\"", "");
					String[] contentStr = content.split(",");
					contents= Arrays.asList(contentStr);
					
					// Any appeal value other than "1" greys the appeal button and relabels it
					// "正在申诉". The button's click handler then ignores taps.
					if (!"1".equals(appeal)) {
						btn_explains.setBackgroundResource(R.drawable.bg_citicle_gray2);
						String htmlStr = "正在申诉";
						htmlStr = "<font color='#999999'>"+htmlStr+"</font>";
						btn_explains.setText(Html.fromHtml(htmlStr));
					}
					// showDisable runs before showBox. showBox only recolours for steps 1 to 6,
					// which are exactly the steps where the rows stay visible.
					showDisable();
					showBox(orderProgress);
					remarkInfos = JsonUtils.getRemarks(remarkList);
					notesAdapter = new NotesAdapter(SupplierOrderManagerActivity.this, remarkInfos);
					lv_notes.setAdapter(notesAdapter);
					
					// The displayed order number is the id with a "BZ" prefix.
					txt_tp_order_num.setText("BZ"+orderId);
					txt_customer_name.setText(customerName);
					txt_customer_phone.setText(customerPhone);
					txt_customer_product.setText(productName);
					txt_customer_city.setText(cityName);
					// Both the order price and the amount paid show the same amount value, each
					// with a "￥" prefix.
					txt_order_price.setText("￥" + amount);
					txt_real_pay.setText("￥" + amount);
					showContent(contents);
					// The server id decides whether the server block is filled at all.
					loadService(serverId, serverName, serverPhone, brief);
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
	/**
	 * 加载专属客服信息
	 * @param userId
	 * @param serverName
	 * @param serverPhone
	 * @param brief
	 */
	private void loadService(String userId, String serverName, String serverPhone, String brief) {
		// The avatar URL is built from the server id under the images path, with a .jpg suffix.
		String avatarUrl = UriUtils.buildAPIUrl(String.format("resources/images/user/%s.jpg",userId));//头像
		// userId must be a non-empty numeric string. Integer.valueOf throws on any other text. For
		// zero or negative ids, the name, phone and description views keep their earlier text.
		if (StringUtils.isNotEmpty(userId) && Integer.valueOf(userId) > 0) {
			
			// Memory and disk caching are both off, so the avatar is fetched again on each load.
			// RGB_565 uses two bytes per pixel instead of the four of ARGB_8888.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(false) 
			.cacheOnDisk(false) 
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	
			ImageLoader.getInstance().displayImage(avatarUrl, iv_exclusive_service, options);
			txt_exclusive_service_name.setText(serverName);
			txt_exclusive_service_phone.setText(serverPhone);
			txt_exclusive_service_desc.setText(brief);
		}
	}
	
	/**
	 * 显示贷款服务内容
	 * @param contents
	 */
	private void showContent(List<String> contents) {
		// Only list sizes 1 to 6 are handled, one exact size per branch, so a list of seven or
		// more shows nothing new. Views are only made visible here and never hidden again.
		if (contents.size() > 0) {
			if (contents.size() == 1) {
				iv_service_logo1.setVisibility(View.VISIBLE);
				tv_service_content1.setText(contents.get(0));
				tv_service_content1.setVisibility(View.VISIBLE);
			}
			if (contents.size() == 2) {
				iv_service_logo1.setVisibility(View.VISIBLE);
				tv_service_content1.setText(contents.get(0));
				iv_service_logo2.setVisibility(View.VISIBLE);
				tv_service_content2.setText(contents.get(1));
				tv_service_content1.setVisibility(View.VISIBLE);
				tv_service_content2.setVisibility(View.VISIBLE);
			}
			// Example: three entries make logos and texts 1 to 3 visible, with texts set to
			// entries 0, 1 and 2, while pairs 4 to 6 keep their previous visibility.
			if (contents.size() == 3) {
				iv_service_logo1.setVisibility(View.VISIBLE);
				tv_service_content1.setText(contents.get(0));
				iv_service_logo2.setVisibility(View.VISIBLE);
				tv_service_content2.setText(contents.get(1));
				iv_service_logo3.setVisibility(View.VISIBLE);
				tv_service_content3.setText(contents.get(2));
				tv_service_content1.setVisibility(View.VISIBLE);
				tv_service_content2.setVisibility(View.VISIBLE);
				tv_service_content3.setVisibility(View.VISIBLE);
			}
			if (contents.size() == 4) {
				iv_service_logo1.setVisibility(View.VISIBLE);
				tv_service_content1.setText(contents.get(0));
				iv_service_logo2.setVisibility(View.VISIBLE);
				tv_service_content2.setText(contents.get(1));
				iv_service_logo3.setVisibility(View.VISIBLE);
				tv_service_content3.setText(contents.get(2));
				iv_service_logo4.setVisibility(View.VISIBLE);
				tv_service_content4.setText(contents.get(3));
				tv_service_content1.setVisibility(View.VISIBLE);
				tv_service_content2.setVisibility(View.VISIBLE);
				tv_service_content3.setVisibility(View.VISIBLE);
				tv_service_content4.setVisibility(View.VISIBLE);
			}
			if (contents.size() == 5) {
				iv_service_logo1.setVisibility(View.VISIBLE);
				tv_service_content1.setText(contents.get(0));
				iv_service_logo2.setVisibility(View.VISIBLE);
				tv_service_content2.setText(contents.get(1));
				iv_service_logo3.setVisibility(View.VISIBLE);
				tv_service_content3.setText(contents.get(2));
				iv_service_logo4.setVisibility(View.VISIBLE);
				tv_service_content4.setText(contents.get(3));
				iv_service_logo5.setVisibility(View.VISIBLE);
				tv_service_content5.setText(contents.get(4));
				tv_service_content1.setVisibility(View.VISIBLE);
				tv_service_content2.setVisibility(View.VISIBLE);
				tv_service_content3.setVisibility(View.VISIBLE);
				tv_service_content4.setVisibility(View.VISIBLE);
				tv_service_content5.setVisibility(View.VISIBLE);
			}
			if (contents.size() == 6) {
				iv_service_logo1.setVisibility(View.VISIBLE);
				tv_service_content1.setText(contents.get(0));
				iv_service_logo2.setVisibility(View.VISIBLE);
				tv_service_content2.setText(contents.get(1));
				iv_service_logo3.setVisibility(View.VISIBLE);
				tv_service_content3.setText(contents.get(2));
				iv_service_logo4.setVisibility(View.VISIBLE);
				tv_service_content4.setText(contents.get(3));
				iv_service_logo5.setVisibility(View.VISIBLE);
				tv_service_content5.setText(contents.get(4));
				iv_service_logo6.setVisibility(View.VISIBLE);
				tv_service_content6.setText(contents.get(5));
				tv_service_content1.setVisibility(View.VISIBLE);
				tv_service_content2.setVisibility(View.VISIBLE);
				tv_service_content3.setVisibility(View.VISIBLE);
				tv_service_content4.setVisibility(View.VISIBLE);
				tv_service_content5.setVisibility(View.VISIBLE);
				tv_service_content6.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 展示流程方框逻辑
	 * @param process
	 */
	private void showBox(int process) {
		// Each branch paints the current step's top and bottom boxes with process_huang. Earlier
		// steps get a process_green top and a white bottom, and later steps get a process_gray top
		// and a white bottom. Any other value leaves all colours unchanged.
		if (process == 1) {
			ll_top_box_1.setBackgroundResource(R.color.process_huang);
			ll_bottom_box_1.setBackgroundResource(R.color.process_huang);
			
			ll_top_box_2.setBackgroundResource(R.color.process_gray);
			ll_bottom_box_2.setBackgroundResource(R.color.white);
			ll_top_box_3.setBackgroundResource(R.color.process_gray);
			ll_bottom_box_3.setBackgroundResource(R.color.white);
			ll_top_box_4.setBackgroundResource(R.color.process_gray);
			ll_bottom_box_4.setBackgroundResource(R.color.white);
			ll_top_box_5.setBackgroundResource(R.color.process_gray);
			ll_bottom_box_5.setBackgroundResource(R.color.white);
			ll_top_box_6.setBackgroundResource(R.color.process_gray);
			ll_bottom_box_6.setBackgroundResource(R.color.white);
		}
		if (process == 2) {
			ll_top_box_1.setBackgroundResource(R.color.process_green);
			ll_bottom_box_1.setBackgroundResource(R.color.white);
			
			ll_top_box_2.setBackgroundResource(R.color.process_huang);
			ll_bottom_box_2.setBackgroundResource(R.color.process_huang);

			ll_top_box_3.setBackgroundResource(R.color.process_gray);
			ll_bottom_box_3.setBackgroundResource(R.color.white);
			ll_top_box_4.setBackgroundResource(R.color.process_gray);
			ll_bottom_box_4.setBackgroundResource(R.color.white);
			ll_top_box_5.setBackgroundResource(R.color.process_gray);
			ll_bottom_box_5.setBackgroundResource(R.color.white);
			ll_top_box_6.setBackgroundResource(R.color.process_gray);
			ll_bottom_box_6.setBackgroundResource(R.color.white);
		}
		// Example: at step 3, boxes 1 and 2 are green on top, box 3 is highlighted in both rows,
		// and boxes 4 to 6 are grey on top with white bottoms.
		if (process == 3) {
			ll_top_box_1.setBackgroundResource(R.color.process_green);
			ll_bottom_box_1.setBackgroundResource(R.color.white);
			
			ll_top_box_2.setBackgroundResource(R.color.process_green);
			ll_bottom_box_2.setBackgroundResource(R.color.white);

			ll_top_box_3.setBackgroundResource(R.color.process_huang);
			ll_bottom_box_3.setBackgroundResource(R.color.process_huang);
			
			ll_top_box_4.setBackgroundResource(R.color.process_gray);
			ll_bottom_box_4.setBackgroundResource(R.color.white);
			ll_top_box_5.setBackgroundResource(R.color.process_gray);
			ll_bottom_box_5.setBackgroundResource(R.color.white);
			ll_top_box_6.setBackgroundResource(R.color.process_gray);
			ll_bottom_box_6.setBackgroundResource(R.color.white);
		}
		if (process == 4) {
			ll_top_box_1.setBackgroundResource(R.color.process_green);
			ll_bottom_box_1.setBackgroundResource(R.color.white);
			
			ll_top_box_2.setBackgroundResource(R.color.process_green);
			ll_bottom_box_2.setBackgroundResource(R.color.white);

			ll_top_box_3.setBackgroundResource(R.color.process_green);
			ll_bottom_box_3.setBackgroundResource(R.color.white);
			
			ll_top_box_4.setBackgroundResource(R.color.process_huang);
			ll_bottom_box_4.setBackgroundResource(R.color.process_huang);
			
			ll_top_box_5.setBackgroundResource(R.color.process_gray);
			ll_bottom_box_5.setBackgroundResource(R.color.white);
			ll_top_box_6.setBackgroundResource(R.color.process_gray);
			ll_bottom_box_6.setBackgroundResource(R.color.white);
		}
		if (process == 5) {
			ll_top_box_1.setBackgroundResource(R.color.process_green);
			ll_bottom_box_1.setBackgroundResource(R.color.white);
			
			ll_top_box_2.setBackgroundResource(R.color.process_green);
			ll_bottom_box_2.setBackgroundResource(R.color.white);

			ll_top_box_3.setBackgroundResource(R.color.process_green);
			ll_bottom_box_3.setBackgroundResource(R.color.white);
			
			ll_top_box_4.setBackgroundResource(R.color.process_green);
			ll_bottom_box_4.setBackgroundResource(R.color.white);
			
			ll_top_box_5.setBackgroundResource(R.color.process_huang);
			ll_bottom_box_5.setBackgroundResource(R.color.process_huang);
			
			ll_top_box_6.setBackgroundResource(R.color.process_gray);
			ll_bottom_box_6.setBackgroundResource(R.color.white);
		}
		// At step 6 every earlier box is green. Box 6 stays highlighted, but tapping it only shows
		// the waiting toast.
		if (process == 6) {
			ll_top_box_1.setBackgroundResource(R.color.process_green);
			ll_bottom_box_1.setBackgroundResource(R.color.white);
			
			ll_top_box_2.setBackgroundResource(R.color.process_green);
			ll_bottom_box_2.setBackgroundResource(R.color.white);

			ll_top_box_3.setBackgroundResource(R.color.process_green);
			ll_bottom_box_3.setBackgroundResource(R.color.white);
			
			ll_top_box_4.setBackgroundResource(R.color.process_green);
			ll_bottom_box_4.setBackgroundResource(R.color.white);
			
			ll_top_box_5.setBackgroundResource(R.color.process_green);
			ll_bottom_box_5.setBackgroundResource(R.color.white);
			
			ll_top_box_6.setBackgroundResource(R.color.process_huang);
			ll_bottom_box_6.setBackgroundResource(R.color.process_huang);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the page directly. The key event is still passed on to the base class
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
