/*
 * Fills a list of potential custom orders, one row per PotentialCustomizeInfo, and wires each
 * row's taps to actions. getView recycles rows through a GroupHolder kept in the view's tag,
 * writes the order's fields, then attaches listeners that capture that row's item. Those listeners
 * open a date picker that posts the next contact date through sendNextContact, open a call dialog
 * and report the call through sendContact, and launch the quote and remarks screens. Appeal taps
 * go to the OnCusAppealItemClickListener given to the constructor. addMoreOrders, changeData and
 * clear change the backing list, and each ends with refresh so the list redraws.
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
import android.view.View.OnClickListener;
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
import com.calsanex.bank.b2b.activity.MyQuotedActivity;
import com.calsanex.bank.b2b.activity.SupplierRemarksActivity;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.UriUtils;
import com.calsanex.bank.b2b.view.CircleImageView;
import com.calsanex.bank.b2b.vo.PotentialCustomizeInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

public class CustomizeHiddenOrdersAdapter extends BaseAdapter {

	private int itemResourceId = R.layout.list_customize_hidden_item;
	/**
	 * Holds the holder of the row most recently bound by getView; each call overwrites it, so it
	 * only describes the current row while that call runs.
	 */
	private GroupHolder holder = null;
	private Context context;
	/**
	 * Starts as the caller's own list, so addMoreOrders and clear change that list too until
	 * changeData swaps in a private copy.
	 */
	private List<PotentialCustomizeInfo> pList;
	private B2BApp app;
	
	/**
	 * May be null; the appeal tap checks for null before calling it.
	 */
	private OnCusAppealItemClickListener onCusAppealItem;


	public CustomizeHiddenOrdersAdapter(Context context, List<PotentialCustomizeInfo> replyList, B2BApp app, OnCusAppealItemClickListener onCusAppealItem) {
		this.context = context;
		this.pList = replyList;
		this.app = app;
		this.onCusAppealItem = onCusAppealItem;
	}

	/**
	 * Appends one page of orders and redraws; a null or empty page is ignored with no redraw, and
	 * a missing backing list is created first.
	 */
	public void addMoreOrders(List<PotentialCustomizeInfo> list) {
		if (list != null && !list.isEmpty()) {
			if (this.pList == null) {
				pList = new ArrayList<PotentialCustomizeInfo>();
			}
			this.pList.addAll(list);
			refresh();
		}
	}
	/**
	 * Replaces the contents with a fresh copy, so later changes to the argument do not show here;
	 * the argument must not be null because addAll reads it.
	 */
	public void changeData(List<PotentialCustomizeInfo> list) {
		this.pList = new ArrayList<PotentialCustomizeInfo>();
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
		// Row ids are plain positions, so a row's id shifts when items are inserted ahead of it.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final PotentialCustomizeInfo common = (PotentialCustomizeInfo) this.getItem(position);
		// Only a new row inflates the layout and looks up its views; a recycled row reuses the
		// holder from its tag, so every view below must be rewritten or it keeps the previous
		// order's state.
		if (convertView == null) {
			this.holder = new GroupHolder();

			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(this.itemResourceId, parent, false);

			this.holder.iv_customize_hidden_header = (ImageView) convertView.findViewById(R.id.iv_customize_hidden_header);
			this.holder.txt_customize_hidden_user = (TextView)convertView.findViewById(R.id.txt_customize_hidden_user);
			this.holder.txt_customize_hidden_time = (TextView)convertView.findViewById(R.id.txt_customize_hidden_time);
			this.holder.tv_hidden_hurry_reg = (TextView)convertView.findViewById(R.id.tv_hidden_hurry_reg);
			this.holder.tv_hidden_commission = (TextView)convertView.findViewById(R.id.tv_hidden_commission);
			this.holder.tp_customize_hidden_product = (TextView)convertView.findViewById(R.id.tp_customize_hidden_product);
			this.holder.txt_customize_hidden_desc = (TextView)convertView.findViewById(R.id.txt_customize_hidden_desc);
			this.holder.rl_hidden_contact_time = (RelativeLayout)convertView.findViewById(R.id.rl_hidden_contact_time);
			this.holder.rl_hidden_service = (RelativeLayout)convertView.findViewById(R.id.rl_hidden_service);
			this.holder.rl_report_price = (RelativeLayout)convertView.findViewById(R.id.rl_report_price);
			this.holder.txt_hidden_contact_time = (TextView)convertView.findViewById(R.id.txt_hidden_contact_time);
			this.holder.txt_hidden_service = (TextView)convertView.findViewById(R.id.txt_hidden_service);
			this.holder.ivs_hidden_service = (CircleImageView) convertView.findViewById(R.id.ivs_hidden_service);
			this.holder.btn_tel_customize = (Button) convertView.findViewById(R.id.btn_tel_customize);
			this.holder.tv_customize_remarks = (TextView) convertView.findViewById(R.id.tv_customize_remarks);
			this.holder.tv_customize_explain = (TextView) convertView.findViewById(R.id.tv_customize_explain);
			convertView.setTag(this.holder);
		} else {
			this.holder = (GroupHolder) convertView.getTag();
		}
		this.holder.orderId = common.getOrderId();
		// getSex, getType, getCompanyType, getLegalPerson and getAppeal go through
		// Integer.valueOf, so each must hold an integer value; sex 1 picks one header drawable and
		// any other value picks the other.
		if (Integer.valueOf(common.getSex())==1) {
			holder.iv_customize_hidden_header.setImageResource(R.drawable.tx_n_x3);
		} else {
			holder.iv_customize_hidden_header.setImageResource(R.drawable.tx_nv_x3);
		}
		holder.txt_customize_hidden_user.setText(common.getName());
		holder.txt_customize_hidden_time.setText(common.getApplyTime());
		holder.tv_hidden_hurry_reg.setText(StringUtils.getCustomizeType(Integer.valueOf(common.getType())));
		// Type 0 hides the label, and any other type shows the text from
		// StringUtils.getCustomizeType.
		if (Integer.valueOf(common.getType())!=0) {
			holder.tv_hidden_hurry_reg.setVisibility(View.VISIBLE);
		} else {
			holder.tv_hidden_hurry_reg.setVisibility(View.GONE);
		}
		holder.tv_hidden_commission.setText("平台佣金￥"+common.getCommission());
		
		// Builds the product line as quoted segments joined by full-width commas: company type
		// first, then city and region joined by a hyphen. The address text follows only when the
		// address code is nonzero, and the legal person text only when that code is nonzero, so
		// with both codes zero the line has exactly two segments.
		String titleStr = "”";
		titleStr += StringUtils.getCompanyType(Integer.valueOf(common.getCompanyType())) +"“";
		titleStr += "，”"+common.getCityName()+"-"+common.getRegion()+"“";
		if (common.getAddress()!=0) {
			titleStr += "，”"+StringUtils.getCompanyAddr(common.getAddress())+"“";
		}
		if (Integer.valueOf(common.getLegalPerson())!=0) {
			titleStr += "，”"+StringUtils.getLegalPerson(Integer.valueOf(common.getLegalPerson()))+"“";
		}
		
		holder.tp_customize_hidden_product.setText(titleStr);
		holder.txt_customize_hidden_desc.setText(Html.fromHtml(common.getExplain()));
		// Copied to a final local so the date callback writes into this row's text view even after
		// the holder field has moved on to another row.
		final TextView dateText = holder.txt_hidden_contact_time;
		// The picker opens on today's date; choosing a date shows it in the row and posts it for
		// this order.
		holder.rl_hidden_contact_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {		
				Calendar calendar = Calendar.getInstance(); 
				DatePickerDialog dpd = new DatePickerDialog(context, R.style.AlertDialogStyle, new DatePickerDialog.OnDateSetListener(){

					@Override
					public void onDateSet(DatePicker view, int year, int month,
							int day) {
						// DatePicker months are zero-based, so 1 is added, and month index 2 is
						// written as 3. Nothing is zero-padded, so single-digit months and days
						// stay one digit.
						String nextTime = year+"-"+(month + 1)+"-"+day;
						dateText.setText(nextTime);
						sendNextContact(nextTime, String.valueOf(common.getOrderId()));
						
					}
					
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
				dpd.show();	
			}
		});
		holder.rl_hidden_service.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Builds a bottom-aligned, full-width dialog with no decor padding that shows the
				// admin's name and phone, with a close link and a call button.
				final Dialog dialog = new Dialog(context,R.style.AlertDialogStyle);
				LayoutInflater inflater = LayoutInflater.from(context);
				View inflate = inflater.inflate(R.layout.dialog_service_user, null);
				TextView tv_close_service_user = (TextView) inflate.findViewById(R.id.tv_close_service_user);
				Button btn_tel_service_user = (Button) inflate.findViewById(R.id.btn_tel_service_user);
				TextView tv_service_user = (TextView) inflate.findViewById(R.id.tv_service_user);
				TextView tv_service_phone = (TextView) inflate.findViewById(R.id.tv_service_phone);
				tv_service_user.setText(common.getAdminName());
				tv_service_phone.setText(common.getAdminPhone());
				Window dialogWindow = dialog.getWindow();
				dialogWindow.setGravity(Gravity.BOTTOM);
				dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				lp.width = WindowManager.LayoutParams.FILL_PARENT;
				lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
				dialogWindow.setAttributes(lp);
				tv_close_service_user.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				btn_tel_service_user.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// ACTION_CALL dials at once with no confirmation screen, and Android
						// requires the call-phone permission for it.
						Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+common.getAdminPhone()));
						// 启动
						context.startActivity(phoneIntent);
					}
				});
				// 设置显示内容
				dialog.setContentView(inflate);
				dialog.show();
				
			}
		});
		
		
		holder.txt_hidden_service.setText(common.getAdminName());
		
		String avatarUrl = UriUtils.buildAPIUrl(String.format("resources/images/user/%s.jpg"
				, common.getAdminId()));
		// A recycled row is put back to the layout's avatar, and its pending load dropped, so an
		// order without an admin id does not keep the previous row's avatar.
		ImageLoader.getInstance().cancelDisplayTask(holder.ivs_hidden_service);
		holder.ivs_hidden_service.setImageResource(R.drawable.icon_my_x3);
		// The remote avatar is requested only when the admin id is non-empty and parses to a
		// positive integer; an id that is not a number makes Integer.valueOf throw. Memory and
		// disk caching are off, so the picture is fetched again on each bind.
		if (StringUtils.isNotEmpty(common.getAdminId())) {
			if (Integer.valueOf(common.getAdminId())>0) {
				DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(false).cacheOnDisk(false)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
				ImageLoader.getInstance().displayImage(
						avatarUrl, holder.ivs_hidden_service, options);
			}
		}
		
		final String phone = common.getAdminPhone();
		// A view keeps only its last click listener, so this one is what runs when the service row
		// is tapped: it dials the admin phone captured here.
		holder.rl_hidden_service.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent phoneIntent = new Intent(
						Intent.ACTION_CALL, Uri.parse("tel:"
								+ phone));
				// 启动
				context.startActivity(phoneIntent);
				
			}
		});
		
		holder.rl_report_price.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MyQuotedActivity.class);
				// Order and record ids are sent as strings, while price, day and promise are
				// passed with whatever types their getters return.
				intent.putExtra("orderId", String.valueOf(common.getOrderId()));
				intent.putExtra("id", String.valueOf(common.getId()));
				intent.putExtra("price", common.getPrice());
				intent.putExtra("day", common.getDay());
				intent.putExtra("promise", common.getPromsie());
				context.startActivity(intent);
			}
		});
		
		holder.btn_tel_customize.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(context,R.style.AlertDialogStyle);
				LayoutInflater inflater = LayoutInflater.from(context);
				View inflate = inflater.inflate(R.layout.dialog_tel_user, null);
				TextView tv_guizu_call = (TextView) inflate.findViewById(R.id.di_close_poten);
				
				tv_guizu_call.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();						
					}
				});
				// 设置显示内容
				dialog.setContentView(inflate);
				dialog.show();
				// The call is reported to the server as soon as the dialog opens, whatever the
				// user then does in it, with the fixed type "2".
				sendContact(String.valueOf(common.getOrderId()), "2");
			}
		});
		
		holder.tv_customize_remarks.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SupplierRemarksActivity.class);
				// The remarks screen receives the record id from getId under the key orderId,
				// along with order type "2".
				intent.putExtra("orderId", common.getId());
				intent.putExtra("orderType", "2");
				context.startActivity(intent);
			}
		});
		// An appeal value of 1 shows the blue appeal label, and every other value shows the gray
		// appeal-in-progress label.
		if (Integer.valueOf(common.getAppeal())==1) {
			holder.tv_customize_explain.setBackgroundResource(R.drawable.bg_citicle_blue2);
			String htmlStr2 = "<font color='#19a0ff'>申诉</font>";
			holder.tv_customize_explain.setText(Html.fromHtml(htmlStr2));
		} else {
			holder.tv_customize_explain.setBackgroundResource(R.drawable.bg_citicle_gray2);
			String htmlStr2 = "<font color='#999999'>正在申诉</font>";
			holder.tv_customize_explain.setText(Html.fromHtml(htmlStr2));
		}
		// Hands the listener the tapped view, the position captured at bind time and this row's
		// item.
		holder.tv_customize_explain.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onCusAppealItem != null) {
					onCusAppealItem.onItemClick(context, v, position, common);
				}
			}
		});

		return convertView;
	}
	/**
	 * Posts a call record for an order with no request body. The order id, the type, a constant 1
	 * and a fixed five-character segment all go into the URL path. A successful reply is ignored,
	 * and failures go to BaseAjaxCallBack's default handling.
	 */
	public void sendContact(String orderId,String type) {
		
		String url =  UriUtils.buildAPIUrl(String.format("cloopen/rest/PhoneCallback/run/%s/%s/%s/%s/send.html",
				orderId, type, String.valueOf(1), "00000"));
		FinalHttp fh = app.getFinalHttp("UTF-8");
		fh.post(url, new BaseAjaxCallBack() {

			@Override
			public void onSuccess(String data) {
				
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {

				super.onFailure(t, errorNo, strMsg);
			}

		});
		
	}
	/**
	 * Saves the next contact date for an order by posting nextTime and orderId as form fields.
	 */
	public void sendNextContact(String nextTime,String orderId) {
		AjaxParams params  = new AjaxParams();
		params.put("nextTime", nextTime);
		params.put("orderId", orderId);
		String url =  UriUtils.buildAPIUrl("app/supplier/custom/potential/modify.html");
		FinalHttp fh = app.getFinalHttp("UTF-8");
		fh.post(url,params, new BaseAjaxCallBack() {

			@Override
			public void onSuccess(String data) {
				// The errorMessage field of the JSON reply is toasted whatever its content, so
				// that server text is what the user sees after a successful post as well.
				String errorMessage = JsonUtils.getJsonData(data, "errorMessage");
				Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {

				super.onFailure(t, errorNo, strMsg);
			}

		});
		
	}
	/**
	 * Caches one row's views so recycled rows skip findViewById; orderId records which order the
	 * row last showed.
	 */
	public class GroupHolder {
		public ImageView iv_customize_hidden_header;
		public TextView txt_customize_hidden_user;
		public TextView txt_customize_hidden_time;
		public TextView tv_hidden_hurry_reg;
		public TextView tv_hidden_commission;
		public TextView tp_customize_hidden_product;
		public TextView txt_customize_hidden_desc;
		public RelativeLayout rl_hidden_contact_time;
		public RelativeLayout rl_hidden_service;
		public RelativeLayout rl_report_price;
		public TextView txt_hidden_contact_time;
		public TextView txt_hidden_service;
		public CircleImageView ivs_hidden_service;
		public Button btn_tel_customize;
		public TextView tv_customize_remarks;
		public TextView tv_customize_explain;
		public String orderId;
		
	}

	public void refresh() {
		this.notifyDataSetChanged();
	}

	/**
	 * Empties the current list in place and redraws.
	 */
	public void clear() {
		this.pList.clear();
		refresh();
	}

	/**
	 * Receives the context, the tapped view, the row position and the row's
	 * PotentialCustomizeInfo, typed as Object.
	 */
	public static interface OnCusAppealItemClickListener {
		void onItemClick(Context context, View view, int position, Object bean);
	}

}
