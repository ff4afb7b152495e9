/*
 * Holds one cancelled-trade row built from item_list_transing. refreshView writes the customer
 * name and a state label into the row. The state is an orange appeal label or a gray cancelled
 * label. It also writes the bank, product, appointment time, company and an agent line, then sets
 * a gender-based avatar background and loads the face image over it.
 */
package com.calsanex.bank.b2b.holder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.calsanex.bank.b2b.B2BApp;
import com.calsanex.bank.b2b.Constants;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.utils.BitmapManager;
import com.calsanex.bank.b2b.vo.bo.TransUserInfo;

/**
 * 已取消
 *
 */
public class CancelHolder extends BaseHolder<TransUserInfo> {
	/** 头像 */
	private ImageView iv_icon;
	/** 姓名 */
	private TextView tv_name;
	/** 订单状态 */
	private TextView tv_state;
	private ImageView iv_enter;
	/** 银行 */
	private TextView tv_bank;
	/** 预约时间 */
	private TextView tv_time;
	/** 套餐名称 */
	private TextView tv_pack;
	/** 服务公司 */
	private TextView tv_company;
	/** 接单销售人员 */
	private TextView tv_res;

	@Override
	public View initView() {
		View convertView = View.inflate(B2BApp.getContext(),
				R.layout.item_list_transing, null);
		iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
		tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		tv_state = (TextView) convertView.findViewById(R.id.tv_state);
		iv_enter = (ImageView) convertView.findViewById(R.id.iv_enter);
		tv_bank = (TextView) convertView.findViewById(R.id.tv_bank);
		tv_pack = (TextView) convertView.findViewById(R.id.tv_pack);
		tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		tv_company = (TextView) convertView.findViewById(R.id.tv_company);
		tv_res = (TextView) convertView.findViewById(R.id.tv_res);
		return convertView;
	}

	@Override
	public void refreshView() {
		tv_name.setText(mData.userName);
		// Boolean.parseBoolean returns true only for "true", ignoring case. Null or any other text
		// gives false, so the row shows the gray cancelled state.
		boolean hasAppeal = Boolean.parseBoolean(mData.hasAppeal);
		if (hasAppeal) {
			tv_state.setText("申诉中");
			tv_state.setTextColor(Color.parseColor("#ff813d"));
		} else {
			tv_state.setText("已取消");
			tv_state.setTextColor(Color.parseColor("#999999"));
		}
		// The bank name and sub-bank name are joined with no separator.
		tv_bank.setText(mData.bankName + mData.subBankName);
		tv_pack.setText(mData.productName);
		// The time is shown only when it is non-empty and not the literal text "null". Otherwise a
		// not-yet-booked placeholder appears.
		if (!TextUtils.isEmpty(mData.appointmentTime)
				&& !("null").equals(mData.appointmentTime)) {
			tv_time.setText(mData.appointmentTime);
		} else {
			tv_time.setText("暂未预约");
		}
		tv_company.setText(mData.companyName);
		// Builds the agent line as the "[中介]" tag, the name, a space and the phone. For example,
		// userName "A" and userPhone "123" give "[中介]A 123".
		tv_res.setText("[中介]" + mData.userName + " " + mData.userPhone);
		BitmapUtils bitmapUtils = BitmapManager.getInstance().getBitmapUtils();
		// Sets the default avatar first, so a recycled row with an unmatched gender does not keep
		// the previous row's avatar. The gender branches then override it.
		iv_icon.setBackgroundResource(R.drawable.icon_my_x3);
		if (String.valueOf(Constants.GENDER_NAN).equals(mData.gender)) {
			iv_icon.setBackgroundResource(R.drawable.tx_n_x3);
		} else if (String.valueOf(Constants.GENDER_NV).equals(mData.gender)) {
			iv_icon.setBackgroundResource(R.drawable.tx_nv_x3);
		}
		bitmapUtils.display(iv_icon, mData.face);
	}

}
