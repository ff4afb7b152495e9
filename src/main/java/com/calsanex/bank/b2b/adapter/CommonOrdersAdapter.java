/*
 * Binds order rows for a list view, showing avatar, user name, order time, class name, region and
 * price, and routes taps on each row's Button to the OnBtnItemClickListener given at construction.
 * The rows sit in pList, which addMoreOrders extends, changeData replaces with a copy and clear
 * empties, each followed by refresh so the list redraws. Rows are inflated once, and their child
 * views are kept in a GroupHolder tag that getView refills on each recycle.
 */
package com.calsanex.bank.b2b.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.vo.CommonOrderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 普通工商订单适配器
 * 
 */
public class CommonOrdersAdapter extends BaseAdapter {
	/** 上下文 */
	private Context context; 
	
	/**普通工商订单信息*/
	private List<CommonOrderInfo> pList;

	/** item对应布局ID */
	private int itemResourceId = R.layout.list_common_orders_item;

	/** item视图控件持有者 */
	private GroupHolder holder = null;
	
	
	/**
	 * 接单按钮点击事件监听
	 */
	private OnBtnItemClickListener onItemClickListener;
	
	/**
	 * 将父视图传递进来的
	 * @param context
	 * @param replyList 订单数据
	 * @param onItemClickListener 点击事件
	 */
	public CommonOrdersAdapter(Context context, List<CommonOrderInfo> replyList,
			OnBtnItemClickListener onItemClickListener) {
		super();
		this.context = context;
		this.pList = replyList;
		this.onItemClickListener = onItemClickListener;
	}
	
	public void addMoreOrders(List<CommonOrderInfo> list) {
		if(list != null && !list.isEmpty()) {
			if(pList == null) 
				pList = new ArrayList<CommonOrderInfo>();
			pList.addAll(list);
			refresh();
		}
	}
	
	public void changeData(List<CommonOrderInfo> list){
		this.pList = new ArrayList<CommonOrderInfo>();
		this.pList.addAll(list);
		refresh();
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list view never asks getView or getItem for a row
		// before data arrives.
		return pList == null ? 0 : pList.size();
	}

	@Override
	public Object getItem(int position) {
		return pList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so ids are not stable across appends or a data
		// replacement.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CommonOrderInfo common = (CommonOrderInfo) getItem(position);
		
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// views are looked up once; otherwise the holder saved with setTag is read back.
		if (convertView == null) {
			holder = new GroupHolder();
			convertView = LayoutInflater.from(context).inflate(itemResourceId,
					parent, false);
			holder.iv_common_order_header = (ImageView) convertView
					.findViewById(R.id.iv_common_order_header);
			holder.txt_common_order_user = (TextView) convertView
					.findViewById(R.id.txt_common_order_user);
			holder.txt_common_order_time = (TextView) convertView
					.findViewById(R.id.txt_common_order_time);
			holder.txt_buy_product_name = (TextView) convertView
					.findViewById(R.id.txt_buy_product_name);
			holder.txt_register_city_name = (TextView) convertView
					.findViewById(R.id.txt_register_city_name);
			holder.txt_common_order_price = (TextView) convertView
					.findViewById(R.id.txt_common_order_price);
			holder.btn_common_order = (Button)convertView
					.findViewById(R.id.btn_common_order);
			convertView.setTag(holder);
		} else
			holder = (CommonOrdersAdapter.GroupHolder) convertView.getTag();

		holder.orderId = common.getOrderId();
		holder.price = common.getPrice();
		// The avatar is set only when sex is non-empty: 1 picks tx_n_x3 and any other number picks
		// tx_nv_x3. With an empty value the image stays as the row last had it, and a non-numeric
		// value makes Integer.valueOf throw.
		if(StringUtils.isNotEmpty(common.getSex())){
			if (Integer.valueOf(common.getSex()) == 1) {
				holder.iv_common_order_header
						.setImageResource(R.drawable.tx_n_x3);
			} 
			else {
				holder.iv_common_order_header
						.setImageResource(R.drawable.tx_nv_x3);
			}
		}
		holder.txt_common_order_user.setText(common.getUserName());
		holder.txt_buy_product_name.setText(common.getClsName());
		holder.txt_register_city_name.setText(common.getRegion());
		holder.txt_common_order_price.setText("￥" + common.getPrice());
		holder.txt_common_order_time.setText(common.getOrderTime());
		// Each bind sets a fresh listener that captures this row's position and order, so a
		// recycled button reports the row it now shows; with no listener set, a tap does nothing.
		holder.btn_common_order.setOnClickListener(new View.OnClickListener() {
			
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
		// Clears in place, so the list passed to the constructor is emptied too unless changeData
		// has replaced it; pList must not be null here.
		pList.clear();
		this.refresh();
	}
	
	public class GroupHolder{
		public int orderId ;
		public ImageView iv_common_order_header ;
		public TextView txt_common_order_user ;
		public TextView txt_common_order_time ;
		public TextView txt_buy_product_name ;
		public TextView txt_register_city_name ;
		public TextView txt_common_order_price ;
		public Button btn_common_order ;
		public String price ;
	}
	
	 /**
	 * 接单按钮点击事件回调接口
	 */
	public interface OnBtnItemClickListener {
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
