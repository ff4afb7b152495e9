/*
 * Holds one row of the order-handling list. refreshView fills the customer, bank, product, company
 * contact and agent text, then loads the avatar. The holder is the click listener for five views,
 * attached once in initView. onClick reads mData at click time, so each action uses whichever
 * TransUserInfo setData bound last. The actions open the company detail, cancel or appointment
 * screen, or start a phone call. Each intent starts from the application context with
 * FLAG_ACTIVITY_NEW_TASK, which Android requires when the caller is not an Activity.
 */
package com.calsanex.bank.b2b.holder;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.calsanex.bank.b2b.B2BApp;
import com.calsanex.bank.b2b.Constants;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.activity.order.AppointmentTimeActivity;
import com.calsanex.bank.b2b.activity.order.CompanyDetailActivity;
import com.calsanex.bank.b2b.activity.order.OrderCancelActivity;
import com.calsanex.bank.b2b.utils.BitmapManager;
import com.calsanex.bank.b2b.view.RoundImageView;
import com.calsanex.bank.b2b.vo.bo.TransUserInfo;

import java.util.Date;

/**
 * 处理订单列表
 *
 */
public class DealOrderHolder extends BaseHolder<TransUserInfo> implements
		View.OnClickListener {
	/** 头像 */
	private RoundImageView iv_icon;
	/** 姓名 */
	private TextView tv_name;
	/** 时间 */
	private TextView tv_time;
	/** 银行 */
	private TextView tv_bank;
	/** 套餐名称 */
	private TextView tv_pack;
	/** 担保公司 */
	private TextView tv_company;
	/** 担保公司电话 */
	private TextView tv_tel;
	/** 销售人员 */
	private TextView tv_res;
	/** 担保公司按钮 */
	private RelativeLayout rl_company;
	/** 担保公司电话拨打按钮 */
	private RelativeLayout rl_userphone;
	/** 客户电话拨打按钮 */
	private RelativeLayout rl_res;
	/** 取消交易 */
	private Button btn_calcel;
	/** 预约通知 */
	private Button btn_receive;

	@Override
	public View initView() {
		View convertView = View.inflate(B2BApp.getContext(),
				R.layout.item_dealorder_list, null);
		iv_icon = (RoundImageView) convertView.findViewById(R.id.iv_icon);
		tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		tv_bank = (TextView) convertView.findViewById(R.id.tv_bank);
		tv_pack = (TextView) convertView.findViewById(R.id.tv_pack);
		tv_company = (TextView) convertView.findViewById(R.id.tv_company);
		tv_tel = (TextView) convertView.findViewById(R.id.tv_tel);
		tv_res = (TextView) convertView.findViewById(R.id.tv_res);
		rl_company = (RelativeLayout) convertView
				.findViewById(R.id.rl_company);
		rl_userphone = (RelativeLayout) convertView
				.findViewById(R.id.rl_userphone);
		rl_res = (RelativeLayout) convertView.findViewById(R.id.rl_res);
		btn_calcel = (Button) convertView.findViewById(R.id.btn_calcel);
		btn_receive = (Button) convertView.findViewById(R.id.btn_receive);
		// Listeners are attached only once, when the view is inflated. Rebinding the row just
		// changes mData, and the listeners pick that up.
		initListener();
		return convertView;
	}

	private void initListener() {
		rl_company.setOnClickListener(this);
		rl_userphone.setOnClickListener(this);
		rl_res.setOnClickListener(this);
		btn_calcel.setOnClickListener(this);
		btn_receive.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id. Ids that match no case do nothing.
		switch (v.getId()) {
		case R.id.rl_company:
			startCompanyActivity();
			break;
		case R.id.rl_userphone:
			// The company-contact area dials mData.phone, the number shown in tv_tel. The agent
			// area dials mData.userPhone.
			callPhone(mData.phone);
			break;
		case R.id.rl_res:
			callPhone(mData.userPhone);
			break;
		case R.id.btn_calcel:
			startCalcelActivity();
			break;
		case R.id.btn_receive:
			createAppointmentTimeActivity();
			break;
		}
	}

	/**
	 * 进入预约时间界面
	 * */
	private void createAppointmentTimeActivity() {
		Intent intent = new Intent(B2BApp.getContext(),
				AppointmentTimeActivity.class);
		// Passes the whole TransUserInfo under "user". This putExtra overload needs the object to
		// be Serializable or Parcelable.
		intent.putExtra("user", mData);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		B2BApp.getContext().startActivity(intent);
	}

	/** 取消订单界面 */
	private void startCalcelActivity() {
		Intent intent = new Intent(B2BApp.getContext(),
				OrderCancelActivity.class);
		// The cancel screen receives only the customer's user id and the order id.
		intent.putExtra("customerUserId", mData.userId);
		intent.putExtra("orderId", mData.orderId);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		B2BApp.getContext().startActivity(intent);
	}

	private void callPhone(String tel) {
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel://" + tel));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		B2BApp.getContext().startActivity(intent);
	}

	/** 进入担保公司信息界面 */
	private void startCompanyActivity() {
		Intent intent = new Intent(B2BApp.getContext(),
				CompanyDetailActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The order id and company id are sent as strings via String.valueOf, so the receiving
		// screen must read them as string extras.
		intent.putExtra("orderId", String.valueOf(mData.orderId));
		intent.putExtra("companyId", String.valueOf(mData.companyId));
		intent.putExtra("companyBusinessLicense", mData.companyBusinessLicense);
		intent.putExtra("companyIDNegSide", mData.companyIDNegSide);
		intent.putExtra("companyIDPosSide", mData.companyIDPosSide);
		B2BApp.getContext().startActivity(intent);
	}

	@Override
	public void refreshView() {
		tv_name.setText(mData.userName);
		tv_time.setText(mData.createTime);
		tv_bank.setText(mData.bankName + mData.subBankName);
		tv_pack.setText(mData.productName);
		tv_company.setText(mData.companyName);
		// The company contact line is the name, a space and the phone.
		tv_tel.setText(mData.name + " " + mData.phone);
		tv_res.setText("[中介]" + mData.userName + " " + mData.userPhone);
		BitmapUtils bitmapUtils = BitmapManager.getInstance().getBitmapUtils();
		// Resets to the default avatar before the gender check, so a recycled row does not keep
		// the last row's avatar.
		iv_icon.setBackgroundResource(R.drawable.icon_my_x3);
		if (String.valueOf(Constants.GENDER_NAN).equals(mData.gender)) {
			iv_icon.setBackgroundResource(R.drawable.tx_n_x3);
		} else if (String.valueOf(Constants.GENDER_NV).equals(mData.gender)) {
			iv_icon.setBackgroundResource(R.drawable.tx_nv_x3);
		}
		// Appends "?time=" plus the current epoch milliseconds to the face URL. For example,
		// "a.png" becomes "a.png?time=" followed by those digits. Each refresh therefore requests
		// a different URL, and a cached bitmap for the bare URL is not reused.
		Date nowTime = new Date();
		bitmapUtils.display(iv_icon, mData.face + "?time="
				+ nowTime.getTime());
	}

}
