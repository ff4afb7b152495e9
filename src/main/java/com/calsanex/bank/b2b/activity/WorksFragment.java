/*
 * Home tab fragment that shows the logged-in user's header and a set of entry rows that depend on
 * the account level, each row opening an order, silver, appeal or sub-account screen. The inflated
 * layout is kept in rootView, so later onCreateView calls detach and return the same view instead
 * of building a new one. Finding views, setting listeners and the first data load happen only on
 * that first inflation, in that order. loadData picks the visible sections from the user's level
 * and then calls loadDataFromServer, which fetches a count for the pending-orders badge. onResume
 * repeats that fetch, and JPush is paused and resumed along with the fragment.
 */
package com.calsanex.bank.b2b.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.BitmapUtils;
import com.calsanex.bank.b2b.B2BApp;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.activity.order.CancelOrderActivity;
import com.calsanex.bank.b2b.activity.order.DealOrderActivity;
import com.calsanex.bank.b2b.activity.order.MyAppealActivity;
import com.calsanex.bank.b2b.activity.order.OverOrderActivity;
import com.calsanex.bank.b2b.activity.order.SeniorAccountStatisticsActivity;
import com.calsanex.bank.b2b.activity.order.SeniorProductActivity;
import com.calsanex.bank.b2b.activity.order.SeniorUsersActivity;
import com.calsanex.bank.b2b.activity.order.TranIngActivity;
import com.calsanex.bank.b2b.activity.silver.MySilverActivity;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.BitmapManager;
import com.calsanex.bank.b2b.utils.CommonEnum;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.UriUtils;
import com.calsanex.bank.b2b.vo.LoginUser;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

public class WorksFragment extends Fragment implements View.OnClickListener {
	private View rootView; // 缓存Fragment view
	/**
	 * Taken from the application singleton when the fragment object is created, and used for the
	 * login user and the HTTP client.
	 */
	protected B2BApp app = B2BApp.getInstance();
	private RelativeLayout rl_wait_order; // 待处理订单
	private RelativeLayout rl_deal_order; // 交易中订单
	private RelativeLayout rl_over_order; // 已完成
	private RelativeLayout rl_cancel_order; // 已撤销
	private RelativeLayout rl_my_silver; // 我的白银
	private RelativeLayout rl_my_appeal; // 我的申诉
	private RelativeLayout rl_setup_order; // 我的挂单
	private RelativeLayout rl_account_manager; // 子账户管理
	private RelativeLayout rl_account_statistics; // 子账户统计
	private RelativeLayout rl_pt_order_setting; // 平台白银挂单
	private RelativeLayout rl_senior_silver_coin; // 高级账户白银
	private RelativeLayout rlPersonInfo;
	private LinearLayout ll_general_account;// 普通账户
	private LinearLayout ll_msg_prompt;
	private LinearLayout ll_senior_account;// 高级账户
	private LinearLayout ll_silver;
	private ImageView ivPersonHeader;
	private TextView txtPersonName;
	private TextView txtPersonAddr;
	private String supplier;
	private TextView txt_msg_prompt;
	private TextView tv_wait_num; 

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Only the first call inflates and sets up the views; the views found here stay bound to
		// the cached rootView for the fragment's lifetime.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.activity_propose, null);
			rl_wait_order = (RelativeLayout) rootView.findViewById(R.id.rl_wait_order);
			rl_deal_order = (RelativeLayout) rootView.findViewById(R.id.rl_deal_order);
			rl_over_order = (RelativeLayout) rootView.findViewById(R.id.rl_over_order);
			rl_cancel_order = (RelativeLayout) rootView.findViewById(R.id.rl_cancel_order);
			rl_my_silver = (RelativeLayout) rootView.findViewById(R.id.rl_my_silver);
			rl_my_appeal = (RelativeLayout) rootView.findViewById(R.id.rl_my_appeal);
			rl_setup_order = (RelativeLayout) rootView.findViewById(R.id.rl_setup_order);
			rlPersonInfo = (RelativeLayout) rootView.findViewById(R.id.rl_person_info);
			rl_account_manager = (RelativeLayout) rootView.findViewById(R.id.rl_account_manager);
			rl_account_statistics = (RelativeLayout) rootView.findViewById(R.id.rl_account_statistics);
			rl_pt_order_setting = (RelativeLayout)rootView.findViewById(R.id.rl_pt_order_setting);
			rl_senior_silver_coin = (RelativeLayout) rootView.findViewById(R.id.rl_senior_silver_coin);

			ll_msg_prompt = (LinearLayout) rootView.findViewById(R.id.ll_msg_prompt);
			ll_senior_account = (LinearLayout) rootView.findViewById(R.id.ll_senior_account);
			ll_general_account = (LinearLayout) rootView.findViewById(R.id.ll_general_account);
			ivPersonHeader = (ImageView) rootView.findViewById(R.id.iv_person_header);
			txtPersonName = (TextView) rootView.findViewById(R.id.txt_person_name);
			txtPersonAddr = (TextView) rootView.findViewById(R.id.txt_person_addr);
			txt_msg_prompt = (TextView) rootView.findViewById(R.id.txt_msg_prompt);
			ll_silver = (LinearLayout) rootView.findViewById(R.id.ll_silver);
			 tv_wait_num = (TextView) rootView.findViewById(R.id.tv_wait_num);

