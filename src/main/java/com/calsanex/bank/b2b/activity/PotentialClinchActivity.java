/*
 * Shows a supplier's potential orders in one drop-down list, with a standard and a customized tab
 * and a tracking and an overtime filter. The fields potentialTag (1 standard, 2 customized), time
 * (0 tracking, 1 overtime) and pageNo drive every request, because each URL path ends in
 * pageNo-time, so page 1 of the overtime filter is "1-1". A tab or filter click updates those
 * fields, repaints the headers with potentialTag() and potentialStatus(), then changeData()
 * reloads page 1. Reaching the bottom of the list calls moreOrders(), which fetches the next page
 * for the tab that was active when the request was sent.
 */
package com.calsanex.bank.b2b.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.adapter.CustomizeHiddenOrdersAdapter;
import com.calsanex.bank.b2b.adapter.PotentialOrdersAdapter;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.UriUtils;
import com.calsanex.bank.b2b.view.DropDownListView;
import com.calsanex.bank.b2b.vo.CustomizeClinchInfo;
import com.calsanex.bank.b2b.vo.PotentialCustomizeInfo;
import com.calsanex.bank.b2b.vo.PotentialInfo;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 隐藏订单--潜客
 * 
 */
public class PotentialClinchActivity extends BaseLoadActivity {

	/**
	 * Each view bound with a click attribute routes to onBtnClick, which dispatches on the view
	 * id.
	 */
	@ViewInject(id = R.id.txt_common_hidden_order, click = "onBtnClick")
	private TextView txt_common_hidden_order;
	@ViewInject(id = R.id.txt_customize_hidden_order, click = "onBtnClick")
	private TextView txt_customize_hidden_order;
	@ViewInject(id = R.id.iv_hidden_order_info, click = "onBtnClick")
	private ImageView iv_hidden_order_info;
	@ViewInject(id=R.id.tv_potential_process)
	private TextView tv_potential_process;

	@ViewInject(id = R.id.rl_potential_process, click = "onBtnClick")
	private RelativeLayout rl_potential_process;
	@ViewInject(id=R.id.tv_potential_confirm)
	private TextView tv_potential_confirm;
	@ViewInject(id = R.id.rl_potential_confirm, click = "onBtnClick")
	private RelativeLayout rl_potential_confirm;
	@ViewInject(id=R.id.v_potential_process)
	private View v_potential_process;
	@ViewInject(id=R.id.v_potential_confirm)
	private View v_potential_confirm;
	
	@ViewInject(id = R.id.dl_common_hidden_order)
	private DropDownListView dl_common_hidden_order;
	@ViewInject(id=R.id.txt_over_time_num)
	private TextView txt_over_time_num;
	
	/**
	 * Replaced by a new instance on each page-1 load of the standard tab; moreOrders() appends
	 * through whichever instance is current.
	 */
	private PotentialOrdersAdapter adapter;// 长期隐藏订单
	private CustomizeHiddenOrdersAdapter hiddenAdapter;// 定制隐藏订单

	/**
	 * Page last requested: reset to 1 on each reload, raised before each load-more request and
	 * lowered again if that request fails.
	 */
	private int pageNo = 1;
	/**
	 * Filter sent with every request, 0 for tracking and 1 for overtime; switching tabs always
	 * resets it to 0.
	 */
	private int time = 0;
	/**
	 * Active tab: 2 selects the customized endpoint and adapter, and any other value selects the
	 * standard ones.
	 */
	private int potentialTag = 1;

	/**
	 * Rows of the standard tab; load-more appends to this list, so a page-1 load of that tab must
	 * have set it before moreOrders() runs there.
	 */
	private List<PotentialInfo> orderList;
	private List<PotentialCustomizeInfo> customizeInfos;

