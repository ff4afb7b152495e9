/*
 * Feeds a list view with order rows showing a customer avatar, name, status text, product, region
 * and total price, and passes taps on each row's button to the OnClinchBtnItemClickListener given
 * at construction. The rows come from pList, which addMoreOrders extends, changeData replaces with
 * a copy and clear empties; each of these ends in refresh so the list view asks getCount and
 * getView again. getView inflates a row once, keeps its child views in a GroupHolder stored as the
 * row tag, and refills that holder whenever the row is recycled.
 */
package com.calsanex.bank.b2b.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.vo.CommonClinchInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 我抢到的普通工商订单适配器
 * 
 */
public class CommonClinchOrdersAdapter extends BaseAdapter {
	/** 上下文 */
	private Context context; 
	
	/**普通工商订单信息*/
	private List<CommonClinchInfo> pList;

	/** item对应布局ID */
	private int itemResourceId = R.layout.list_common_clinch_item;

	/** item视图控件持有者 */
	private GroupHolder holder = null;
	
	
	/**
	 * 接单按钮点击事件监听
	 */
	private OnClinchBtnItemClickListener onItemClickListener;
	
	/**
	 * 将父视图传递进来的
	 * @param context
	 * @param replyList 订单数据
	 * @param onItemClickListener 点击事件
	 */
	public CommonClinchOrdersAdapter(Context context, List<CommonClinchInfo> replyList,
			OnClinchBtnItemClickListener onItemClickListener) {
		super();
		this.context = context;
		// The caller's list is kept by reference, not copied, so addMoreOrders and clear change
		// that same list until changeData swaps in a new one; null is allowed and reads as zero
		// rows.
		this.pList = replyList;
		this.onItemClickListener = onItemClickListener;
	}
	
	/**
	 * Appends a page of orders; a null or empty page is ignored without a redraw, and a null pList
	 * is created first so appending also works when the adapter started with no list.
	 */
	public void addMoreOrders(List<CommonClinchInfo> list) {
		if(list != null && !list.isEmpty()) {
			if(pList == null) 
				pList = new ArrayList<CommonClinchInfo>();
			pList.addAll(list);
			refresh();
		}
	}
	
	/**
	 * Replaces all rows with a fresh copy of list, so any list given earlier is no longer touched;
	 * list must not be null, since addAll would throw.
	 */
	public void changeData(List<CommonClinchInfo> list){
		this.pList = new ArrayList<CommonClinchInfo>();
		this.pList.addAll(list);
		refresh();
	}

	@Override
	public int getCount() {
		return pList == null ? 0 : pList.size();
	}

	@Override
	public Object getItem(int position) {
		return pList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CommonClinchInfo common = (CommonClinchInfo) getItem(position);
		
		if (convertView == null) {
			holder = new GroupHolder();
			convertView = LayoutInflater.from(context).inflate(itemResourceId,
					parent, false);
			holder.iv_common_clinch_header = (ImageView) convertView
					.findViewById(R.id.iv_common_clinch_header);
			holder.txt_common_clinch_user = (TextView) convertView
					.findViewById(R.id.txt_common_clinch_user);
			holder.txt_common_clinch_status = (TextView) convertView
					.findViewById(R.id.txt_common_clinch_status);
			holder.txt_clinch_product_name = (TextView) convertView
					.findViewById(R.id.txt_clinch_product_name);
			holder.txt_reg_clinch_city_name = (TextView) convertView
					.findViewById(R.id.txt_reg_clinch_city_name);
			holder.txt_common_clinch_price = (TextView)convertView
					.findViewById(R.id.txt_common_clinch_price);
			holder.btn_common_clinch = (ImageView) convertView
					.findViewById(R.id.btn_common_clinch);
			convertView.setTag(holder);
		} else{
			holder = (CommonClinchOrdersAdapter.GroupHolder) convertView.getTag();
		}
		
		holder.orderId = common.getOrderId();
		// Customer sex is a numeric string: 1 picks the tx_n_x3 avatar and any other number picks
		// tx_nv_x3; a null or non-numeric value makes Integer.valueOf throw.
		if(Integer.valueOf(common.getCustomerSex()) == 1){
			holder.iv_common_clinch_header.setImageResource(R.drawable.tx_n_x3);
		} else {
			holder.iv_common_clinch_header.setImageResource(R.drawable.tx_nv_x3);
		}
		holder.txt_common_clinch_user.setText(common.getCustomerName());
		// Status "1" shows the cancelled label whatever the progress is; otherwise the progress
		// string is parsed and turned into text, e.g. "3" goes through Integer.valueOf to
		// StringUtils.getOrderProcess(3).
		if("1".equals(common.getStatus())){
			holder.txt_common_clinch_status.setText("订单取消");
		}
		else{
			holder.txt_common_clinch_status.setText(StringUtils.getOrderProcess(Integer.valueOf(common.getOrderProgress())));
		}
		
		holder.txt_clinch_product_name.setText(common.getProductName());
		holder.txt_reg_clinch_city_name.setText(common.getProductRegion());
		holder.txt_common_clinch_price.setText("总价 ￥"+common.getPrice());
		
		// A new listener is set on every bind, so the captured position and order always match the
		// row now shown, not the one the recycled view held before.
		holder.btn_common_clinch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onItemClickListener != null){
					onItemClickListener.onItemClick(context, v, position, common);
				}
			}
		});
		
		return convertView;
	}
	/**
	 * 通知刷新列表信息
	 */
	public void refresh() {
		notifyDataSetChanged();
	}

	public void clear() {
		pList.clear();
		this.refresh();
	}
	
	public class GroupHolder{
		public String orderId ;
		//我抢到订单
		public ImageView iv_common_clinch_header;
		public TextView txt_common_clinch_user; //用户昵称
		public TextView txt_common_clinch_status; //接单状态
		public TextView txt_clinch_product_name; //产品名称
		public TextView txt_reg_clinch_city_name; //注册城市
		public TextView txt_common_clinch_price; //订单总价
		public ImageView btn_common_clinch ; //接单按钮
		public String price ;
	}
	
	 /**
	 * 接单按钮点击事件回调接口
	 */
	public interface OnClinchBtnItemClickListener {
		/**
		 * 点击事件回调函数.
		 * @param context 布局视图上下文
		 * @param item 布局视图
		 * @param position 列表位置
		 * @param info 订单信息实体对象
		 */
		void onItemClick(Context context, View item, int position, Object info);
	}
	
}
