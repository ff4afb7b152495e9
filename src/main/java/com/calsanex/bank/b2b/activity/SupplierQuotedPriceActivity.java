/*
 * Shows a customer's order and lets the supplier submit a quote for it. onCreate reads orderId
 * from the intent, and loadData posts to the order-detail endpoint, then fills the header, summary
 * and description from the customOrder JSON. Clicks reach onBtnClick, which the @ViewInject click
 * attribute names for each annotated view. The three inputs scroll the form down, the contact view
 * opens a dialog and asks the server to place a call, and the submit button checks the inputs
 * before submitData posts the quote. orderId is the shared state that every request puts into its
 * URL or body.
 */
package com.calsanex.bank.b2b.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.UriUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

public class SupplierQuotedPriceActivity extends BaseLoadActivity {

	@ViewInject(id = R.id.sv_quoted)
	private ScrollView sv_quoted;

	// 头像
	@ViewInject(id = R.id.iv_queted_price_header)
	private ImageView iv_queted_price_header;

	// 用户名称 用户昵称
	@ViewInject(id = R.id.txt_queted_price_user)
	private TextView txt_queted_price_user;

	// 发布时间
	@ViewInject(id = R.id.txt_queted_price_time)
	private TextView txt_queted_price_time;

	// 加急
	@ViewInject(id = R.id.tv_queted_price_hurry)
	private TextView tv_queted_price_hurry;

	// 平台佣金
	@ViewInject(id = R.id.tv_queted_price_commission)
	private TextView tv_queted_price_commission;

	// 服务产品
	@ViewInject(id = R.id.tp_queted_price_product)
	private TextView tp_queted_price_product;

	// 需求描述
	@ViewInject(id = R.id.txt_queted_price_desc)
	private TextView txt_queted_price_desc;

	// 已有报价
	@ViewInject(id = R.id.txt_queted_apply_num)
	private TextView txt_queted_apply_num;

	// 报价金额
	@ViewInject(click = "onBtnClick", id = R.id.txt_my_quoted_price)
	private EditText txt_my_quoted_price;

	// 完成天数
	@ViewInject(click = "onBtnClick", id = R.id.txt_quoted_finshed_time)
	private EditText txt_quoted_finshed_time;

	// 服务承诺
	@ViewInject(click = "onBtnClick", id = R.id.txt_my_quoted_info)
	private EditText txt_my_quoted_info;

	// 交易报价按钮
	@ViewInject(click = "onBtnClick", id = R.id.btn_submit_quoted)
	private Button btn_submit_quoted;

	// 取掉电话回调
	@ViewInject(click = "onBtnClick", id = R.id.btn_queted_contact)
	private TextView btn_queted_contact;

	// 返回按钮
	@ViewInject(click = "onBtnClick", id = R.id.iv_quoted_price_pro)
	private ImageView iv_quoted_price_pro;

