/*
 * Screen that shows an account balance list through AccountBanlanceAdapter. It also has a back
 * icon that closes the screen and a recharge control that opens SupplierWithDrawActivity. onCreate
 * sets the layout, then loadData builds the list and attaches the adapter, and then refreshData
 * wires the list's listeners. Tapping any row opens SeniorAccountUsersActivity.
 */
package com.calsanex.bank.b2b.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.activity.order.SeniorAccountUsersActivity;
import com.calsanex.bank.b2b.adapter.AccountBanlanceAdapter;
import com.calsanex.bank.b2b.view.DropDownListView;
import com.calsanex.bank.b2b.vo.AccountBalanceInfo;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * @description;高级财务管理
 */
public class SeniorFinaceActivity extends BaseLoadActivity {
	/**
	 * The click attribute routes taps on this view to onBtnClick, which tells the views apart by
	 * id.
	 */
	@ViewInject(click = "onBtnClick", id = R.id.iv_senior_finace_pro)
	private ImageView iv_senior_finace_pro;
	@ViewInject(id = R.id.txt_senior_finace)
	private TextView txt_senior_finace;
	@ViewInject(click = "onBtnClick", id = R.id.tv_senior_recharge)
	private TextView tv_senior_recharge;
	@ViewInject(id = R.id.dl_senior_finaces)
	private DropDownListView dl_senior_finaces;

	private List<AccountBalanceInfo> accountLogs;
	private AccountBanlanceAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// loadData and refreshData both work on dl_senior_finaces, so the layout is set before
		// either runs.
		setContentView(R.layout.activity_senior_finace);
		loadData();
		refreshData();
	}

	public void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.iv_senior_finace_pro:
			finish();
			break;
		case R.id.tv_senior_recharge:
			Intent intent = new Intent(SeniorFinaceActivity.this,
					SupplierWithDrawActivity.class);
			startActivity(intent);
			break;
		}
	}

	private void refreshData() {
		dl_senior_finaces.setOnBottomListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		dl_senior_finaces.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {

			}
		});
		// Every row opens the same screen, and neither position nor id is passed along in the
		// intent.
		dl_senior_finaces.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(SeniorFinaceActivity.this,
						SeniorAccountUsersActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * Builds a list of two default-constructed entries and hands it to a new adapter. The list and
	 * the adapter are both kept in fields.
	 */
	private void loadData() {
		accountLogs = new ArrayList<AccountBalanceInfo>();
		accountLogs.add(new AccountBalanceInfo());
		accountLogs.add(new AccountBalanceInfo());
		adapter = new AccountBanlanceAdapter(this, accountLogs);
		dl_senior_finaces.setAdapter(adapter);
	}
}
