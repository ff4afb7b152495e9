/*
 * Shows the signed-in bank user's orders whose status is 1, with pull-down refresh and load-more
 * at the bottom of the list. Each load goes through loadDataFromServer, which builds a GET request
 * from the session sid and a row offset, then hands the reply to parseJson. The isLoadMore flag
 * travels the whole path and decides whether rows replace or extend mDatas. The shared counter
 * index tracks the last page requested and is rolled back when a load-more fails.
 */
package com.calsanex.bank.b2b.activity.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.activity.BaseLoadActivity;
import com.calsanex.bank.b2b.adapter.MyBaseAdapter;
import com.calsanex.bank.b2b.holder.BaseHolder;
import com.calsanex.bank.b2b.holder.DealOrderHolder;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.LogUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.UriUtils;
import com.calsanex.bank.b2b.view.DropDownListView;
import com.calsanex.bank.b2b.vo.bo.TransUserInfo;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 正在处理界面
 */
public class DealOrderActivity extends BaseLoadActivity {
	private DropDownListView lv_translist;

	/**
	 * Never reassigned: parseJson only clears and appends to this list, and the adapter is built
	 * on it once.
	 */
	private List<TransUserInfo> mDatas = new ArrayList<TransUserInfo>();
	private MyAdapter mAdapter;

