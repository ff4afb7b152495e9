package com.calsanex.bank.b2b.activity.silver;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.calsanex.bank.b2b.B2BApp;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.TestSupport;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 25: the silver balance and journal, opened as the Works tab's "我的白银" opens it. */
@RunWith(RobolectricTestRunner.class)
public class MySilverActivityTest {

	@Before
	public void setUp() {
		TestSupport.server().reset();
	}

	@Test
	public void showsBalanceAndJournalAndLoadsMore() {
		for (int k = 0; k < 8; k++) {
			JsonObject j = new JsonObject();
			j.addProperty("id", 100 + k);
			j.addProperty("userId", 3);
			j.addProperty("addOrMinus", true);
			j.addProperty("amount", 1000);
			j.addProperty("remarks", "旧充值" + k);
			j.addProperty("createTime", "2023-01-0" + (k + 1) + " 10:00:00");
			TestSupport.server().table("journal").add(j);
		}
		TestSupport.login("user01", "123456");
		MySilverActivity silver = TestSupport.start(MySilverActivity.class,
				new Intent(B2BApp.getInstance(), MySilverActivity.class));
		final com.calsanex.bank.b2b.view.DropDownListView list =
				(com.calsanex.bank.b2b.view.DropDownListView) silver.findViewById(R.id.lv_translist);
		TestSupport.waitFor(() -> rows(list) == 10);
		assertEquals("1200", ((TextView) silver.findViewById(R.id.tv_silvernum)).getText().toString());
		assertRow(list, 1, "收入", "+500", "订单奖励", "2024-03-12 18:00:00");
		assertRow(list, 2, "支出", "-300", "优先接单扣除", "2024-02-15 10:00:00");
		list.onBottom();
		TestSupport.waitFor(() -> rows(list) == 11);
		assertRow(list, 11, "收入", "+10", "旧充值0", "2023-01-01 10:00:00");
	}

	private static int rows(com.calsanex.bank.b2b.view.DropDownListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static void assertRow(com.calsanex.bank.b2b.view.DropDownListView list, int position, String kind,
			String amount, String remarks, String time) {
		View row = list.getAdapter().getView(position, null, list);
		assertEquals(kind, ((TextView) row.findViewById(R.id.tv_addorminus)).getText().toString());
		assertEquals(amount, ((TextView) row.findViewById(R.id.tv_account)).getText().toString());
		assertEquals(remarks, ((TextView) row.findViewById(R.id.tv_remarks)).getText().toString());
		assertEquals(time, ((TextView) row.findViewById(R.id.tv_createtime)).getText().toString());
	}
}
