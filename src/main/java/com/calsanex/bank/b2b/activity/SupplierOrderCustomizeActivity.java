/*
 * Shows a supplier's view of one customized order, identified by the order id passed in the
 * launching intent, and lets the supplier finish it, add remarks, phone the customer or the
 * service contact, or open an appeal. onCreate stores the id and calls loadData, which posts to
 * the detail endpoint, fills every view from the JSON reply, and then calls showOrderStatus and
 * loadService. completeOrder and addNotes each post one change and, when the reply's success field
 * is "true", call loadData again so the whole screen is rebuilt from fresh server data. The fields
 * orderStatus, customerPhone, serverPhone and appeal are set only in loadData's callback and read
 * later by click handling, so buttons act on the last loaded state. Before the first reply they
 * keep their defaults: null, or 0 for orderStatus.
 */
package com.calsanex.bank.b2b.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.calsanex.bank.b2b.utils.CommonEnum;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.UriUtils;
import com.calsanex.bank.b2b.view.CircleImageView;
import com.calsanex.bank.b2b.view.CustomListView;
import com.calsanex.bank.b2b.vo.RemarkInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

public class SupplierOrderCustomizeActivity extends BaseLoadActivity {
	@ViewInject(id = R.id.iv_customize_service)
	private CircleImageView iv_customize_service;
	@ViewInject(id = R.id.txt_customize_service_name)
	private TextView txt_customize_service_name;
	@ViewInject(id = R.id.txt_customize_service_phone)
	private TextView txt_customize_service_phone;
	@ViewInject(id = R.id.txt_customize_service_desc)
	private TextView txt_customize_service_desc;
	@ViewInject(id = R.id.tv_customize_hurry_reg)
	private TextView tv_customize_hurry_reg;
	@ViewInject(id = R.id.tv_customize_commission)
	private TextView tv_customize_commission;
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
	@ViewInject(id = R.id.txt_service_quote)
	private TextView txt_service_quote;
	@ViewInject(id = R.id.txt_process_time)
	private TextView txt_process_time;
	@ViewInject(id = R.id.txt_pledge)
	private TextView txt_pledge;

	@ViewInject(id = R.id.iv_customize_box)
	private ImageView iv_customize_box;
	@ViewInject(id = R.id.tv_customize_box)
	private TextView tv_customize_box;

	@ViewInject(id = R.id.lv_customize_notes)
	private CustomListView lv_customize_notes;
	@ViewInject(id = R.id.btn_finish_order, click = "onBtnClick")
	private Button btn_finish_order;
	@ViewInject(id = R.id.btn_customize_explains, click = "onBtnClick")
	private Button btn_customize_explains;
	@ViewInject(id = R.id.btn_customize_tel_phone, click = "onBtnClick")
	private Button btn_customize_tel_phone;
	@ViewInject(id = R.id.rl_customize_add_notes, click = "onBtnClick")
	private RelativeLayout rl_customize_add_notes;
	@ViewInject(id = R.id.iv_customize_manager_pro, click = "onBtnClick")
	private ImageView iv_customize_manager_pro; // 进入后台管理
	@ViewInject(id = R.id.iv_customize_phone_click, click = "onBtnClick")
	private TextView iv_customize_phone_click; // 拨打热线电话

