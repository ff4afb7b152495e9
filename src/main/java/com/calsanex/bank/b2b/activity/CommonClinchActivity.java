/*
 * Shows a paged list of supplier orders filtered by a status code, fetched from one list endpoint.
 * The code is chosen either by four header tabs or by a drop-down of progress stages. The current
 * filter lives in the functionCode field and is appended as a query parameter by every request, so
 * it must be set before a request starts. getData does the first load from onCreate, changeData
 * reloads page one for pull-down and filter changes, and moreOrders appends the next page. Each
 * response also refreshes six stage counts that label the drop-down entries.
 */
package com.calsanex.bank.b2b.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.adapter.CommonClinchOrdersAdapter;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.UriUtils;
import com.calsanex.bank.b2b.view.DropDownListView;
import com.calsanex.bank.b2b.view.SelectStrSPopWindow;
import com.calsanex.bank.b2b.view.SelectStrsListView;
import com.calsanex.bank.b2b.vo.CommonClinchInfo;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

/**
 * Fields marked ViewInject are looked up by id, and those with a click name route clicks to
 * onBtnClick; loadHeaderView uses them right after setContentView, so they must be bound by then.
 */
public class CommonClinchActivity extends BaseLoadActivity {
//	7:完成
//	8:取消订单
//	9:超时

	@ViewInject(id=R.id.dl_common_clinch)
	private DropDownListView dl_common_clinch;
	/**
	 * Built anew on every press of the condition button and dismissed by onStrsClickListener after
	 * a choice.
	 */
	private SelectStrSPopWindow selectStrsPopw;
	
	@ViewInject(id=R.id.tv_order_in_process)
	private TextView tv_order_in_process;
	@ViewInject(id=R.id.tv_client_confirm)
	private TextView tv_client_confirm;
	@ViewInject(id=R.id.tv_over_time)
	private TextView tv_over_time;
	@ViewInject(id=R.id.tv_order_cancel)
	private TextView tv_order_cancel;
	
	
	@ViewInject(id=R.id.v_order_in_process)
	private View v_order_in_process;
	@ViewInject(id=R.id.v_client_confirm)
	private View v_client_confirm;
	@ViewInject(id=R.id.v_over_time)
	private View v_over_time;
	@ViewInject(id=R.id.v_order_cancel)
	private View v_order_cancel;
	
	/**
	 * Replaced whenever a page-one response with rows arrives; moreOrders reuses it, so it relies
	 * on an earlier non-empty load having set it.
	 */
	private CommonClinchOrdersAdapter adapter;
	/**
	 * Rows shown so far; row clicks read from it by position, and moreOrders extends it.
	 */
	private List<CommonClinchInfo> ordersList;
	/**
	 * Filter sent on each request: 0, 7, 8 or 9 from the tabs, or 0 to 6 from the drop-down index.
	 */
	private int functionCode=0;

	/**
	 * Counts for six progress stages from the last response, kept as strings and shown in the
	 * drop-down labels.
	 */
	private String orderProgress1;
	private String orderProgress2;
	private String orderProgress3;
	private String orderProgress4;
	private String orderProgress5;
	private String orderProgress6;
	/**
	 * Last page requested; changeData resets it to 1, moreOrders advances it, and it is compared
	 * with the server's pageCount to decide whether more rows exist.
	 */
	private int pageNo=1;
	/**
	 * Entry order matches the index that onStrsClickListener stores as functionCode, so entry 0 is
	 * the unfiltered list.
	 */
	private List<String> pLists =null;
	@ViewInject(click="onBtnClick",id=R.id.rl_order_in_process)
	private RelativeLayout rl_order_in_process;
	@ViewInject(click="onBtnClick",id=R.id.rl_client_confirm)
	private RelativeLayout rl_client_confirm;
	@ViewInject(click="onBtnClick",id=R.id.rl_order_cancel)
	private RelativeLayout rl_order_cancel;
	@ViewInject(click="onBtnClick",id=R.id.rl_over_time)
	private RelativeLayout rl_over_time;
	@ViewInject(click="onBtnClick",id=R.id.btn_common_clinch_condition)
	private ImageView btn_common_clinch_condition;
	@ViewInject(click="onBtnClick",id=R.id.btn_common_clinch_search)
	private ImageView btn_common_clinch_search;
	@ViewInject(click="onBtnClick",id=R.id.iv_common_clinch_pro)
	private ImageView iv_common_clinch_pro;
	
