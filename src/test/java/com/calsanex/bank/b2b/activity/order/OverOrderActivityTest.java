/*
 * Checks the finished and cancelled order lists of user01 and the details they open. Each list
 * shows one seeded order, and clicking it starts the detail with that order id. The cancelled list
 * also tags the Intent with its own activity name, and each detail shows the matching state text.
 * Two more tests add ten orders to each list and run the shared refused-load check.
 */
package com.calsanex.bank.b2b.activity.order;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.calsanex.bank.b2b.B2BApp;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.TestSupport;
import com.calsanex.bank.b2b.view.DropDownListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 15: finished and cancelled orders. */
@RunWith(RobolectricTestRunner.class)
public class OverOrderActivityTest {

	@Before
	public void setUp() {
		TestSupport.server().reset();
		TestSupport.login("user01", "123456");
	}

	@Test
	public void listsFinishedAndCancelledOrdersAndOpensThem() {
		OverOrderActivity over = TestSupport.start(OverOrderActivity.class,
				new Intent(B2BApp.getContext(), OverOrderActivity.class));
		final DropDownListView overList = (DropDownListView) over.findViewById(R.id.lv_translist);
		TestSupport.waitFor(() -> TranIngActivityTest.rows(overList) == 1);
		assertEquals("林中介", TranIngActivityTest.row(overList, 1, R.id.tv_name));
		assertEquals("已完成", TranIngActivityTest.row(overList, 1, R.id.tv_state));
		// Position 1 is the first data row, which is order 1005.
		overList.performItemClick(null, 1, 0);
		Intent next = TestSupport.nextStarted(over);
		assertEquals("1005", next.getStringExtra("orderId"));
		OrderDetailActivity detail = OrderDetailActivityTest.shown(TestSupport.start(OrderDetailActivity.class, next));
		assertEquals("订单已完成", OrderDetailActivityTest.text(detail, R.id.tv_orderstate));

		CancelOrderActivity cancel = TestSupport.start(CancelOrderActivity.class,
				new Intent(B2BApp.getContext(), CancelOrderActivity.class));
		final DropDownListView cancelList = (DropDownListView) cancel.findViewById(R.id.lv_translist);
		TestSupport.waitFor(() -> TranIngActivityTest.rows(cancelList) == 1);
		assertEquals("已取消", TranIngActivityTest.row(cancelList, 1, R.id.tv_state));
		cancelList.performItemClick(null, 1, 0);
		next = TestSupport.nextStarted(cancel);
		assertEquals("1006", next.getStringExtra("orderId"));
		// The detail reads this tag to know it was opened from the cancelled list.
		assertEquals("CancelOrderActivity", next.getStringExtra("Activity"));
		detail = OrderDetailActivityTest.shown(TestSupport.start(OrderDetailActivity.class, next));
		assertEquals("订单已取消", OrderDetailActivityTest.text(detail, R.id.tv_orderstate));
	}

	@Test
	public void refusedLoadsDoNotLeaveTheFinishedListLoading() {
		// One seeded order plus ten copies of order 1005 make 11, but the first page shows only
		// 10, so the helper is given the total of 11 to reach the rest.
		TranIngActivityTest.addTenOrders("1005", 3);
		OverOrderActivity over = TestSupport.start(OverOrderActivity.class,
				new Intent(B2BApp.getContext(), OverOrderActivity.class));
		final DropDownListView list = (DropDownListView) over.findViewById(R.id.lv_translist);
		TestSupport.waitFor(() -> TranIngActivityTest.rows(list) == 10);
		TranIngActivityTest.refusedLoadsEndAndAreAskedAgain(list, 11);
	}

	@Test
	public void refusedLoadsDoNotLeaveTheCancelledListLoading() {
		// The same check as above runs for the cancelled list, with copies of order 1006 and
		// argument 4.
		TranIngActivityTest.addTenOrders("1006", 4);
		CancelOrderActivity cancel = TestSupport.start(CancelOrderActivity.class,
				new Intent(B2BApp.getContext(), CancelOrderActivity.class));
		final DropDownListView list = (DropDownListView) cancel.findViewById(R.id.lv_translist);
		TestSupport.waitFor(() -> TranIngActivityTest.rows(list) == 10);
		TranIngActivityTest.refusedLoadsEndAndAreAskedAgain(list, 11);
	}
}
