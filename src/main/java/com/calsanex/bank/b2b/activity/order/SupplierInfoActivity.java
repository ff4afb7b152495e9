/*
 * Profile screen for the logged-in user. On create it requests the user record with the session
 * id, maps the whole response with Gson into MyUserInfo, keeps its data part in mData, and fills
 * in the name, city and avatar from it. Views and click bindings come from ViewInject annotations,
 * and onBtnClick routes row taps to the name, phone and slogan editors or closes the screen.
 */
package com.calsanex.bank.b2b.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.calsanex.bank.b2b.Constants;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.activity.BaseLoadActivity;
import com.calsanex.bank.b2b.activity.SupplierPhoneActivity;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.BitmapManager;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.UriUtils;
import com.calsanex.bank.b2b.vo.bo.MyUserInfo;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

public class SupplierInfoActivity extends BaseLoadActivity {
	@ViewInject(id = R.id.txt_supplier_city)
	private TextView txt_supplier_city;
	@ViewInject(id = R.id.txt_supplier_commpany)
	private TextView txt_supplier_commpany;
	@ViewInject(id = R.id.txt_supplier_name)
	private TextView txt_supplier_name;
	@ViewInject(id = R.id.txt_supplier_phone)
	private TextView txt_supplier_phone;
	@ViewInject(id = R.id.txt_supplier_slogan)
	private TextView txt_supplier_slogan;
	@ViewInject(id = R.id.iv_supplier_header)
	private ImageView ivSupplierHeader;

	/**
	 * The click attribute routes taps on these views to onBtnClick.
	 */
	@ViewInject(id = R.id.rl_supplier_city, click = "onBtnClick")
	private RelativeLayout rl_supplier_city;
	@ViewInject(id = R.id.rl_supplier_commpany, click = "onBtnClick")
	private RelativeLayout rl_supplier_commpany;
	@ViewInject(id = R.id.rl_supplier_header, click = "onBtnClick")
	private RelativeLayout rl_supplier_header;
	@ViewInject(id = R.id.rl_supplier_name, click = "onBtnClick")
	private RelativeLayout rl_supplier_name;
	@ViewInject(id = R.id.rl_supplier_phone, click = "onBtnClick")
	private RelativeLayout rl_supplier_phone;
	@ViewInject(id = R.id.rl_supplier_slogan, click = "onBtnClick")
	private RelativeLayout rl_supplier_slogan;
	@ViewInject(id = R.id.iv_supplier_pro, click = "onBtnClick")
	private ImageView iv_supplier_pro;

	private String supplier;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_supplier_info);
		loadData();
	}

	/**
	 * Needs a logged-in user, since getLoginUser().getSid() is dereferenced directly. As in the
	 * other screens, an error field that is empty or the text "null" means success.
	 */
	private void loadData() {
		String url = UriUtils.buildAPIUrl("v1/banks_user/findBankUser");
		AjaxParams params = new AjaxParams();
		String sid = app.getLoginUser().getSid();
		params.put("sid", sid);
		FinalHttp http = app.getFinalHttp("UTF-8");
		http.get(url, params, new BaseAjaxCallBack() {

			@Override
			public void onSuccess(String data) {
				String error = JsonUtils.getJsonData(data, "error");
				if (StringUtils.isEmpty(error) || error.equals("null")) {
					parseJson(data);
				} else {
					Toast.makeText(getApplicationContext(),
							JsonUtils.getJsonData(error, "message"),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

		});
	}

	/**
	 * Gson maps the full response onto MyUserInfo, and only its data member is kept for
	 * reFreshView.
	 */
	protected void parseJson(String json) {
		Gson gson = new Gson();
		mData = gson.fromJson(json, MyUserInfo.class).data;
		reFreshView();
	}

	private MyUserInfo.UserInfo mData;

	/**
	 * The header background starts as the generic icon and changes only for the two gender
	 * constants; any other gender value keeps the generic icon. The face image comes from the
	 * login user, not from mData, and is handed to BitmapUtils to display.
	 */
	private void reFreshView() {
		BitmapUtils bitmapUtils = BitmapManager.getInstance().getBitmapUtils();
		ivSupplierHeader.setBackgroundResource(R.drawable.icon_my_x3);
		if (mData.gender == Constants.GENDER_NAN) {
			ivSupplierHeader.setBackgroundResource(R.drawable.tx_n_x3);
		} else if (mData.gender == Constants.GENDER_NV) {
			ivSupplierHeader.setBackgroundResource(R.drawable.tx_nv_x3);
		}

		bitmapUtils.display(ivSupplierHeader, app.getLoginUser().getFace());
		txt_supplier_name.setText(mData.name);
		txt_supplier_city.setText(mData.cityName);

	}

	/**
	 * The city, company and header rows share this handler but have no case, so taps on them fall
	 * through to default and do nothing.
	 */
	public void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.rl_supplier_name:
			Intent intent = new Intent(SupplierInfoActivity.this, SupplierNameActivity.class);
			intent.putExtra("supplier", supplier);
			startActivity(intent);
			break;
		case R.id.iv_supplier_pro:
			finish();
			break;
		case R.id.rl_supplier_phone:
			Intent phoneIntent = new Intent(SupplierInfoActivity.this,
					SupplierPhoneActivity.class);
			phoneIntent.putExtra("supplier", supplier);
			startActivity(phoneIntent);
			break;
		case R.id.rl_supplier_slogan:
			Intent sloganIntent = new Intent(SupplierInfoActivity.this,
					SupplierSloganActivity.class);
			startActivity(sloganIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * Back finishes the screen, and the event still reaches the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
