/*
 * Binds potential-customer orders to list rows and wires each row's actions to dialogs, activities
 * and server requests. getView reuses a PotentialHolder kept in the row's tag and fills customer,
 * product, region, price, next contact date, assigned staff avatar and appeal state. It then
 * attaches click listeners that capture the row's final record and position. Picking a date and
 * tapping the call button post to the server through the FinalHttp client from the B2BApp given at
 * construction; the remarks link opens SupplierRemarksActivity and the appeal label reports to the
 * OnAppealItemClickListener.
 */
package com.calsanex.bank.b2b.adapter;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calsanex.bank.b2b.B2BApp;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.activity.SupplierRemarksActivity;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.UriUtils;
import com.calsanex.bank.b2b.view.CircleImageView;
import com.calsanex.bank.b2b.vo.PotentialInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

/**
 * 说明:潜在客户
 */
public class PotentialOrdersAdapter extends BaseAdapter {
	private Context context;
	private List<PotentialInfo> pList;
	private int itemResourceId = R.layout.list_common_potential_item;
	/**
	 * Replaced on every getView call, so listeners that run later take what they need from final
	 * locals, never from this field.
	 */
	private PotentialHolder holder = null;
	private OnHiddenItemClickListener onItemClickListener;
	private OnAppealItemClickListener onAppealClick;
	private B2BApp app;

	public PotentialOrdersAdapter(Context context,
			List<PotentialInfo> replyList,
			OnHiddenItemClickListener onItemClickListener, B2BApp app,
			OnAppealItemClickListener onAppealClick) {
		this.context = context;
		this.pList = replyList;
		this.onItemClickListener = onItemClickListener;
		this.app = app;
		this.onAppealClick = onAppealClick;
	}

	/**
	 * Appends a page. A null or empty page returns without a redraw, and a null list is created
	 * first.
	 */
	public void addMoreOrders(List<PotentialInfo> list) {
		if (list == null || list.isEmpty()) {
			return;
		}

		if (pList == null) {
			pList = new ArrayList<PotentialInfo>();
		}

		pList.addAll(list);
		refresh();
	}

