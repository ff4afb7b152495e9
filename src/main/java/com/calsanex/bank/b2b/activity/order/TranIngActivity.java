/*
 * Lists the logged-in user's in-progress orders in a pull-to-refresh list that pages ten items at
 * a time. Pulling down or restarting the screen fetches offset 0 and replaces the list. Reaching
 * the bottom raises index, fetches the next offset and appends the result. Replies go through
 * parseJson, which fills mDatas, the list shared with the adapter, and then tells the list view
 * its refresh or bottom state is done. Tapping a row opens OrderDetailActivity with that order's
 * id. The activity registers itself with B2BApp on create and removes itself on destroy.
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
import com.calsanex.bank.b2b.holder.TransingHolder;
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
 * 客户审批进行中
 *
 *
 */
public class TranIngActivity extends BaseLoadActivity{

	private ImageView iv_my_msg_pro;
	private DropDownListView lv_translist;
	/**
	 * The adapter is built on this same list, so parseJson changes it in place and then calls
	 * notifyDataSetChanged.
	 */
	private List<TransUserInfo> mDatas = new ArrayList<TransUserInfo>();
	private MyAdapter mAdapter;
	/**
	 * Count of pages loaded so far; the next bottom load asks for offset (index - 1) * 10, so
	 * index 3 asks for offset 20.
	 */
	private int index = 1;// 默认访问第一页

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transing);
		B2BApp.getInstance().setActivity(this);
		initView();
		// The first load uses append mode. mDatas is still empty, so appending has the same effect
		// as replacing, and append mode also sets hasMore and ends the bottom state.
		loadDataFromServer(0, true);// 从服务器加载数据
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
		// Coming back to the screen reloads from offset 0 in replace mode and resets paging, so
		// the list shows fresh data.
		loadDataFromServer(0, false);// 从服务器加载数据
		lv_translist.setHasMore(true);
        index = 1;
	}
	
	private void initListener() {
		// 下拉刷新
        lv_translist.setOnDropDownListener(new DropDownListView.OnDropDownListener() {

            @Override
            public void onDropDown() {
                LogUtils.i("zq", "下拉刷新中");
                loadDataFromServer(0, false);// 从服务器加载数据
                lv_translist.setHasMore(true);
                index = 1;
            }
        });

        // 已经滑动到底部了，加载更多
        lv_translist.setOnBottomListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtils.i("zq", "上啦加载更多");
                // index is raised before the request and rolled back when the request fails or
                // the server answers an error, so the next scroll asks for the same page again.
                index++;
                // The value sent is an item offset, not a page number: after the first page index
                // becomes 2, so page is 10.
                int page = (index - 1) * 10;// 每页10条
                loadDataFromServer(page, true);
            }
        });
        lv_translist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions from the list view are one higher than indices in mDatas, so row
				// position 1 reads mDatas[0].
				String orderId = mDatas.get(position - 1).orderId;
					Intent intent = new Intent(TranIngActivity.this,OrderDetailActivity.class);
					intent.putExtra("orderId", orderId);
					startActivity(intent);
			}
		});
		
	}
	
	/**
	 * Without a sid it only shows a toast and returns before any request, leaving the list's
	 * refresh and bottom indicators untouched.
	 */
	private void loadDataFromServer(int page, final boolean isLoadMore) {
		String sid = app.getLoginUser().getSid();
        if (TextUtils.isEmpty(sid)) {
            Toast.makeText(TranIngActivity.this,"数据加载失败,请重新登录",Toast.LENGTH_SHORT).show();
            return;
        }
		String dataUri = "v1/bankorder/findWorkingOrderBySid?sid=" + sid + "&page=" + page;
        String url = UriUtils.buildAPIUrl(dataUri);
        FinalHttp http = app.getFinalHttp("UTF-8");
        http.get(url, new BaseAjaxCallBack() {
        	@Override
            public void onSuccess(String data) {
          	  
          	    String error = JsonUtils.getJsonData(data, "error");
    			// An empty error field or the literal "null" is treated as success and handed to
    			// parseJson along with the load mode.
    			if (StringUtils.isEmpty(error) || error.equals("null")) {
    				parseJson(data,isLoadMore);
    			} else {
    				Toast.makeText(getApplicationContext(),JsonUtils.getJsonData(error, "message"), Toast.LENGTH_SHORT).show();
    				if (isLoadMore) {
    					index--;
    				}
    				// Both completion calls run whatever the mode, so whichever indicator is
    				// showing stops.
    				lv_translist.onDropDownComplete();
    				lv_translist.onBottomComplete();
    			}
            }
          
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Toast.makeText(TranIngActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
                if (isLoadMore) {
                    index--;
                }
                lv_translist.onDropDownComplete();
                lv_translist.onBottomComplete();
            }
        });
	}
	
	/**
	 * Every one of the sixteen fields is read with getString, so a missing key or malformed reply
	 * throws. The exception is only printed, and the method returns without changing mDatas, the
	 * adapter or either list indicator.
	 */
	public void parseJson(String data,boolean isLoadMore){
		List<TransUserInfo> moreData = new ArrayList<TransUserInfo>();
		try {
			JSONObject jsonObject = new JSONObject(data);
			JSONArray ja=jsonObject.getJSONArray("data");
			for (int i = 0; i < ja.length(); i++) {
				TransUserInfo userInfo = new TransUserInfo();
				JSONObject jsonItem = ja.getJSONObject(i);
				userInfo.bankName=jsonItem.getString("bankName");
				userInfo.companyName=jsonItem.getString("companyName");
				userInfo.createTime=jsonItem.getString("createTime");
				userInfo.face=jsonItem.getString("face");
				userInfo.hasAppeal=jsonItem.getString("hasAppeal");
				userInfo.name=jsonItem.getString("name");
				userInfo.orderId=jsonItem.getString("orderId");
				userInfo.phone=jsonItem.getString("phone");
				userInfo.productName=jsonItem.getString("productName");
				userInfo.subBankName=jsonItem.getString("subBankName");
				userInfo.userName=jsonItem.getString("userName");
				userInfo.userPhone=jsonItem.getString("userPhone");
				userInfo.appointmentTime=jsonItem.getString("appointmentTime");
				userInfo.companyBusinessLicense = jsonItem.getString("companyBusinessLicense");
				userInfo.companyIDPosSide = jsonItem.getString("companyIDPosSide");
				userInfo.companyIDNegSide = jsonItem.getString("companyIDNegSide");
				moreData.add(userInfo);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		
		// Append mode adds the new page to the end; replace mode clears first and ends the
		// pull-down refresh.
		if (isLoadMore) {
			mDatas.addAll(moreData);
		} else {
			mDatas.clear();
			mDatas.addAll(moreData);
			lv_translist.onDropDownComplete();
		}

		// The adapter is created on the first successful parse and bound to mDatas itself; later
		// parses only notify it.
		if (mAdapter == null) {
			mAdapter = new MyAdapter(mDatas);
			lv_translist.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}

		// Only an empty page stops further bottom loads. With 23 orders, offsets 0, 10 and 20
		// return 10, 10 and 3 items, and the load at offset 30 returns none and sets hasMore to
		// false.
		if (isLoadMore) {
			if (moreData.size() == 0) {
				lv_translist.setHasMore(false);
			} else {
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
	
	/**
	 * Supplies a TransingHolder for each row; the row layout and binding live in that holder.
	 */
	private class MyAdapter extends MyBaseAdapter<TransUserInfo> {

		public MyAdapter(List<TransUserInfo> dataList) {
			super(dataList);
		}

		@Override
		public BaseHolder<?> getHolder() {
			return new TransingHolder();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the key event is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity's registration with B2BApp, the counterpart of setActivity in
		// onCreate.
		B2BApp.getInstance().removeAcrivity();
	}
}
