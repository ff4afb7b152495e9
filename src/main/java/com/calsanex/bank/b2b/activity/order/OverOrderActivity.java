/*
 * Shows a pull-to-refresh, paged list of the logged-in user's orders fetched with status 3, and
 * opens an order's detail screen when a row is tapped. loadDataFromServer builds the request from
 * the session id and an item offset, then hands a good response to parseJson. parseJson replaces
 * the list on a refresh and appends to it on the first load and on load-more. The index field
 * counts pages shown: refresh and restart reset it to 1, and a failed load-more steps it back.
 */
package com.calsanex.bank.b2b.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.calsanex.bank.b2b.B2BApp;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.activity.BaseLoadActivity;
import com.calsanex.bank.b2b.adapter.MyBaseAdapter;
import com.calsanex.bank.b2b.holder.BaseHolder;
import com.calsanex.bank.b2b.holder.OrderHolder;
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

public class OverOrderActivity extends BaseLoadActivity{

	private DropDownListView lv_translist;
	/**
	 * Backing list shared with the adapter; parseJson changes it in place, so the adapter built
	 * once keeps seeing the same list object.
	 */
	private List<TransUserInfo> mDatas = new ArrayList<TransUserInfo>();
	private MyAdapter mAdapter;
	/**
	 * One-based count of pages shown; the offset sent to the server is (index - 1) * 10.
	 */
	private int index = 1;
	private ImageView iv_my_msg_pro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_over_order);
		B2BApp.getInstance().setActivity(OverOrderActivity.this);
		initView();
		// The first load passes isLoadMore true, so rows append to the empty list and the bottom
		// footer is completed and given a hasMore flag.
		loadDataFromServer(0,true);
		initListener();
	}
	

	@Override
	protected void onResume() {
		super.onResume();

		JPushInterface.onResume(this);
	}


	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads from offset 0 when the user comes back to this screen, replacing the list so
		// changed orders appear; index is reset to match.
		loadDataFromServer(0,false);
		lv_translist.setHasMore(true);
		index = 1;
	}

	private void initListener() {
		lv_translist.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			
			@Override
			public void onDropDown() {
				LogUtils.i("zq", "下拉刷新中");
				loadDataFromServer(0,false);
				lv_translist.setHasMore(true);
				index = 1;
			}
		});
		
		lv_translist.setOnBottomListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.i("zq", "上啦加载更多");
				// Offset example: after the first page index is 1, the first bottom pull makes it
				// 2 and requests page=10, and the next pull requests page=20.
				index++;
				int page = (index - 1) * 10;
				loadDataFromServer(page,true);
			}
		});
		
		lv_translist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are one ahead of mDatas, so tapped position 1 reads element 0.
				String orderId = mDatas.get(position-1).orderId;
				Intent intent = new Intent(OverOrderActivity.this, OrderDetailActivity.class);
				intent.putExtra("orderId", orderId);
				// Tells the detail screen which screen opened it.
				intent.putExtra("Activity", "OverOrderActivity");
				startActivity(intent);
			}
		});
	}

	private void loadDataFromServer(int page,final boolean isLoadMore) {
		String sid = app.getLoginUser().getSid();
		// With no session id only a toast is shown and no request is sent.
		if(TextUtils.isEmpty(sid)){
			Toast.makeText(this,"数据加载失败,请重新登录", Toast.LENGTH_SHORT).show();
		}else{
			String dataUri = "v1/bankorder/findOrderBySidAndStatus?sid="+sid+"&status=3&page="+page;
			// the session id is left out of the log
			LogUtils.i("zq", "v1/bankorder/findOrderBySidAndStatus?status=3&page="+page);
			String url = UriUtils.buildAPIUrl(dataUri);
			FinalHttp http = app.getFinalHttp("UTF-8");
			http.get(url, new BaseAjaxCallBack() {
				@Override
				public void onSuccess(String data) {
					// The server reports failures in an "error" field; empty, missing or the
					// literal text "null" counts as success.
					String error = JsonUtils.getJsonData(data, "error");
					if(!StringUtils.isEmpty(error) && !error.equals("null")){
						String message = JsonUtils.getJsonData(error, "message");
						Toast.makeText(OverOrderActivity.this.getApplicationContext(),message , Toast.LENGTH_SHORT).show();
						if(isLoadMore){
							// Undoes the increment made by the bottom listener so the same offset
							// is asked for on the next pull.
							index--;
						}
						// Both indicators are completed because either kind of load may be the one
						// pending.
						lv_translist.onDropDownComplete();
						lv_translist.onBottomComplete();
					}else{
						LogUtils.i("zq",data);
						parseJson(data,isLoadMore);
					}
				}
				@Override
				public void onFailure(Throwable t, int errorNo,
						String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					Toast.makeText(OverOrderActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
					if(isLoadMore){
						index--;
					}
						lv_translist.onDropDownComplete();
						lv_translist.onBottomComplete();
				}
			});
		}
	}

	public  void parseJson(String json,boolean isLoadMore){
		// Rows are collected in a temporary list first, so a parse error leaves mDatas unchanged.
		List<TransUserInfo> moreData = new ArrayList<TransUserInfo>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				TransUserInfo userInfo = new TransUserInfo();
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				// getString throws JSONException when a key is missing, so one incomplete row
				// drops the whole page.
				userInfo.bankName = jsonObj.getString("bankName");
				userInfo.companyName = jsonObj.getString("companyName");
				userInfo.createTime = jsonObj.getString("createTime");
				userInfo.face = jsonObj.getString("face");
				userInfo.hasAppeal = jsonObj.getString("hasAppeal");
				userInfo.name = jsonObj.getString("name");
				userInfo.orderId = jsonObj.getString("orderId");
				userInfo.phone = jsonObj.getString("phone");
				userInfo.productName = jsonObj.getString("productName");
				userInfo.subBankName = jsonObj.getString("subBankName");
				userInfo.userName = jsonObj.getString("userName");
				userInfo.userPhone = jsonObj.getString("userPhone");
				userInfo.appointmentTime = jsonObj.getString("appointmentTime");
				userInfo.companyBusinessLicense = jsonObj.getString("companyBusinessLicense");
				userInfo.companyIDPosSide = jsonObj.getString("companyIDPosSide");
				userInfo.companyIDNegSide = jsonObj.getString("companyIDNegSide");
				moreData.add(userInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		
		if(isLoadMore){
			mDatas.addAll(moreData);
		}else{
			// Replaces the contents rather than the list object, keeping the adapter bound to
			// mDatas.
			mDatas.clear();
			mDatas.addAll(moreData);
			lv_translist.onDropDownComplete();
		}
		
		// The adapter is created on the first successful parse and only notified afterwards.
		if (mAdapter == null) {
			mAdapter = new MyAdapter(mDatas);
			lv_translist.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		
		if(isLoadMore){
			// An empty page on load-more turns bottom loading off until a refresh or restart sets
			// hasMore back to true.
			if(moreData.size() == 0){
				lv_translist.setHasMore(false);
			}else{
				lv_translist.setHasMore(true);
			}
			lv_translist.onBottomComplete();
		}
		
	}

	private void initView() {
		lv_translist = (DropDownListView) findViewById(R.id.lv_translist);
		iv_my_msg_pro = (ImageView) findViewById(R.id.iv_my_msg_pro);
		iv_my_msg_pro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});



	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back finishes the screen and still passes the key on to the superclass.
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);	
	}


	   /**
	    * Adapter over TransUserInfo rows, each row drawn by an OrderHolder.
	    */
	   private class MyAdapter extends MyBaseAdapter<TransUserInfo>{

	        public MyAdapter(List<TransUserInfo> dataList) {
	            super(dataList);
	        }

	        @Override
	        public BaseHolder<?> getHolder() {
	            return new OrderHolder();
	        }

	    }
	
	 @Override
	 protected void onDestroy() {
		 super.onDestroy();
		 B2BApp.getInstance().removeAcrivity();
	 }

}
