/*
 * Shows one bank order's details. The order id and routing values come from the launching Intent,
 * and on every resume the order is fetched from the server, parsed with Gson into mOrder, and
 * rendered. Rendering fills the header, the remark row and three holder blocks. Then the order
 * status, the calling screen's name and, for senior logins, the functionCode each override the
 * header colours and which bottom buttons show, in that order, so the last matching rule wins. The
 * bottom actions open appeal screens, or confirm and post the order as completed.
 */
package com.calsanex.bank.b2b.activity.order;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.calsanex.bank.b2b.B2BApp;
import com.calsanex.bank.b2b.Constants;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.activity.BaseLoadActivity;
import com.calsanex.bank.b2b.holder.orderdetail.ProductHolder;
import com.calsanex.bank.b2b.holder.orderdetail.ResHolder;
import com.calsanex.bank.b2b.holder.orderdetail.UserHolder;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.CommonEnum;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.LogUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.UriUtils;
import com.calsanex.bank.b2b.vo.bo.OrderDetailInfo2;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseLoadActivity implements
		OnClickListener {

	private TextView tv_orderstate;// 订单状态
	private TextView tv_ordernumber;// 订单编号
	private TextView tv_time;// 订单时间
	private TextView tv_needpay;// 需要支付
	private TextView tv_remark_state;// 是否存在备注
	private TextView tv_remarknum;// 备注条目数
	private ImageView iv_my_msg_pro;
	private ImageView iv_remark_enter;
	private TextView tv_suborder;// 后半段的交易成功/取消相关等订单
	private TextView tv_agree;// 确认提交
	private TextView tv_order_appeal;// 申诉
	private FrameLayout fl_user;
	private FrameLayout fl_product;
	private FrameLayout fl_res;

	/**
	 * Replaced on every successful load in parseJson and read by all click handlers. It stays null
	 * if the first load fails or returns an error, which is why onClick checks it.
	 */
	private OrderDetailInfo2.Data mOrder;

	private UserHolder userHolder;
	private ProductHolder productHolder;
	private ResHolder resHolder;

	private RelativeLayout rl_head;
	private LinearLayout ll_order;
	private TextView tv_hasappeal;// 已申诉状态
	private ImageView iv_title_icon;
	private RelativeLayout rl_remark;// 备注模块

	/**
	 * Read in getDataFromIntent, also on onNewIntent, and sent on every onResume. If it is null or
	 * empty, loadDataFromServer only shows a toast and sends no request.
	 */
	private String orderId; // 从上一个页面传过来
	/**
	 * Compared in refreshView with three calling-screen names; any other value, including null,
	 * matches none of them.
	 */
	private String activityName;
	/**
	 * Sent only for senior-level logins, where the lookup switches to the endpoint that takes both
	 * a user id and an order id.
	 */
	private String subUserId;
	/**
	 * Consulted only by refreshSeniorView, where "1" to "4" pick a layout.
	 */
	private String functionCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order_detail);
		// Paired with removeAcrivity in onDestroy.
		B2BApp.getInstance().setActivity(this);
		initView();
		initData();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		// Because the load runs here rather than in onCreate, returning from the appeal or remark
		// screens fetches the order again. The bottom row, appeal label and remark count then
		// follow the server's current data.
		loadDataFromServer(orderId);
	}

	/**
	 * The remark row gets its listener in refreshView instead, so it does nothing until an order
	 * has loaded.
	 */
	private void initListener() {
		iv_my_msg_pro.setOnClickListener(this);
		tv_order_appeal.setOnClickListener(this);
		tv_suborder.setOnClickListener(this);
		tv_hasappeal.setOnClickListener(this);
	}

	@SuppressLint("CutPasteId")
	private void initView() {
		iv_my_msg_pro = (ImageView) findViewById(R.id.iv_my_msg_pro);
		tv_orderstate = (TextView) findViewById(R.id.tv_orderstate);
		tv_ordernumber = (TextView) findViewById(R.id.tv_ordernumber);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_needpay = (TextView) findViewById(R.id.tv_needpay);
		tv_remark_state = (TextView) findViewById(R.id.tv_remark_state);
		tv_remarknum = (TextView) findViewById(R.id.tv_remarknum);
		iv_remark_enter = (ImageView) findViewById(R.id.iv_remark_enter);
		tv_suborder = (TextView) findViewById(R.id.tv_suborder);
		tv_order_appeal = (TextView) findViewById(R.id.tv_order_appeal);
		fl_user = (FrameLayout) findViewById(R.id.fl_user);
		fl_product = (FrameLayout) findViewById(R.id.fl_product);
		fl_res = (FrameLayout) findViewById(R.id.fl_res);
		rl_head = (RelativeLayout) findViewById(R.id.rl_head);
		ll_order = (LinearLayout) findViewById(R.id.ll_order);
		tv_hasappeal = (TextView) findViewById(R.id.tv_hasappeal);
		iv_title_icon = (ImageView) findViewById(R.id.iv_title_icon);
		rl_remark = (RelativeLayout) findViewById(R.id.rl_remark);
	}

	@Override
	public void onClick(View v) {
		// Until an order has loaded, only the back arrow works.
		if (mOrder == null && v.getId() != R.id.iv_my_msg_pro) {
			return;
		}
		switch (v.getId()) {
		case R.id.iv_my_msg_pro:
			finish();
			break;
		case R.id.tv_suborder:// 后半段的完成订单动作
			showBlock();
			break;
		case R.id.tv_order_appeal:// 订单详情点击申诉
			Intent it = new Intent(this, AppealOrderActivity .class);
			// mOrder is non-null here because of the guard at the top of onClick. orderCustomerVO
			// is read without a check.
			it.putExtra("orderId", String.valueOf(mOrder.orderId));
			it.putExtra("customerUserId",String.valueOf(mOrder.orderCustomerVO.userId));
			startActivity(it);
			break;
		case R.id.tv_hasappeal:// 已申诉点击
			Intent i = new Intent(this, AppealDetailActivity.class);
			i.putExtra("orderId", String.valueOf(mOrder.orderId));
			startActivity(i);
			break;
		default:
			break;
		}

	}
	
	/**
	 * Builds a confirmation dialog from the refund layout and relabels its text and buttons. Only
	 * the confirm row posts the completion; the other row just closes the dialog.
	 */
	private void showBlock() {
		
		final Dialog dialog = new Dialog(this, R.style.AlertDialogStyle);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_refund, null);
        TextView tvmsg = (TextView) v.findViewById(R.id.tv_noagree);
		tvmsg.setText("取消");
		LinearLayout noAgree = (LinearLayout) v.findViewById(R.id.ll_no_agree);
		tv_agree = (TextView) v.findViewById(R.id.tv_agree);
		LinearLayout agree = (LinearLayout) v.findViewById(R.id.ll_agree);
		tv_agree.setText("确认");
		TextView tv_refund = (TextView) v
				.findViewById(R.id.tv_refund_mony);
		tv_refund.setText("确认开户完成?");
        
		noAgree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		// The request is asynchronous, so the dialog closes at once. The toast and any finish()
		// come later from the callback.
		agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 确认提交数据
				upLoadToServer();
				dialog.dismiss();
			}
		});

        dialog.setContentView(v);
        dialog.show();
}
	
	/**
	 * setCancelable(false) stops the back key and outside touches from closing this dialog. Only
	 * its two buttons close it, and OK also posts the completion.
	 */
	private void showAlrtDialog() {
		
		final Dialog dialog = new Dialog(OrderDetailActivity.this, R.style.AlertDialogStyle);
		dialog.setCancelable(false);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_double_btn, null);
        TextView tv_msg = (TextView) v.findViewById(R.id.tv_msg);
		TextView tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
		TextView tv_ok = (TextView) v.findViewById(R.id.tv_ok);
		tv_msg.setText("投诉成功,请等待平台处理结果");
        
        
		tv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tv_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				upLoadToServer();
				dialog.dismiss();
			}
		});

        dialog.setContentView(v);
        dialog.show();
    }
	

	/**
	 * Posts the order id and the login session id to the completion endpoint. It reads
	 * mOrder.orderId, so it needs a loaded order; showBlock, its caller here, is reached only past
	 * the guard in onClick.
	 */
	private void upLoadToServer() {
		String sid = app.getLoginUser().getSid();
		AjaxParams params = new AjaxParams();
		params.put("orderId", String.valueOf(mOrder.orderId));
		params.put("sid", sid);
		String loginUrl = UriUtils
				.buildAPIUrl("v1/bankorder/modifyOrderCompleted");

		FinalHttp http = app.getFinalHttp("UTF-8");

		http.post(loginUrl, params, new BaseAjaxCallBack() {

			@Override
			public void onSuccess(String data) {
				LogUtils.i("zq", data);
				String error = JsonUtils.getJsonData(data, "error");
				// An empty error value or the literal text "null" counts as no error. Otherwise
				// the message field inside the error object is shown as a toast.
				if (StringUtils.isEmpty(error) || error.equals("null")) {
					try {
						JSONObject object = new JSONObject(data);
						// The "data" member must be a JSON boolean. If it is missing or of another
						// type, the JSONException is only printed and the user sees no toast.
						boolean isSucc = object.getBoolean("data");
						if(isSucc){
							Toast.makeText(OrderDetailActivity.this, "订单提交成功", Toast.LENGTH_SHORT).show();
							// Closing the screen on success returns the user to the screen that
							// opened this one.
							finish();// 销毁当前页面
						}else{
							// A false result shows the same text as a network failure.
							Toast.makeText(OrderDetailActivity.this, "订单提交失败，请检查网络", Toast.LENGTH_SHORT).show();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// 网络请求成功 但是返回了错误信息
					Toast.makeText(getApplicationContext(),
							JsonUtils.getJsonData(error, "message"), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// The base callback's handling runs first, then this screen's toast.
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(OrderDetailActivity.this, "订单提交失败，请检查网络", Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	private void initData() {
		Intent intent = getIntent();
		getDataFromIntent(intent);
	}

	/**
	 * Public, and also called from onNewIntent. All four fields are overwritten each time, so an
	 * extra missing from the new Intent becomes null.
	 */
	public void getDataFromIntent(Intent intent) {
		orderId = intent.getStringExtra("orderId");
		activityName = intent.getStringExtra("Activity");
		subUserId = intent.getStringExtra("subUserId"); // 如果是高级用户向下穿子帐号
														// 只在这接受一下
		functionCode = intent.getStringExtra("functionCode");
	}

	/**
	 * Applies only when the logged-in level equals the senior account index. The functionCode
	 * branch ("1" to "4") runs first and the mOrder.status branch runs second, so for a known
	 * status the second branch decides the final header text and button visibility. Any other
	 * functionCode or status value leaves the earlier layout untouched.
	 */
	private void refreshSeniorView() {
		// 高级会员
		if (app.getLoginUser().getLevel() == CommonEnum.AccountStatus.SENIOR_ACCOUNT
				.getIndex()) {
			// The four functionCode values all end by turning off the appointment-time setting in
			// the product block.
			if ("1".equals(functionCode)) {
				// 待订单
				initOrderToIt();
				productHolder.cancelSetAppointTime();// 不用设置预约时间了
			} else if ("2".equals(functionCode)) {
				// 待申诉
				initAppealToIt();
				productHolder.cancelSetAppointTime();

			} else if ("3".equals(functionCode)) {
				// 已完成
				initOverOrderToIt();
				productHolder.cancelSetAppointTime();
			} else if ("4".equals(functionCode)) {
				// 已取消
				initCancelToIt();
				productHolder.cancelSetAppointTime();
			}

			// DEL_ORDER_STATUS and DEL_WORKING_STATUS both go through initAppealToIt, but only
			// DEL_ORDER_STATUS changes the header text. Example: functionCode "1" with status
			// DEL_OVER_STATUS first sets "待接单", then initOverOrderToIt turns the header green with
			// "订单已完成".
			if (mOrder.status == Constants.DEL_ORDER_STATUS) {
				// 待办理的订单
				initAppealToIt();
				productHolder.cancelSetAppointTime();
			} else if (mOrder.status == Constants.DEL_WORKING_STATUS) {
				// 已预约的订单
				initAppealToIt();
				productHolder.cancelSetAppointTime();
			} else if (mOrder.status == Constants.DEL_OVER_STATUS) {
				// 已完成的订单
				initOverOrderToIt();
				productHolder.cancelSetAppointTime();
			} else if (mOrder.status == Constants.DEL_CANCEL_STATUS) {
				// 已取消的订单
				initCancelToIt();
				productHolder.cancelSetAppointTime();
			}

		}
	}

	/**
	 * initAppealToIt may set the header to "待办理"; the text set next overwrites it. The bottom row
	 * stays hidden.
	 */
	private void initOrderToIt() {
		initAppealToIt();
		tv_orderstate.setText("待接单");
	}

	/**
	 * Leaves the header colours and icon alone, so any colours an earlier call set remain. The
	 * bottom row is always hidden, and any nonzero hasAppeal shows the appealed label.
	 */
	private void initAppealToIt() {
		// 待申诉
		if (mOrder.status == Constants.DEL_ORDER_STATUS)// 待处理的申诉订单
			tv_orderstate.setText("待办理");

		// 底部的按钮都不会出现 申诉 申诉已申诉都一样
		ll_order.setVisibility(View.GONE);
		// Example: hasAppeal 2 shows the label, hasAppeal 0 hides it.
		if (mOrder.hasAppeal == 0)
			tv_hasappeal.setVisibility(View.GONE);
		else
			tv_hasappeal.setVisibility(View.VISIBLE);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the new Intent. onResume follows
		// onNewIntent, so the new order id is loaded there.
		setIntent(intent);
		getDataFromIntent(intent);
	}

	private void initOverOrderToIt() {
		// Green header, icon and text colours for a completed order. The bottom row is hidden and
		// the appealed label follows hasAppeal, as in initAppealToIt.
		rl_head.setBackgroundColor(Color.parseColor("#12a35d"));
		tv_orderstate.setText("订单已完成");
		iv_title_icon.setImageResource(R.drawable.icon_blwc_3);
		tv_ordernumber.setTextColor(Color.parseColor("#5fb885"));
		tv_time.setTextColor(Color.parseColor("#5fb885"));
		// 底部的按钮都不会出现 申诉 申诉已申诉都一样
		ll_order.setVisibility(View.GONE);
		if (mOrder.hasAppeal == 0)
			tv_hasappeal.setVisibility(View.GONE);
		else
			tv_hasappeal.setVisibility(View.VISIBLE);
	}

	private void initCancelToIt() {
		// Same layout as the completed case but in grey, with the cancel icon.
		rl_head.setBackgroundColor(Color.parseColor("#aaaaaa"));
		tv_orderstate.setText("订单已取消");
		iv_title_icon.setImageResource(R.drawable.icon_qx_x3);
		tv_ordernumber.setTextColor(Color.parseColor("#c4c4c4"));
		tv_time.setTextColor(Color.parseColor("#c4c4c4"));
		// 底部的按钮都不会出现 申诉 申诉已申诉都一样
		ll_order.setVisibility(View.GONE);
		if (mOrder.hasAppeal == 0)
			tv_hasappeal.setVisibility(View.GONE);
		else
			tv_hasappeal.setVisibility(View.VISIBLE);
	}

	private void loadDataFromServer(String orderId) {
		// The session id is read even when orderId is empty and no request will be sent.
		String sid = app.getLoginUser().getSid();
		if (TextUtils.isEmpty(orderId)) {
			Toast.makeText(this, "数据加载失败,请重新登录", Toast.LENGTH_SHORT).show();
		} else {
			String dataUri ="v1/bankorder/findOrderByOrderId";

			AjaxParams params = new AjaxParams();
			params.put("sid", sid);
			params.put("orderId", orderId);
			// For senior logins the subUserId is added and the request goes to the user-and-order
			// lookup instead.
			if (app.getLoginUser().getLevel() == CommonEnum.AccountStatus.SENIOR_ACCOUNT
					.getIndex()) {
				params.put("subUserId", subUserId);
				dataUri = "v1/bankorder/findOrderByUserIdAndOrderId";
			}

			String url = UriUtils.buildAPIUrl(dataUri);
			FinalHttp http = app.getFinalHttp("UTF-8");
			http.get(url, params, new BaseAjaxCallBack() {

				@Override
				public void onSuccess(String data) {
					String error = JsonUtils.getJsonData(data, "error");
					if (StringUtils.isEmpty(error) || error.equals("null")) {
						// Only a response with no error reaches parsing and rendering. Error
						// responses leave the previous mOrder and layout in place.
						parseJson(data);
					} else {
						// 网络请求成功 但是返回了错误信息
						Toast.makeText(getApplicationContext(),
								JsonUtils.getJsonData(error, "message"), Toast.LENGTH_SHORT)
								.show();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					Toast.makeText(OrderDetailActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
				}
			});

		}

	}

	/**
	 * mOrder is set only here, from the "data" object of the response. Until the first load
	 * succeeds, the click handlers that read mOrder have no order to use.
	 */
	protected void parseJson(String json) {
		Gson gson = new Gson();
		OrderDetailInfo2 orderDetailInfo = gson.fromJson(json,
				OrderDetailInfo2.class);
		// The whole response is mapped onto OrderDetailInfo2, and only its data member is kept.
		mOrder = orderDetailInfo.data;
		refreshView();
	}

	private void refreshView() {
		// The numeric id is shown after a fixed "YH" prefix. Example: orderId 1024 shows "订单编号:
		// YH1024".
		tv_ordernumber.setText("订单编号: YH" + mOrder.orderId);
		tv_time.setText("订单时间: " + mOrder.createTime);
		tv_needpay.setText("¥" + mOrder.price);
		// A zero count shows the placeholder text and hides the number. Example: remarkCount 3
		// hides the placeholder and shows "3".
		if (mOrder.remarkCount == 0) {
			tv_remark_state.setVisibility(View.VISIBLE);
			tv_remarknum.setVisibility(View.GONE);
		} else {
			tv_remark_state.setVisibility(View.GONE);
			tv_remarknum.setVisibility(View.VISIBLE);
			tv_remarknum.setText(String.valueOf(mOrder.remarkCount));
		}

		// Set again on every load. It reads mOrder when clicked, so it always opens the remarks of
		// the latest loaded order.
		rl_remark.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转带参数 ---放入订单号orderId
				Intent intent = new Intent(OrderDetailActivity.this,
						RemarkListActivity.class);
				intent.putExtra("orderId", String.valueOf(mOrder.orderId));
				OrderDetailActivity.this.startActivity(intent);

			}
		});

		// 封装3个模块的数据 (each load replaces the blocks of the previous one)
		fl_user.removeAllViews();
		// Without clearing, each reload would stack another copy of every block.
		fl_product.removeAllViews();
		fl_res.removeAllViews();
		// New holders are built each load. productHolder must exist before the
		// cancelSetAppointTime calls that follow here and in refreshSeniorView.
		userHolder = new UserHolder();
		fl_user.addView(userHolder.convertView);
		productHolder = new ProductHolder();
		fl_product.addView(productHolder.convertView);
		resHolder = new ResHolder();
		fl_res.addView(resHolder.convertView);
		userHolder.setData(mOrder);
		productHolder.setData(mOrder);
		resHolder.setData(mOrder);

		// Zero shows the bottom action row and positive shows the appealed label. A negative value
		// changes neither. The status checks after this then override it only for completed or
		// cancelled orders.
		if (mOrder.hasAppeal == 0) {
			// -- 默认
			ll_order.setVisibility(View.VISIBLE);
			tv_hasappeal.setVisibility(View.GONE);
			// 在liner位置处,有2按钮,1是完成订单-2是申诉订单的按钮
		} else if (mOrder.hasAppeal > 0) {// 申诉了
			ll_order.setVisibility(View.GONE);
			tv_hasappeal.setVisibility(View.VISIBLE);
		}

		// 根据订单状态初始化
		if (mOrder.status == Constants.DEL_OVER_STATUS) {
			// 初始化为完成的数据
			initOverOrderToIt();
			productHolder.cancelSetAppointTime();// 不用设置预约时间了
		} else if (mOrder.status == Constants.DEL_CANCEL_STATUS) {// 已取消
			initCancelToIt();
			productHolder.cancelSetAppointTime();
		}

		// Coming from the completed, cancelled or appeal lists always turns off the
		// appointment-time setting, whatever the status.
		if ("OverOrderActivity".equals(activityName)
				|| "CancelOrderActivity".equals(activityName)
				|| "MyAppealActivity".equals(activityName)) {
			// 点完成订单进来--不用设置预约时间 订单详情
			productHolder.cancelSetAppointTime();
		}

		// The calling screen's name reapplies a layout after the status checks. refreshSeniorView,
		// run last, can still override it for senior logins.
		if ("OverOrderActivity".equals(activityName)) {
			initOverOrderToIt();
		} else if ("CancelOrderActivity".equals(activityName)) {
			initCancelToIt();
		} else if ("MyAppealActivity".equals(activityName)) {// 申诉初始化
			initAppealToIt();
		}

		// 刷新高级用户
		refreshSeniorView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The screen is finished before the event is passed on to the superclass.
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			break;
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the registration made with setActivity in onCreate.
		B2BApp.getInstance().removeAcrivity();
	}
}