	@ViewInject(click="onBtnClick",id=R.id.ll_common_clinch_orders)
	private LinearLayout ll_common_clinch_orders;
	

	
	/**
	 * loadHeaderView highlights the in-process tab to match the initial functionCode of 0, and
	 * refreshData attaches the list listeners that later reloads depend on.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_clinch_client);
		loadHeaderView();
		getData();
		refreshData();
	}
	
	/**
	 * Tab presses set functionCode before changeLine and changeData, because the request reads the
	 * field rather than the argument.
	 */
	public void onBtnClick(View v){
		Intent intent ;
		
		switch(v.getId()){
			case R.id.iv_common_clinch_pro:
				finish();
				break;
			case R.id.btn_common_clinch_search:
				intent = new Intent(this,SupplierSearchActivity.class);
				intent.putExtra("orderType", String.valueOf(1));
				startActivity(intent);
				break;
			case R.id.btn_common_clinch_condition:
				// Rebuilt on each press so the counts reflect the latest response; before any
				// response the count fields are null, which string concatenation shows as the text
				// null.
				pLists = new ArrayList<String>();
				pLists.add("全部");
				pLists.add("待提交核名("+orderProgress1+")");
				pLists.add("待核名结果("+orderProgress2+")");
				pLists.add("待准备资料("+orderProgress3+")");
				pLists.add("待工商交件("+orderProgress4+")");
				pLists.add("待领取执照("+orderProgress5+")");
				pLists.add("待客户确认("+orderProgress6+")");
				
				selectStrsPopw = new SelectStrSPopWindow(CommonClinchActivity.this,
						 pLists, onStrsClickListener,functionCode);
				selectStrsPopw.showAsDropDown(findViewById(R.id.hl_common_clinch), 0, 0);
				break;
			case R.id.rl_order_in_process:

				// 0 matches the initial filter, so this tab returns to the unfiltered in-process
				// list.
				functionCode=0;
				changeLine(functionCode);
				changeData(functionCode);
				
				break;
			case R.id.rl_client_confirm:
			
				functionCode=7;
				changeLine(functionCode);
				changeData(functionCode);
				
				break;
			case R.id.rl_over_time:
			
				functionCode=9;
				changeLine(functionCode);
				changeData(functionCode);
				
				break;
			case R.id.rl_order_cancel:
				
				functionCode=8;
				changeLine(functionCode);
				changeData(functionCode);
				
				break;
		}
		
	}
	
	/**
	 * Sets the starting look: the in-process label in the highlight colour and the other three in
	 * grey.
	 */
	private void loadHeaderView() {
		//导航栏
		String htmlProcessStr = "<font color='#19a0ff'>办理中</font>";
		tv_order_in_process.setText(Html.fromHtml(htmlProcessStr));
		
		String htmlConfirmStr = "<font color='#666666'>完成订单</font>";
		tv_client_confirm.setText(Html.fromHtml(htmlConfirmStr));
		
		String htmlOverStr = "<font color='#666666'>超时</font>";
		tv_over_time.setText(Html.fromHtml(htmlOverStr));
		
		String htmlCancelStr = "<font color='#666666'>取消订单</font>";
		tv_order_cancel.setText(Html.fromHtml(htmlCancelStr));
	}
	
	/**
	 * Resets the header to the in-process look whatever functionCode holds; used after a drop-down
	 * choice, whose codes 1 to 6 match no tab.
	 */
	private void changeSelect(){

		v_order_in_process.setVisibility(View.VISIBLE);
		String htmlProcessStr = "<font color='#19a0ff'>办理中</font>";
		tv_order_in_process.setText(Html.fromHtml(htmlProcessStr));
		
		
		v_client_confirm.setVisibility(View.GONE);
		String htmlConfirmStr = "<font color='#666666'>完成订单</font>";
		tv_client_confirm.setText(Html.fromHtml(htmlConfirmStr));

		
		v_over_time.setVisibility(View.GONE);
		String htmlOverStr = "<font color='#666666'>超时</font>";
		tv_over_time.setText(Html.fromHtml(htmlOverStr));

		
		v_order_cancel.setVisibility(View.GONE);
		String htmlCancelStr = "<font color='#666666'>取消订单</font>";
		tv_order_cancel.setText(Html.fromHtml(htmlCancelStr));

		
	}

