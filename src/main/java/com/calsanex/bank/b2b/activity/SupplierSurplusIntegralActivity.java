/*
 * Shows the supplier's remaining points and a paged list of point journal entries, both read from
 * the account detail endpoint. onCreate calls loadData for page 1, which sets the balance text,
 * builds the list adapter and decides whether more pages exist. It then calls refreshData, which
 * hooks the list's bottom listener to moreAccountLogs. moreAccountLogs asks for the next page and
 * appends it to that same adapter, so it expects loadData's success to have run first. pageNo is
 * the state the two requests share. The back icon and the back key open BottomBaseManagerActivity
 * on tab 2, the buy button opens the purchase screen, and each of these finishes this activity.
 */
package com.calsanex.bank.b2b.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.adapter.AccountIntegralAdapter;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.UriUtils;
import com.calsanex.bank.b2b.view.DropDownListView;
import com.calsanex.bank.b2b.vo.AccountBalanceInfo;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

/**
 * 供应商剩余积分
 * 
 * */
public class SupplierSurplusIntegralActivity extends BaseLoadActivity {

	@ViewInject(id = R.id.txt_surplus_integral)
	private TextView txt_surplus_integral;// 剩余积分值

	@ViewInject(id = R.id.dl_surplus_integrals)
	private DropDownListView dl_surplus_integrals;// 积分收支视图

	@ViewInject(click = "onBtnClick", id = R.id.iv_surplus_integral_pro)
	private ImageView iv_surplus_integral_pro;// 返回按钮

	@ViewInject(click = "onBtnClick", id = R.id.btn_surplus_integral)
	private Button btn_surplus_integral;// 购买积分按钮

	// 账户记录
	private List<AccountBalanceInfo> accountLogs;
	/**
	 * Built from the first page's response and afterwards only appended to, so the list keeps
	 * every loaded page in request order.
	 */
	private AccountIntegralAdapter adapter;
	/**
	 * Page number sent to the server, starting at 1. moreAccountLogs pre-increments it before each
	 * request and a failed request takes it back, so it holds the last page loaded or loading,
	 * e.g. 3 after two bottom loads.
	 */
	private int pageNo = 1;
	/**
	 * Sent as "functionCode" with both the first-page request and every bottom load; nothing here
	 * changes it from 2.
	 */
	private int functionCode = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before loadData and refreshData, which both use the text and list views from this
		// layout.
		setContentView(R.layout.activity_surplus_integral);

		// The request is asynchronous, so refreshData below sets up the list before page 1 has
		// arrived.
		loadData();
		refreshData();
	}

	/**
	 * Click target named in the ViewInject annotations of the back icon and the buy button. Both
	 * branches start the next screen and finish this one, so this activity does not stay on the
	 * back stack.
	 */
	public void onBtnClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_surplus_integral_pro:// 返回
			intent = new Intent(this, BottomBaseManagerActivity.class);
			// Same extras as the back-key path in onKeyDown: tab 2 and an empty imagePath.
			intent.putExtra("selectTab", 2);
			intent.putExtra("imagePath", "");
			this.startActivity(intent);
			finish();
			// Called after finish so the slide-in animation replaces the default transition.
			overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
			break;
		case R.id.btn_surplus_integral:// 跳转至购买积分界面
			intent = new Intent(this, SupplierBuyIntegralActivity.class);
			this.startActivity(intent);
			finish();
			overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
			break;
		default:
			break;
		}
	}

	/**
	 * 剩余积分初始化
	 * */
	private void loadData() {
		AjaxParams params = new AjaxParams();
		params.put("functionCode", String.valueOf(this.functionCode));
		// pageNo is still 1 here, because onCreate calls this before any bottom load can run.
		params.put("pageNumber", String.valueOf(this.pageNo));
		String url = UriUtils.buildAPIUrl("app/supplier/Account/detail.html");
		FinalHttp fh = app.getFinalHttp("UTF-8");
		fh.post(url, params, new BaseAjaxCallBack() {
			@Override
			public void onSuccess(String data) {
				String supplierIntegral = JsonUtils.getJsonData(data, "supplierIntegral");// 获取剩余积分
				txt_surplus_integral.setText(supplierIntegral);
				String supplierIntegralJournalList = JsonUtils.getJsonData(data, "supplierIntegralJournalList");// 积分对象集合
				String pageCount = JsonUtils.getJsonData(data, "pageCount");
				accountLogs = JsonUtils.getAccountLogs(supplierIntegralJournalList);
				// A new adapter replaces whatever the list showed before; later pages go through
				// addViews on this same instance.
				adapter = new AccountIntegralAdapter(SupplierSurplusIntegralActivity.this, accountLogs);
				dl_surplus_integrals.setAdapter(adapter);
				// Paging continues while the server's pageCount is above the current page, e.g.
				// pageCount 3 and pageNo 1 enables bottom loading. An absent or non-numeric
				// pageCount stops it.
				if (pageCount.matches("\\d+") && Integer.valueOf(pageCount) > pageNo) {
					dl_surplus_integrals.setHasMore(true);// 开启下滑加载
				} else {
					dl_surplus_integrals.setHasMore(false);// 关闭下滑加载
				}
			};

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Only the base callback handles failure, so the balance text and the list keep
				// their layout defaults.
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	private void refreshData() {
		dl_surplus_integrals.setOnBottomListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				moreAccountLogs();
			}
		});

		// With pull-down refresh off and no listener set, page 1 is loaded only once, from
		// onCreate.
		dl_surplus_integrals.setDropDownStyle(false);// 关闭下拉刷新
		dl_surplus_integrals.setOnDropDownListener(null);
	}

	/**
	 * 加载更多账户记录
	 * */
	private void moreAccountLogs() {
		AjaxParams params = new AjaxParams();
		params.put("functionCode", String.valueOf(this.functionCode));
		// The page is incremented before the request is sent; onFailure takes it back, so a
		// failed page is asked for again.
		params.put("pageNumber", String.valueOf(++this.pageNo));
		String url = UriUtils.buildAPIUrl("app/supplier/Account/detail.html");
		FinalHttp fh = app.getFinalHttp("UTF-8");
		fh.post(url, params, new BaseAjaxCallBack() {
			@Override
			public void onSuccess(String data) {
				// pageNo was already incremented, so the check below compares against the page
				// just loaded. For example, pageCount 3 after page 3 arrives turns bottom loading
				// off.
				String pageCount = JsonUtils.getJsonData(data, "pageCount");
				String supplierIntegralJournalList = JsonUtils.getJsonData(data, "supplierIntegralJournalList");// 积分对象集合
				List<AccountBalanceInfo> moreLogs = JsonUtils.getAccountLogs(supplierIntegralJournalList);
				if (pageCount.matches("\\d+") && Integer.valueOf(pageCount) > pageNo) {
					dl_surplus_integrals.setHasMore(true);// 开启下滑加载
				} else {
					dl_surplus_integrals.setHasMore(false);// 关闭下滑加载
				}
				// Appends to the adapter that loadData created.
				adapter.addViews(moreLogs);
				// Called on both success and failure so the list always leaves its loading state.
				dl_surplus_integrals.onBottomComplete();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				pageNo--;
				dl_surplus_integrals.onBottomComplete();
			}
		});
	}

	/**
	 * The back key takes the same route as the back icon. The event still goes on to super after
	 * finish has been called.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Intent intent = new Intent(this, BottomBaseManagerActivity.class);
			intent.putExtra("selectTab", 2);
			intent.putExtra("imagePath", "");
			this.startActivity(intent);
			finish();
			overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
