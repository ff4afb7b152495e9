/*
 * Shows one category of service messages (order, finance or system) as a pull-down-refresh list
 * that loads more at the bottom. onCreate binds the views, reads the category from the "type"
 * extra and requests the first block. Pull-down and onRestart reload from offset 0; each bottom
 * load asks for the next offset. Each reply passes from loadDataFromServer's callback into
 * parseJson, which replaces or extends mDatas, the list the adapter shows, and updates the list's
 * has-more and completion state. Tapping a row opens order details for type 1 or MySilverActivity
 * for type 2.
 */
package com.calsanex.bank.b2b.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.activity.order.OrderDetailActivity;
import com.calsanex.bank.b2b.activity.silver.MySilverActivity;
import com.calsanex.bank.b2b.adapter.MyBaseAdapter;
import com.calsanex.bank.b2b.holder.BaseHolder;
import com.calsanex.bank.b2b.holder.MsgHolder;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.LogUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.UriUtils;
import com.calsanex.bank.b2b.view.DropDownListView;
import com.calsanex.bank.b2b.vo.bo.MyMsgInfo;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

public class MyMsgActivity extends BaseLoadActivity implements View.OnClickListener {

	private DropDownListView lv_translist;
	/**
	 * Category from the "type" extra: 1 order, 2 finance, 3 system, and -1 when the extra is
	 * missing; it also goes to the server as the "type" parameter.
	 */
	private int type;
	private ImageView iv_my_msg_pro;
	private TextView tv_title;
	private MyAdapter mAdapter;
	/**
	 * The adapter is built over this list, so parseJson changes it in place and then refreshes the
	 * adapter.
	 */
	private List<MyMsgInfo.MsgInfo>  mDatas=new ArrayList<MyMsgInfo.MsgInfo>();
	/**
	 * Count of loaded blocks; the bottom listener turns it into a server offset, and refresh
	 * resets it to 1.
	 */
	private int index = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_msg);
		initView();
		initData();
		// The first load passes isLoadMore true, so parseJson appends to the empty list and sets
		// has-more from how many rows came back.
		loadDataFromServer(0,true);
		initListener();
	}
	
	private void initData() {//初始化acti头部显示界面,和数据
		Intent intent = getIntent();
		type = intent.getIntExtra("type", -1);
		if (type == 1) {//1.订单通知
			tv_title.setText("订单");
		} else if (type == 2) {//2.财务信息
			tv_title.setText("财务");
		} else if (type == 3) {//3.系统通知
			tv_title.setText("系统通知");
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads from offset 0 with isLoadMore false, so parseJson clears the old rows before
		// adding the new ones.
		loadDataFromServer(0,false);//重新获取下列表信息
		lv_translist.setHasMore(true);//重置可以加载更多
		index=1;
	}

	private void initListener() {//初始化监听器
		lv_translist.setOnDropDownListener(new DropDownListView.OnDropDownListener() {//下拉刷新监听
					@Override
					public void onDropDown() {
						LogUtils.i("zq", "下拉刷新中");
						loadDataFromServer(0, false);// 刷新获取最新数据
						lv_translist.setHasMore(true);// 重置可以加载更多
						index = 1;// 重置页数
					}
				});
		lv_translist.setOnBottomListener(new View.OnClickListener() {//上拉加载更多
					@Override
					public void onClick(View v) {
						LogUtils.i("zq", "上啦加载更多");
						index++;// 获取下一页
						// Offsets step by 10, e.g. index 2 gives 10 and index 3 gives 20.
						int page = (index - 1) * 10;
						loadDataFromServer(page, true);
						
					}
				});
		lv_translist.setOnItemClickListener(new AdapterView.OnItemClickListener() {//列表条目点击事件监听
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int clickedPosition, long id) {
						// Shifts the click down by one to index mDatas, so clicked position 1
						// reads mDatas[0].
						int position = clickedPosition - 1;
						if (type == 1) {//1.订单通知
							Intent intent = new Intent(MyMsgActivity.this,OrderDetailActivity.class);
							intent.putExtra("orderId", String.valueOf(mDatas.get(position).orderId));
							startActivity(intent);
						} else if (type == 2) {//2.财务信息
							Intent intent = new Intent(MyMsgActivity.this,MySilverActivity.class);
							startActivity(intent);
						}
					}
				});
	}

	private void loadDataFromServer(int page,final boolean isLoadMore) {//加载数据
		String url = UriUtils.buildAPIUrl("v1/servicemail/findServiceMailByUserIdAndType");
		AjaxParams params = new AjaxParams();
		// Sends an empty sid when no user is logged in.
		params.put("sid",  app.getLoginUser()==null?"":app.getLoginUser().getSid());
		params.put("type",String.valueOf(type));
		params.put("page", String.valueOf(page));
		FinalHttp http = app.getFinalHttp("UTF-8");
		http.get(url, params, new BaseAjaxCallBack() {
			@Override
			public void onSuccess(String data) {
				String error = JsonUtils.getJsonData(data, "error");
				// An empty "error" field, or the literal text "null", counts as success; otherwise
				// the "message" inside the error is shown.
				if(StringUtils.isEmpty(error)||error.equals("null")){
					LogUtils.i("zq", data);	//数据加载成功
					MyMsgActivity.this.parseJson(data,isLoadMore);
				}else{
					Toast.makeText(getApplicationContext(), JsonUtils.getJsonData(error, "message"), Toast.LENGTH_SHORT).show();
				}
				
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(MyMsgActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
				lv_translist.onDropDownComplete();
				lv_translist.onBottomComplete();
			}
		});
	}
	
	public void parseJson(String data,boolean isLoadMore){//解析json数据
		Gson gson = new Gson();
		MyMsgInfo msgInfo = gson.fromJson(data, MyMsgInfo.class);
		List<MyMsgInfo.MsgInfo> moreData = msgInfo.data;
		// A refresh replaces the rows and ends the pull-down animation; a load-more keeps the
		// existing rows.
		if (!isLoadMore) {
			mDatas.clear();
			lv_translist.onDropDownComplete();//结束下拉刷新
		}
		if (moreData!=null) {
			mDatas.addAll(moreData);
		}
		// The adapter is created on the first reply and only notified after that.
		if (mAdapter == null) {
			mAdapter = new MyAdapter(mDatas);
			lv_translist.setAdapter(mAdapter);
		} else {
            mAdapter.notifyDataSetChanged();
        }
		if (isLoadMore) {
			// An empty or missing block ends paging, so the bottom listener stops asking for more.
			if (moreData == null || moreData.size() == 0) {
				lv_translist.setHasMore(false);// 设置不可以加载更多
			} else {
				lv_translist.setHasMore(true);
			}
			lv_translist.onBottomComplete();//结束上拉加载
		}
		
	}

	private void initView() {
		lv_translist = (DropDownListView) findViewById(R.id.lv_translist);
		iv_my_msg_pro = (ImageView) findViewById(R.id.iv_my_msg_pro);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_my_msg_pro.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Ends the screen, then still passes the key to the default handling.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	// 自定义适配器
		private class MyAdapter extends MyBaseAdapter<MyMsgInfo.MsgInfo> {
			public MyAdapter(List<MyMsgInfo.MsgInfo> dataList) {
				super(dataList);
			}

			@Override
			public BaseHolder<?> getHolder() {
				return new MsgHolder();
			}
		}

	

}
