/*
 * Lists the sub-bank users under the logged-in session as a paged pull-to-refresh list. Tapping a
 * user opens a detail screen, and another control opens a screen for adding an account. Requests
 * carry the sid and an item offset of (index - 1) * 10, where index counts the pages loaded.
 * Refresh and restart reload offset 0 and replace the list, while bottom loads append. A failed
 * bottom load lowers index so the same offset is requested again. parseJson reads the reply's data
 * array into the shared mDatas list that the adapter displays.
 */
package com.calsanex.bank.b2b.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.activity.BaseLoadActivity;
import com.calsanex.bank.b2b.adapter.MyBaseAdapter;
import com.calsanex.bank.b2b.holder.BaseHolder;
import com.calsanex.bank.b2b.holder.SubBankUserHolder;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.LogUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.UriUtils;
import com.calsanex.bank.b2b.view.DropDownListView;
import com.calsanex.bank.b2b.vo.bo.MySubBankUserInfo;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

public class SeniorUsersActivity extends BaseLoadActivity implements
		View.OnClickListener {

	private DropDownListView lv_translist;
	private List<MySubBankUserInfo.SubBankUserInfo> mDatas = new ArrayList<MySubBankUserInfo.SubBankUserInfo>();
	private MyAdapter mAdapter;
	/**
	 * Pages loaded so far; refresh and restart reset it to 1.
	 */
	private int index = 1;
	private ImageView iv_senior_users_pro;
	private TextView tv_add_account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_senior_user);
		initView();
		// The first load appends to the empty list, so the paging state is set from whether the
		// first page had any rows.
		loadDataFromServer(0, true);
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		/** 极光推送 **/
		JPushInterface.onResume(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to this screen, for example from adding an account, reloads page one in
		// replace mode and reopens paging.
		loadDataFromServer(0, false);
		lv_translist.setHasMore(true);
		index = 1;
	}

	private void initListener() {
		lv_translist.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				LogUtils.i("zq", "下拉刷新中");
				loadDataFromServer(0, false);
				lv_translist.setHasMore(true);
				index = 1;
			}
		});
		
		lv_translist.setOnBottomListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.i("zq", "上啦加载更多");
				index++;
				// Ten items per page, so the second page requests offset 10.
				int page = (index - 1) * 10;
				loadDataFromServer(page, true);
			}
		});

		lv_translist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SeniorUsersActivity.this,
						SeniorBankUserInfoActivity.class);
				// Item positions run one ahead of mDatas, so position 1 maps to the first loaded
				// user. The user id is passed on as a string extra.
				intent.putExtra("subBankUserId", String.valueOf(mDatas.get(position - 1).userId));
				startActivity(intent);
			}
		});
	}

	/**
	 * Requests one page of sub-bank users starting at offset page; isLoadMore picks append or
	 * replace in parseJson. With no sid, only a toast is shown.
	 */
	private void loadDataFromServer(final int page, final boolean isLoadMore) {
		String sid = app.getLoginUser().getSid();
		if (TextUtils.isEmpty(sid)) {
			Toast.makeText(this, "数据加载失败,请重新登录", Toast.LENGTH_SHORT).show();
		} else {
			String dataUri = "/v1/banks_user/findSubBankUsers";
			AjaxParams params = new AjaxParams();
			params.put("sid", sid);
			params.put("page", String.valueOf(page));
			String url = UriUtils.buildAPIUrl(dataUri);
			FinalHttp http = app.getFinalHttp("UTF-8");

			http.get(url, params, new BaseAjaxCallBack() {
				public void onSuccess(String data) {
					String error = JsonUtils.getJsonData(data, "error");
					// An empty error field or the text null counts as success. Otherwise the
					// error's message is shown and both list indicators are ended.
					if (StringUtils.isEmpty(error) || error.equals("null")) {
						LogUtils.i("zq", data);
						parseJson(data, isLoadMore);
					} else {
						Toast.makeText(getApplicationContext(), JsonUtils.getJsonData(error, "message"),
								Toast.LENGTH_SHORT).show();
						lv_translist.onDropDownComplete();
						lv_translist.onBottomComplete();
						// Only bottom loads use offsets above zero, so only they give their page
						// number back.
						if (page > 0) {
							index--;
						}
					}
				}
				
				// No toast is shown on network failure here; only the refresh and bottom
				// indicators are finished, and a failed bottom load gives its page back.
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					lv_translist.onDropDownComplete();
					lv_translist.onBottomComplete();
					if (page > 0) {
						index--;
					}
				}
				
			});
		}
	}

	/**
	 * Turns the reply's data array into list rows. A replace load clears mDatas and ends the
	 * pull-down indicator, and rows are appended when present. An append load turns paging off
	 * when its page is empty or missing.
	 */
	public void parseJson(String data, boolean isLoadMore) {
		Gson gson = new Gson();
		MySubBankUserInfo subBankUserInfo = gson.fromJson(data, MySubBankUserInfo.class);
		List<MySubBankUserInfo.SubBankUserInfo> moreData = subBankUserInfo.data;
		if(!isLoadMore){
			mDatas.clear();
			lv_translist.onDropDownComplete();
		}
		if (moreData != null) {
			mDatas.addAll(moreData);
		}
		// The adapter is built once around mDatas; later loads change that list in place and only
		// notify.
		if (mAdapter == null) {
			mAdapter = new MyAdapter(mDatas);
			lv_translist.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		if (isLoadMore) {
			if (moreData == null || moreData.size() == 0) {
				lv_translist.setHasMore(false);
			}else {
				lv_translist.setHasMore(true);
			}
			lv_translist.onBottomComplete();
		}
	}

	private void initView() {
		lv_translist = (DropDownListView) findViewById(R.id.dl_senior_users);
		iv_senior_users_pro = (ImageView) findViewById(R.id.iv_senior_users_pro);
		tv_add_account = (TextView) findViewById(R.id.tv_add_account);
		iv_senior_users_pro.setOnClickListener(this);
		tv_add_account.setOnClickListener(this);

	}
	
	private class MyAdapter extends MyBaseAdapter<MySubBankUserInfo.SubBankUserInfo> {

		public MyAdapter(List<MySubBankUserInfo.SubBankUserInfo> dataList) {
			super(dataList);
		}

		@Override
		public BaseHolder<?> getHolder() {
			return new SubBankUserHolder();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_senior_users_pro:
			finish();
			break;
		// A new account shows up after returning here because onRestart reloads the first page.
		case R.id.tv_add_account:
			startActivity(new Intent(SeniorUsersActivity.this, AddSubAccountActivity.class));
			break;

		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen, and the key is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