	/**
	 * One-based page counter for load-more; the request offset is derived as (index - 1) * 10, and
	 * every refresh path resets it to 1.
	 */
	private int index = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dealorder);
		initView();
		// The first load passes isLoadMore true, so its rows are appended to the still empty list
		// and onBottomComplete is called instead of onDropDownComplete.
		loadDataFromServer(0, true);

		initListener();
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// Coming back to this screen reloads from offset 0 and replaces the rows, so paging state
		// is reset the same way as a pull-down refresh.
		loadDataFromServer(0, false);
		lv_translist.setHasMore(true);
		index = 1;
	}

	private void initView() {
		lv_translist = (DropDownListView) findViewById(R.id.lv_translist);

		ImageView iv_my_msg_pro = (ImageView) findViewById(R.id.iv_my_msg_pro);
		iv_my_msg_pro.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initListener() {
		lv_translist.setOnDropDownListener(new DropDownListView.OnDropDownListener() {

			@Override
			public void onDropDown() {
				// Refresh starts again from offset 0 and re-enables bottom loading, which an
				// earlier empty load-more page may have switched off.
				loadDataFromServer(0, false);
				lv_translist.setHasMore(true);

				index = 1;
			}

		});
		lv_translist.setOnBottomListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.i("zq", "上啦加载更多");
				// The counter is bumped before the request; the failure paths in
				// loadDataFromServer undo this if the load fails.
				index++;

				// The server parameter is a row offset, not a page number: index 2 gives 10, index
				// 3 gives 20.
				int page = (index - 1) * 10;
				loadDataFromServer(page, true);

			}
		});
	}

	/**
	 * 从服务器加载数据
	 */
	private void loadDataFromServer(int page, final boolean isLoadMore) {
		String sid = app.getLoginUser().getSid();
		// With no session id no request is sent and only a toast is shown.
		if (TextUtils.isEmpty(sid)) {
			Toast.makeText(DealOrderActivity.this, "数据加载失败,请重新登录",
					Toast.LENGTH_SHORT).show();
		} else {
			// status=1 is fixed here, so this screen only lists orders in that one state.
			String dataUri = "v1/bankorder/findOrderBySidAndStatus?sid=" + sid
					+ "&status=1" + "&page=" + page;
			String url = UriUtils.buildAPIUrl(dataUri);
			FinalHttp http = app.getFinalHttp("UTF-8");
			http.get(url, new BaseAjaxCallBack() {
				@Override
				public void onSuccess(String data) {
					String error = JsonUtils.getJsonData(data, "error");
					// A reply counts as success when its error field is empty or holds the literal
					// text "null"; otherwise the message inside the error object is shown.
					if (StringUtils.isEmpty(error) || error.equals("null")) {

						parseJson(data, isLoadMore);
					} else {
						Toast.makeText(getApplicationContext(),
								JsonUtils.getJsonData(error, "message"),
								Toast.LENGTH_SHORT).show();
						// Undoing the increment makes the next bottom load ask for the same offset
						// again.
						if (isLoadMore) {
							index--;
						}
						// Both completion calls are made because the caller may have been either
						// the pull-down or the bottom trigger.
						lv_translist.onDropDownComplete();
						lv_translist.onBottomComplete();
					}

				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					Toast.makeText(DealOrderActivity.this, "数据加载失败",
							Toast.LENGTH_SHORT).show();
					if (isLoadMore) {
						index--;
					}
					lv_translist.onDropDownComplete();
					lv_translist.onBottomComplete();
				}

			});
		}
	}

	/**
	 * 解析json数据
	 * 
	 * @param data
	 *            服务器返回的数据
	 */
	public void parseJson(String data, boolean isLoadMore) {
		List<TransUserInfo> moreData = new ArrayList<TransUserInfo>();
		try {
			// The reply is expected as an object whose data field is an array of order objects;
			// getString throws if any listed key is missing, which ends the parse early.
			JSONArray ja = new JSONObject(data).getJSONArray("data");
			LogUtils.i("zq", data);
			for (int i = 0; i < ja.length(); i++) {

				TransUserInfo userInfo = new TransUserInfo();

				JSONObject jsonItem = ja.getJSONObject(i);
				userInfo.bankName = jsonItem.getString("bankName");
				userInfo.companyName = jsonItem.getString("companyName");
				userInfo.createTime = jsonItem.getString("createTime");
				userInfo.face = jsonItem.getString("face");
				userInfo.hasAppeal = jsonItem.getString("hasAppeal");
				userInfo.name = jsonItem.getString("name");
				userInfo.orderId = jsonItem.getString("orderId");
				userInfo.phone = jsonItem.getString("phone");
				userInfo.productName = jsonItem.getString("productName");
				userInfo.subBankName = jsonItem.getString("subBankName");
				userInfo.userName = jsonItem.getString("userName");
				userInfo.userPhone = jsonItem.getString("userPhone");
				userInfo.companyId = jsonItem.getString("companyId");
				userInfo.gender = jsonItem.getString("gender");
				userInfo.status = jsonItem.getString("status");
				userInfo.userId = jsonItem.getString("userId");
				userInfo.companyBusinessLicense = jsonItem.getString("companyBusinessLicense");
				userInfo.companyIDPosSide = jsonItem.getString("companyIDPosSide");
				userInfo.companyIDNegSide = jsonItem.getString("companyIDNegSide");
				
				moreData.add(userInfo);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// On a parse error the method returns before the list, the adapter or the list view's
			// loading state is touched.
			return;
		}
		// A load-more appends; a refresh clears first so old rows don't remain, then ends the
		// pull-down indicator.
		if (isLoadMore) {
			mDatas.addAll(moreData);
		} else {
			mDatas.clear();
			mDatas.addAll(moreData);
			lv_translist.onDropDownComplete();
		}

		// The adapter is created on the first successful load and only notified afterwards, since
		// mDatas keeps the same list object.
		if (mAdapter == null) {
			mAdapter = new MyAdapter(mDatas);
			lv_translist.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		if (isLoadMore) {
			// An empty load-more page switches bottom loading off until a refresh turns it back
			// on.
			if (moreData.size() == 0) {
				lv_translist.setHasMore(false);
			} else {
				lv_translist.setHasMore(true);
			}
			lv_translist.onBottomComplete();
		}
	}

	/**
	 * Binds mDatas to rows that are drawn by DealOrderHolder.
	 */
	private class MyAdapter extends MyBaseAdapter<TransUserInfo> {

		public MyAdapter(List<TransUserInfo> dataList) {
			super(dataList);
		}

		@Override
		public BaseHolder<?> getHolder() {
			return new DealOrderHolder();
		}
	}

	// 捕获返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen, and the event is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

}
