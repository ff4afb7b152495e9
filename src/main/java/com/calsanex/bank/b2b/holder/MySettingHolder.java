/*
 * Holds one product-setting row with a priority-order toggle. refreshView writes the product text
 * and reward into the row and sets the toggle from mData.reward. It also shows the pay rows only
 * when the logged-in user is not at the child-account level. Flipping the toggle posts the new
 * state to the server. A confirmed success stores the state in the item and sets the toggle, while
 * a server error or network failure flips the toggle back.
 */
package com.calsanex.bank.b2b.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calsanex.bank.b2b.B2BApp;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.utils.BaseAjaxCallBack;
import com.calsanex.bank.b2b.utils.CommonEnum;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.LogUtils;
import com.calsanex.bank.b2b.utils.StringUtils;
import com.calsanex.bank.b2b.utils.UriUtils;
import com.calsanex.bank.b2b.vo.bo.MyOrderSettingInfo;
import com.zcw.togglebutton.ToggleButton;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

/**
 * 高端客户
 *
 */
public class MySettingHolder extends BaseHolder<MyOrderSettingInfo.Data.ProductList> {
	private TextView txt_product_name;
	private TextView txt_service_content;
	private TextView txt_account_required;
	private TextView txt_take_customer_reward;
    private ToggleButton txt_take_supplier_order;
	private RelativeLayout rl_pay;
	private RelativeLayout rl_ispay;

	@Override
	public View initView() {
		View view = View.inflate(B2BApp.getContext(),
				R.layout.list_senior_product, null);
		txt_product_name = (TextView)view.findViewById(R.id.txt_product_name);
		txt_service_content = (TextView)view.findViewById(R.id.txt_service_content);
		txt_account_required = (TextView)view.findViewById(R.id.txt_account_required);
		txt_take_customer_reward = (TextView)view.findViewById(R.id.txt_take_customer_reward);
		txt_take_supplier_order = (ToggleButton)view.findViewById(R.id.txt_take_supplier_order);
		rl_pay = (RelativeLayout)view.findViewById(R.id.rl_pay);
		rl_ispay = (RelativeLayout)view.findViewById(R.id.rl_ispay);
		return view;
	}

	@Override
	public void refreshView() {
			txt_product_name.setText(mData.productName);
			txt_service_content.setText(mData.content);
			txt_account_required.setText(mData.require);
			// The reward count is shown with the "银币" unit appended, so 50 becomes "50银币".
			txt_take_customer_reward.setText(mData.rewardCoin+"银币");
			 if(mData.reward){
                 txt_take_supplier_order.setToggleOn();
             }else{
                 txt_take_supplier_order.setToggleOff();
             }

			// Registered on every refresh and replacing the previous binding's listener, so a
			// toggle always acts on the item currently bound.
			txt_take_supplier_order.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
				@Override
				public void onToggle(final boolean on) {
					upLoadDataToServer(on);
				}
			});

		B2BApp app = B2BApp.getInstance();
		// Compares the logged-in user's level with the child-account index. Child accounts do not
		// see the two pay rows.
		if (app.getLoginUser().getLevel() ==CommonEnum.AccountStatus.CHILD_ACCOUNT.getIndex()){
			rl_ispay.setVisibility(View.GONE);
			rl_pay.setVisibility(View.GONE);
		}else{
			rl_ispay.setVisibility(View.VISIBLE);
			rl_pay.setVisibility(View.VISIBLE);
		}


	}


	protected void upLoadDataToServer(final boolean on) {
		String sid = B2BApp.getInstance().getLoginUser().getSid();
		// Keeps a reference to the item bound when the request is sent, so the success handler
		// updates that item even if the row is rebound before the reply arrives.
		final MyOrderSettingInfo.Data.ProductList product = mData;
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("sid", sid);
		ajaxParams.put("productId",String.valueOf(mData.productId));
		// The "close" field is sent as "true" or "false" from the toggle's new state.
		ajaxParams.put("close",String.valueOf(on));
		String loginUrl = UriUtils
				.buildAPIUrl("/v1/banks_user/modifyBankUserAcceptIntermidary");
		FinalHttp finalHttp = B2BApp.getInstance().getFinalHttp("UTF-8");
		finalHttp.post(loginUrl, ajaxParams, new BaseAjaxCallBack() {


			@Override
			public void onSuccess(String t) {


				LogUtils.i("zq", t);



				// An empty error field, or the literal text "null", counts as no error. "data"
				// then goes through Boolean.valueOf, which is true only for "true" ignoring case.
				// Any other data value shows no toast and leaves the toggle as it is.
				String error = JsonUtils.getJsonData(t, "error");
				if (StringUtils.isEmpty(error)||error.equals("null")) {
					String isSucc = JsonUtils.getJsonData(t, "data");
					if (Boolean.valueOf(isSucc)) {
						if(on){
							Toast.makeText(B2BApp.getContext(),
									"设置成功,您将优先接单", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(B2BApp.getContext(),
									"设置成功,您的接单优先权取消", Toast.LENGTH_SHORT).show();
						}

						// Stores the new state in the item, so a later refreshView of this row
						// shows it.
						product.reward = on;
						settingSucc(on);
					}
				} else {
					// Shows the server's error message, then reverts the toggle through
					// settingError.
					String message = JsonUtils.getJsonData(error, "message");
					Toast.makeText(B2BApp.getContext(),
							message, Toast.LENGTH_SHORT).show();
					settingError(on);
				}


			}
			// Sets the toggle to the requested state once the server confirms.
			public void settingSucc(boolean on){
				if(on){
					txt_take_supplier_order.setToggleOn();
				}else {
					txt_take_supplier_order.setToggleOff();
				}

			}


			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Toast.makeText(B2BApp.getContext(),
						"设置失败,请检查网络", Toast.LENGTH_SHORT).show();
				settingError(on);
			}

		});

	}

	/**
	 * Sets the toggle opposite to the requested state, which restores it. For example, a failed
	 * attempt to switch on (on = true) turns the toggle back off.
	 */
	public void settingError(boolean on){
		if(on){
			txt_take_supplier_order.setToggleOff();
		}else {
			txt_take_supplier_order.setToggleOn();
		}
	}
}
