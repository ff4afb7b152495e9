/*
 * Account balance screen that shows the current balance and a paged list of account journal
 * entries. onCreate calls loadData, which posts functionCode and pageNumber, fills the list with a
 * fresh adapter and shows the balance. refreshData then hooks the list's bottom listener to
 * moreAccountLogs and turns off pull-down. moreAccountLogs shares pageNo and adapter with
 * loadData: it asks for the next page and appends its entries to the existing adapter. The back
 * icon and the back key both return to BottomBaseManagerActivity on tab 2 and close this screen.
 */
package com.calsanex.bank.b2b.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.adapter.AccountBanlanceAdapter;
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
 * @description;我的账户余额
 */
public class SupplierAccountBalanceActivity extends BaseLoadActivity {

	@ViewInject(id = R.id.dl_account_logs)
	private DropDownListView dl_account_logs;
	@ViewInject(click = "onBtnClick", id = R.id.rl_account_recharge)
	private RelativeLayout rl_account_recharge;
	@ViewInject(click = "onBtnClick", id = R.id.iv_account_balance_pro)
	private ImageView iv_account_balance_pro;
	@ViewInject(click = "onBtnClick", id = R.id.rl_account_withdraw)
	private RelativeLayout rl_account_withdraw;
	@ViewInject(id = R.id.tp_account_banlance)
	private TextView tp_account_banlance;

	private List<AccountBalanceInfo> accountLogs;
	private AccountBanlanceAdapter adapter;
	/**
	 * pageNo starts at 1; moreAccountLogs raises it before each request and lowers it again when
	 * the request fails.
	 */
	private int pageNo = 1;// 当前页码
	/**
	 * Sent as text with every request from both loadData and moreAccountLogs, and nothing in this
	 * class changes it.
	 */
	private int functionCode = 1;// 功能码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_account_balance);
		loadData();
		refreshData();
	}

	public void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.rl_account_recharge:// 充值
			Intent intent = new Intent(this, SupplierWithDrawActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.base_slide_right_in,
					R.anim.base_slide_remain);
			break;
		case R.id.iv_account_balance_pro:// 退出当前页面
			// Going back opens BottomBaseManagerActivity with selectTab 2 and an empty imagePath,
			// the same extras onKeyDown uses, and only then finishes.
			Intent backIntent = new Intent(this, BottomBaseManagerActivity.class);
			backIntent.putExtra("selectTab", 2);
			backIntent.putExtra("imagePath", "");
			startActivity(backIntent);
			finish();
			overridePendingTransition(R.anim.base_slide_right_in,
					R.anim.base_slide_remain);
			break;
		case R.id.rl_account_withdraw:// 提现
			Intent intent_apply_withdraw = new Intent(this,
					ApplyWithdrawActivity.class);
			startActivity(intent_apply_withdraw);
			overridePendingTransition(R.anim.base_slide_right_in,
					R.anim.base_slide_remain);
			break;
		}
	}

	// 加载数据
	private void loadData() {
		AjaxParams params = new AjaxParams();
		params.put("functionCode", String.valueOf(functionCode));
		params.put("pageNumber", String.valueOf(pageNo));
		String url = UriUtils.buildAPIUrl("app/supplier/Account/detail.html");
		FinalHttp fh = app.getFinalHttp("UTF-8");
		fh.post(url, params, new BaseAjaxCallBack() {
			@Override
			public void onSuccess(String s) {
				String success = JsonUtils.getJsonData(s, "success");
				String errorMessage = JsonUtils.getJsonData(s, "errorMessage");
				String accountBalance = JsonUtils.getJsonData(s,
						"accountBalance");
				String pageCount = JsonUtils.getJsonData(s, "pageCount");
				String supplierAccountJournalList = JsonUtils.getJsonData(s,
						"supplierAccountJournalList");
				// The list and adapter are replaced rather than appended to, so this callback
				// always shows one page from scratch.
				accountLogs = JsonUtils.getAccountLogs(supplierAccountJournalList);
				adapter = new AccountBanlanceAdapter(
						SupplierAccountBalanceActivity.this, accountLogs);
				// adapter is assigned only here, and moreAccountLogs appends to it, so loading
				// more relies on this first reply having arrived.
				dl_account_logs.setAdapter(adapter);
				// Paging stops once pageNo reaches pageCount; for example, with pageCount 3 the
				// list keeps loading until page 3 has been fetched. An absent or non-numeric
				// pageCount, as in an error reply, stops paging.
				if (pageCount.matches("\\d+") && Integer.valueOf(pageCount) > pageNo) {
					dl_account_logs.setHasMore(true);
				} else {
					dl_account_logs.setHasMore(false);
				}
				// Only the balance text depends on success; the list and the paging flag above are
				// updated either way.
				if (success.equals("true")) {
					tp_account_banlance.setText("￥" + accountBalance);
				} else {
					Toast.makeText(SupplierAccountBalanceActivity.this,
							errorMessage, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	// 刷新数据
	private void refreshData() {
		dl_account_logs.setOnBottomListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moreAccountLogs();
			}
		});
		// Pull-down is switched off and its listener cleared, so the bottom listener is the only
		// thing that loads more entries.
		dl_account_logs.setDropDownStyle(false);
		dl_account_logs.setOnDropDownListener(null);
	}

	// 更多账户流水
	private void moreAccountLogs() {
		AjaxParams params = new AjaxParams();
		params.put("functionCode", String.valueOf(functionCode));
		// The page number is raised before the request is sent, so the request asks for the next
		// page. onFailure lowers it again, so a failed page is asked for again.
		params.put("pageNumber", String.valueOf(++pageNo));
		String url = UriUtils.buildAPIUrl("app/supplier/Account/detail.html");
		FinalHttp fh = app.getFinalHttp("UTF-8");
		fh.post(url, params, new BaseAjaxCallBack() {
			@Override
			public void onSuccess(String s) {
				String pageCount = JsonUtils.getJsonData(s, "pageCount");
				String supplierAccountJournalList = JsonUtils.getJsonData(s,
						"supplierAccountJournalList");
				List<AccountBalanceInfo> moreLogs = JsonUtils
						.getAccountLogs(supplierAccountJournalList);
				// pageNo already holds the page just fetched. For example, pageCount 4 with pageNo
				// 2 keeps hasMore true, and pageNo 4 sets it false.
				if (pageCount.matches("\\d+") && Integer.valueOf(pageCount) > pageNo) {
					dl_account_logs.setHasMore(true);
				} else {
					dl_account_logs.setHasMore(false);
				}
				// New entries are appended to the adapter built by loadData instead of replacing
				// it.
				adapter.addViews(moreLogs);
				// onBottomComplete is called in both callbacks, so the list leaves its loading
				// state whether the request succeeds or fails.
				dl_account_logs.onBottomComplete();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				pageNo--;
				dl_account_logs.onBottomComplete();
			}
		});
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key mirrors the back icon in onBtnClick. super.onKeyDown still runs
			// afterwards, and its result is returned.
			Intent intent = new Intent(this, BottomBaseManagerActivity.class);
			intent.putExtra("selectTab", 2);
			intent.putExtra("imagePath", "");
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.base_slide_right_in,
					R.anim.base_slide_remain);
		}
		return super.onKeyDown(keyCode, event);
	}
}