	/**
	 * Copies into a new list so the caller's list is not shared; a null argument throws from
	 * addAll.
	 */
	public void changeData(List<PotentialInfo> list) {
		pList = new ArrayList<PotentialInfo>();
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
		final PotentialInfo info = (PotentialInfo) getItem(position);
		// A new row inflates the layout and finds each view once. A recycled row takes the holder
		// from its tag, so each bind below must overwrite what the previous record left.
		if (convertView == null) {
			holder = new PotentialHolder();
			convertView = LayoutInflater.from(context).inflate(itemResourceId,
					parent, false);

			holder.iv_common_potential_header = (ImageView) convertView
					.findViewById(R.id.iv_common_potential_header);
			holder.txt_common_potential_user = (TextView) convertView
					.findViewById(R.id.txt_common_potential_user);
			holder.txt_common_potential_status = (TextView) convertView
					.findViewById(R.id.txt_common_potential_status);
			holder.txt_potential_product_name = (TextView) convertView
					.findViewById(R.id.txt_potential_product_name);
			holder.txt_reg_potential_city_name = (TextView) convertView
					.findViewById(R.id.txt_reg_potential_city_name);
			holder.txt_potential_price = (TextView) convertView
					.findViewById(R.id.txt_potential_price);
			holder.txt_next_contact_time = (TextView) convertView
					.findViewById(R.id.txt_next_contact_time);
			holder.txt_exclusive_service = (TextView) convertView
					.findViewById(R.id.txt_exclusive_service);
			holder.ivs_exclusive_service = (CircleImageView) convertView
					.findViewById(R.id.ivs_exclusive_service);
			holder.tv_common_explain = (TextView) convertView
					.findViewById(R.id.tv_common_explain);
			holder.tv_common_remarks = (TextView) convertView
					.findViewById(R.id.tv_common_remarks);
			holder.btn_tel_custom = (Button) convertView
					.findViewById(R.id.btn_tel_custom);
			holder.rl_next_contact_time = (RelativeLayout) convertView
					.findViewById(R.id.rl_next_contact_time);
			holder.rl_exclusive_service = (RelativeLayout) convertView
					.findViewById(R.id.rl_exclusive_service);

			convertView.setTag(holder);
		} else {
			holder = (PotentialHolder) convertView.getTag();
		}
		holder.orderId = info.getOrderId();
		holder.price = info.getPrice();
		// Sex 1 picks one avatar; any other value, including 0, picks the other.
		if (info.getSex() == 1) {
			holder.iv_common_potential_header
					.setImageResource(R.drawable.tx_n_x3);
		} else {
			holder.iv_common_potential_header
					.setImageResource(R.drawable.tx_nv_x3);
		}
		holder.txt_common_potential_user.setText(info.getUserName());
		holder.txt_potential_product_name.setText(info.getName());
		holder.txt_common_potential_status.setText(info.getOrderTime());
		holder.txt_reg_potential_city_name.setText(info.getRegion());
		holder.txt_potential_price.setText("￥" + info.getPrice());
		// An empty next contact time shows a fixed placeholder instead of a blank.
		if (StringUtils.isEmpty(info.getNextTime())) {
			holder.txt_next_contact_time.setText("未设置");
		} else {
			holder.txt_next_contact_time.setText(info.getNextTime());
		}

		// The avatar path is built from the admin id; admin id 7 gives
		// resources/images/user/7.jpg, which is then passed to UriUtils.buildAPIUrl.
		String avatarUrl = UriUtils.buildAPIUrl(String.format(
				"resources/images/user/" + "%s.jpg", info.getAdminId()));
		// A recycled row is put back to the layout's avatar, and its pending load dropped, so an
		// item without an admin id does not keep the previous row's avatar.
		ImageLoader.getInstance().cancelDisplayTask(holder.ivs_exclusive_service);
		holder.ivs_exclusive_service.setImageResource(R.drawable.icon_my_x3);
		// The image is fetched only for a non-empty admin id above zero. The && keeps
		// Integer.valueOf from seeing an empty id, but a non-numeric id still throws
		// NumberFormatException. In every other case the default avatar set above stays.
		if (StringUtils.isNotEmpty(info.getAdminId())
				&& Integer.valueOf(info.getAdminId()) > 0) {
			// Memory and disk caching are off, so each display fetches the image anew; RGB_565
			// stores two bytes per pixel instead of four.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(false).cacheOnDisk(false)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoader
					.getInstance()
					.displayImage(avatarUrl, holder.ivs_exclusive_service, options);
		}

		holder.txt_exclusive_service.setText(info.getAdminName());

		// Captured in a local because the holder field will point at another row by the time the
		// date is picked.
		final TextView dateText = holder.txt_next_contact_time;
		holder.rl_next_contact_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens on today's date.
				final Calendar calendar = Calendar.getInstance();

				final DatePickerDialog dialog = new DatePickerDialog(context,
						R.style.AlertDialogStyle,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int month, int day) {
								// DatePicker months run 0 to 11, hence month + 1. Parts are not
								// zero-padded, so month index 2 and day 5 give year-3-5.
								String nextTime = new StringBuilder().append(
										year).append("-").append(month + 1)
										.append("-").append(day).toString();
								dateText.setText(nextTime);
								// The record is updated along with the text so a rebind of this
								// row keeps the chosen date; both happen before the request,
								// whatever its outcome.
								info.setNextTime(nextTime);

								sendNextContact(nextTime,
										String.valueOf(info.getOrderId()));
							}
						}, calendar.get(Calendar.YEAR), calendar
								.get(Calendar.MONTH), calendar
								.get(Calendar.DAY_OF_MONTH));

				dialog.show();
			}
		});

		holder.rl_exclusive_service.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the assigned staff member's name and phone in a dialog with a call button.
				final Dialog dialog = new Dialog(
						context, R.style.AlertDialogStyle);
				View view = LayoutInflater.from(context).inflate(
						R.layout.dialog_service_user, null);
				final TextView closeDialog = (TextView) view
						.findViewById(R.id.tv_close_service_user);
				final Button telService = (Button) view
						.findViewById(R.id.btn_tel_service_user);
				final TextView serviceName = (TextView) view
						.findViewById(R.id.tv_service_user);
				final TextView servicePhone = (TextView) view
						.findViewById(R.id.tv_service_phone);

				serviceName.setText(info.getAdminName());
				servicePhone.setText(info.getAdminPhone());

				// Pins the dialog to the bottom of the screen at full width with no decor padding,
				// so it sits flush along the bottom edge.
				Window window = dialog.getWindow();
				window.setGravity(Gravity.BOTTOM);
				window.getDecorView().setPadding(0, 0, 0, 0);
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
				window.setAttributes(lp);
				closeDialog.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				telService.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The phone is read from the record when the button is tapped, so the call
						// uses the value current at that moment.
						final Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + info.getAdminPhone()));
						context.startActivity(intent);
					}
				});

				dialog.setContentView(view);
				dialog.show();
			}
		});
		holder.btn_tel_custom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(context,
						R.style.AlertDialogStyle);
				View view = LayoutInflater.from(context).inflate(
						R.layout.dialog_tel_user, null);
				TextView closeDialog = (TextView) view
						.findViewById(R.id.di_close_poten);
				closeDialog.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setContentView(view);
				dialog.show();
				// The request is posted right after the dialog opens, with order type 1, and its
				// result is not shown.
				sendContact(String.valueOf(info.getOrderId()), "1");
			}
		});
		holder.tv_common_remarks.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The remarks screen gets the order id as a string and order type 1 as extras.
				final Intent intent = new Intent(context,
						SupplierRemarksActivity.class);
				intent.putExtra("orderId", String.valueOf(info.getOrderId()));
				intent.putExtra("orderType", "1");
				context.startActivity(intent);
			}
		});

		// Appeal 1 shows the blue label; every other value shows the gray one.
		if (Integer.valueOf(info.getAppeal()) == 1) {
			// 我要申诉
			holder.tv_common_explain.setBackgroundResource(R.drawable.bg_citicle_blue2);

			String htmlStr2 = "<font color='#19a0ff'>申诉</font>";
			holder.tv_common_explain.setText(Html.fromHtml(htmlStr2));
		} else {
			// 正在申诉
			holder.tv_common_explain.setBackgroundResource(R.drawable.bg_citicle_gray2);
			String htmlStr2 = "<font color='#999999'>正在申诉</font>";
			holder.tv_common_explain.setText(Html.fromHtml(htmlStr2));
		}

		// The listener is attached in both states, so any check on the appeal value is left to the
		// callback.
		holder.tv_common_explain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onAppealClick != null) {
					onAppealClick.onItemClick(context, v, position, info);
				}
			}
		});
		return convertView;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	/**
	 * Posts to a path built from the order id, the order type, the constant 1 and a fixed last
	 * segment. Order id 12 with type 1 gives
	 * cloopen/rest/PhoneCallback/run/12/1/1/00000/send.html, which is then passed to
	 * UriUtils.buildAPIUrl.
	 */
	public void sendContact(String orderId, String orderType) {
		final String url = UriUtils.buildAPIUrl(String.format(
				"cloopen/rest/PhoneCallback/run/%s/%s/%s/%s/send.html",
				orderId, orderType, String.valueOf(1),
				"00000"));

		FinalHttp http = app.getFinalHttp("UTF-8");
		http.post(url, new BaseAjaxCallBack() {
			@Override
			public void onSuccess(String data) {
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	public void sendNextContact(final String nextTime, String orderId) {
		// Sends nextTime and orderId as form parameters to the modify endpoint.
		AjaxParams params = new AjaxParams();
		params.put("nextTime", nextTime);
		params.put("orderId", orderId);

		final String url = UriUtils
				.buildAPIUrl("app/supplier/common/potential/modify.html");
		FinalHttp http = app.getFinalHttp("UTF-8");
		http.post(url, params, new BaseAjaxCallBack() {
			@Override
			public void onSuccess(String data) {
				// Whatever the server puts in errorMessage is shown as a toast after any
				// successful HTTP response.
				String errorMessage = JsonUtils
						.getJsonData(data, "errorMessage");
				Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	public void clear() {
		// pList must be non-null here; only getCount, addMoreOrders and changeData allow for a
		// null list.
		pList.clear();
		refresh();
	}

	public static interface OnHiddenItemClickListener {
		void onItemClick(Context context, View view, int position, Object item);
	}

	/**
	 * Same signature as OnHiddenItemClickListener; this is the one the appeal label calls.
	 */
	public static interface OnAppealItemClickListener {
		void onItemClick(Context context, View view, int position, Object item);
	}

	/**
	 * The view references are filled once per inflated row, while orderId and price are rewritten
	 * on every bind.
	 */
	public class PotentialHolder {
		public int orderId;
		public String price;
		public ImageView iv_common_potential_header;
		public TextView txt_common_potential_user;
		public TextView txt_common_potential_status;
		public TextView txt_potential_product_name;
		public TextView txt_reg_potential_city_name;
		public TextView txt_potential_price;
		public TextView txt_next_contact_time;
		public CircleImageView ivs_exclusive_service;
		public TextView txt_exclusive_service;
		public TextView tv_common_remarks;
		public TextView tv_common_explain;
		public Button btn_tel_custom;
		public RelativeLayout rl_next_contact_time;
		public RelativeLayout rl_exclusive_service;
	}
}
