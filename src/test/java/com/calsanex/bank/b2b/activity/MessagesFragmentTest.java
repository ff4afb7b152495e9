/*
 * Checks that the main screen, opened on tab 1 after a login through the login screen, fills the
 * order, finance and system message rows with each type's title, time and unread count from the
 * server's seeded tables. Each test resets the server first, then waits on the main looper for the
 * answer.
 */
package com.calsanex.bank.b2b.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 27: the message overview on tab 1 of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MessagesFragmentTest {

	@Before
	public void setUp() {
		// Resetting restores the seeded tables, so the counts and titles checked here do not
		// depend on what other tests changed.
		TestSupport.server().reset();
	}

	@Test
	public void tabOneShowsUnreadCountLastMessageAndTimePerType() {
		Intent main = TestSupport.login("user01", "123456").putExtra("selectTab", 1);
		final BottomBaseManagerActivity activity = TestSupport.start(BottomBaseManagerActivity.class, main);
		// Only the order row is waited for; the other rows are read at once, so they are expected
		// to be filled by the same answer.
		TestSupport.waitFor(() -> "新订单通知".equals(text(activity, R.id.txt_order_msgs_info)));
		assertEquals("1", text(activity, R.id.txt_order_msgs_count));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.txt_order_msgs_count).getVisibility());
		// The order row shows just the date, while the finance and system rows keep the full time.
		assertEquals("2024-05-03", text(activity, R.id.txt_order_msgs_time));
		assertEquals("白银扣除", text(activity, R.id.txt_finace_info));
		assertEquals("2024-02-15 10:00:00", text(activity, R.id.txt_finace_msgs_time));
		assertEquals("1", text(activity, R.id.txt_finance_msgs_count));
		assertEquals("系统维护通知", text(activity, R.id.txt_system_notification_info));
		assertEquals("2024-05-01 08:00:00", text(activity, R.id.txt_system_time));
		assertEquals("1", text(activity, R.id.txt_system_msgs_count));
	}

	private static String text(BottomBaseManagerActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
