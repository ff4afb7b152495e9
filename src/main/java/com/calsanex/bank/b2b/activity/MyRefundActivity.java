/*
 * Shows a supplier's refund requests in a list with two tabs, pending (status 0) and history
 * (status 4), and lets the user agree or decline a refund from a row's button. Every list request
 * posts to a path ending in "status-pageNo", so the shared status and pageNo fields decide which
 * tab and page a reply fills. getData loads the first page on create. changeData reloads page one
 * on a tab switch, a pull-down or a decision, and moreOrders appends the next page. Each reply's
 * "refund" object gives rList for ordersList and pageYe for the load-more flag.
 */
package com.calsanex.bank.b2b.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.adapter.MyRefundsAdapter;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.UriUtils;
import com.calsanex.bank.b2b.view.DropDownListView;
import com.calsanex.bank.b2b.vo.MyRefundInfo;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

public class MyRefundActivity extends BaseLoadActivity {
	@ViewInject(click = "onBtnClick", id = R.id.iv_my_refund_pro)
	private ImageView iv_my_refund_pro; // 返回
	@ViewInject(id = R.id.tv_refund_pending)
	private TextView tv_refund_pending;
	@ViewInject(id = R.id.tv_refund_pended)
	private TextView tv_refund_pended;

	@ViewInject(click = "onBtnClick", id = R.id.rl_refund_pending)
	private RelativeLayout rl_refund_pending;
	@ViewInject(click = "onBtnClick", id = R.id.rl_refund_pended)
	private RelativeLayout rl_refund_pended;
	@ViewInject(id = R.id.v_refund_pending)
	private View v_refund_pending;

	@ViewInject(id = R.id.v_refund_pended)
	private View v_refund_pended;
	@ViewInject(id = R.id.dl_refunds)
	private DropDownListView dl_refunds;

	private MyRefundsAdapter adapter;
	/**
	 * Rows that item clicks index into; replaced whenever page one loads and extended in place by
	 * moreOrders.
	 */
	private List<MyRefundInfo> ordersList;

