/*
 * Shows a paged list of custom orders for a supplier, split into five status tabs, loaded from the
 * list.html endpoint with a tab code and a page number. onCreate paints the tab labels, fetches
 * the first page through getData, then wires the list's pull-down, bottom and item listeners in
 * refreshData. Tab clicks restyle the tabs in changeLine and reload page one in changeData,
 * pulling down reloads the current tab, and reaching the bottom appends the next page in
 * moreOrders. All three loaders share ordersList, adapter, functionCode and pageNo, and each reply
 * decides whether the list offers more pages.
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
import com.calsanex.bank.b2b.adapter.CustomizeClinchOrdersAdapter;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.UriUtils;
import com.calsanex.bank.b2b.view.DropDownListView;
import com.calsanex.bank.b2b.vo.CustomizeClinchInfo;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

/**
 *
 * 客户同步:在线定制成交界面
 *
 */
public class CustomizeClinchActivity extends BaseLoadActivity {
	@ViewInject(id = R.id.dl_customize_clinch)
	private DropDownListView dl_customize_clinch;

	@ViewInject(click = "onBtnClick", id = R.id.iv_customize_clinch_pro)
	private ImageView iv_customize_clinch_pro;
	// 搜索界面
	@ViewInject(click = "onBtnClick", id = R.id.btn_customize_clinch_search)
	private ImageView btn_customize_clinch_search;
	// 切换界面
	@ViewInject(click = "onBtnClick", id = R.id.rl_customize_order_in_process)
	private RelativeLayout rl_customize_order_in_process;
	@ViewInject(click = "onBtnClick", id = R.id.rl_customize_client_confirm)
	private RelativeLayout rl_customize_client_confirm;
	@ViewInject(click = "onBtnClick", id = R.id.rl_customize_confirm)
	private RelativeLayout rl_customize_confirm;
	@ViewInject(click = "onBtnClick", id = R.id.rl_customize_order_cancel)
	private RelativeLayout rl_customize_order_cancel;
	@ViewInject(click = "onBtnClick", id = R.id.rl_customize_over_time)
	private RelativeLayout rl_customize_over_time;
	// 下面的视图组件
	@ViewInject(id = R.id.v_customize_order_in_process)
	private View v_customize_order_in_process;
	@ViewInject(id = R.id.v_customize_client_confirm)
	private View v_customize_client_confirm;
	@ViewInject(id = R.id.v_customize_confirm)
	private View v_customize_confirm;
	@ViewInject(id = R.id.v_customize_order_cancel)
	private View v_customize_order_cancel;
	@ViewInject(id = R.id.v_customize_over_time)
	private View v_customize_over_time;
	// 上面的视图组件
	@ViewInject(id = R.id.tv_customize_order_in_process)
	private TextView tv_customize_order_in_process;
	@ViewInject(id = R.id.tv_customize_client_confirm)
	private TextView tv_customize_client_confirm;
	@ViewInject(id = R.id.tv_customize_confirm)
	private TextView tv_customize_confirm;
	@ViewInject(id = R.id.tv_customize_order_cancel)
	private TextView tv_customize_order_cancel;
	@ViewInject(id = R.id.tv_customize_over_time)
	private TextView tv_customize_over_time;

	/* 要加载的成交订单的list */
	private List<CustomizeClinchInfo> ordersList;

	/**
	 * Created on the first successful load, by getData or changeData, and given later order lists
	 * through changeData; moreOrders calls it directly, so it expects the adapter to exist
	 * already.
	 */
	private CustomizeClinchOrdersAdapter adapter;
	
	/**
	 * Selected status tab, 1 to 5 in the order of the tab rows, sent as the functionCode query
	 * value by every load and overwritten by the server's own value when getData succeeds.
	 */
	private int functionCode = 1;

