/*
 * Tests user01's in-progress orders list: its rows, opening an order, offset paging until the
 * server has no more, and recovering after refused loads. setUp resets the server and logs in, so
 * every test starts signed in, and open starts the screen with an explicit Intent. The static
 * helpers are package-visible and take the list as an argument. Each assumes one header at
 * position 0 and one footer at the end.
 */
package com.calsanex.bank.b2b.activity.order;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsanex.bank.b2b.B2BApp;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.TestSupport;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 14: orders in progress, with paging. */
@RunWith(RobolectricTestRunner.class)
public class TranIngActivityTest {

	@Before
	public void setUp() {
		// The login comes after the reset, so its session is created in the fresh server tables.
		TestSupport.server().reset();
		TestSupport.login("user01", "123456");
	}

	static TranIngActivity open() {
		return TestSupport.start(TranIngActivity.class, new Intent(B2BApp.getContext(), TranIngActivity.class));
	}

	/** The text of view id in data row i (1-based) of the list. */
	static String row(com.calsanex.bank.b2b.view.DropDownListView list, int i, int id) {
		View v = list.getAdapter().getView(i, null, list);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static int rows(com.calsanex.bank.b2b.view.DropDownListView list) {
		// The adapter count includes the header and the footer, hence minus 2: a count of 12 means
		// 10 data rows. Before an adapter exists there are no rows.
		return list.getAdapter() == null ? 0 : list.getCount() - 2;
	}

	/** Adds ten copies of order like, in the given status, so that its list has a second page. */
	static void addTenOrders(String like, int status) {
		for (int i = 0; i < 10; i++) {
			// Each copy is a deep copy of the seed order and keeps that order's other fields. Ids
			// 6000 to 6009 give each copy its own id.
			JsonObject o = TestSupport.server().find("orders", "orderId", like).deepCopy();
			o.addProperty("orderId", 6000 + i);
			o.addProperty("status", status);
			TestSupport.server().table("orders").add(o);
		}
	}

	/**
	 * With the first page of 10 rows shown, a pull-down and a load-more are refused (the session
	 * has expired); then neither may still be loading, and load-more asks for the second page.
	 */
	static void refusedLoadsEndAndAreAskedAgain(final com.calsanex.bank.b2b.view.DropDownListView list, final int all) {
		// Inside loggedOut the server refuses both calls, so each ends with the expired-login
		// toast.
		TestSupport.loggedOut(() -> {
			list.onDropDown();
			TestSupport.waitForToast("登录已过期,请重新登录");
			// Clearing the toasts means the second wait needs a new toast from the load-more, not
			// the one left by the pull-down.
			ShadowToast.reset();
			list.onBottom();
			TestSupport.waitForToast("登录已过期,请重新登录");
		});
		// Back in session, load-more must still continue from where the first page ended, bringing
		// the count up to all.
		list.onBottom();
		TestSupport.waitFor(() -> rows(list) == all);
		// A pull-down then reloads only the first page, so the count falls back to 10.
		list.onDropDown();
		TestSupport.waitFor(() -> rows(list) == 10);
	}

	@Test
	public void listsMyOrdersInProgressAndOpensOne() {
		final TranIngActivity screen = open();
		final com.calsanex.bank.b2b.view.DropDownListView list =
				(com.calsanex.bank.b2b.view.DropDownListView) screen.findViewById(R.id.lv_translist);
		// user01 starts with two orders in progress. Row 1 is order 1003, which has an appointment
		// time. Row 2 is under appeal and has no appointment yet.
		TestSupport.waitFor(() -> rows(list) == 2);
		assertEquals("陈中介", row(list, 1, R.id.tv_name));
		assertEquals("办理中", row(list, 1, R.id.tv_state));
		assertEquals("2027-06-18 10:00:00", row(list, 1, R.id.tv_time));
		assertEquals("申诉中", row(list, 2, R.id.tv_state));
		assertEquals("暂未预约", row(list, 2, R.id.tv_time));
		// performItemClick takes a list position, so 1 is the first data row after the header.
		list.performItemClick(null, 1, 0);
		Intent next = TestSupport.nextStarted(screen);
		assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1003", next.getStringExtra("orderId"));
	}

	@Test
	public void loadsMoreByOffsetUntilThePagesRunOut() {
		List<JsonObject> orders = TestSupport.server().table("orders");
		JsonObject seed = TestSupport.server().find("orders", "orderId", "1004");
		// This adds ten copies of order 1004 with createTime days from i % 9 + 1: days 1 to 9,
		// then day 1 again for i = 9. With the two seeded orders that makes 12 rows, a page of 10
		// and a page of 2.
		for (int i = 0; i < 10; i++) {
			JsonObject o = seed.deepCopy();
			o.addProperty("orderId", 5000 + i);
			o.addProperty("createTime", "2024-01-0" + (i % 9 + 1) + " 08:00:00");
			orders.add(o);
		}
		final TranIngActivity screen = open();
		final com.calsanex.bank.b2b.view.DropDownListView list =
				(com.calsanex.bank.b2b.view.DropDownListView) screen.findViewById(R.id.lv_translist);
		TestSupport.waitFor(() -> rows(list) == 10);
		list.onBottom();
		TestSupport.waitFor(() -> rows(list) == 12);
		// The footer is the last adapter position. Its second child is the load-more Button, whose
		// text reports the paging state.
		final Button footer = (Button) ((LinearLayout) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(1);
		assertEquals("加载更多", footer.getText().toString());
		// A third page is asked for but nothing comes back, so the footer switches to its no-more
		// text and the count stays at 12.
		list.onBottom();
		TestSupport.waitFor(() -> "没有更多了".equals(footer.getText().toString()));
		assertEquals(12, rows(list));
	}

	@Test
	public void refusedLoadsDoNotLeaveTheListLoading() {
		// Copies in status 2 join the in-progress list, giving 12 rows together with the two
		// seeded ones.
		addTenOrders("1004", 2);
		final com.calsanex.bank.b2b.view.DropDownListView list =
				(com.calsanex.bank.b2b.view.DropDownListView) open().findViewById(R.id.lv_translist);
		TestSupport.waitFor(() -> rows(list) == 10);
		refusedLoadsEndAndAreAskedAgain(list, 12);
	}
}
