/*
 * Shows a supplier's orders in one pull-down list with two tabs. Page 1 of the chosen tab is
 * loaded from the server whenever the tab is redrawn or the list is pulled down, and later pages
 * are appended when the list reaches its bottom. orderTab and pageNo are shared by every load:
 * showOrderTab redraws the tabs and calls changeData, which picks customizeData or changeCommons,
 * while moreOrders posts the next page number to the same endpoint. Standard orders get a click
 * listener that opens a bottom dialog and posts a grab request. JPush is told when the fragment
 * pauses and resumes.
 */
package com.calsanex.bank.b2b.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.calsanex.bank.b2b.B2BApp;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.adapter.CommonOrdersAdapter;
import com.calsanex.bank.b2b.adapter.CustomizeCustomOrdersAdapter;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.UriUtils;
import com.calsanex.bank.b2b.view.DropDownListView;
import com.calsanex.bank.b2b.vo.CommonOrderInfo;
import com.calsanex.bank.b2b.vo.CustomizeCustomInfo;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

public class OrdersFragment2 extends Fragment {
	protected B2BApp app = B2BApp.getInstance();
	private DropDownListView lv_common_order;
	private CommonOrdersAdapter adapter;
	private TextView txt_customize_order;
	private TextView txt_common_order;
	/**
	 * Number of the page most recently requested; every first-page load sets it back to 1, and
	 * moreOrders raises it.
	 */
	private int pageNo = 1;
	private View rootView;
	/**
	 * Overwritten from the "money" field of every list reply, on either tab.
	 */
	private String money;
	private List<CommonOrderInfo> orderList;

	private List<CustomizeCustomInfo> customList;
	private CustomizeCustomOrdersAdapter customAdapter;

	/**
	 * 2 selects the custom tab and 1 the standard tab; starting at 2 makes the custom tab the
	 * first one loaded.
	 */
	private int orderTab = 2;
	private int onchange = 0;
	private LinearLayout ll_no_orders;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept, so when the fragment's view is recreated it returns the same
		// view with its loaded list instead of inflating and loading again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.activity_orders, null);
			lv_common_order = (DropDownListView) rootView.findViewById(R.id.dl_common_order);
			txt_customize_order = (TextView) rootView.findViewById(R.id.txt_customize_order);
			txt_common_order = (TextView) rootView.findViewById(R.id.txt_common_order);
			ll_no_orders = (LinearLayout) rootView.findViewById(R.id.ll_no_orders);