	// 申诉
	PotentialOrdersAdapter.OnAppealItemClickListener onAppealItem = new PotentialOrdersAdapter.OnAppealItemClickListener() {

		@Override
		public void onItemClick(Context context, View view, int position,
				Object obj) {
			PotentialInfo info = (PotentialInfo) obj;
			// Only orders whose appeal flag is 1 open the appeal screen, and this screen is
			// finished so it leaves the back stack.
			if(Integer.valueOf(info.getAppeal()) == 1){
				Intent intent = new Intent(PotentialClinchActivity.this, CommonAppealActivity.class);
				intent.putExtra("orderId", String.valueOf(info.getOrderId()));
				// orderType "1" marks a standard order; the customized listener sends "2" to the
				// same appeal screen.
				intent.putExtra("orderType", String.valueOf(1));
				PotentialClinchActivity.this.startActivity(intent);
				PotentialClinchActivity.this.finish();
			}
		}

	};
	// 申诉（定制）
	CustomizeHiddenOrdersAdapter.OnCusAppealItemClickListener onCusAppealItem = new CustomizeHiddenOrdersAdapter.OnCusAppealItemClickListener() {

		@Override
		public void onItemClick(Context context, View view, int position,
				Object obj) {
			PotentialCustomizeInfo info = (PotentialCustomizeInfo) obj;
			if(Integer.valueOf(info.getAppeal()) == 1){
				Intent intent = new Intent(PotentialClinchActivity.this, CommonAppealActivity.class);
				intent.putExtra("orderId", String.valueOf(info.getOrderId()));
				intent.putExtra("orderType", String.valueOf(2));
				PotentialClinchActivity.this.startActivity(intent);
				PotentialClinchActivity.this.finish();
			}
		}

	};
	/**
	 * Given only to PotentialOrdersAdapter; it dials the row's phone number at once with
	 * ACTION_CALL, which Android allows only when the app holds the CALL_PHONE permission.
	 */
	PotentialOrdersAdapter.OnHiddenItemClickListener onItemClick = new PotentialOrdersAdapter.OnHiddenItemClickListener() {

		@Override
		public void onItemClick(Context context, View view, int position,
				Object obj) {
			CustomizeClinchInfo info = (CustomizeClinchInfo) obj;
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ info.getPhoneNumber()));// 建立使用跳转，地址是：电话
			startActivity(intent);// 启动意图
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hidden_orders);

		// Headers are painted before the first load; getData() always fetches the standard tab,
		// which matches the defaults potentialTag 1 and time 0.
		potentialTag();
		potentialStatus();
		getData();
		refreshData();
	}

	public void onBtnClick(View v) {
		
		// Tab clicks set potentialTag and reset time to 0, while filter clicks change only time
		// and keep the tab; every path repaints and then reloads page 1 through changeData().
		switch (v.getId()) {
		case R.id.iv_hidden_order_info:
			this.finish();
			break;
		case R.id.txt_common_hidden_order:// 长期隐藏订单
			potentialTag = 1;
			time = 0;
			potentialTag();
			potentialStatus();
			changeData();
			break;
		case R.id.txt_customize_hidden_order:// 定制隐藏订单
			potentialTag = 2;
			time = 0;
			potentialTag();
			potentialStatus();
			changeData();
			break;
		case R.id.rl_potential_process:
			time=0;
			potentialStatus();
			changeData();						
			break;
		case R.id.rl_potential_confirm:
			time=1;
			potentialStatus();
			changeData();
			break;
		default:
			break;
		}
	}

	/**
	 * Exactly one tab is emphasized: the active tab gets white text and its first background
	 * resource, the other gets #19a0ff text and its cur background.
	 */
	private void potentialTag() {
		String htmlStr;
		if(potentialTag == 1){
			 htmlStr = "<font color='" + "#ffffff" + "'>"+"标准潜在"+"</font>";
			 txt_common_hidden_order.setText(Html.fromHtml(htmlStr));
		     txt_common_hidden_order.setBackgroundResource(R.drawable.icon_ltabbg_x3);
		}else{
			 htmlStr = "<font color='" + "#19a0ff" + "'>"+"标准潜在"+"</font>";
			 txt_common_hidden_order.setText(Html.fromHtml(htmlStr));
			 txt_common_hidden_order.setBackgroundResource(R.drawable.icon_ltabbg_cur_x3);
		}
		
		if(potentialTag == 2){
			 htmlStr = "<font color='" + "#ffffff" + "'>"+"定制潜在"+"</font>";
			 txt_customize_hidden_order.setText(Html.fromHtml(htmlStr));
			 txt_customize_hidden_order.setBackgroundResource(R.drawable.icon_rtabbg_x3);
		}else{
			 htmlStr = "<font color='" + "#19a0ff" + "'>"+"定制潜在"+"</font>";
			 txt_customize_hidden_order.setText(Html.fromHtml(htmlStr));
			 txt_customize_hidden_order.setBackgroundResource(R.drawable.icon_rtabbg_cur_x3);
		}
	}
	/**
	 * Same pattern for the two filters: the active one turns #19a0ff and shows its indicator view,
	 * the other turns grey and hides its indicator with GONE.
	 */
	private void potentialStatus() {
		String htmlStr;
		 if(time == 1){
			 htmlStr = "<font color='" + "#19a0ff" + "'>"+"超时"+"</font>";
			 tv_potential_confirm.setText(Html.fromHtml(htmlStr));
			 v_potential_confirm.setVisibility(View.VISIBLE);
		 }else{
			 htmlStr = "<font color='" + "#666666" + "'>"+"超时"+"</font>";
			 tv_potential_confirm.setText(Html.fromHtml(htmlStr));
			 v_potential_confirm.setVisibility(View.GONE);
		 }
		 if(time == 0){
			 htmlStr = "<font color='" + "#19a0ff" + "'>"+"跟踪中"+"</font>";
			 tv_potential_process.setText(Html.fromHtml(htmlStr));
			 v_potential_process.setVisibility(View.VISIBLE);
		 }else{
			 htmlStr = "<font color='" + "#666666" + "'>"+"跟踪中"+"</font>";
			 tv_potential_process.setText(Html.fromHtml(htmlStr));
			 v_potential_process.setVisibility(View.GONE);
		 }
		
	}
	/**
	 * Starts a fresh page-1 load for the current tab and filter; the response builds a new
	 * adapter, so earlier rows and loaded pages are dropped.
	 */
	private void changeData() {
		pageNo = 1;

		if(orderList != null && orderList.size() > 0){
			dl_common_hidden_order.removeAllViewsInLayout();	
		}

		String url;
		if (potentialTag == 2) {
			url = UriUtils.buildAPIUrl(String.format(
					"app/supplier/custom/potential/%s.html", pageNo + "-"+time));
			customizeData(url);
		} else {
			url = UriUtils.buildAPIUrl(String.format(
					"app/supplier/common/potential/%s.html", pageNo + "-"+time));
			commonData(url);
		}
	}

	/**
	 * Reads data.ret from the response: pageYe as the page count, cList as the rows and cCount as
	 * the badge count; unlike getData(), it does not check the success flag.
	 */
	private void customizeData(String url) {
		FinalHttp http = app.getFinalHttp("UTF-8");
		http.post(url, new BaseAjaxCallBack() {

			@Override
			public void onSuccess(String data) {
				String result = JsonUtils.getJsonData(data, "data");
				String ret = JsonUtils.getJsonData(result, "ret");
				String pageYe = JsonUtils.getJsonData(ret, "pageYe");
				String cList = JsonUtils.getJsonData(ret, "cList");
				String cCount = JsonUtils.getJsonData(ret, "cCount");
				// cCount and pageYe must be numeric text, as Integer.valueOf throws
				// NumberFormatException otherwise; the badge is shown only for a positive count.
				if (Integer.valueOf(cCount) > 0){
					txt_over_time_num.setText(cCount);
					txt_over_time_num.setVisibility(View.VISIBLE);
				}else{
					txt_over_time_num.setVisibility(View.GONE);
				}

				customizeInfos = JsonUtils.getPotenInfos(cList);
				// More pages exist while the page count exceeds the current page, e.g. pageYe 3
				// with pageNo 1 enables load-more, while pageYe 1 disables it.
				if (Integer.valueOf(pageYe) > pageNo) {
					dl_common_hidden_order.setHasMore(true);
				} else {
					dl_common_hidden_order.setHasMore(false);
				}

				// A new adapter on every page-1 load replaces the one the list showed before,
				// whichever tab that adapter belonged to.
				hiddenAdapter = new CustomizeHiddenOrdersAdapter(
						PotentialClinchActivity.this, customizeInfos, app,onCusAppealItem);// 定制订单

				dl_common_hidden_order.setAdapter(hiddenAdapter);
				// Ends the pull-down refresh state; the failure path ends it too, so the list
				// never stays in its refreshing state.
				dl_common_hidden_order.onDropDownComplete();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dl_common_hidden_order.onDropDownComplete();
			}
		});
	}

	/**
	 * Standard-tab twin of customizeData(): same parsing and paging, but rows go into orderList
	 * and the adapter also gets the phone-call listener.
	 */
	private void commonData(String url) {
		FinalHttp http = app.getFinalHttp("UTF-8");
		http.post(url, new BaseAjaxCallBack() {

			@Override
			public void onSuccess(String data) {
				String result = JsonUtils.getJsonData(data, "data");
				String ret = JsonUtils.getJsonData(result, "ret");
				String pageYe = JsonUtils.getJsonData(ret, "pageYe");
				String cList = JsonUtils.getJsonData(ret, "cList");
				String cCount = JsonUtils.getJsonData(ret, "cCount");
				if (Integer.valueOf(cCount) > 0){
					txt_over_time_num.setText(cCount);
					txt_over_time_num.setVisibility(View.VISIBLE);
				}else{
					txt_over_time_num.setVisibility(View.GONE);
				}

				// orderList is replaced here, not appended to, since this callback always answers
				// a page-1 request.
				orderList = JsonUtils.getPotentialInfos(cList);
				if (Integer.valueOf(pageYe) > pageNo) {
					dl_common_hidden_order.setHasMore(true);
				} else {
					dl_common_hidden_order.setHasMore(false);
				}

				adapter = new PotentialOrdersAdapter(
						PotentialClinchActivity.this, orderList,onItemClick, app,onAppealItem);

				dl_common_hidden_order.setAdapter(adapter);
				dl_common_hidden_order.onDropDownComplete();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dl_common_hidden_order.onDropDownComplete();
			}
		});
	}

	/**
	 * Wires the list's three gestures: reaching the bottom loads the next page, pulling down
	 * reloads page 1 and tapping a row opens that order's details.
	 */
	private void refreshData() {

		// 加载更多
		dl_common_hidden_order.setOnBottomListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// moreOrders requests the active tab's endpoint and appends to that tab's list.
				moreOrders();
			}

		});

		// 刷新
		dl_common_hidden_order
				.setOnDropDownListener(new DropDownListView.OnDropDownListener() {

					@Override
					public void onDropDown() {
						changeData();
					}
				});

		// 点击查看详情
		dl_common_hidden_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int index,
					long id) {
				// The row comes from the adapter shown (the list skips its header row), so a
				// customized row opens its own order.
				Object info = parent.getItemAtPosition(index);
				// Both row types open the same detail screen, keyed only by orderId.
				Intent intent = new Intent(PotentialClinchActivity.this,
						SupplierOrderCustomizeActivity.class);
				if (info instanceof PotentialCustomizeInfo) {
					intent.putExtra("orderId", ((PotentialCustomizeInfo) info).getOrderId());
				} else {
					intent.putExtra("orderId", ((PotentialInfo) info).getOrderId());
				}
				startActivity(intent);

			}
		});
	}

	/**
	 * 第一次加载数据
	 */
	private void getData() {

		// Always targets the standard endpoint with the current pageNo and time, which are 1 and 0
		// when called from onCreate.
		String url = UriUtils.buildAPIUrl(String.format(
				"app/supplier/common/potential/%s.html", pageNo + "-"+time));

		FinalHttp http = app.getFinalHttp("UTF-8");
		http.post(url, new BaseAjaxCallBack() {

			@Override
			public void onSuccess(String data) {
				String success = JsonUtils.getJsonData(data, "success");
				String result = JsonUtils.getJsonData(data, "data");
				// Only a success flag of "true" fills the list, yet both loading states below are
				// ended either way.
				if (success.equals("true")) {
					String ret = JsonUtils.getJsonData(result, "ret");
					String pageYe = JsonUtils.getJsonData(ret, "pageYe");
					String cList = JsonUtils.getJsonData(ret, "cList");
					String cCount = JsonUtils.getJsonData(ret, "cCount");
					if (Integer.valueOf(cCount) > 0){
						txt_over_time_num.setText(cCount);
						txt_over_time_num.setVisibility(View.VISIBLE);
					}else{
						txt_over_time_num.setVisibility(View.GONE);
					}
					orderList = JsonUtils.getPotentialInfos(cList);

					if (Integer.valueOf(pageYe) > pageNo) {
						dl_common_hidden_order.setHasMore(true);
					} else {
						dl_common_hidden_order.setHasMore(false);
					}

					adapter = new PotentialOrdersAdapter(
							PotentialClinchActivity.this, orderList,
							onItemClick, app,onAppealItem);
					dl_common_hidden_order.setAdapter(adapter);
				}

				dl_common_hidden_order.onBottomComplete();
				dl_common_hidden_order.onDropDownComplete();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// On failure only the base callback runs; neither loading state of the list is
				// ended here.
				super.onFailure(t, errorNo, strMsg);
			}

		});
	}

	private void moreOrders() {
		// Captured when the request is sent, so a response that arrives after a tab switch still
		// goes to the tab it was requested for.
		final boolean custom = potentialTag == 2;
		// pageNo is raised before formatting, e.g. from 1 the request is for "2-0", and the
		// hasMore check below compares against that new value.
		String url = UriUtils.buildAPIUrl(String.format(custom ? "app/supplier/custom/potential/%s.html"
				: "app/supplier/common/potential/%s.html", ++pageNo + "-"+time));

		FinalHttp http = app.getFinalHttp("UTF-8");
		http.post(url, new BaseAjaxCallBack() {

			@Override
			public void onSuccess(String data) {
				String result = JsonUtils.getJsonData(data, "data");
				String ret = JsonUtils.getJsonData(result, "ret");
				String pageYe = JsonUtils.getJsonData(ret, "pageYe");
				String cList = JsonUtils.getJsonData(ret, "cList");

				if (Integer.valueOf(pageYe) > pageNo) {
					dl_common_hidden_order.setHasMore(true);
				} else {
					dl_common_hidden_order.setHasMore(false);
				}

				if (custom) {
					// hiddenAdapter keeps customizeInfos itself, so that list grows with the rows.
					hiddenAdapter.addMoreOrders(JsonUtils.getPotenInfos(cList));
				} else {
					List<PotentialInfo> orders = JsonUtils
							.getPotentialInfos(cList);

					orderList.addAll(orders);

					// The adapter receives a copy of orderList, new items included, keeping the
					// rows in step with it.
					adapter.changeData(orderList);
				}
				dl_common_hidden_order.onBottomComplete();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Undoes the increment so the next bottom request asks for the same page again,
				// e.g. a failed "3-0" request leaves pageNo at 2.
				pageNo--;
				dl_common_hidden_order.onBottomComplete();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity explicitly; the event is still passed to the base handler,
		// whose result is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			PotentialClinchActivity.this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