	/**
	 * Each tab is checked on its own, so a type matching none, such as 3, greys all four labels
	 * and hides every underline.
	 */
	private void changeLine(int type){
		if(type==0){
			v_order_in_process.setVisibility(View.VISIBLE);
			String htmlStr = "<font color='#19a0ff'>办理中</font>";
			tv_order_in_process.setText(Html.fromHtml(htmlStr));
		}
		else{
			v_order_in_process.setVisibility(View.GONE);
			String htmlStr = "<font color='#666666'>办理中</font>";
			tv_order_in_process.setText(Html.fromHtml(htmlStr));
			
		}
		if(type==7){
			v_client_confirm.setVisibility(View.VISIBLE);
			String htmlStr = "<font color='#19a0ff'>完成订单</font>";
			tv_client_confirm.setText(Html.fromHtml(htmlStr));
		}else{
			v_client_confirm.setVisibility(View.GONE);
			String htmlStr = "<font color='#666666'>完成订单</font>";
			tv_client_confirm.setText(Html.fromHtml(htmlStr));
			
		}
		if(type==9){
			v_over_time.setVisibility(View.VISIBLE);
			String htmlStr = "<font color='#19a0ff'>超时</font>";
			tv_over_time.setText(Html.fromHtml(htmlStr));
		}else{
			v_over_time.setVisibility(View.GONE);
			String htmlStr = "<font color='#666666'>超时</font>";
			tv_over_time.setText(Html.fromHtml(htmlStr));

		}
		if(type==8){
			v_order_cancel.setVisibility(View.VISIBLE);
			String htmlStr = "<font color='#19a0ff'>取消订单</font>";
			tv_order_cancel.setText(Html.fromHtml(htmlStr));
		}else{
			v_order_cancel.setVisibility(View.GONE);
			String htmlStr = "<font color='#666666'>取消订单</font>";
			tv_order_cancel.setText(Html.fromHtml(htmlStr));
			
		}
	}
	
	/**
	 * The URL is built from the functionCode field, so the type argument does not choose the
	 * filter and callers set the field first.
	 */
	private void changeData(int type){
		pageNo=1;
		// Clears the old rows only when some were shown before.
		if(ordersList != null && ordersList.size()>0){
			dl_common_clinch.removeAllViewsInLayout();
		}
		AjaxParams params = new AjaxParams();
		params.put("pageNumber", String.valueOf(pageNo));
		String url = UriUtils.buildAPIUrl("app/supplier/common/list.html")+"?functionCode="+functionCode;
		FinalHttp http = app.getFinalHttp("UTF-8");
		http.post(url,params,new BaseAjaxCallBack(){

			// Unlike getData, this callback parses the list without checking the success flag.
			@Override
			public void onSuccess(String data) {
				ll_common_clinch_orders.setVisibility(View.GONE);

				String result = JsonUtils.getJsonData(data,"data");
					String resultList = JsonUtils.getJsonData(result,"resultList");
					orderProgress1 = JsonUtils.getJsonData(result,"orderProgress1");
					orderProgress2 = JsonUtils.getJsonData(result,"orderProgress2");
					orderProgress3 = JsonUtils.getJsonData(result,"orderProgress3");
					orderProgress4 = JsonUtils.getJsonData(result,"orderProgress4");
					orderProgress5 = JsonUtils.getJsonData(result,"orderProgress5");
					orderProgress6 = JsonUtils.getJsonData(result,"orderProgress6");
					String pageCount = JsonUtils.getJsonData(result,"pageCount");

					ordersList = JsonUtils.getCommonClinchInfos(resultList);

				// An empty result empties the old adapter's rows too and shows the empty-state
				// layout, which was hidden at the start of this callback.
				if(ordersList.size()>0){
					// Example: pageCount 3 against pageNo 1 enables loading more; pageCount 1
					// disables it.
					if(Integer.valueOf(pageCount)>pageNo){
						dl_common_clinch.setHasMore(true);
					}else{
						dl_common_clinch.setHasMore(false);
					}
					adapter=new CommonClinchOrdersAdapter(CommonClinchActivity.this,ordersList, onItemClick);
					dl_common_clinch.setAdapter(adapter);
					dl_common_clinch.onDropDownComplete();
				}else{
					ll_common_clinch_orders.setVisibility(View.VISIBLE);
					// adapter is null until some page with rows has loaded, and then only the
					// empty-state layout changes.
					if(adapter != null) adapter.changeData(ordersList);
					dl_common_clinch.onDropDownComplete();
				}
			}

			// Ends the pull-down state on failure so the list can be pulled again.
			@Override
			public void onFailure(Throwable t, int errorNo,String strMsg){
				super.onFailure(t, errorNo, strMsg);
				dl_common_clinch.onDropDownComplete();
			}

		});
	}
	