	/**
	 * Last page fetched for the current tab: reset to 1 by changeData, advanced by moreOrders, and
	 * compared with the reply's pageCount to decide whether more pages remain.
	 */
	private int pageNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customize_clinch_client);
		loadHeaderView();
		// The first page is requested with functionCode 1 and pageNo 1 before refreshData attaches
		// the list listeners.
		getData();
		refreshData();
	}

	/**
	 * Bound to six views through the ViewInject click attribute. Each tab row sets functionCode,
	 * restyles the tabs and reloads page one of that status; for example, tapping
	 * rl_customize_over_time sets code 5, shows only its underline and posts pageNumber 1 with
	 * functionCode 5.
	 */
	public void onBtnClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.iv_customize_clinch_pro:
			finish();
			break;
		// 打开搜索界面
		case R.id.btn_customize_clinch_search:
			Intent intent = new Intent(this, SupplierSearchActivity.class);
			// The search screen receives orderType as the string "2", not as an int extra.
			intent.putExtra("orderType", String.valueOf(2));
			startActivity(intent);
			break;
		// 界面切换
		case R.id.rl_customize_order_in_process:
			functionCode = 1;
			changeLine(functionCode);
			changeData(functionCode);
			break;
		case R.id.rl_customize_client_confirm:
			functionCode = 2;
			changeLine(functionCode);
			changeData(functionCode);
			break;
		case R.id.rl_customize_confirm:
			functionCode = 3;
			changeLine(functionCode);
			changeData(functionCode);
			break;
		case R.id.rl_customize_order_cancel:
			functionCode = 4;
			changeLine(functionCode);
			changeData(functionCode);
			break;
		case R.id.rl_customize_over_time:
			functionCode = 5;
			changeLine(functionCode);
			changeData(functionCode);
			break;
		default:
			break;
		}
	}

	/**
	 * 加载界面上部的4个Tip
	 */
	private void loadHeaderView() {
		// Only four labels are set here, the first in the selected blue and the rest gray,
		// matching functionCode's initial value 1; tv_customize_confirm keeps its layout text
		// until changeLine runs.
		String htmlProcessStr = "<font color='#19a0ff'>"
				+ "\u529e\u7406\u4e2d"
				+ "</font>";
		tv_customize_order_in_process.setText(Html.fromHtml(htmlProcessStr));
		String htmlConfirmStr = "<font color='#666666'>"
				+ "\u5f85\u5ba2\u6237\u786e\u8ba4" + "</font>";
		tv_customize_client_confirm.setText(Html.fromHtml(htmlConfirmStr));
		String htmlOverStr = "<font color='#666666'>"
				+ "\u8d85\u65f6"
				+ "</font>";
		tv_customize_over_time.setText(Html.fromHtml(htmlOverStr));
		String htmlCancelStr = "<font color='#666666'>"
				+ "\u8ba2\u5355\u53d6\u6d88"
				+ "</font>";
		tv_customize_order_cancel.setText(Html.fromHtml(htmlCancelStr));
	}

	/**
	 * Each of the five tabs is checked on its own: the matching one gets a visible underline view
	 * and a blue label, and every other one is hidden with GONE and grayed, so a code outside 1 to
	 * 5 leaves all five gray with no underline.
	 */
	private void changeLine(int functionCode) {
		String htmlStr;
		if (functionCode == 1) {
			v_customize_order_in_process.setVisibility(View.VISIBLE);
			htmlStr = "<font color='#19a0ff'>"
					+ "\u529e\u7406\u4e2d" + "</font>";
			tv_customize_order_in_process.setText(Html.fromHtml(htmlStr));
		} else {
			v_customize_order_in_process.setVisibility(View.GONE);
			htmlStr = "<font color='#666666'>"
					+ "\u529e\u7406\u4e2d" + "</font>";
			tv_customize_order_in_process.setText(Html.fromHtml(htmlStr));
		}
		if (functionCode == 2) {
			v_customize_client_confirm.setVisibility(View.VISIBLE);
			htmlStr = "<font color='#19a0ff'>"
					+ "\u5f85\u5ba2\u6237\u786e\u8ba4"
					+ "</font>";
			tv_customize_client_confirm.setText(Html.fromHtml(htmlStr));
		} else {
			v_customize_client_confirm.setVisibility(View.GONE);
			htmlStr = "<font color='#666666'>"
					+ "\u5f85\u5ba2\u6237\u786e\u8ba4"
					+ "</font>";
			tv_customize_client_confirm.setText(Html.fromHtml(htmlStr));
		}
		if (functionCode == 3) {
			v_customize_confirm.setVisibility(View.VISIBLE);
			htmlStr = "<font color='#19a0ff'>"
					+ "\u5b8c\u6210\u8ba2\u5355"
					+ "</font>";
			tv_customize_confirm.setText(Html.fromHtml(htmlStr));
		} else {
			v_customize_confirm.setVisibility(View.GONE);
			htmlStr = "<font color='#666666'>"
					+ "\u5b8c\u6210\u8ba2\u5355"
					+ "</font>";
			tv_customize_confirm.setText(Html.fromHtml(htmlStr));
		}
		if (functionCode == 4) {
			v_customize_order_cancel.setVisibility(View.VISIBLE);
			htmlStr = "<font color='#19a0ff'>"
					+ "\u53d6\u6d88\u8ba2\u5355"
					+ "</font>";
			tv_customize_order_cancel.setText(Html.fromHtml(htmlStr));
		} else {
			v_customize_order_cancel.setVisibility(View.GONE);
			htmlStr = "<font color='#666666'>"
					+ "\u53d6\u6d88\u8ba2\u5355"
					+ "</font>";
			tv_customize_order_cancel.setText(Html.fromHtml(htmlStr));
		}
		if (functionCode == 5) {
			v_customize_over_time.setVisibility(View.VISIBLE);
			htmlStr = "<font color='#19a0ff'>"
					+ "\u8d85\u65f6"
					+ "</font>";
			tv_customize_over_time.setText(Html.fromHtml(htmlStr));
		} else {
			v_customize_over_time.setVisibility(View.GONE);
			htmlStr = "<font color='#666666'>"
					+ "\u8d85\u65f6"
					+ "</font>";
			tv_customize_over_time.setText(Html.fromHtml(htmlStr));
		}
	}

	/**
	 * Reloads page one of the current tab, replacing ordersList rather than appending to it; used
	 * for both tab switches and pull-down refresh.
	 */
	private void changeData(int functionCode) {
		pageNo = 1;
		AjaxParams params = new AjaxParams();
		params.put("pageNumber", String.valueOf(pageNo));
		// The query value is read from the functionCode field; every caller passes that same
		// field, so the argument and the field agree.
		String url = UriUtils.buildAPIUrl("app/supplier/custom/list.html?functionCode=") + this.functionCode;
		FinalHttp http = app.getFinalHttp("UTF-8");
		http.post(url, params, new BaseAjaxCallBack() {
			public void onSuccess(String data) {
				String resultList = JsonUtils.getJsonData(data, "resultList");
				String pageCount = JsonUtils.getJsonData(data, "pageCount");
				ordersList = JsonUtils.getCustomizeClinchInfos(resultList);
				// More pages exist only when the reply's pageCount exceeds the page just loaded:
				// pageCount 3 with pageNo 1 turns the bottom loader on, while pageCount 1 turns it
				// off.
				if (Integer.valueOf(pageCount) > pageNo) {
					dl_customize_clinch.setHasMore(true);
				} else {
					dl_customize_clinch.setHasMore(false);
				}
				// If this response arrives before the first load succeeds, adapter is still null
				// here, so it is created now.
				if (adapter == null) {
					adapter = new CustomizeClinchOrdersAdapter(CustomizeClinchActivity.this,
							ordersList, onItemClick);
					dl_customize_clinch.setAdapter(adapter);
				} else {
					adapter.changeData(ordersList);
				}
				dl_customize_clinch.onDropDownComplete();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// The pull-down indicator is closed on failure as well as on success, so the
				// header is reset whichever way the request ends.
				dl_customize_clinch.onDropDownComplete();
			}
		});
	}

	/**
	 * 刷新订单
	 */
	private void refreshData() {
		// Reaching the list bottom fetches the next page, and pulling down reloads page one of the
		// current tab.
		dl_customize_clinch.setOnBottomListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moreOrders();
			}
		});
		dl_customize_clinch.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				changeData(functionCode);
			}
		});
		dl_customize_clinch.setOnItemClickListener(new
				AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
						// Positions are shifted down by one before indexing ordersList, so list
						// position 1 opens the first order.
						CustomizeClinchInfo customizeClinchInfo = ordersList.get(position - 1);
						Intent intent = new Intent(CustomizeClinchActivity.this, SupplierOrderCustomizeActivity.class);
						intent.putExtra("orderId",customizeClinchInfo.getOrderId());
						startActivity(intent);
						// This screen is closed after the order detail opens, so going back from
						// the detail does not return here.
						finish();
					}
				});
	}

	/**
	 * At creation this fetches with the field values, functionCode 1 and page 1.
	 */
	private void getData() {
		String url = UriUtils.buildAPIUrl("app/supplier/custom/list.html?functionCode=") + functionCode;
		AjaxParams params = new AjaxParams();
		params.put("pageNumber", String.valueOf(pageNo));
		FinalHttp http = app.getFinalHttp("UTF-8");
		http.post(url, params, new BaseAjaxCallBack() {
			public void onSuccess(String data) {
				String resultList = JsonUtils.getJsonData(data, "resultList");
				// The server's functionCode replaces the local one, so later reloads and page
				// fetches send whatever status the server reported.
				functionCode = Integer.valueOf(JsonUtils.getJsonData(data, "functionCode"));
				String pageCount = JsonUtils.getJsonData(data, "pageCount");
				ordersList = JsonUtils.getCustomizeClinchInfos(resultList);
				// 控制bottom
				if (Integer.valueOf(pageCount) > pageNo) {
					dl_customize_clinch.setHasMore(true);
				} else {
					dl_customize_clinch.setHasMore(false);
				}
				// The first successful load creates the adapter, replacing one that a reload whose
				// reply came first has made. Later loads reuse it through changeData.
				adapter = new CustomizeClinchOrdersAdapter(CustomizeClinchActivity.this,
						ordersList, onItemClick);
				dl_customize_clinch.setAdapter(adapter);
				// Both the bottom and pull-down indicators are closed after the list is filled.
				dl_customize_clinch.onBottomComplete();
				dl_customize_clinch.onDropDownComplete();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * Given to each adapter instance, which passes the clicked row's CustomizeClinchInfo as
	 * object. ACTION_CALL dials that phone number directly instead of opening the dialer, and on
	 * Android it needs the CALL_PHONE permission.
	 */
	CustomizeClinchOrdersAdapter.OnCustomizeBtnItemClickListener onItemClick = new CustomizeClinchOrdersAdapter
			.OnCustomizeBtnItemClickListener() {
		@Override
		public void onItemClick(Context context, View view, int position,
				Object object) {
			CustomizeClinchInfo customizeClinchInfo = (CustomizeClinchInfo) object;
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+customizeClinchInfo.getPhoneNumber()));
			startActivity(intent);
		}
	};
	/**
	 * Appends the next page of the current tab to ordersList and keeps the adapter in step.
	 */
	private void moreOrders() {
		AjaxParams params = new AjaxParams();
		// The page number moves forward before the request is sent. It is set back if the request
		// fails, so the next scroll asks for the same page again.
		params.put("pageNumber", String.valueOf(++pageNo));
		String url = UriUtils.buildAPIUrl("app/supplier/custom/list.html?functionCode=") + functionCode;
		FinalHttp http = app.getFinalHttp("UTF-8");
		http.post(url, params, new BaseAjaxCallBack() {
			public void onSuccess(String data) {
				String resultList = JsonUtils.getJsonData(data, "resultList");
				String pageCount = JsonUtils.getJsonData(data, "pageCount");
				List<CustomizeClinchInfo> orders = JsonUtils
						.getCustomizeClinchInfos(resultList);
				ordersList.addAll(orders);
				// 控制bottom
				if (Integer.valueOf(pageCount) > pageNo) {
					dl_customize_clinch.setHasMore(true);
				} else {
					dl_customize_clinch.setHasMore(false);
				}
				// The adapter receives a copy of ordersList, which already holds the new page for
				// click lookups.
				adapter.changeData(ordersList);
				dl_customize_clinch.onBottomComplete();

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Undoes the increment made before the request was sent.
				pageNo--;
				dl_customize_clinch.onBottomComplete();
			}
		});

	}

	/**
	 * The back key finishes the activity, and the event is still passed on to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//这个是返回按键的判断
        if (keyCode == KeyEvent.KEYCODE_BACK) {
             finish();
        }
		return super.onKeyDown(keyCode, event);
	}
}
