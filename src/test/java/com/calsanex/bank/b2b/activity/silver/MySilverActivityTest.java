/*
 * Tests user01's silver screen: the balance, journal rows, paging, and how a refused refresh and a
 * failed load-more end. open seeds eight older journal rows, logs in, starts the screen and waits
 * for the first page of ten. Tests then read rows through assertRow and rows, and the pull-down
 * header through header. All of them go by adapter position, with the header at 0.
 */
package com.calsanex.bank.b2b.activity.silver;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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
		// Each test adds journal rows or clears sessions, so the server first returns to its seed
		// data.
		TestSupport.server().reset();
	}

	/** Gives user01 eight older journal rows, so the journal has 11 rows: a second page of one. */
	private static void addOlderRows() {
		for (int k = 0; k < 8; k++) {
			JsonObject j = new JsonObject();
			j.addProperty("id", 100 + k);
			// userId 3 ties these rows to user01.
			j.addProperty("userId", 3);
			j.addProperty("addOrMinus", true);
			// An amount of 1000 is shown as +10, as assertRow checks below. addOrMinus true makes
			// the row income.
			j.addProperty("amount", 1000);
			j.addProperty("remarks", "旧充值" + k);
			// Dates 2023-01-01 to 2023-01-08 are older than the three seeded rows, so these rows
			// come last. That makes 11 rows in all: a first page of 10 and a second page of 1.
			j.addProperty("createTime", "2023-01-0" + (k + 1) + " 10:00:00");
			TestSupport.server().table("journal").add(j);
		}
	}

	/** Gives user01 the older rows, logs in, opens the screen and waits for its first page. */
	private static MySilverActivity open() {
		addOlderRows();
		TestSupport.login("user01", "123456");
		MySilverActivity silver = TestSupport.start(MySilverActivity.class,
				new Intent(B2BApp.getInstance(), MySilverActivity.class));
		// The first page holds ten rows, so reaching ten means it has loaded.
		TestSupport.waitFor(() -> rows(list(silver)) == 10);
		return silver;
	}

	private static com.calsanex.bank.b2b.view.DropDownListView list(MySilverActivity silver) {
		return (com.calsanex.bank.b2b.view.DropDownListView) silver.findViewById(R.id.lv_translist);
	}

	@Test
	public void showsBalanceAndJournalAndLoadsMore() {
		MySilverActivity silver = open();
		final com.calsanex.bank.b2b.view.DropDownListView list = list(silver);
		// The balance and the two newest rows come from the seed data, and rows are listed newest
		// first.
		assertEquals("1200", ((TextView) silver.findViewById(R.id.tv_silvernum)).getText().toString());
		assertRow(list, 1, "收入", "+500", "订单奖励", "2024-03-12 18:00:00");
		assertRow(list, 2, "支出", "-300", "优先接单扣除", "2024-02-15 10:00:00");
		list.onBottom();
		TestSupport.waitFor(() -> rows(list) == 11);
		// Row 11 is the single row on the second page: id 100, the oldest, dated 2023-01-01.
		assertRow(list, 11, "收入", "+10", "旧充值0", "2023-01-01 10:00:00");
	}

	@Test
	public void aRefreshAnsweredWithAnErrorEndsThePullDown() {
		MySilverActivity silver = open();
		// Clearing every session makes the server refuse the next request as expired.
		TestSupport.server().table("sessions").clear();
		list(silver).onDropDown();
		TestSupport.waitForToast("登录已过期,请重新登录");
		// The header returning to its idle tap-to-refresh text shows that the pull-down ended
		// rather than staying in its refreshing state.
		assertEquals("点击刷新", header(list(silver)));
	}

	@Test
	public void aFailedLoadMoreAsksForTheSameRowsAgain() {
		MySilverActivity silver = open();
		JsonObject oldest = TestSupport.server().find("journal", "id", "100");
		// the stand-in cannot answer this row, so the page holding it answers HTTP 500
		oldest.add("remarks", new JsonObject());
		// This load-more fails, as the load-failed toast shows.
		list(silver).onBottom();
		TestSupport.waitForToast("数据加载失败");
		// Restoring the remarks lets the same page be answered. The retry must ask for the same
		// offset, so row 11 is again the oldest row, with nothing skipped or doubled.
		oldest.addProperty("remarks", "旧充值0");
		list(silver).onBottom();
		TestSupport.waitFor(() -> rows(list(silver)) == 11);
		assertRow(list(silver), 11, "收入", "+10", "旧充值0", "2023-01-01 10:00:00");
	}

	/** The text of the list's pull-down header. */
	private static String header(com.calsanex.bank.b2b.view.DropDownListView list) {
		// Position 0 is the header. Its second child is the TextView that holds the header's state
		// text.
		return ((TextView) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(1)).getText().toString();
	}

	private static int rows(com.calsanex.bank.b2b.view.DropDownListView list) {
		ListAdapter adapter = list.getAdapter();
		// Header and footer counts come from the ListView itself rather than an assumed 2, so an
		// empty adapter state or a missing header is counted correctly.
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