	/**
	 * 刷新数据
	 */
	private void refreshData(){

		// Reaching the bottom control loads the next page; pulling down reloads page one with the
		// current filter.
		dl_common_clinch.setOnBottomListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				moreOrders();
			}
		});
		
		dl_common_clinch.setOnDropDownListener(new DropDownListView.OnDropDownListener() {

			@Override
			public void onDropDown() {
				changeData(functionCode);
				
			}
		});
		
		dl_common_clinch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
				// Positions are offset by one from ordersList, so position 1 opens the first
				// order.
				CommonClinchInfo info = ordersList.get(index-1);
				Intent intent = new Intent(CommonClinchActivity.this,SupplierOrderManagerActivity.class);
				intent.putExtra("orderId", info.getOrderId());
				startActivity(intent);
			}
		});
		
	}
	
	/**
	 * 获取订单
	 */
	private void getData(){

		// The first load uses GET with no pageNumber parameter, and functionCode is still 0 when
		// called from onCreate.
		String url = UriUtils.buildAPIUrl("app/supplier/common/list.html")+"?functionCode="+functionCode;
		FinalHttp http = app.getFinalHttp("UTF-8");
		http.get(url,new BaseAjaxCallBack(){

			@Override
			public void onSuccess(String data) {
				ll_common_clinch_orders.setVisibility(View.GONE);

				String result = JsonUtils.getJsonData(data,"data");
				String resultList = JsonUtils.getJsonData(result,"resultList");
				// success is read from the top level of the response, while the list, page count
				// and stage counts come from its data object.
				String success = JsonUtils.getJsonData(data,"success");
				String pageCount = JsonUtils.getJsonData(result,"pageCount");
				orderProgress1 = JsonUtils.getJsonData(result,"orderProgress1");
				orderProgress2 = JsonUtils.getJsonData(result,"orderProgress2");
				orderProgress3 = JsonUtils.getJsonData(result,"orderProgress3");
				orderProgress4 = JsonUtils.getJsonData(result,"orderProgress4");
				orderProgress5 = JsonUtils.getJsonData(result,"orderProgress5");
				orderProgress6 = JsonUtils.getJsonData(result,"orderProgress6");
				
				
				// Stage counts are updated even when success is not "true"; only the list is left
				// unchanged then.
				if(success.equals("true")){
					ordersList = JsonUtils.getCommonClinchInfos(resultList);
					
					if(ordersList.size()>0){
						if(Integer.valueOf(pageCount)>pageNo){
							dl_common_clinch.setHasMore(true);
						}else{
							dl_common_clinch.setHasMore(false);
						}
						adapter=new CommonClinchOrdersAdapter(CommonClinchActivity.this,ordersList, onItemClick);
						dl_common_clinch.setAdapter(adapter);
						// Both completion calls are made so neither the bottom nor the pull-down
						// state stays active after the first load.
						dl_common_clinch.onBottomComplete();
						dl_common_clinch.onDropDownComplete();
					}else{
						ll_common_clinch_orders.setVisibility(View.VISIBLE);
					}
					
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo,String strMsg){
            	super.onFailure(t, errorNo, strMsg);
            }

		});
	}
	
	/**
	 * 点击加载更多
	 */
	private void moreOrders(){
		AjaxParams params = new AjaxParams();
		// pageNo is incremented before the request is sent, so the server receives the next page
		// number; for example, after the first load pageNo is 1 and this call sends 2. A failed
		// request sets it back.
		params.put("pageNumber", String.valueOf(++pageNo));
		String url = UriUtils.buildAPIUrl("app/supplier/common/list.html")+"?functionCode="+functionCode;
		FinalHttp http = app.getFinalHttp("UTF-8");
		http.post(url, params,new BaseAjaxCallBack(){

			@Override
			public void onSuccess(String data) {
				String result = JsonUtils.getJsonData(data,"data");
				String resultList = JsonUtils.getJsonData(result,"resultList");
				
				String pageCount = JsonUtils.getJsonData(result,"pageCount");
				

				orderProgress1 = JsonUtils.getJsonData(result,"orderProgress1");
				orderProgress2 = JsonUtils.getJsonData(result,"orderProgress2");
				orderProgress3 = JsonUtils.getJsonData(result,"orderProgress3");
				orderProgress4 = JsonUtils.getJsonData(result,"orderProgress4");
				orderProgress5 = JsonUtils.getJsonData(result,"orderProgress5");
				orderProgress6 = JsonUtils.getJsonData(result,"orderProgress6");
				
				List<CommonClinchInfo>  orders = JsonUtils.getCommonClinchInfos(resultList);
				
				// New rows are appended to ordersList, and the adapter below is given a copy of it;
				// ordersList must keep growing because item clicks index into it.
				ordersList.addAll(orders);
				
				// Compares against the incremented pageNo, so with pageCount 3 the third page
				// turns loading more off.
				if(Integer.valueOf(pageCount)>pageNo){
					dl_common_clinch.setHasMore(true);
				}else{
					dl_common_clinch.setHasMore(false);
				}
				// The existing adapter is reused rather than replaced, as for a non-empty page
				// one.
				adapter.changeData(ordersList);
				dl_common_clinch.onBottomComplete();
				
			}

			@Override
			public void onFailure(Throwable t, int errorNo,String strMsg){
				super.onFailure(t, errorNo, strMsg);
				// Restores pageNo so the next attempt asks for the same page again.
				pageNo--;
				dl_common_clinch.onBottomComplete();
			}
		});
	}
	/**
	 * The chosen index becomes functionCode, the header returns to the in-process look, and page
	 * one is reloaded.
	 */
	SelectStrsListView.OnItemSelectStrsClickListener onStrsClickListener = new SelectStrsListView.OnItemSelectStrsClickListener() {
		
		@Override
		public void onItemClick(ViewGroup listView, View itemView,
				int index, Object item) {
			// Index order matches pLists, so index 2 filters by the second progress stage.
			functionCode=index;
			changeSelect();
			// Each branch from 0 to 6 calls changeData, which reads the functionCode set above; an
			// index outside 0 to 6 only resets the header and closes the popup.
			switch(index){
			case 0:
				functionCode=0;
				changeData(0);
				break;
			case 1:
				changeData(1);
				break;
			case 2:
				changeData(2);
				break;
			case 3:
				changeData(3);
				break;
			case 4:
				changeData(4);
				break;
			case 5:
				changeData(5);
				break;
			case 6:
				changeData(6);
				break;
			}
			selectStrsPopw.dismiss();
		}
	};
	
	/**
	 * Handles the button inside an order row by starting a phone call to that row's customer
	 * number; Intent.ACTION_CALL requires the CALL_PHONE permission.
	 */
	CommonClinchOrdersAdapter.OnClinchBtnItemClickListener onItemClick = new CommonClinchOrdersAdapter.OnClinchBtnItemClickListener(){

		@Override
		public void onItemClick(Context context, View view, int position,
				Object item) {
			CommonClinchInfo info = (CommonClinchInfo) item;
			Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+info.getCustomerPhone()));
			startActivity(intent);
		}
		
	};
	
	/**
	 * Back finishes the activity, and the event still goes to the superclass, whose result is
	 * returned.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
