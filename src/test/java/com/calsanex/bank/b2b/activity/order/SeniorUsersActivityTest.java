/*
 * Tests the senior's sub-account list screen against the test server's tables, which setUp resets
 * before each test. open logs in as senior01, starts the screen and waits for its DropDownListView
 * to get an adapter; addSubAccounts, called before open, seeds ten more users so paging can be
 * exercised. Tests drive the list with onBottom and onDropDown and read rows back through
 * adapter.getView, where position 0 holds the header, so data rows start at 1.
 */
package com.calsanex.bank.b2b.activity.order;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.TestSupport;
import com.calsanex.bank.b2b.view.DropDownListView;
import com.google.gson.JsonObject;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Job 40: a senior's sub-accounts, ten a page. */
@RunWith(RobolectricTestRunner.class)
public class SeniorUsersActivityTest {

	@Before
	public void setUp() {
		// Each test edits server rows, so the tables are restored here to keep tests independent
		// of each other.
		TestSupport.server().reset();
	}

	/** Ten more sub-accounts of senior01, 子100 to 子109, so the list has a second page of two. */
	private static void addSubAccounts() {
		for (int id = 100; id < 110; id++) {
			// Each copy starts as a deep copy of sub01 and keeps every field except the three
			// overwritten below, so it belongs wherever sub01 does. deepCopy leaves the seed row
			// itself unchanged.
			JsonObject sub = TestSupport.server().find("users", "accountName", "sub01").deepCopy();
			sub.addProperty("userId", id);
			sub.addProperty("accountName", "sub" + id);
			sub.addProperty("name", "子" + id);
			TestSupport.server().table("users").add(sub);
		}
	}

	private static DropDownListView open() {
		TestSupport.login("senior01", "123456");
		final DropDownListView users = (DropDownListView) TestSupport.start(SeniorUsersActivity.class)
				.findViewById(R.id.dl_senior_users);
		// Waiting for a non-null adapter keeps callers from reading rows before the list has any.
		TestSupport.waitFor(() -> users.getAdapter() != null);
		return users;
	}

	@Test
	public void aBottomLoadThatFailedOnTheNetworkIsAskedForAgain() {
		addSubAccounts();
		final DropDownListView users = open();
		// The count is taken before paging so the later wait can expect exactly two more: 12
		// sub-accounts make a first page of ten and a second page of two.
		final int firstPage = users.getAdapter().getCount();
		TestSupport.offline(() -> {
			users.onBottom();
			// The private isOnBottomLoading flag is read by reflection. Waiting for it to drop
			// means the retry below is issued only after the failed load has ended.
			TestSupport.waitFor(() -> !(Boolean) ReflectionHelpers.getField(users, "isOnBottomLoading"));
		});
		// Outside offline, the same bottom load must now fetch the second page that failed.
		users.onBottom();
		TestSupport.waitFor(() -> users.getAdapter().getCount() == firstPage + 2);
	}

	@Test
	public void aRefreshTheServerRefusedCanBeRepeated() {
		final DropDownListView users = open();
		// Inside loggedOut the server refuses the session, so the pull-down ends with the
		// expired-login toast instead of data.
		TestSupport.loggedOut(() -> {
			users.onDropDown();
			TestSupport.waitForToast("登录已过期,请重新登录");
		});
		// Renaming user 2 on the server gives the repeated refresh a visible effect: the row at
		// position 1 shows the new name only if the second pull-down really reloaded.
		TestSupport.server().find("users", "userId", "2").addProperty("name", "李娜娜");
		users.onDropDown();
		TestSupport.waitFor(() -> ((TextView) users.getAdapter().getView(1, null, users).findViewById(R.id.txt_banks_user))
				.getText().toString().equals("李娜娜"));
	}

	@Test
	public void listsTheSubAccountsPageByPage() {
		addSubAccounts();
		TestSupport.login("senior01", "123456");
		SeniorUsersActivity screen = TestSupport.start(SeniorUsersActivity.class);
		final com.calsanex.bank.b2b.view.DropDownListView list =
				(com.calsanex.bank.b2b.view.DropDownListView) screen.findViewById(R.id.dl_senior_users);
		TestSupport.waitFor(() -> list.getAdapter() != null);
		// Position 1 is the first data row. Position 2 is a blocked account, whose status label is
		// shown, while the first row's label is GONE.
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("李娜", ((TextView) first.findViewById(R.id.txt_banks_user)).getText().toString());
		assertEquals("工商银行北京海淀支行客户经理", ((TextView) first.findViewById(R.id.txt_banks_addr)).getText().toString());
		assertEquals(View.GONE, first.findViewById(R.id.txt_banks_user_status).getVisibility());
		View blocked = list.getAdapter().getView(2, null, list);
		assertEquals("孙伟", ((TextView) blocked.findViewById(R.id.txt_banks_user)).getText().toString());
		assertEquals(View.VISIBLE, blocked.findViewById(R.id.txt_banks_user_status).getVisibility());
		final int firstPage = list.getAdapter().getCount();

		list.onBottom();
		TestSupport.waitFor(() -> list.getAdapter().getCount() == firstPage + 2);
		// Position 12 is the last data row: ten from the first page and two from the second, with
		// the header at 0.
		View last = list.getAdapter().getView(12, null, list);
		assertEquals("子109", ((TextView) last.findViewById(R.id.txt_banks_user)).getText().toString());

		// Clicking the blocked row at position 2 should open its detail screen, passing that
		// account's userId (6 in the seed data) as a String extra.
		list.performItemClick(blocked, 2, 2);
		Intent next = TestSupport.nextStarted(screen);
		assertEquals(SeniorBankUserInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("6", next.getStringExtra("subBankUserId"));
	}
}