	// 订单id
	private String orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quoted_price);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// The launching intent must carry extras with an orderId; it is used by the detail,
		// contact and quote requests.
		orderId = extras.getString("orderId");
		// Days and price get the phone keypad, which offers digits and a few symbols.
		txt_quoted_finshed_time.setInputType(InputType.TYPE_CLASS_PHONE);
		txt_my_quoted_price.setInputType(InputType.TYPE_CLASS_PHONE);
		loadData();
	}

	public void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.iv_quoted_price_pro:
			finish();
			break;
		case R.id.btn_queted_contact:
			callCustom();
			break;
		// All three input fields share the same action: the form scrolls to its bottom.
		case R.id.txt_quoted_finshed_time:
			sv_quoted.fullScroll(ScrollView.FOCUS_DOWN);
			break;
		case R.id.txt_my_quoted_info:
			sv_quoted.fullScroll(ScrollView.FOCUS_DOWN);
			break;
		case R.id.txt_my_quoted_price:
			sv_quoted.fullScroll(ScrollView.FOCUS_DOWN);
			break;
		case R.id.btn_submit_quoted:
			// 提交报价
			String quotedPrice = String.valueOf(txt_my_quoted_price.getText());
			String quotedInfo = String.valueOf(txt_my_quoted_info.getText());
			String quotedTime = String.valueOf(txt_quoted_finshed_time
					.getText());
			// Values are not trimmed here. The checks run in the order price, days, promise, and
			// only the first missing one is reported.
			if (StringUtils.isEmpty(quotedPrice)) {
				Toast.makeText(this, "请输入报价金额", Toast.LENGTH_SHORT).show();
			} else if (StringUtils.isEmpty(quotedTime)) {
				Toast.makeText(this, "请输入完成天数", Toast.LENGTH_SHORT).show();
			} else if ((StringUtils.isEmpty(quotedInfo))) {
				Toast.makeText(this, "请输入服务承诺", Toast.LENGTH_SHORT).show();
			} else {
				// submitData reads the three fields again itself rather than taking these values.
				submitData();
			}

			break;
		}
	}

	/**
	 * 给客户打电话
	 */
	private void callCustom() {
		// The dialog only has a close handler. The call request below is sent right after show,
		// whether or not the user closes it.
		final Dialog dialog = new Dialog(this, R.style.AlertDialogStyle);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_tel_user,
				null);
		TextView closeDialog = (TextView) view.findViewById(R.id.di_close_poten);
		closeDialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		dialog.setContentView(view);
		dialog.show();
		// 传递参数 到服务器可以打电话
		sendContact(orderId, "2");

	}

	/**
	 * 请求来接通电话
	 * 
	 * @param orderId
	 * @param orderType
	 */
	public void sendContact(String orderId, String orderType) {
		// The short number and local number are fixed values placed in the path. For example,
		// orderId "58" with orderType "2" gives
		// "cloopen/rest/PhoneCallback/run/58/2/1/00000/send.html".
		String shortNumber = "00000"; // 短号
		int phoneNumber = 1; // 本地电话号码
		String url = String.format("cloopen/rest/PhoneCallback/run/%s/%s/%s/%s/send.html", orderId, orderType, String.valueOf(phoneNumber), shortNumber);
		String urlPath = UriUtils.buildAPIUrl(url);
		FinalHttp http = app.getFinalHttp("UTF-8");
		// The reply is ignored, and failures go only to the base callback.
		http.post(urlPath, new BaseAjaxCallBack() {
			@Override
			public void onSuccess(String data) {
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

		});
	}

	/**
	 * 提交订单
	 */
	private void submitData() {
		String quotedPrice = String.valueOf(txt_my_quoted_price.getText());
		String quotedInfo = String.valueOf(txt_my_quoted_info.getText());
		String quotedTime = String.valueOf(txt_quoted_finshed_time.getText());
		AjaxParams ajaxParams = new AjaxParams();
		// type 类型
		ajaxParams.put("type", "2");
		// 订单id
		ajaxParams.put("orderId", orderId);
		// 完成天数
		ajaxParams.put("day", quotedTime);
		// 报价金额
		ajaxParams.put("price", quotedPrice);
		// 服务承诺
		String url = "";
		// The promise text travels in the query string, URL-encoded as UTF-8 (e.g. "a b" becomes
		// "?promise=a+b"), while the other fields go in the body. Every Java platform must support
		// UTF-8, so the catch branch is not expected to run.
		try {
			url = UriUtils.buildAPIUrl("app/supplier/grab/order.html")
					+ "?promise="
					+ URLEncoder.encode(quotedInfo, "UTF-8");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		FinalHttp http = app.getFinalHttp("UTF-8");
		http.post(url, ajaxParams, new BaseAjaxCallBack() {
			@Override
			public void onSuccess(String data) {
				String errorMessage = JsonUtils.getJsonData(data,
						"errorMessage");
				String success = JsonUtils.getJsonData(data, "success");
				// 成功的提示
				if (success.equals("true")) {
					Intent intent = new Intent(SupplierQuotedPriceActivity.this, SupplierQuotedResultActivity.class);
					intent.putExtra("orderId", orderId);
					startActivity(intent);
				} else {
					// Any other success value shows the server's errorMessage.
					StringUtils.showToast(errorMessage,
							SupplierQuotedPriceActivity.this);
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// For example, orderId "58" becomes "app/supplier/custom/order/detail/58.html" before
		// buildAPIUrl prefixes it.
		String url = String.format("app/supplier/custom/order/detail/%s.html", orderId);
		String urlPath = UriUtils.buildAPIUrl(url);
		FinalHttp http = app.getFinalHttp("UTF-8");
		http.post(urlPath, new BaseAjaxCallBack() {
			// The suppression covers the single-argument Html.fromHtml used for the description
			// below.
			@Override
			@SuppressWarnings("deprecation")
			public void onSuccess(String data) {
				// 拿到customOrder
				String customOrder = JsonUtils.getJsonData(data, "customOrder");
				// 经营地址
				String address = JsonUtils.getJsonData(customOrder, "address");
				// 报价个数
				String applyCount = JsonUtils.getJsonData(customOrder,
						"applyCount");
				// 资金类型
				String capital = JsonUtils.getJsonData(customOrder, "capital");
				// 地址区域 区域
				String cityName = JsonUtils.getJsonData(customOrder, "cityName");
				// 总佣金
				String commission = JsonUtils.getJsonData(customOrder,
						"commission");
				// 公司名字
				String company = JsonUtils.getJsonData(customOrder, "company");
				// 公司类型
				String companyType = JsonUtils.getJsonData(customOrder,
						"companyType");
				// 什么内容
				String content = JsonUtils.getJsonData(customOrder, "content");
				// 需求描述
				String explain = JsonUtils.getJsonData(customOrder, "explain");
				// 股本
				String holder = JsonUtils.getJsonData(customOrder, "holder");
				// 法人
				String legalPerson = JsonUtils.getJsonData(customOrder,
						"legalPerson");
				// 用户名称
				String name = JsonUtils.getJsonData(customOrder, "name");
				// 自增ID
				String customOrderId = JsonUtils.getJsonData(customOrder,
						"orderId");
				// 支付方式
				String payStatus = JsonUtils.getJsonData(customOrder,
						"payStatus");
				// 地址区域
				String regionName = JsonUtils.getJsonData(customOrder,
						"regionName");
				// 完成天数
				String requirementDay = JsonUtils.getJsonData(customOrder,
						"requirementDay");
				// 订单发布时间
				String orderTime = JsonUtils.getJsonData(customOrder,
						"orderTime");
				// 性别
				int sex = Integer.valueOf(JsonUtils.getJsonData(
						customOrder, "sex"));
				// 类型
				String type = JsonUtils.getJsonData(customOrder, "type");
				// sex, type, companyType, address and legalPerson are all parsed with
				// Integer.valueOf, so the response must carry them as numeric strings. A sex of 1
				// gives the male avatar and 先生; any other value gives the female ones.
				String salutation = "先生";
				if (sex == 1) {
					iv_queted_price_header.setImageResource(R.drawable.tx_n_x3);
					salutation = "先生";
				} else {
					iv_queted_price_header.setImageResource(R.drawable.tx_nv_x3); // 放个女性图片
					salutation = "女士";
				}
				// 信息根据上述数据进行赋值
				txt_queted_price_user.setText(name + salutation);
				txt_queted_price_time.setText(orderTime);
				// The order type is mapped to its label by StringUtils.getCustomizeType, and the
				// label is hidden when the type is 0.
				tv_queted_price_hurry.setText(StringUtils
						.getCustomizeType(Integer.valueOf(type)));
				if (Integer.valueOf(type) != 0) {
					tv_queted_price_hurry.setVisibility(View.VISIBLE);
				} else {
					tv_queted_price_hurry.setVisibility(View.GONE);
				}

				// 平台佣金
				tv_queted_price_commission.setText("平台佣金￥" + commission);
				// 需求总结
				String titleStr = "”";
				// The summary always holds the company-type label and "city-region". Address and
				// legal-person labels are appended only for nonzero codes; e.g. city "A", region
				// "B", both codes 0 gives ”<company type>“，”A-B“.
				titleStr += StringUtils.getCompanyType(Integer
						.valueOf(companyType)) + "“";
				titleStr += "，”" + cityName + "-" + regionName + "“";
				if (Integer.valueOf(address) != 0) {
					titleStr += "，”"
							+ StringUtils.getCompanyAddr(Integer
									.valueOf(address)) + "“";
				}
				if (Integer.valueOf(legalPerson) != 0) {
					titleStr += "，”"
							+ StringUtils.getLegalPerson(Integer
									.valueOf(legalPerson)) + "“";
				}
				tp_queted_price_product.setText(titleStr);
				// 描述
				txt_queted_price_desc.setText(Html.fromHtml(explain));
				// 报价数目
				txt_queted_apply_num.setText("已有" + applyCount + "报价");

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// As in the other screens, finish runs before the base key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
