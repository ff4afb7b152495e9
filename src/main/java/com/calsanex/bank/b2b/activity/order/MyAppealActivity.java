/*
 * Shows the user's appeals in two tabs, pending and handled, in a pull-to-refresh list that loads
 * further rows from the bottom. currenStatue picks which server endpoint loadDataFromServer calls.
 * Every reply goes through parseJson, which either replaces mDatas (refresh) or appends to it
 * (load more), then creates or notifies the adapter and ends the list's loading indicators. Tab
 * clicks, pull-down and onRestart all reset paging (index back to 1, has-more back to true) and
 * reload offset 0, while the bottom listener advances index and requests the next offset. Tapping
 * a row opens that appeal's order detail.
 */
package com.calsanex.bank.b2b.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.activity.BaseLoadActivity;
import com.calsanex.bank.b2b.adapter.MyBaseAdapter;
import com.calsanex.bank.b2b.holder.AppealHolder;
import com.calsanex.bank.b2b.holder.BaseHolder;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.LogUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.UriUtils;
import com.calsanex.bank.b2b.view.DropDownListView;
import com.calsanex.bank.b2b.view.DropDownListView.OnDropDownListener;
import com.calsanex.bank.b2b.vo.bo.MyAppealInfo;
import com.calsanex.bank.b2b.vo.bo.MyAppealInfo.AppealInfo;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

/**
 * 我申诉的
 * 
 */
public class MyAppealActivity extends BaseLoadActivity implements OnClickListener{
	
