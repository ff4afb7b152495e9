/*
 * Binds rows for customised orders: avatar, customer name, status, a type tag, commission, a
 * quoted summary of company type, city, region, address and legal person, and an HTML description.
 * Taps on each row's button go to the OnCustomizeBtnItemClickListener supplied with the list.
 * pList is extended by addMoreOrders, replaced by a copied list in changeData and emptied by
 * clear, all ending in refresh. getView inflates each row once and keeps its views in a
 * CustomizeHolder set as the row tag.
 */
package com.calsanex.bank.b2b.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.vo.CustomizeClinchInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 我抢到的定制工商订单适配器
 * 
 */
public class CustomizeClinchOrdersAdapter extends BaseAdapter {
	/** 上下文 */
	private Context context; 
	
	/**定制工商订单信息*/
	private List<CustomizeClinchInfo> pList;

	/** item对应布局ID */
	private int itemResourceId = R.layout.list_customize_clinch_item;

	/** item视图控件持有者 */
	private CustomizeHolder holder = null;
	
	
	/**
	 * 接单按钮点击事件监听
	 */
	private OnCustomizeBtnItemClickListener onItemClickListener;
	
	/**
	 * 将父视图传递进来的
	 * @param context
	 * @param replyList 订单数据
	 * @param onItemClickListener 点击事件
	 */
	public CustomizeClinchOrdersAdapter(Context context, List<CustomizeClinchInfo> replyList,
			OnCustomizeBtnItemClickListener onItemClickListener) {
		super();
		this.context = context;
		this.pList = replyList;
		this.onItemClickListener = onItemClickListener;
	}
	
	public void addMoreOrders(List<CustomizeClinchInfo> list) {
		// A null or empty page returns early without touching the list or redrawing; a null pList
		// is then created so appending works even when the adapter started with no list.
		if(null == list || list.isEmpty()) return;
		if(pList == null) 
			pList = new ArrayList<CustomizeClinchInfo>();
		pList.addAll(list);
		refresh();
	}
	
	public void changeData(List<CustomizeClinchInfo> list){
		this.pList = new ArrayList<CustomizeClinchInfo>();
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
		final CustomizeClinchInfo common = (CustomizeClinchInfo) getItem(position);
		
		if (convertView == null) {
			holder = new CustomizeHolder();
			convertView = LayoutInflater.from(context).inflate(itemResourceId,
					parent, false);
			holder.iv_customize_clinch_header = (ImageView) convertView
					.findViewById(R.id.iv_customize1_clinch_header);
			holder.txt_customize_clinch_user = (TextView) convertView
					.findViewById(R.id.txt_customize1_clinch_user);
			holder.txt_customize_clinch_status = (TextView) convertView
					.findViewById(R.id.txt_customize1_clinch_status);
			holder.tv_hurry_reg = (TextView) convertView
					.findViewById(R.id.tv_hurry1_reg);
			holder.tv_platform_commission = (TextView)convertView
					.findViewById(R.id.tv_platform1_commission);
			holder.tp_customize_product = (TextView)convertView
					.findViewById(R.id.tp_customize1_product);
			holder.txt_customize_clinch_desc = (TextView)convertView
					.findViewById(R.id.txt_customize1_clinch_desc);
			holder.txt_customize_clinch_price = (TextView)convertView
					.findViewById(R.id.txt_customize1_clinch_price);
			holder.btn_customize_clinch = (ImageView) convertView
					.findViewById(R.id.btn_customize1_clinch);
			convertView.setTag(holder);
		} else{
			holder = (CustomizeClinchOrdersAdapter.CustomizeHolder) convertView.getTag();
		}
		
		holder.orderId = common.getOrderId();
		// Sex is a numeric string where 1 selects tx_n_x3 and anything else selects tx_nv_x3;
		// Integer.valueOf throws on null or non-digit input.
		if(Integer.valueOf(common.getCustomerSex()) == 1){
			holder.iv_customize_clinch_header.setImageResource(R.drawable.tx_n_x3);
		} else {
			holder.iv_customize_clinch_header.setImageResource(R.drawable.tx_nv_x3);
		}
		holder.txt_customize_clinch_user.setText(common.getCustomerName());
		// Order status "6" shows the cancelled label; every other status must parse as an integer
		// and is turned into text by getCustomizeOrderProcess.
		if("6".equals(common.getOrderStatus())){
			holder.txt_customize_clinch_status.setText("订单取消");
		}
		else{
			holder.txt_customize_clinch_status.setText(StringUtils.getCustomizeOrderProcess(Integer.valueOf(common.getOrderStatus())));
		}
		holder.txt_customize_clinch_user.setText(common.getCustomerName());
		// The tag gets its text from getCustomizeType for every type, but it is shown only when
		// type is non-zero. When type is 0 it is set to GONE, so it takes no space and a recycled
		// row does not keep an earlier tag.
		holder.tv_hurry_reg.setText(StringUtils.getCustomizeType(common.getType()));
		if(common.getType() != 0){
			holder.tv_hurry_reg.setVisibility(View.VISIBLE);
		}
		else{
			holder.tv_hurry_reg.setVisibility(View.GONE);
		}
		holder.tv_platform_commission.setText("平台佣金￥"+common.getCommission());
		// Builds the product summary from quoted parts joined by full-width commas: company type,
		// then city-region, then address and legal person only when their codes are non-zero. For
		// example, city "A", region "B", address 0 and legal person 0 give the quoted type label,
		// then ， and the quoted A-B.
		String titleStr = "”";
		titleStr += StringUtils.getCompanyType(Integer.valueOf(common.getCompanyType())) + "“";
		titleStr += "，”"+ common.getCityName() + "-" + common.getRegion() + "“";
		if(common.getAddress() != 0){
			titleStr += "，”"+ StringUtils.getCompanyAddr(common.getAddress()) + "“";
		}
		if(common.getLegalPerson() != 0){
			titleStr += "，”"+ StringUtils.getLegalPerson(common.getLegalPerson()) + "“";
		}
		holder.tp_customize_product.setText(titleStr);
		// The explanation is parsed as HTML, so any markup in it is rendered rather than shown as
		// raw text.
		holder.txt_customize_clinch_desc.setText(Html.fromHtml(common.getExplain()));
		
		// A new listener per bind ties the button to this row's current position and order.
		holder.btn_customize_clinch.setOnClickListener(new View.OnClickListener() {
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
	
	public class CustomizeHolder{
		public String orderId ;
		//我抢到订单
		public ImageView iv_customize_clinch_header;
		public TextView txt_customize_clinch_user; //用户昵称
		public TextView txt_customize_clinch_status; //接单状态
		public TextView tv_hurry_reg ; //紧急注册高加急
		public TextView tv_platform_commission ; //定制佣金
		public TextView tp_customize_product ; //定制产品
		public TextView txt_customize_clinch_desc; //定制描述
		public TextView txt_customize_clinch_price; //订单总价
		public ImageView btn_customize_clinch ; //接单按钮
		public String price ;
	}
	
	 /**
	 * 接单按钮点击事件回调接口
	 */
	public interface OnCustomizeBtnItemClickListener {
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