	/**
	 * Rebuilt with a new adapter on every load rather than updated in place.
	 */
	private NotesAdapter notesAdapter;
	private List<RemarkInfo> remarkInfos = null;
	/**
	 * Status code from the detail reply; showOrderStatus maps below 5, 5, 6 and 7 to the status
	 * box, and any other value leaves the box as it was.
	 */
	private int orderStatus = 0;
	private String orderId, customerPhone, serverPhone;
	private Dialog dialog;
	/**
	 * Appeal flag from the detail reply, kept as a string; only the value "1" lets the explain
	 * button open the appeal screen.
	 */
	private String appeal;// 申诉状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_customize);
		// The extras bundle must be present; the id string is put into the path of every request
		// this screen sends.
		orderId = getIntent().getExtras().getString("orderId");
		loadData();
	}

	/** 显示订单状态 */
	private void showOrderStatus() {
		String htmlStr = "";
		// Example: status 3 shows the blue in-progress text and keeps the finish button visible,
		// and 5, 6 or 7 hide it, so the button is only reachable while work is under way.
		if (orderStatus < 5) {
			htmlStr = "<font color='#19a0ff'>正在办理中</font>";
			iv_customize_box.setImageResource(R.drawable.icon_blz_x3);
			tv_customize_box.setText(Html.fromHtml(htmlStr));
			btn_finish_order.setVisibility(View.VISIBLE);
		} else if (orderStatus == 5) {
			htmlStr = "<font color='#19a0ff'>已办理完成，等待客户确认。</font>";
			iv_customize_box.setImageResource(R.drawable.icon_blz_x3);
			tv_customize_box.setText(Html.fromHtml(htmlStr));
			btn_finish_order.setVisibility(View.GONE);
		} else if (orderStatus == 6) {
			htmlStr = "<font color='#999999'>订单取消</font>";
			iv_customize_box.setImageResource(R.drawable.icon_ddqx_x3);
			tv_customize_box.setText(Html.fromHtml(htmlStr));
			btn_finish_order.setVisibility(View.GONE);
		} else if (orderStatus == 7) {
			htmlStr = "<font color='#27c14f'>已办理完成</font>";
			iv_customize_box.setImageResource(R.drawable.icon_cg_x3);
			tv_customize_box.setText(Html.fromHtml(htmlStr));
			btn_finish_order.setVisibility(View.GONE);
		}

	}

	/**
	 * Bound through the click attribute of the ViewInject annotations and dispatched here by view
	 * id.
	 */
	public void onBtnClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.iv_customize_manager_pro: // 进入后台管理
			intent = new Intent(this, CustomizeClinchActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_finish_order: // 完成订单
			completeOrder();
			break;
		case R.id.rl_customize_add_notes: // 添加备注
			alertAddNotes();
			break;
		case R.id.iv_customize_phone_click:
			// ACTION_CALL dials without a confirm step and needs the CALL_PHONE permission; the
			// number is the service phone from the last load.
			intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + serverPhone));
			startActivity(intent);
			break;
		case R.id.btn_customize_explains:
			// Any appeal value other than "1" makes this click do nothing.
			if ("1".equals(appeal)) {
				intent = new Intent(this, CommonAppealActivity.class);
				intent.putExtra("orderId", String.valueOf(orderId));
				intent.putExtra("orderType", String.valueOf(CommonEnum.OrderType.CUSTOMIZED.getIndex()));
				startActivity(intent);
			}
			break;
		case R.id.btn_customize_tel_phone:
			intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + customerPhone));
			startActivity(intent);
			break;
		}
	}

	/** 完成订单 */
	private void completeOrder() {
		AjaxParams params = new AjaxParams();
		params.put("orderId", orderId);
		// The order id is sent twice, in the URL path and as a form parameter.
		String url = UriUtils.buildAPIUrl(String.format("app/supplier/custom/%s/changeProgress.html", orderId));
		FinalHttp http = app.getFinalHttp("UTF-8");
		http.post(url, params, new BaseAjaxCallBack() {

			@Override
			public void onSuccess(String t) {

				String success = JsonUtils.getJsonData(t, "success");
				String errorMessage = JsonUtils.getJsonData(t, "errorMessage");
				// On success the detail is reloaded, so the new status is shown and
				// showOrderStatus hides the finish button once the status reaches 5 or more.
				if (success.equals("true")) {
					loadData();
				} else {
					Toast.makeText(SupplierOrderCustomizeActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

		});
	}

	/** 添加备注 */
	private void alertAddNotes() {
		// A new dialog is built on each tap and kept in a field so the button's listener can
		// dismiss it.
		dialog = new Dialog(this, R.style.AlertBottomDialogStyle);
		View view = LayoutInflater.from(this).inflate(R.layout.notes_dialog, null);
		Button btn = (Button) view.findViewById(R.id.btn_add_notes);
		final EditText etContent = (EditText) view.findViewById(R.id.et_add_notes);
		etContent.setFocusable(true);

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is sent as typed; an empty entry is still posted.
				String remark = String.valueOf(etContent.getText());
				addNotes(remark);
				// The dialog closes as soon as the request starts, without waiting for the reply.
				dialog.dismiss();
			}
		});
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		// Zero decor padding together with MATCH_PARENT width makes the sheet span the full width
		// at the bottom of the screen.
		window.getDecorView().setPadding(0, 0, 0, 0);

		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		window.setAttributes(lp);
		// These steps ask for the soft keyboard to open along with the dialog so the remark can be
		// typed at once.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(etContent, 0);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		dialog.setContentView(view);
		dialog.show();
	}

	private void addNotes(String remark) {
		AjaxParams params = new AjaxParams();
		params.put("orderId", orderId);
		// The remark is appended to the query string, not the form. Example: "a b" becomes "a+b"
		// with URLEncoder.
		String url = UriUtils.buildAPIUrl(String.format("app/supplier/common/%s/addRemark.html?remark=", orderId));
		try {
			url += URLEncoder.encode(remark, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java guarantees UTF-8 support, so this raw fallback is not reached in practice.
			url += remark;
		}
		FinalHttp http = app.getFinalHttp("UTF-8");
		http.post(url, params, new BaseAjaxCallBack() {

			@Override
			public void onSuccess(String t) {

				String success = JsonUtils.getJsonData(t, "success");
				String errorMessage = JsonUtils.getJsonData(t, "errorMessage");
				if (success.equals("true")) {
					loadData();
				} else {
					Toast.makeText(SupplierOrderCustomizeActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	private void loadData() {
		AjaxParams params = new AjaxParams();
		params.put("orderId", orderId);
		String url = UriUtils.buildAPIUrl(String.format("app/supplier/custom/%s/detail.html", orderId));
		FinalHttp http = app.getFinalHttp("UTF-8");
		http.post(url, params, new BaseAjaxCallBack() {
			@Override
			public void onSuccess(String t) {

				String amount = JsonUtils.getJsonData(t, "amount");
				// address, legalPerson, orderStatus, type, companyType and serverId are parsed
				// with Integer.valueOf, so each must arrive as a numeric string or a
				// NumberFormatException is thrown.
				int address = Integer.valueOf(JsonUtils.getJsonData(t, "address"));

				String brief = JsonUtils.getJsonData(t, "brief");
				JsonUtils.getJsonData(t, "capital");
				String cityName = JsonUtils.getJsonData(t, "cityName");
				String commission = JsonUtils.getJsonData(t, "commission");
				JsonUtils.getJsonData(t, "company");
				String companyType = JsonUtils.getJsonData(t, "companyType");
				JsonUtils.getJsonData(t, "content");
				JsonUtils.getJsonData(t, "customerEmail");
				JsonUtils.getJsonData(t, "customerId");
				String customerName = JsonUtils.getJsonData(t, "customerName");
				JsonUtils.getJsonData(t, "customerSex");
				String day = JsonUtils.getJsonData(t, "day");
				String explain = JsonUtils.getJsonData(t, "explain");
				int legalPerson = Integer.valueOf(JsonUtils.getJsonData(t, "legalPerson"));
				JsonUtils.getJsonData(t, "loginUserName");
				JsonUtils.getJsonData(t, "money");
				orderStatus = Integer.valueOf(JsonUtils.getJsonData(t, "orderStatus"));
				JsonUtils.getJsonData(t, "payTime");
				customerPhone = JsonUtils.getJsonData(t, "phoneNumber");
				String price = JsonUtils.getJsonData(t, "price");

				String promise = JsonUtils.getJsonData(t, "promise");
				JsonUtils.getJsonData(t, "rList");
				String regionName = JsonUtils.getJsonData(t, "regionName");

				String remarkList = JsonUtils.getJsonData(t, "remarkList");
				JsonUtils.getJsonData(t, "requirementDay");
				String serverId = JsonUtils.getJsonData(t, "serverId");
				String serverName = JsonUtils.getJsonData(t, "serverName");
				serverPhone = JsonUtils.getJsonData(t, "serverPhone");
				String type = JsonUtils.getJsonData(t, "type");
				appeal = JsonUtils.getJsonData(t, "appeal");
				// This branch only greys the button and labels it as an appeal in progress;
				// nothing in this method switches it back when appeal is "1".
				if (!"1".equals(appeal)) {
					btn_customize_explains.setBackgroundResource(R.drawable.bg_citicle_gray2);
					String htmlStr="<font color='#999999'>正在申诉</font>";
					btn_customize_explains.setText(Html.fromHtml(htmlStr)); //设置申诉按钮的背景颜色  及按钮的内容
				}
				// Called after orderStatus is assigned above, so the status box and finish button
				// match this reply.
				showOrderStatus();

				// remarkList holds the raw JSON text of the list, which getRemarks turns into
				// RemarkInfo objects.
				remarkInfos = JsonUtils.getRemarks(remarkList);
				notesAdapter = new NotesAdapter(SupplierOrderCustomizeActivity.this, remarkInfos);
				lv_customize_notes.setAdapter(notesAdapter);
				tv_customize_hurry_reg.setText(StringUtils.getCustomizeType(Integer.valueOf(type)));
				// Type 0 hides the type tag; any other type shows the label chosen by
				// getCustomizeType.
				if (Integer.valueOf(type) != 0) {
					tv_customize_hurry_reg.setVisibility(View.VISIBLE);
				} else {
					tv_customize_hurry_reg.setVisibility(View.GONE);
				}
				tv_customize_commission.setText("平台佣金￥" + commission);
				// Example: company type label X, city A, region B, address 0 and legalPerson 2
				// give ”X“，”A-B“，”L“, where L is the legal-person label; zero values for address
				// and legalPerson are left out.
				String titleStr = "”";
				titleStr += StringUtils.getCompanyType(Integer.valueOf(companyType)) + "“";
				titleStr += "，”" + cityName + "-" + regionName + "“";
				if (address != 0) {
					titleStr += "，”" + StringUtils.getCompanyAddr(address) + "“";
				}
				if (legalPerson != 0) {
					titleStr += "，”" + StringUtils.getLegalPerson(legalPerson) + "“";
				}
				txt_customize_product.setText(titleStr);
				txt_customize_desc.setText(Html.fromHtml(explain));
				// The displayed order number is the raw id with a "DZ" prefix.
				txt_customize_order_num.setText("DZ"+orderId);
				txt_customize_customer_name.setText(customerName);
				txt_customize_customer_phone.setText(customerPhone);
				txt_customize_order_price.setText("￥" + amount);
				// The same price value fills both the actual-payment and the service-quote fields.
				txt_customize_real_pay.setText("￥" + price);
				txt_service_quote.setText("￥" + price);
				txt_process_time.setText(day + "天");
				txt_pledge.setText(promise);

				// Passes the serverPhone field just set from this reply.
				loadService(serverId, serverName, serverPhone, brief);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * 加载定制服务信息
	 */
	private void loadService(String serverId, String serverName, String serverPhone, String brief) {
		// The avatar path is built from the service id. Example: id 12 gives
		// resources/images/user/12.jpg, made absolute by buildAPIUrl.
		String url = "resources/images/user/%s.jpg";
		url = String.format(url, serverId);
		String avatarUrl = UriUtils.buildAPIUrl(url);
		// isNotEmpty is checked first so Integer.valueOf never sees an empty id; when the id is
		// empty or not positive, the service views keep their layout defaults.
		if (StringUtils.isNotEmpty(serverId) && Integer.valueOf(serverId) > 0) {
			// No memory or disk caching, so each load fetches the avatar again; RGB_565 uses two
			// bytes per pixel instead of four.
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false)// 不缓存到SD卡
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoader.getInstance().displayImage(avatarUrl, iv_customize_service, options);
			txt_customize_service_name.setText(serverName);
			txt_customize_service_phone.setText(serverPhone);
			txt_customize_service_desc.setText(brief);
		}

	}

	/** 监听返回键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always leads to CustomizeClinchActivity, the same target as the manager icon, and
		// this screen is finished.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, CustomizeClinchActivity.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
