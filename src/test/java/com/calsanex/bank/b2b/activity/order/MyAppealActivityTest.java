/*
 * Checks the appeals list of user01: it first shows the single pending appeal, and the handled tab
 * then shows the single handled one. Clicking that row opens its order's detail, tagged as coming
 * from MyAppealActivity.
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

/** Job 22: my appeals, pending and handled. */
@RunWith(RobolectricTestRunner.class)
public class MyAppealActivityTest {

	@Before
	public void setUp() {
		TestSupport.server().reset();
		TestSupport.login("user01", "123456");
	}

	@Test
	public void myAppealsPendingAndHandledOpenTheirOrders() {
		MyAppealActivity appeals = TestSupport.start(MyAppealActivity.class, new Intent(B2BApp.getContext(), MyAppealActivity.class));
		final DropDownListView list = (DropDownListView) appeals.findViewById(R.id.lv_translist);
		TestSupport.waitFor(() -> TranIngActivityTest.rows(list) == 1);
		assertEquals("YH1004", TranIngActivityTest.row(list, 1, R.id.tv_order_num));
		assertEquals("待处理", TranIngActivityTest.row(list, 1, R.id.tv_statue));

		TestSupport.click(appeals, R.id.rl_deal_appeal);
		// Both the count and the order number are awaited, since the count is 1 both before and
		// after the switch.
		TestSupport.waitFor(() -> TranIngActivityTest.rows(list) == 1
				&& "YH1006".equals(TranIngActivityTest.row(list, 1, R.id.tv_order_num)));
		assertEquals("经核实,平台已取消该订单", TranIngActivityTest.row(list, 1, R.id.tv_statue));
		// Position 1 is the first data row, here the appeal of order 1006.
		list.performItemClick(null, 1, 0);
		Intent next = TestSupport.nextStarted(appeals);
		assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1006", next.getStringExtra("orderId"));
		assertEquals("MyAppealActivity", next.getStringExtra("Activity"));
	}
}
