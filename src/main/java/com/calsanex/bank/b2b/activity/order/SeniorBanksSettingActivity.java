/*
 * Lists the sub-banks already linked to a user, paged twenty at a time from the server, with
 * pull-down refresh and bottom loading. userId comes from the start-up intent; onCreate fetches
 * the first page, the listeners call loadDataFromServer with an offset, and successful replies go
 * through parseJson into mDatas and the adapter. The add button opens SeniorBanksSearchActivity
 * for the same user, and coming back from it reaches onRestart, which reloads the first page.
 * index and mAdapter are shared between the listeners and the reply handler.
 */
package com.calsanex.bank.b2b.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.calsanex.bank.b2b.B2BApp;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.activity.BaseLoadActivity;
import com.calsanex.bank.b2b.adapter.MyBaseAdapter;
import com.calsanex.bank.b2b.holder.BaseHolder;
import com.calsanex.bank.b2b.holder.SeniorBankSettingHolder;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.LogUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.UriUtils;
import com.calsanex.bank.b2b.view.DropDownListView;
import com.calsanex.bank.b2b.vo.bo.SubBankInfo;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeniorBanksSettingActivity extends BaseLoadActivity implements View.OnClickListener {

	private ImageView iv_senior_bank_setting_pro;
	private List<SubBankInfo> mDatas = new ArrayList<SubBankInfo>();
	private MyAdapter mAdapter;
	/**
	 * One-based page counter; offset is (index - 1) * 20, so index 2 requests offset 20.
	 */
	private int index = 1;
	private DropDownListView lv_translist;
	private String userId;
	private Button btn_add_sub_bank;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_senior_bank_setting);
		// Registered under its simple class name; onDestroy removes that same key.
		app.addActivity(getClass().getSimpleName(), this);

		initView();
		initData();
		// isLoadMore is true here, so the first page is appended to the empty list and sets the
		// footer's has-more state.
		loadDataFromServer(0, true);// 加载数据
		initListener();
	}

	private void initData() {
		Intent intent = getIntent();
		userId = intent.getStringExtra("userId");
	}

	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		B2BApp.getInstance().setActivity(this);
		// Coming back from the search screen refetches the first page and replaces the list.
		reLoad();
	}

	/**
	 * 重新加载数据
	 */
	public void reLoad() {
		// The request is sent before the fields are reset; its reply arrives later through the
		// callback, so parseJson then finds mAdapter null and index back at 1.
		loadDataFromServer(0, false);
		mAdapter = null;
		lv_translist.setHasMore(true);
		index = 1;
	}

	private void initListener() {
		// 下拉刷新监听
		lv_translist.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				LogUtils.i("zq", "下拉刷新中");
				reLoad();
			}
		});
		// 上啦加载更多数据监听
		lv_translist.setOnBottomListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.i("zq", "上啦加载更多");
				// Example: from index 1 this becomes 2, so page is 20.
				index += 1;
				int page = (index - 1) * 20;
				loadDataFromServer(page, true);
			}
		});
	}

	/**
	 * 从服务器上加载数据未处理
	 * 
	 * @param page
	 */
	private void loadDataFromServer(final int page, final boolean isLoadMore) {
		String sid = app.getLoginUser().getSid();
		// 如果sid为空,表示用户未登录,请求失败
		if (TextUtils.isEmpty(sid)) {
			Toast.makeText(this, "数据加载失败,请重新登录", Toast.LENGTH_SHORT).show();
			return;
		}
		// 请求数据
		String dataUri = "v1/banks_user/findUserRelatedSubBanks";
		AjaxParams params = new AjaxParams();
		params.put("sid", sid);
		params.put("userId", userId);
		params.put("page", String.valueOf(page));
		String url = UriUtils.buildAPIUrl(dataUri);
		FinalHttp http = app.getFinalHttp("UTF-8");
		http.get(url, params, new BaseAjaxCallBack() {

			@Override
			public void onSuccess(String data) {
				String error = JsonUtils.getJsonData(data, "error");
				// No error field, or the literal text "null", means success; otherwise the error's
				// message is shown, both indicators stop and any load-more page is given back.
				if (StringUtils.isEmpty(error) || error.equals("null")) {
					LogUtils.i("zq", data);
					parseJson(data, isLoadMore);
				} else {
					// 显示错误类型
					String message = JsonUtils.getJsonData(error, "message");
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					lv_translist.onDropDownComplete();
					lv_translist.onBottomComplete();
					if (page > 0) {
						index -= 1;
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(SeniorBanksSettingActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
				// Both indicators are stopped, because this call serves both refresh and load
				// more; a failed load more gives its page back.
				lv_translist.onDropDownComplete();
				lv_translist.onBottomComplete();
				if (page > 0) {
					index -= 1;
				}
			}
		});
	}

	/**
	 * 解析数据
	 * 
	 * @param data
	 * @param isLoadMore
	 */
	public void parseJson(String data, final boolean isLoadMore) {
		// Rows read before any parse failure are still added below.
		List<SubBankInfo> moreData = new ArrayList<SubBankInfo>();
		// 解析数据
		try {
			JSONObject jsonObject = new JSONObject(data);
			JSONArray ja = jsonObject.getJSONArray("data");
			int length = ja.length();
			for (int i = 0; i < length; i++) {
				JSONObject jsonItem = ja.getJSONObject(i);
				String bankId = jsonItem.getString("bankId");
				String bankName = jsonItem.getString("bankName");
				String dEfault = jsonItem.getString("default");
				SubBankInfo subBankInfo = new SubBankInfo(bankId, bankName, dEfault, userId);
				// 保存数据
				moreData.add(subBankInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A refresh clears mDatas in place and stops the drop-down indicator; a load more keeps
		// what is there.
		if (!isLoadMore) {
			mDatas.clear();
			lv_translist.onDropDownComplete();
		}
		if (moreData != null) {
			mDatas.addAll(moreData);
		}
		// A new adapter is built only after reLoad cleared it; later pages just notify the
		// existing one.
		if (mAdapter == null) {
			mAdapter = new MyAdapter(mDatas);
			lv_translist.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		if (isLoadMore) {
			// An empty page stops further bottom loads until a reload turns has-more on again.
			if (moreData == null || moreData.size() == 0) {
				lv_translist.setHasMore(false);
			} else {
				lv_translist.setHasMore(true);
			}
			lv_translist.onBottomComplete();
		}
	}

	private void initView() {
		lv_translist = (DropDownListView) findViewById(R.id.dl_senior_bank_setting);
		iv_senior_bank_setting_pro = (ImageView) findViewById(R.id.iv_senior_bank_setting_pro);
		
		btn_add_sub_bank = (Button) findViewById(R.id.btn_add_sub_bank);
		btn_add_sub_bank.setOnClickListener(this);
		iv_senior_bank_setting_pro.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_senior_bank_setting_pro:
			finish();
			break;
		case R.id.btn_add_sub_bank:
			// Only userId is passed, so the search screen opens without a type and tapping its
			// rows does not return a bank.
			Intent intent = new Intent(this, SeniorBanksSearchActivity.class);
			intent.putExtra("userId", userId);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private class MyAdapter extends MyBaseAdapter<SubBankInfo> {

		public MyAdapter(List<SubBankInfo> dataList) {
			super(dataList);
		}

		@Override
		public BaseHolder<?> getHolder() {

			return new SeniorBankSettingHolder();
		}

	}

	/**
	 * 点击返回键的监听事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 销毁Activity
	 */
	@Override
	protected void onDestroy() {
		app.delActivity(this.getClass().getSimpleName());
		super.onDestroy();
	}
}
