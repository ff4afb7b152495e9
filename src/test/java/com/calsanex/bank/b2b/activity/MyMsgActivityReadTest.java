/*
 * Drives the message list reached from tab 1 of the main screen. It pages through order messages
 * ten at a time, greys read rows and marks the messages it shows as read on the server. A message
 * opens the order or silver screen it refers to. A second test checks that a reused row view drops
 * the grey of the read row it last showed. Row positions count the list's header as 0, so position
 * 1 is the newest message.
 */
package com.calsanex.bank.b2b.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.TestSupport;
import com.calsanex.bank.b2b.activity.order.OrderDetailActivity;
import com.calsanex.bank.b2b.activity.silver.MySilverActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** Job 28: a message row of tab 1 opens its list, and a message opens its subject. */
@RunWith(RobolectricTestRunner.class)
public class MyMsgActivityReadTest {

	@Before
	public void setUp() {
		TestSupport.server().reset();
	}

	@Test
	public void orderAndFinanceMessagesPageAndOpenTheirSubject() {
		StandInServer server = TestSupport.server();
		// Adds nine read order messages for user 3, dated 2023-01-01 to 2023-01-09; with the
		// seeded ones the test expects 11 in all, so the list needs a second page.
		for (int k = 0; k < 9; k++) {
			JsonObject m = new JsonObject();
			m.addProperty("id", 100 + k);
			m.addProperty("userId", 3);
			m.addProperty("type", 1);
			m.addProperty("title", "旧订单" + k);
			m.addProperty("desc", "");
			m.addProperty("time", "2023-01-0" + (k + 1) + " 10:00:00");
			m.addProperty("haveRead", true);
			m.addProperty("orderId", 1002);
			m.addProperty("url", "");
			server.table("mails").add(m);
		}
		Intent main = TestSupport.login("user01", "123456").putExtra("selectTab", 1);
		BottomBaseManagerActivity tabs = TestSupport.start(BottomBaseManagerActivity.class, main);
		TestSupport.waitFor(() -> tabs.findViewById(R.id.rl_order_msgs) != null);

		TestSupport.click(tabs, R.id.rl_order_msgs);
		final MyMsgActivity orders = TestSupport.start(MyMsgActivity.class, TestSupport.nextStarted(tabs));
		final com.calsanex.bank.b2b.view.DropDownListView list =
				(com.calsanex.bank.b2b.view.DropDownListView) orders.findViewById(R.id.lv_translist);
		// The first page holds 10 rows; onBottom then loads the 11th, the oldest added message (k
		// = 0), which sorts last.
		TestSupport.waitFor(() -> rows(list) == 10);
		assertEquals("订单", ((TextView) orders.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("新订单通知", title(list, 1).getText().toString());
		assertEquals(Color.parseColor("#666666"), title(list, 2).getCurrentTextColor());
		list.onBottom();
		TestSupport.waitFor(() -> rows(list) == 11);
		assertEquals("旧订单0", title(list, 11).getText().toString());
		// Mail 1 is expected to be marked read on the server once the list has loaded it.
		assertTrue(server.find("mails", "id", "1").get("haveRead").getAsBoolean());

		// Position 1 is the first message after the header; its message carries order 1002, which
		// is passed on as a String extra.
		list.performItemClick(null, 1, 0);
		Intent detail = TestSupport.nextStarted(orders);
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1002", detail.getStringExtra("orderId"));

		// Goes back to the same main screen, still alive, to open the finance list.
		TestSupport.click(tabs, R.id.rl_finace);
		MyMsgActivity finance = TestSupport.start(MyMsgActivity.class, TestSupport.nextStarted(tabs));
		final com.calsanex.bank.b2b.view.DropDownListView financeList =
				(com.calsanex.bank.b2b.view.DropDownListView) finance.findViewById(R.id.lv_translist);
		TestSupport.waitFor(() -> rows(financeList) == 2);
		assertEquals("白银扣除", title(financeList, 1).getText().toString());
		financeList.performItemClick(null, 2, 0);
		assertEquals(MySilverActivity.class.getName(),
				TestSupport.nextStarted(finance).getComponent().getClassName());
	}

	@Test
	public void anUnreadMessageInARowThatShowedAReadOneIsNotGray() {
		TestSupport.login("user01", "123456");
		MyMsgActivity orders = TestSupport.start(MyMsgActivity.class, new Intent().putExtra("type", 1));
		final com.calsanex.bank.b2b.view.DropDownListView list =
				(com.calsanex.bank.b2b.view.DropDownListView) orders.findViewById(R.id.lv_translist);
		TestSupport.waitFor(() -> rows(list) == 2);
		// Builds the read row 2 first and hands its view to getView as convertView for unread row
		// 1, so the adapter must reset the colour it had set on the reused view.
		View read = list.getAdapter().getView(2, null, list);
		TextView unread = (TextView) list.getAdapter().getView(1, read, list).findViewById(R.id.txt_msgs_type);
		assertEquals(title(list, 1).getCurrentTextColor(), unread.getCurrentTextColor());
	}

	private static int rows(com.calsanex.bank.b2b.view.DropDownListView list) {
		ListAdapter adapter = list.getAdapter();
		// Counts only data rows, which is the adapter total minus header and footer views, and
		// gives 0 before the adapter is set.
		return adapter == null ? 0 : adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static TextView title(com.calsanex.bank.b2b.view.DropDownListView list, int position) {
		// Builds a fresh row view on each call, so the row shows its own position's styling with
		// nothing carried over.
		return (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.txt_msgs_type);
	}
}
