/*
 * Holds one appeal row. initView looks up six text views once, and refreshView fills them from the
 * bound MyAppealInfo.AppealInfo: order number, name, time, reason, description and status.
 */
package com.calsanex.bank.b2b.holder;

import android.view.View;
import android.widget.TextView;

import com.calsanex.bank.b2b.B2BApp;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.vo.bo.MyAppealInfo;

/**
 * 我的申诉
 *
 */
public class AppealHolder extends BaseHolder<MyAppealInfo.AppealInfo> {
	/** 订单号 */
	private TextView tv_order_num;
	/** 客服 */
	private TextView tv_username;
	/** 时间 */
	private TextView tv_time;
	/** 原因 */
	private TextView tv_reason;
	/** 描述 */
	private TextView tv_desc;
	/** 状态 */
	private TextView tv_statue;

	@Override
	public View initView() {
		View convertView = View.inflate(B2BApp.getContext(),
				R.layout.item_myappeal, null);
		tv_order_num = (TextView) convertView.findViewById(R.id.tv_order_num);
		tv_username = (TextView) convertView.findViewById(R.id.tv_username);
		tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		tv_reason = (TextView) convertView.findViewById(R.id.tv_reason);
        tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
		tv_statue = (TextView) convertView.findViewById(R.id.tv_statue);
		return convertView;
	}

	@Override
	public void refreshView() {
		// The order id is shown after a "YH" prefix, so orderId 1024 is displayed as "YH1024".
		tv_order_num.setText("YH"+mData.orderId);
		tv_username.setText(mData.name);
		tv_time.setText(mData.time);
		tv_reason.setText(mData.reason);

		tv_desc.setText(mData.desc);

		// A status of 0 shows the fixed pending text. Any other status shows the server's result
		// text instead.
		if(mData.status==0){
			tv_statue.setText("待处理");
		}else {

			tv_statue.setText(mData.result);

		}
	}

}
