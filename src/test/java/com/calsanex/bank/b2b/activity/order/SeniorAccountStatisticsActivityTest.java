/*
 * Tests the senior's list of sub-accounts with their statistics, and the orders of one
 * sub-account's customers. Each paging test first makes the list longer than a page. A bottom load
 * that failed offline must fetch the same page again, and a refresh refused while logged out must
 * work when repeated. The last test reads the first row's figures, opens that sub-account's
 * customers, switches from all orders to completed ones, and checks the extras sent to the order
 * detail screen.
 */
package com.calsanex.bank.b2b.activity.order;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.TestSupport;
import com.calsanex.bank.b2b.view.DropDownListView;
import com.google.gson.JsonObject;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 46: sub-account statistics, and a sub-account's customers' orders by status. */
@RunWith(RobolectricTestRunner.class)
public class SeniorAccountStatisticsActivityTest {

	@Before
	public void setUp() {
		TestSupport.server().reset();
	}

	/**
	 * Two overloads read a text view from a whole screen or from one row view built by the
	 * adapter.
	 */
	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static DropDownListView open() {
		// Logs in as the senior and waits for the adapter, which is set only once the first page
		// has arrived.
		TestSupport.login("senior01", "123456");
		final DropDownListView subs = (DropDownListView) TestSupport.start(SeniorAccountStatisticsActivity.class)
				.findViewById(R.id.lv_translist);
		TestSupport.waitFor(() -> subs.getAdapter() != null);
		return subs;
	}

	@Test
	public void aBottomLoadThatFailedOnTheNetworkIsAskedForAgain() {
		for (int id = 100; id < 110; id++) {
			// Ten copies of sub01 with user ids 100 to 109 and new account names make the
			// sub-account list longer than one page.
			JsonObject sub = TestSupport.server().find("users", "accountName", "sub01").deepCopy();
			sub.addProperty("userId", id);
			sub.addProperty("accountName", "sub" + id);
			TestSupport.server().table("users").add(sub);
		}
		final DropDownListView subs = open();
		final int firstPage = subs.getAdapter().getCount();
		// The failed load shows the load-failed toast, and the retry below brings exactly the two
		// remaining sub-accounts.
		TestSupport.offline(() -> {
			subs.onBottom();
			TestSupport.waitForToast("数据加载失败");
		});
		subs.onBottom();
		TestSupport.waitFor(() -> subs.getAdapter().getCount() == firstPage + 2);
	}

	@Test
	public void aRefreshTheServerRefusedCanBeRepeated() {
		final DropDownListView subs = open();
		TestSupport.loggedOut(() -> {
			subs.onDropDown();
			TestSupport.waitForToast("登录已过期,请重新登录");
		});
		// Renames sub-account 2 on the server after the refused refresh, so seeing the new name
		// proves the later refresh really reloaded.
		TestSupport.server().find("users", "userId", "2").addProperty("name", "李娜娜");
		subs.onDropDown();
		TestSupport.waitFor(() -> text(subs.getAdapter().getView(1, null, subs), R.id.txt_banks_user).equals("李娜娜"));
	}

	@Test
	public void statisticsThenOrdersByStatus() {
		TestSupport.login("senior01", "123456");
		SeniorAccountStatisticsActivity stats = TestSupport.start(SeniorAccountStatisticsActivity.class);
		final ListView subs = (ListView) stats.findViewById(R.id.lv_translist);
		TestSupport.waitFor(() -> subs.getAdapter() != null);
		// Position 0 is the list's header, so position 1 is the first sub-account's row.
		View first = subs.getAdapter().getView(1, null, subs);
		assertEquals("李娜", text(first, R.id.txt_banks_user));
		assertEquals("好评率80%", text(first, R.id.txt_rate_praise));
		assertEquals("订单4", text(first, R.id.txt_all_order_nums));
		assertEquals("完成1", text(first, R.id.txt_complete_order_nums));
		// Tapping the row starts the customers screen with the sub-account's id as a string extra.
		subs.performItemClick(first, 1, 1);
		Intent next = TestSupport.nextStarted(stats);
		assertEquals("2", next.getStringExtra("userId"));

		final SeniorAccountUsersActivity users = TestSupport.start(SeniorAccountUsersActivity.class, next);
		assertEquals("李娜的客户", text(users, R.id.btn_senior_account_title));
		final ListView orders = (ListView) users.findViewById(R.id.dl_customize_clinch);
		TestSupport.waitFor(() -> orders.getAdapter() != null);
		// The total shows the one order in the first view.
		assertEquals("1个", text(users, R.id.tv_total));
		assertEquals("何中介", text(orders.getAdapter().getView(1, null, orders), R.id.tv_name));
		// Tapping the completed filter reloads the orders; the wait ends when a different order
		// appears in the first row.
		TestSupport.click(users, R.id.rl_customize_confirm);
		TestSupport.waitFor(() -> text(orders.getAdapter().getView(1, null, orders), R.id.tv_name).equals("罗中介"));
		View done = orders.getAdapter().getView(1, null, orders);
		assertEquals("已完成", text(done, R.id.tv_state));
		assertEquals("远航财务咨询有限公司", text(done, R.id.tv_company));

		orders.performItemClick(done, 1, 1);
		Intent detail = TestSupport.nextStarted(users);
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen gets the order id, the sub-account it belongs to and a function code,
		// all as strings.
		assertEquals("2003", detail.getStringExtra("orderId"));
		assertEquals("2", detail.getStringExtra("subUserId"));
		assertEquals("3", detail.getStringExtra("functionCode"));
	}
}
