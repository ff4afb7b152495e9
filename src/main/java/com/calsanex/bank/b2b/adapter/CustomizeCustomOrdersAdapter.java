/*
 * Binds rows for customised orders: avatar, name with a title suffix, order time, type tag,
 * commission, a quoted company summary, HTML description and the number of quotes received. This
 * adapter takes no listener; instead, its row button itself opens SupplierQuotedPriceActivity for
 * that row's order. pList is extended by addMoreOrders, swapped for a copied list by changeData
 * and emptied by clear, each followed by refresh. getView inflates a row once and reuses the
 * GroupHolder kept in its tag.
 */
package com.calsanex.bank.b2b.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.activity.SupplierQuotedPriceActivity;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.vo.CustomizeCustomInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 我发布的定制工商订单适配器
 * 
 */
public class CustomizeCustomOrdersAdapter extends BaseAdapter {
	/** 上下文 */
	private Context context; 
	
	/**定制工商订单信息*/
	private List<CustomizeCustomInfo> pList;

	/** item对应布局ID */
	private int itemResourceId = R.layout.list_customize_custom_item;

	/** item视图控件持有者 */
	private GroupHolder holder = null;
	
	/**
	 * 将父视图传递进来的
	 * @param context
	 * @param replyList 订单数据
	 */
	public CustomizeCustomOrdersAdapter(Context context, List<CustomizeCustomInfo> replyList) {
		super();
		this.context = context;
		this.pList = replyList;
	}
	
	public void addMoreOrders(List<CustomizeCustomInfo> list) {
		if(list != null && !list.isEmpty()) {
			if(pList == null) 
				pList = new ArrayList<CustomizeCustomInfo>();
			pList.addAll(list);
			refresh();
		}
	}
	
	public void changeData(List<CustomizeCustomInfo> list){
		this.pList = new ArrayList<CustomizeCustomInfo>();
		this.pList.addAll(list);
		refresh();
	}

	@Override
	public int getCount() {
		// A null list means no rows, so the adapter can be built before any data is loaded.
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
		final CustomizeCustomInfo common = (CustomizeCustomInfo) getItem(position);
		
		if (convertView == null) {
			holder = new GroupHolder();
			convertView = LayoutInflater.from(context).inflate(itemResourceId,
					parent, false);
			holder.iv_customize_clinch_header = (ImageView) convertView
					.findViewById(R.id.iv_customize_clinch_header);
			holder.txt_customize_clinch_user = (TextView) convertView
					.findViewById(R.id.txt_customize_clinch_user);
			holder.txt_customize_clinch_status = (TextView) convertView
					.findViewById(R.id.txt_customize_clinch_status);
			holder.tv_hurry_reg = (TextView) convertView
					.findViewById(R.id.tv_hurry_reg);
			holder.tv_platform_commission = (TextView)convertView
					.findViewById(R.id.tv_platform_commission);
			holder.tp_customize_product = (TextView)convertView
					.findViewById(R.id.tp_customize_product);
			holder.txt_customize_clinch_desc = (TextView)convertView
					.findViewById(R.id.txt_customize_clinch_desc);
			holder.txt_customize_clinch_price = (TextView)convertView
					.findViewById(R.id.txt_customize_clinch_price);
			holder.btn_customize_clinch = (TextView) convertView
					.findViewById(R.id.btn_customize_clinch);
			convertView.setTag(holder);
		} else{
			holder = (CustomizeCustomOrdersAdapter.GroupHolder) convertView.getTag();
		}
		
		holder.orderId = common.getOrderId();
		// Sex "1" picks the tx_n_x3 avatar and appends 先生 to the name; any other number picks
		// tx_nv_x3 and 女士. A null or non-numeric sex makes Integer.valueOf throw.
		String sex = "";
		if(Integer.valueOf(common.getSex()) == 1){
			holder.iv_customize_clinch_header.setImageResource(R.drawable.tx_n_x3);
			sex = "先生";
		} else {
			holder.iv_customize_clinch_header.setImageResource(R.drawable.tx_nv_x3);
			sex = "女士";
		}
		holder.txt_customize_clinch_user.setText(common.getUserName() + sex);
		holder.txt_customize_clinch_status.setText(common.getOrderTime());
		// Type arrives as a string and is parsed twice, once for the label and once for
		// visibility. A non-zero type shows the tag, and 0 hides it with GONE so recycled rows do
		// not keep it.
		holder.tv_hurry_reg.setText(StringUtils.getCustomizeType(Integer.valueOf(common.getType())));
		if(Integer.valueOf(common.getType()) != 0){
			holder.tv_hurry_reg.setVisibility(View.VISIBLE);
		}
		else{
			holder.tv_hurry_reg.setVisibility(View.GONE);
		}
		holder.tv_platform_commission.setText("平台佣金￥"+common.getCommission());
		// The summary follows the same format as the other customised list: quoted company type,
		// quoted city-region, then address and legal person when their codes are non-zero. Here
		// legal person is a string that must parse as an integer.
		String titleStr = "”";
		titleStr += StringUtils.getCompanyType(Integer.valueOf(common.getCompanyType())) + "“";
		titleStr += "，”"+ common.getCityName() + "-" + common.getRegionName() + "“";
		if(common.getAddress() != 0){
			titleStr += "，”"+ StringUtils.getCompanyAddr(common.getAddress()) + "“";
		}
		if(Integer.valueOf(common.getLegalPerson()) != 0){
			titleStr += "，”"+ StringUtils.getLegalPerson(Integer.valueOf(common.getLegalPerson())) + "“";
		}
		holder.tp_customize_product.setText(titleStr);
		holder.txt_customize_clinch_desc.setText(Html.fromHtml(common.getExplain()));
		// Shows the number of supplier quotes; for example, an applyCount of 3 gives 已有3报价.
		holder.txt_customize_clinch_price.setText("已有"+common.getApplyCount()+"报价");
		
		holder.btn_customize_clinch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转到供应商报价页面
				Intent intent = new Intent(context,SupplierQuotedPriceActivity.class);
				// String.valueOf turns the order id into text, so the "orderId" extra is always
				// put as a String.
				intent.putExtra("orderId", String.valueOf(common.getOrderId()));
				context.startActivity(intent);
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
		// Empties the current list in place; pList must be non-null, as set by the constructor or
		// by changeData.
		pList.clear();
		this.refresh();
	}
	
	public class GroupHolder{
		public String orderId ;
		//我发布订单
		public ImageView iv_customize_clinch_header;
		public TextView txt_customize_clinch_user; //用户昵称
		public TextView txt_customize_clinch_status; //下单时间
		public TextView tv_hurry_reg ; //紧急注册高加急
		public TextView tv_platform_commission ; //定制佣金
		public TextView tp_customize_product ; //定制产品
		public TextView txt_customize_clinch_desc; //定制描述
		public TextView txt_customize_clinch_price; //报价数量
		public TextView btn_customize_clinch ; //查看报价按钮
		public String price ;
	}
	
}