	/**
	 * Server code of the shown tab, sent in the request path: 0 for pending, 4 for history.
	 */
	private int status = 0;
	/**
	 * Last page requested, starting at 1; reset by changeData, pre-incremented by moreOrders and
	 * stepped back if that request fails.
	 */
	private int pageNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_refund);

		// Sets the initial tab colors to match status 0 before any data arrives.
		loadHeaderView();

		// getData requests page 1 of the pending tab; refreshData then wires pull-down, load-more
		// and row clicks onto the list.
		getData();
		refreshData();
	}

	public void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.iv_my_refund_pro:
			// Same navigation as the back key: opens the main tab screen on tab 0 and closes this
			// one.
			Intent intent = new Intent(this,
					BottomBaseManagerActivity.class);
			intent.putExtra("selectTab", 0);
			intent.putExtra("imagePath", "");
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.base_slide_right_in,
					R.anim.base_slide_remain);
			break;
		case R.id.rl_refund_pending:
			// The field is set before changeData because the request path is built from the field,
			// not from the argument.
			status = 0;
			changeLine(status);
			changeData(status);
			break;
		case R.id.rl_refund_pended:
			status = 4;
			changeLine(status);
			changeData(status);
			break;
		default:
			break;
		}
	}

	private void loadHeaderView() {
		String htmlProcessStr = "<font color='#19a0ff'>待处理</font>";
		tv_refund_pending.setText(Html.fromHtml(htmlProcessStr));
		
		String htmlConfirmStr = "<font color='#666666'>历史纪录</font>";
		tv_refund_pended.setText(Html.fromHtml(htmlConfirmStr));
	}

	private void changeLine(int type) {
		String htmlStr;
		// The chosen tab gets its underline and the blue color while the other is grayed with its
		// underline gone; a type other than 0 or 4 would gray both.
		if (type == 0) {
			v_refund_pending.setVisibility(View.VISIBLE);
			htmlStr = "<font color='#19a0ff'>待处理</font>";
			tv_refund_pending.setText(Html.fromHtml(htmlStr));
		} else {
			v_refund_pending.setVisibility(View.GONE);
			htmlStr = "<font color='#666666'>待处理</font>";
			tv_refund_pending.setText(Html.fromHtml(htmlStr));
		}
		if (type == 4) {
			v_refund_pended.setVisibility(View.VISIBLE);
			htmlStr = "<font color='#19a0ff'>历史纪录</font>";
			tv_refund_pended.setText(Html.fromHtml(htmlStr));
		} else {
			v_refund_pended.setVisibility(View.GONE);
			htmlStr = "<font color='#666666'>历史纪录</font>";
			tv_refund_pended.setText(Html.fromHtml(htmlStr));
		}
	}

	// 根据选择显示数据
	private void changeData(int type) {
		// The type argument is not read; the path uses the status field, which is why changeRefund
		// assigns that field before calling here.
		pageNo = 1;
		// For example, status 4 and page 1 give "app/supplier/refund/4-1.html".
		String url = UriUtils.buildAPIUrl(String.format(
				"app/supplier/refund/%s.html", status + "-" + pageNo));
		FinalHttp http = app.getFinalHttp("UTF-8");
		http.post(url, new BaseAjaxCallBack() {
			@Override
			public void onSuccess(String data) {
				String refund = JsonUtils.getJsonData(data, "refund");
				String rList = JsonUtils.getJsonData(refund, "rList");
				String pageYe = JsonUtils.getJsonData(refund, "pageYe");
				ordersList = JsonUtils.getMyRefundInfos(rList);
				// pageYe is parsed as an integer and compared with the page just loaded; pageYe 3
				// after page 1 turns load-more on.
				if (Integer.valueOf(pageYe) > pageNo) {
					dl_refunds.setHasMore(true);
				} else {
					dl_refunds.setHasMore(false);
				}
				// The adapter is created in getData; when this reload's reply comes first, or the
				// first load failed, it is created here.
				if (adapter == null) {
					adapter = new MyRefundsAdapter(MyRefundActivity.this,
							ordersList, onItemClick);
					dl_refunds.setAdapter(adapter);
				} else {
					adapter.changeData(ordersList);
				}
				dl_refunds.onDropDownComplete();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// The pull-down indicator is ended on failure too, so it does not stay spinning.
				dl_refunds.onDropDownComplete();
			}
		});
	}

	private void refreshData() {
		// Reaching the bottom fetches the next page; pulling down reloads page one of the current
		// tab.
		dl_refunds.setOnBottomListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moreOrders();
			}
		});
		dl_refunds.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				changeData(status);
			}
		});
		dl_refunds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				// List positions are one ahead of ordersList, so position 1 maps to element 0.
				MyRefundInfo info = ordersList.get(index - 1);
				// Type 1 opens the order manager and type 2 the customized-order screen, each
				// given the order id as a string; any other type does nothing.
				if (Integer.valueOf(info.getType()) == 1) {
					Intent intent = new Intent(MyRefundActivity.this,
							SupplierOrderManagerActivity.class);
					intent.putExtra("orderId", String.valueOf(info.getOrderid()));
					startActivity(intent);
				} else if (Integer.valueOf(info.getType()) == 2) {
					Intent intent = new Intent(MyRefundActivity.this,
							SupplierOrderCustomizeActivity.class);
					intent.putExtra("orderId", String.valueOf(info.getOrderid()));
					startActivity(intent);
				}
				
			}
		});
	}

	private void getData() {
		String url = UriUtils.buildAPIUrl(String.format(
				"app/supplier/refund/%s.html", status + "-" + pageNo));
		FinalHttp http = app.getFinalHttp("UTF-8");
		http.post(url, new BaseAjaxCallBack() {
			@Override
			public void onSuccess(String data) {
				String refund = JsonUtils.getJsonData(data, "refund");
				String rList = JsonUtils.getJsonData(refund, "rList");
				String pageYe = JsonUtils.getJsonData(refund, "pageYe");
				ordersList = JsonUtils.getMyRefundInfos(rList);
				if (Integer.valueOf(pageYe) > pageNo) {
					dl_refunds.setHasMore(true);
				} else {
					dl_refunds.setHasMore(false);
				}
				// The adapter is built here, once the first page returns (and by changeData when
				// its reply comes first); it carries onItemClick for the per-row refund button.
				adapter = new MyRefundsAdapter(MyRefundActivity.this,
						ordersList, onItemClick);
				dl_refunds.setAdapter(adapter);
				// Both the load-more and pull-down indicators are ended, since this first load can
				// finish while either is showing.
				dl_refunds.onBottomComplete();
				dl_refunds.onDropDownComplete();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Only the base handling runs, so the adapter stays null until a later page-one
				// load succeeds.
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	
	/**
	 * Handles a row's button: shows a dialog with the refund amount and posts the user's choice
	 * through changeRefund.
	 */
	MyRefundsAdapter.OnBtnItemClickListener onItemClick = new MyRefundsAdapter.OnBtnItemClickListener() {

		@Override
		public void onItemClick(Context context, View view, int position,
				Object item) {
			final MyRefundInfo refund = (MyRefundInfo) item;
			final Dialog dialog = new Dialog(MyRefundActivity.this, R.style.AlertDialogStyle);
			View viewDialog = LayoutInflater.from(MyRefundActivity.this).inflate(R.layout.dialog_refund, null);
			LinearLayout noAgree = (LinearLayout) viewDialog.findViewById(R.id.ll_no_agree);
			LinearLayout agree = (LinearLayout) viewDialog.findViewById(R.id.ll_agree);
			TextView tv_refund_mony = (TextView) viewDialog.findViewById(R.id.tv_refund_mony);
			tv_refund_mony.setText("是否同意取消订单，并退款" + refund.getMoney() + "元？");
			
			noAgree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Declining sends status 1 and agreeing sends status 2, each with the refund's
					// id; the dialog closes at once without waiting for the reply.
					changeRefund(1, refund.getId());
					dialog.dismiss();
				}
			});
			
			agree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeRefund(2, refund.getId());
					dialog.dismiss();
				}
			});
			
			dialog.setContentView(viewDialog);
			dialog.show();
		}
	};
	
	/**
	 * The status parameter is the decision code and hides the field of the same name, so the field
	 * is reached through MyRefundActivity.this.
	 */
	private void changeRefund(int status,int id){
		AjaxParams params = new AjaxParams();
		params.put("id", String.valueOf(id));
		params.put("status", String.valueOf(status));
		String url = UriUtils.buildAPIUrl("app/supplier/order/refund.html");
		FinalHttp http = app.getFinalHttp("UTF-8");
		http.post(url,params,new BaseAjaxCallBack(){
			@Override
			public void onSuccess(String data) {
				// Success is the literal string "true"; the server's errorMessage is shown as a
				// toast whether or not the decision succeeded.
				if (JsonUtils.getJsonData(data, "success").equals("true")) {
					// switch to the history tab so its list is the one reloaded
					MyRefundActivity.this.status = 4;
					changeLine(4);
					changeData(4);
				}
				String errorMessage = JsonUtils.getJsonData(data, "errorMessage");
				Toast.makeText(MyRefundActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	private void moreOrders() {
		String url = UriUtils.buildAPIUrl(String.format(
				"app/supplier/refund/%s.html", status + "-" + ++pageNo + ""));
		FinalHttp http = app.getFinalHttp("UTF-8");
		http.post(url, new BaseAjaxCallBack() {
			@Override
			public void onSuccess(String data) {
				String refund = JsonUtils.getJsonData(data, "refund");
				String rList = JsonUtils.getJsonData(refund, "rList");
				String pageYe = JsonUtils.getJsonData(refund, "pageYe");
				List<MyRefundInfo> orders = JsonUtils.getMyRefundInfos(rList);
				// The new page is appended to the list that position lookups use, and the adapter
				// gets a copy of it, keeping item clicks in line with the adapter's rows.
				ordersList.addAll(orders);
				if (Integer.valueOf(pageYe) > pageNo) {
					dl_refunds.setHasMore(true);
				} else {
					dl_refunds.setHasMore(false);
				}
				// The adapter is refreshed from the whole grown list, not just the new page.
				adapter.changeData(ordersList);
				dl_refunds.onBottomComplete();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Stepping back means the next load-more retries the same page instead of skipping
				// it.
				pageNo--;
				dl_refunds.onBottomComplete();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key follows the same path as the header icon; the super call still runs after
		// finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this,
					BottomBaseManagerActivity.class);
			intent.putExtra("selectTab", 0);
			intent.putExtra("imagePath", "");
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.base_slide_right_in,
					R.anim.base_slide_remain);
		}
		return super.onKeyDown(keyCode, event);
	}
}