			// 刷新获取用户信息
			refreshHeadView();
			// 设置点击事件
			onViewClick();
			// 加载数据
			loadData();
		} else {
			// A view can have only one parent, so the cached rootView is removed from its old
			// container before it is returned; adding it again while still attached would throw
			// IllegalStateException.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null){
				parent.removeView(rootView);
			}
		}
		return rootView;
	}
	private void refreshHeadView(){
		LoginUser loginUser = B2BApp.getInstance().getLoginUser();
		if(loginUser != null){
			txtPersonName.setText(loginUser.getName());
			BitmapUtils bitmapUtils = BitmapManager.getInstance().getBitmapUtils();
			// The neutral icon is set first and replaced only for gender 0 or 1, so any other
			// gender value keeps it; display then loads the face image into the same view.
			ivPersonHeader.setBackgroundResource(R.drawable.icon_my_x3);
			if(loginUser.getGender() == 0){
				ivPersonHeader.setBackgroundResource(R.drawable.tx_n_x3);
			}else if(loginUser.getGender() == 1){
				ivPersonHeader.setBackgroundResource(R.drawable.tx_nv_x3);
			}
			bitmapUtils.display(ivPersonHeader, loginUser.getFace());
		}
		// Branches on the account level: general and child accounts show bank plus sub-bank name,
		// senior accounts show the bank name only, and certification accounts show the prompt text
		// instead of an address. Other levels, such as NO_INFO, leave the address text as it was.
		if (app.getLoginUser().getLevel() == CommonEnum.AccountStatus.GENERAL_ACCOUNT
				.getIndex()) {
			txtPersonAddr.setText(loginUser.getBankName() + loginUser.getSubBankName());
		} else if (app.getLoginUser().getLevel() == CommonEnum.AccountStatus.SENIOR_ACCOUNT
				.getIndex())
			txtPersonAddr.setText(loginUser.getBankName());
		else if (app.getLoginUser().getLevel() == CommonEnum.AccountStatus.CERTIFICATION
				.getIndex()) {
			txt_msg_prompt.setVisibility(View.VISIBLE);
		}else if (app.getLoginUser().getLevel() == CommonEnum.AccountStatus.CHILD_ACCOUNT
				.getIndex()) {
			txtPersonAddr.setText(loginUser.getBankName() + loginUser.getSubBankName());
		}
	}

	private void onViewClick() {
		rl_deal_order.setOnClickListener(this);
		rl_wait_order.setOnClickListener(this);
		rl_over_order.setOnClickListener(this);
		rl_cancel_order.setOnClickListener(this);
		rl_my_silver.setOnClickListener(this);
		rl_my_appeal.setOnClickListener(this);
		rl_setup_order.setOnClickListener(this);
		rlPersonInfo.setOnClickListener(this);
		rl_pt_order_setting.setOnClickListener(this);

		rl_account_manager.setOnClickListener(this);
		rl_account_statistics.setOnClickListener(this);
		rl_senior_silver_coin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_person_info:
			// Switches the hosting activity's tab host to tab index 2 instead of starting a new
			// screen, so this only works inside BottomBaseManagerActivity.
			BottomBaseManagerActivity activity = ((BottomBaseManagerActivity) getActivity());
			activity.getTabHost().setCurrentTab(2);
			break;
		case R.id.rl_wait_order:
			// 未成交订单
			startActivity(new Intent(rootView.getContext(), DealOrderActivity.class));
			break;
		case R.id.rl_deal_order:
			// 交易中订单界面跳转
			startActivity(new Intent(rootView.getContext(), TranIngActivity.class));
			break;
		case R.id.rl_over_order:
			// 已完成界面跳转
			startActivity(new Intent(rootView.getContext(),OverOrderActivity.class));
			break;
		case R.id.rl_cancel_order:
			// 已撤销界面跳转
			startActivity(new Intent(rootView.getContext(), CancelOrderActivity.class));
			break;
		// The setup-order row and the platform-order row (rl_pt_order_setting) both open
		// SeniorProductActivity; likewise rl_my_silver and rl_senior_silver_coin both open
		// MySilverActivity.
		case R.id.rl_setup_order:
			// 挂单界面跳转
			startActivity(new Intent(rootView.getContext(), SeniorProductActivity.class));
			break;
		case R.id.rl_my_appeal:
			// 我的申诉界面跳转
			startActivity(new Intent(rootView.getContext(), MyAppealActivity.class));
			break;
		case R.id.rl_my_silver:
			// 我的白银界面跳转
			startActivity(new Intent(rootView.getContext(), MySilverActivity.class));
			break;
		case R.id.rl_account_manager:
			// 子账户管理界面跳转
			startActivity(new Intent(rootView.getContext(), SeniorUsersActivity.class));
			break;
		case R.id.rl_account_statistics:
			// 子账户统计界面跳转
			startActivity(new Intent(rootView.getContext(), SeniorAccountStatisticsActivity.class));
			break;
		case R.id.rl_pt_order_setting:
			// 平台挂单界面跳转
			startActivity(new Intent(rootView.getContext(), SeniorProductActivity.class));
			break;
		case R.id.rl_senior_silver_coin:
			// 高级账户白银界面跳转
			startActivity(new Intent(rootView.getContext(), MySilverActivity.class));
			break;
		}
	}

	private void loadData() {
		txtPersonName.setText(app.getLoginUser().getName());
		// The default layout hides the prompt and the general section and shows the senior
		// section; a level that matches none of the branches below keeps this layout. ll_silver is
		// only changed for general (shown) and child (hidden) accounts.
		ll_msg_prompt.setVisibility(View.GONE);
		ll_general_account.setVisibility(View.GONE);
		ll_senior_account.setVisibility(View.VISIBLE);
		if (app.getLoginUser().getLevel() == CommonEnum.AccountStatus.GENERAL_ACCOUNT.getIndex()) {
			ll_general_account.setVisibility(View.VISIBLE);
			ll_senior_account.setVisibility(View.GONE);
			ll_silver.setVisibility(View.VISIBLE);
			
		} else if (app.getLoginUser().getLevel() == CommonEnum.AccountStatus.SENIOR_ACCOUNT.getIndex()) {
			ll_general_account.setVisibility(View.GONE);
			ll_senior_account.setVisibility(View.VISIBLE);
		} else if (app.getLoginUser().getLevel() == CommonEnum.AccountStatus.CERTIFICATION.getIndex()) {
			ll_general_account.setVisibility(View.GONE);
			ll_msg_prompt.setVisibility(View.VISIBLE);
			ll_senior_account.setVisibility(View.GONE);
		} else if (app.getLoginUser().getLevel() == CommonEnum.AccountStatus.CHILD_ACCOUNT.getIndex()) {
			ll_general_account.setVisibility(View.VISIBLE);
			ll_senior_account.setVisibility(View.GONE);
			ll_silver.setVisibility(View.GONE);
		} else if (app.getLoginUser().getLevel() == CommonEnum.AccountStatus.NO_INFO.getIndex()) {
			ll_general_account.setVisibility(View.GONE);
			ll_msg_prompt.setVisibility(View.VISIBLE);
			ll_senior_account.setVisibility(View.GONE);
		}
		// Called after the visibility changes, so the badge request goes out once the sections are
		// already in place.
		loadDataFromServer();
	}
	
	private void loadDataFromServer(){
		// The session id of the login user is sent as the sid query parameter of a GET request;
		// the endpoint returns the count in its "data" field.
		String sid = B2BApp.getInstance().getLoginUser().getSid();
		String dataUri = "v1/bankorder/findOrderCountOfWFA";
		AjaxParams params = new AjaxParams();
		params.put("sid", sid);
		String url = UriUtils.buildAPIUrl(dataUri);
		FinalHttp http = app.getFinalHttp("UTF-8");

		http.get(url, params, new BaseAjaxCallBack() {

			@Override
			public void onSuccess(String data) {
				String error = JsonUtils.getJsonData(data, "error");
				// The reply counts as a success when "error" is empty or is the literal text
				// "null". Then "data" is parsed as an int; for "3" the badge is shown with "3",
				// and for "0" it is hidden.
				if(StringUtils.isEmpty(error) || error.equals("null")) {
					String resultData = JsonUtils.getJsonData(data, "data");
					int waitNum = Integer.parseInt(resultData);
					if(waitNum == 0){
						tv_wait_num.setVisibility(View.GONE);
					}else{
						tv_wait_num.setVisibility(View.VISIBLE);
						tv_wait_num.setText(waitNum+"");
					}
				}else{
					// On an error, the "error" value is itself parsed as JSON and its "message" is
					// shown; the toast uses the application context, so it does not depend on the
					// fragment still being attached.
					Toast.makeText(B2BApp.getContext(),JsonUtils.getJsonData(error, "message"), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				 // The base callback's failure handling runs first, and then a fixed load-failed
				 // message is shown.
				 Toast.makeText(B2BApp.getContext(), "数据加载失败", Toast.LENGTH_SHORT).show();
			}

		});
	}

	@Override
	public void onPause() {
		super.onPause();
		JPushInterface.onPause(app.getApplicationContext());
	}

	@Override
	public void onResume() {
		super.onResume();
		JPushInterface.onResume(app.getApplicationContext());
		// The count is fetched again each time the fragment resumes, including on return from any
		// screen opened in onClick, so the badge follows changes made there.
		loadDataFromServer();
	}
}