			// Runs only after the views above are found; showOrderTab already starts the first
			// page load, and the click and list listeners are attached after it.
			showOrderTab();
			changeOrders();
			refreshData();
		} else {
			// A kept view may still sit in its old container; it is detached first, because a view
			// that has a parent cannot be added to another one.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	// 切换订单类型
	private void changeOrders() {
		txt_customize_order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicking the tab that is already selected still reloads page 1, since
				// showOrderTab always ends in changeData.
				orderTab = 2;
				showOrderTab();
			}
		});
		txt_common_order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				orderTab = 1;
				showOrderTab();
			}
		});
	}

	/**
	 * Redraws both tabs from orderTab (1 selects the standard tab, any other value the custom
	 * tab), then reloads the list for that tab.
	 */
	private void showOrderTab() {
		String htmlStr = "";
		if (orderTab == 1) {
			htmlStr = "<font color='#ffffff'>标准订单</font>";
			txt_common_order.setText(Html.fromHtml(htmlStr));
			txt_common_order.setBackgroundResource(R.drawable.icon_ltabbg_x3);
		} else {
			htmlStr = "<font color='#19a0ff'>标准订单</font>";
			txt_common_order.setText(Html.fromHtml(htmlStr));
			txt_common_order.setBackgroundResource(R.drawable.icon_ltabbg_cur_x3);
		}
		if (orderTab == 2) {
			htmlStr = "<font color='#ffffff'>定制订单</font>";
			txt_customize_order.setText(Html.fromHtml(htmlStr));
			txt_customize_order.setBackgroundResource(R.drawable.icon_rtabbg_x3);
		} else {
			htmlStr = "<font color='#19a0ff'>定制订单</font>";
			txt_customize_order.setText(Html.fromHtml(htmlStr));
			txt_customize_order.setBackgroundResource(R.drawable.icon_rtabbg_cur_x3);
		}
		changeData();
	}

	// 切换订单
	private void changeData() {
		pageNo = 1;
		if (orderList != null && orderList.size() > 0) {
			// Old rows are cleared here only when a standard list with at least one order has been
			// loaded before.
			lv_common_order.removeAllViewsInLayout();
		}
		String url = "";
		if (orderTab == 2) {
			url = UriUtils.buildAPIUrl("app/supplier/custom/1.html");
			customizeData(url);
		} else {
			url = UriUtils.buildAPIUrl("app/supplier/common/1.html");
			changeCommons(url);
		}
	}

	// 定制订单信息
	private void customizeData(String url) {
		pageNo = 1;
		AjaxParams params = new AjaxParams();
		params.put("page", String.valueOf(pageNo));
		FinalHttp http = app.getFinalHttp("UTF-8");
		http.post(url, params, new BaseAjaxCallBack() {
			public void onSuccess(String data) {
				// The reply holds "ret" and "money" at the top level; inside ret, "pageYe" is
				// compared with pageNo as the page count, and "cOrder" holds the orders.
				String ret = JsonUtils.getJsonData(data, "ret");
				money = JsonUtils.getJsonData(data, "money");
				String pageYe = JsonUtils.getJsonData(ret, "pageYe");
				String cOrder = JsonUtils.getJsonData(ret, "cOrder");
				customList = JsonUtils.getCustomizeCustomInfos(cOrder);
				if (customList.size() == 0) {
					ll_no_orders.setVisibility(View.VISIBLE);
				} else {
					ll_no_orders.setVisibility(View.GONE);
				}
				// For example, pageYe "3" on page 1 enables bottom loading, while "1" disables it;
				// Integer.valueOf throws NumberFormatException if pageYe is not a number.
				if (Integer.valueOf(pageYe) > pageNo) {
					lv_common_order.setHasMore(true);
				} else {
					lv_common_order.setHasMore(false);
				}
				// The adapter and list are replaced on every load; moreOrders appends later pages.
				customAdapter = new CustomizeCustomOrdersAdapter(rootView.getContext(), customList);
				lv_common_order.setAdapter(customAdapter);
				// Both the bottom and the pull-down states are ended, so whichever gesture started
				// this load stops its indicator.
				lv_common_order.onBottomComplete();
				lv_common_order.onDropDownComplete();
			};

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				lv_common_order.onDropDownComplete();
			}
		});
	}

	// 更多订单(当前标签页)。
	private void moreOrders() {
		// The tab is captured when the request is sent, so the reply goes to the adapter of the
		// tab that asked for it.
		final boolean custom = orderTab == 2;
		AjaxParams params = new AjaxParams();
		// pageNo is incremented before the request is sent, and set back if it fails. After a reply
		// for page 2 with pageYe 2, setHasMore(false) stops further bottom loads.
		params.put("page", String.valueOf(++pageNo));
		FinalHttp http = app.getFinalHttp("UTF-8");
		http.post(UriUtils.buildAPIUrl(custom ? "app/supplier/custom/1.html" : "app/supplier/common/1.html"), params, new BaseAjaxCallBack() {
			public void onSuccess(String data) {
				String ret = JsonUtils.getJsonData(data, "ret");
				money = JsonUtils.getJsonData(data, "money");
				String pageYe = JsonUtils.getJsonData(ret, "pageYe");
				String cOrder = JsonUtils.getJsonData(ret, "cOrder");
				if (Integer.valueOf(pageYe) > pageNo) {
					lv_common_order.setHasMore(true);
				} else {
					lv_common_order.setHasMore(false);
				}
				if (custom) {
					// Later pages are appended to the existing adapter rather than replacing it,
					// so the rows already shown stay in place.
					customAdapter.addMoreOrders(JsonUtils.getCustomizeCustomInfos(cOrder));
				} else {
					adapter.addMoreOrders(JsonUtils.getCommonOrders(cOrder));
				}
				lv_common_order.onBottomComplete();
			};

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Undoing the increment makes the next bottom load ask for the same page again.
				pageNo--;
				lv_common_order.onBottomComplete();
			}
		});
	}

	// 标准订单信息。
	private void changeCommons(String url) {
		pageNo = 1;
		AjaxParams params = new AjaxParams();
		params.put("page", String.valueOf(pageNo));
		FinalHttp http = app.getFinalHttp("UTF-8");
		http.post(url, params, new BaseAjaxCallBack() {
			public void onSuccess(String data) {
				String ret = JsonUtils.getJsonData(data, "ret");
				money = JsonUtils.getJsonData(data, "money");
				String pageYe = JsonUtils.getJsonData(ret, "pageYe");
				String cOrder = JsonUtils.getJsonData(ret, "cOrder");
				orderList = JsonUtils.getCommonOrders(cOrder);
				if (orderList.size() == 0) {
					ll_no_orders.setVisibility(View.VISIBLE);
				} else {
					ll_no_orders.setVisibility(View.GONE);
				}
				if (Integer.valueOf(pageYe) > pageNo) {
					lv_common_order.setHasMore(true);
				} else {
					lv_common_order.setHasMore(false);
				}
				// onItemClick is given only to the standard-orders adapter; the custom adapter
				// receives no click listener.
				adapter = new CommonOrdersAdapter(rootView.getContext(), orderList, onItemClick);
				lv_common_order.setAdapter(adapter);
				lv_common_order.onDropDownComplete();
			};

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				lv_common_order.onDropDownComplete();
			}
		});
	}

	// 接单请求。
	CommonOrdersAdapter.OnBtnItemClickListener onItemClick = new CommonOrdersAdapter.OnBtnItemClickListener() {

		@Override
		public void onItemClick(Context context, View v, int position, Object item) {
			// The cast holds because this listener is passed only to CommonOrdersAdapter, whose
			// items are CommonOrderInfo.
			final CommonOrderInfo info = (CommonOrderInfo) item;
			final Dialog alertCommon = new Dialog(context, R.style.AlertDialogStyle);
			View mMenuView = LayoutInflater.from(context).inflate(R.layout.picker_common_order, null);
			ImageView iv_grab_order_dimiss = (ImageView) mMenuView.findViewById(R.id.iv_grab_order_dimiss);
			TextView txt_grab_order_user = (TextView) mMenuView.findViewById(R.id.txt_grab_order_user);
			TextView txt_register_product = (TextView) mMenuView.findViewById(R.id.txt_register_product);
			TextView txt_grab_order_price = (TextView) mMenuView.findViewById(R.id.txt_grab_order_price);
			TextView txt_grab_order_integral = (TextView) mMenuView.findViewById(R.id.txt_grab_order_integral);
			Button btn_grab_common_order = (Button) mMenuView.findViewById(R.id.btn_grab_common_order);

			String honorific = "先生";
			String sex = info.getSex();
			// A sex value of 2 selects the second honorific and any other number keeps the first;
			// a value that is not a number makes Integer.valueOf throw.
			if (Integer.valueOf(sex) == 2) {
				honorific = "女士";
			}
			txt_grab_order_user.setText(info.getUserName() + honorific);
			txt_register_product.setText(info.getClsName() + " - " + info.getName());
			txt_grab_order_price.setText("￥" + info.getPrice());
			String htmlStr = "<font color='#999999'>将消耗</font><font color='#ff8a00'>2000</font><font color='#999999'>积分</font>";
			txt_grab_order_integral.setText(Html.fromHtml(htmlStr));
			iv_grab_order_dimiss.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertCommon.dismiss();
				}
			});
			// Copied into a final local so that the inner button listener can send it.
			final int orderId = info.getOrderId();
			btn_grab_common_order.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AjaxParams params = new AjaxParams();
					// The grab request sends type 1 together with the order id, both as strings.
					params.put("type", String.valueOf(1));
					params.put("orderId", String.valueOf(orderId));

					String url = UriUtils.buildAPIUrl("app/supplier/grab/order.html");
					FinalHttp http = app.getFinalHttp("UTF-8");
					http.post(url, params, new BaseAjaxCallBack() {
						@Override
						public void onSuccess(String data) {
							String success = JsonUtils.getJsonData(data, "success");
							String errorMessage = JsonUtils.getJsonData(data, "errorMessage");
							// success is compared as the text "true". On success the order id from
							// the reply, a string, is passed to GrabOrderActivity; otherwise
							// errorMessage is shown in a toast. The dialog closes in both cases.
							if (success.equals("true")) {
								String orderId = JsonUtils.getJsonData(data, "orderId");
								Intent intent = new Intent(rootView.getContext(), GrabOrderActivity.class);
								intent.putExtra("orderId", orderId);
								startActivity(intent);
							} else {
								Toast.makeText(rootView.getContext(), errorMessage, Toast.LENGTH_SHORT).show();
							}
							alertCommon.dismiss();
						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							// A network failure also closes the dialog, so the user is not left
							// with a dialog that no longer has a request running.
							alertCommon.dismiss();
						}
					});
				}
			});
			// The window is set to bottom gravity, zero decor padding and full width before the
			// content is set and shown, so the dialog fills the bottom edge of the screen.
			Window window = alertCommon.getWindow();
			window.setGravity(Gravity.BOTTOM);// 设置重力
			window.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
			alertCommon.setContentView(mMenuView);
			alertCommon.show();
		}
	};

	// 刷新数据
	private void refreshData() {
		// Reaching the bottom of the list fetches the next page of whichever tab is current.
		lv_common_order.setOnBottomListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				moreOrders();
			}
		});

		lv_common_order.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				// A pull-down sets onchange and then reloads page 1 of the current tab through the
				// same path as a tab switch.
				onchange = 1;
				changeData();
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// JPush pause and resume follow the fragment's lifecycle and use the application context
		// rather than the fragment's.
		JPushInterface.onPause(app.getApplicationContext());
	}

	@Override
	public void onResume() {
		super.onResume();
		JPushInterface.onResume(app.getApplicationContext());
	}
}