	private RelativeLayout rl_process_appeal;
	private RelativeLayout rl_deal_appeal;
	private ImageView iv_my_appeal_pro;
	private TextView tv_process_appeal;
	private TextView tv_deal_appeal;
	private View v_process_appeal;
	private View v_deal_appeal;
	private DropDownListView lv_translist;
	private MyAdapter mAdapter;
	/**
	 * Selects the endpoint in loadDataFromServer; it is -1 only until onCreate sets it to 0.
	 */
	private int currenStatue = -1;// 当前状态: 0:待处理,1:已处理
	/**
	 * Paging counter: the offset sent for a bottom load is (index-1)*10, so after a reset to 1 the
	 * first load-more asks for 10, the next for 20.
	 */
	private int index = 1;//分页加载开始索引
	/**
	 * One list shared with the adapter; it is cleared and refilled in place, so the adapter sees
	 * changes without being rebuilt.
	 */
	private List<AppealInfo> mDatas = new ArrayList<MyAppealInfo.AppealInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_appeal);
		initView();//查找当前界面所有控件
		initListener();// 初始化监听器
		loadHeaderView();// 初始化顶部两个状态的界面显示
		// 默认加载待处理申诉数据
		currenStatue = 0;// 设置当前状态为:待处理
		// Passed as a load-more, so the first page is appended to the still-empty list and
		// has-more is set from whether it returned rows.
		loadDataFromServer(0,true);// 从服务器加载第一页数据
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads offset 0 as a refresh, replacing the list contents; the counter is reset here
		// too so a later bottom load starts from offset 10 again.
		loadDataFromServer(0,false);
		// 更新分页加载的开始索引
		lv_translist.setHasMore(true);// 默认true,还有数据
		index = 1;// 更新加载的开始索引为1
	}
	
	/**
	 * 从服务器加载数据
	 */
	private void loadDataFromServer(int page,final boolean isLoadMore) {
		// Without a sid no request is made, only a toast asking the user to log in again.
		final String sid = app.getLoginUser().getSid();
		if (TextUtils.isEmpty(sid)) {
			Toast.makeText(getApplicationContext(),"数据加载失败,请重新登录", Toast.LENGTH_SHORT).show();
		} else {
			String dataUri =null;
			if(currenStatue==0){
				dataUri = "v1/bankappeal/findUnHandledAppealByUserId";
			}else if(currenStatue==1){
				dataUri = "v1/bankappeal/findHandledAppealByUserId";
			}
			AjaxParams params = new AjaxParams();
			params.put("sid", sid);
			// page is a row offset rather than a page number: 0 for a refresh, (index-1)*10 for
			// load more.
			params.put("page", String.valueOf(page));
			String url = UriUtils.buildAPIUrl(dataUri);
			FinalHttp http = app.getFinalHttp("UTF-8");
			http.get(url, params, new BaseAjaxCallBack() {

				@Override
				public void onSuccess(String result) {
					String error = JsonUtils.getJsonData(result, "error");

					// A non-empty "error" that is not the text "null" means the server refused;
					// its message is toasted and the list is left as it was.
					if (!StringUtils.isEmpty(error) && !error.equals("null")) {

						String message = JsonUtils.getJsonData(error,
								"message");
						Toast.makeText(getApplicationContext(), message,
								Toast.LENGTH_SHORT).show();
					} else {
						// 解析从服务器中拿到的所有数据
						parseJson(result,isLoadMore);
						LogUtils.i("zq", result);
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// The callback does not know which kind of load failed, so both the pull-down
					// and the bottom indicator are ended.
					super.onFailure(t, errorNo, strMsg);
					
					Toast.makeText(getApplicationContext(),
							"数据加载失败", Toast.LENGTH_SHORT).show();
					// 结束下拉刷新
					lv_translist.onDropDownComplete();
					// 结束底部加载
					lv_translist.onBottomComplete();
				}
			});
			
		}
	}

	/**
	 * Example: a refresh returning 10 rows clears mDatas and leaves it with those 10; a following
	 * load more returning 0 rows leaves mDatas unchanged and turns has-more off.
	 */
	public void parseJson(String result,boolean isLoadMore) {
		Gson gson = new Gson();
		MyAppealInfo myAppealInfo = gson.fromJson(result, MyAppealInfo.class);
		// 获取申诉列表
		List<AppealInfo> moreData = myAppealInfo.data;
		if (!isLoadMore) {
			mDatas.clear();//如果是下拉刷新将当前集合数据清空
			// 结束刷新
			lv_translist.onDropDownComplete();
		}
		if (moreData!=null) {
			mDatas.addAll(moreData);
		}
		// 首次进来,mAdapter==null,每次刷新时,更新一下适配器
		if (mAdapter == null) {
			// Built on the first parse and again after changeData has set the field to null; it
			// wraps mDatas itself, so other calls only need notifyDataSetChanged.
			mAdapter = new MyAdapter(mDatas);
			// 设置适配器数据
			lv_translist.setAdapter(mAdapter);
		}else{
			mAdapter.notifyDataSetChanged();
		}
		
		// 底部加载时更新是否还有更多数据并结束底部加载
		if (isLoadMore) {
			// A missing or empty page turns has-more off, which stops further bottom loads; a
			// non-empty page keeps it on.
			if (moreData!=null && moreData.size()!=0) {
				// 还有更多数据
				lv_translist.setHasMore(true);
			}else{
				// 没有更多数据
				lv_translist.setHasMore(false);
			}
			// 说明是底部加载
			lv_translist.onBottomComplete();
			
		}
	}

	private void initListener() {
		iv_my_appeal_pro.setOnClickListener(this);
		rl_process_appeal.setOnClickListener(this);
		rl_deal_appeal.setOnClickListener(this);
		
		lv_translist.setOnDropDownListener(new OnDropDownListener() {
			@Override
			public void onDropDown() {
				LogUtils.i("zq", "下拉刷新中");
				loadDataFromServer(0,false);// 每次刷新都是从0开始加载
				// 更新分页加载的开始索引
				lv_translist.setHasMore(true);// 默认true,还有数据
				index=1;// 更新加载的开始索引为1,, 重置了
			}
		});
		lv_translist.setOnBottomListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtils.i("zq", "上啦加载更多");
				index++;// 每次加载更多,开始索引自增
				// With index 1 after a refresh, the first bottom load makes index 2 and page
				// (2-1)*10 = 10, so the offset grows by 10 on each load.
				int page = (index-1)*10;
				loadDataFromServer(page,true);
			}
		});
		lv_translist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is reduced by one, so list position 1 maps to the first appeal in
				// mDatas.
				int orderId = mDatas.get(position - 1).orderId;
				Intent intent = new Intent(MyAppealActivity.this, OrderDetailActivity.class);
				// The numeric orderId is sent as a string extra.
				intent.putExtra("orderId", String.valueOf(orderId));
				intent.putExtra("Activity", "MyAppealActivity");//传递"MyAppealActivity"用于定义订单详情界面返回数据
				startActivity(intent);
			}
		});
		
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		tv_process_appeal = (TextView) findViewById(R.id.tv_process_appeal);
		tv_deal_appeal = (TextView) findViewById(R.id.tv_deal_appeal);
		v_process_appeal = findViewById(R.id.v_process_appeal);
		v_deal_appeal = findViewById(R.id.v_deal_appeal);
		iv_my_appeal_pro = (ImageView) findViewById(R.id.iv_my_appeal_pro);
		rl_process_appeal = (RelativeLayout) findViewById(R.id.rl_process_appeal);
		rl_deal_appeal = (RelativeLayout) findViewById(R.id.rl_deal_appeal);
		lv_translist = (DropDownListView) findViewById(R.id.lv_translist);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_my_appeal_pro:
			finish();
			break;
		case R.id.rl_process_appeal:
			currenStatue=0;// 加载待处理申诉数据
			changeLine(currenStatue);// 更新下边竖线
			changeData(currenStatue);// 更新数据
			break;
		case R.id.rl_deal_appeal:
			currenStatue=1;// 加载已处理申诉数据
			changeLine(currenStatue);// 更新下边竖线
			changeData(currenStatue);// 更新数据
			break;

		default:
			break;
		}
	}
	/**
	 * 设置头部两个状态的默认文字颜色
	 */
	private void loadHeaderView(){
		// Pending starts in the accent colour and handled in grey, matching currenStatue 0 which
		// onCreate sets right after.
		String htmlProcessStr = "<font color='#235da4'>待处理</font>";
		tv_process_appeal.setText(Html.fromHtml(htmlProcessStr));
		String htmlConfirmStr = "<font color='#666666'>已处理</font>";
		tv_deal_appeal.setText(Html.fromHtml(htmlConfirmStr));
	}
	/**
	 * 响应按钮点击改变颜色和竖线
	 * @param type 0:待处理,1:已处理
	 */
	private void changeLine( int type){
		// Each tab's label and underline are set on their own, so a type other than 0 or 1 leaves
		// both grey with no underline.
		if(type==0){
			v_process_appeal.setVisibility(View.VISIBLE);
			String htmlStr = "<font color='#235da4'>待处理</font>";
			tv_process_appeal.setText(Html.fromHtml(htmlStr));
		}else{
			v_process_appeal.setVisibility(View.GONE);
			String htmlStr = "<font color='#666666'>待处理</font>";
			tv_process_appeal.setText(Html.fromHtml(htmlStr));
		}
		if(type==1){
			String htmlStr = "<font color='#235da4'>已处理</font>";
			tv_deal_appeal.setText(Html.fromHtml(htmlStr));
			v_deal_appeal.setVisibility(View.VISIBLE);
		}else{
			String htmlStr = "<font color='#666666'>已处理</font>";
			tv_deal_appeal.setText(Html.fromHtml(htmlStr));
			v_deal_appeal.setVisibility(View.GONE);
		}
	}
	/**
	 * 根据不同的条件进行刷新
	 * @param type 0:待处理,1:已处理
	 */
	private void changeData(int type){
		// Both branches do the same work; any type other than 0 or 1 makes no request and changes
		// nothing.
		if (type==0) {// 0:待处理
			loadDataFromServer(0,false);// 刷新数据
			lv_translist.setHasMore(true);
			index = 1;// 更新加载的开始索引为1 重置
			// Set after the request is issued, so when its reply is parsed parseJson builds a new
			// adapter over mDatas and sets it on the list instead of notifying the old one.
			mAdapter = null;// 更新数据
		}else if(type==1){// 1:已处理
			loadDataFromServer(0,false);// 刷新数据
			lv_translist.setHasMore(true);
			index =1;// 更新加载的开始索引为1
			mAdapter = null;// 更新数据
		}
	}

	/**
	 * Supplies AppealHolder as the row holder for MyBaseAdapter over the shared mDatas list.
	 */
	private class MyAdapter extends MyBaseAdapter<AppealInfo> {

		public MyAdapter(List<AppealInfo> dataList) {
			super(dataList);
		}
		
		@Override
		public BaseHolder<?> getHolder() {
			return new AppealHolder();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
