/*
 * Binds refund records to list rows and lets callers append, replace or empty the records. getView
 * inflates a row once and keeps its views in a GroupHolder tag, then fills avatar, name, product,
 * phone, order number and status from the record at that position. Tapping the phone places a
 * call, and the refund button passes the row's record to the listener from the constructor. Data
 * changes end in refresh so the list redraws.
 */
package com.calsanex.bank.b2b.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.vo.MyRefundInfo;

import java.util.ArrayList;
import java.util.List;

public class MyRefundsAdapter extends BaseAdapter {
	private Context context;
	private List<MyRefundInfo> pList;
	private int itemResourceId = R.layout.list_my_refund_item;
	/**
	 * Replaced on every getView call, so the listeners below capture final locals rather than
	 * reading it later.
	 */
	private GroupHolder holder = null;
	private OnBtnItemClickListener onItemClickListener;

	public MyRefundsAdapter(Context context, List<MyRefundInfo> replyList, OnBtnItemClickListener onItemClickListener) {
		this.context = context;
		this.pList = replyList;
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * Appends a page. A null or empty page returns without a redraw, and a null list is created
	 * first.
	 */
	public void addMoreOrders(List<MyRefundInfo> list) {
		if (list == null || list.isEmpty()) {
			return;
		}

		if (pList == null) {
			pList = new ArrayList<MyRefundInfo>();
		}

		pList.addAll(list);
		refresh();
	}

	/**
	 * Copies into a new list so the caller's list is not shared; a null argument throws from
	 * addAll.
	 */
	public void changeData(List<MyRefundInfo> list) {
		pList = new ArrayList<MyRefundInfo>();
		pList.addAll(list);
		refresh();
	}

	@Override
	public int getCount() {
		return (pList == null ? 0 : pList.size());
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
		final MyRefundInfo info = (MyRefundInfo) getItem(position);
		if (convertView == null) {
			holder = new GroupHolder();
			convertView = LayoutInflater.from(context)
					.inflate(itemResourceId, parent, false);

			holder.iv_refund_header = (ImageView) convertView
					.findViewById(R.id.iv_refund_header);
			holder.txt_refund_status = (TextView) convertView
					.findViewById(R.id.txt_refund_status);
			holder.txt_refund_user = (TextView) convertView
					.findViewById(R.id.txt_refund_user);
			holder.txt_refund_product_name = (TextView) convertView
					.findViewById(R.id.txt_refund_product_name);
			holder.txt_refund_phone_name = (TextView) convertView
					.findViewById(R.id.txt_refund_phone_name);
			holder.txt_refund_remark = (TextView) convertView
					.findViewById(R.id.txt_refund_remark);
			holder.txt_refund_desc = (TextView) convertView
					.findViewById(R.id.txt_refund_desc);
			holder.btn_refund = (TextView) convertView
					.findViewById(R.id.btn_refund);
			holder.txt_refund_order_num = (TextView) convertView
					.findViewById(R.id.txt_refund_order_num);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}

		holder.id=info.getId();
		// Sex must be a numeric string, since Integer.valueOf throws NumberFormatException
		// otherwise. A value of 1 picks one avatar and any other value picks the other.
		int sex = Integer.valueOf(info.getSex());
		if (sex == 1) {
			holder.iv_refund_header
					.setImageResource(R.drawable.tx_n_x3);
		} else {
			holder.iv_refund_header
					.setImageResource(R.drawable.tx_nv_x3);
		}
		holder.txt_refund_user.setText(info.getName());

		holder.txt_refund_product_name.setText(info.getpName());
		holder.txt_refund_phone_name.setText(info.getPhone());
		
		// Type picks a prefix: type 1 with order id 42 shows BZ42, type 2 shows DZ42, and other
		// types set no text.
		if(Integer.valueOf(info.getType()) == 1){
			holder.txt_refund_order_num.setText("BZ"+info.getOrderid());
		}else if(Integer.valueOf(info.getType()) == 2){
			holder.txt_refund_order_num.setText("DZ"+info.getOrderid());
		}
		
		final String phone = info.getPhone();
		// ACTION_CALL places the call directly instead of opening the dialer; the number was
		// copied to a final local at bind time.
		holder.txt_refund_phone_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + phone));
				context.startActivity(intent);
			}
		});
		holder.txt_refund_remark.setText(info.getRemark());
		// Html.fromHtml turns the font tag into a gray label placed before the status text that
		// StringUtils gives for the numeric status.
		String htmlStr = "<font color='#666666'>状态：</font>"
				+ StringUtils.getRefundStatus(Integer.valueOf(info.getStatus()));
		holder.txt_refund_desc.setText(Html.fromHtml(htmlStr));
		// The refund button shows only for status zero or below: status 0 shows it and status 2
		// hides it.
		if (Integer.valueOf(info.getStatus()) >0) {
			holder.btn_refund.setVisibility(View.GONE);
		} else {
			holder.btn_refund.setVisibility(View.VISIBLE);
		}

		holder.btn_refund.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(context, v, position, info);
				}
			}
		});

		return convertView;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	public void clear() {
		pList.clear();
		refresh();
	}

	public static interface OnBtnItemClickListener {
		void onItemClick(Context context, View view, int position, Object item);
	}

	public class GroupHolder {
		public int id;
		public ImageView iv_refund_header;
		public TextView txt_refund_status,txt_refund_user,txt_refund_product_name,txt_refund_phone_name,txt_refund_remark,txt_refund_desc;
		public TextView  txt_refund_order_num;
		public TextView  btn_refund;
	}
}
