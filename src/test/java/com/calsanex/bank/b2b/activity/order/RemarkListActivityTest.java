/*
 * Tests the notes screen of an order, reached from the order detail screen, with the order helpers
 * from OrderDetailActivityTest and TranIngActivityTest. The first test reads the existing notes of
 * order 1003, refuses a blank note, adds one, and sees the list, the server table and the detail
 * screen's count grow. The second test checks that a load-more refused while logged out asks for
 * the same page again.
 */
package com.calsanex.bank.b2b.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.calsanex.bank.b2b.B2BApp;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.TestSupport;
import com.calsanex.bank.b2b.view.DropDownListView;
import com.google.gson.JsonObject;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 21: notes on an order. */
@RunWith(RobolectricTestRunner.class)
public class RemarkListActivityTest {

	@Before
	public void setUp() {
		TestSupport.server().reset();
		TestSupport.login("user01", "123456");
	}

	@Test
	public void listsAndAddsNotesButRefusesAnEmptyOne() {
		OrderDetailActivity detail = OrderDetailActivityTest.open("1003");
		// Order 1003 starts with two notes, which the detail screen shows as its count.
		assertEquals("2", OrderDetailActivityTest.text(detail, R.id.tv_remarknum));
		assertTrue(detail.findViewById(R.id.rl_remark).performClick());
		final RemarkListActivity notes = TestSupport.start(RemarkListActivity.class, TestSupport.nextStarted(detail));
		final DropDownListView list = (DropDownListView) notes.findViewById(R.id.lv_remark_list);
		TestSupport.waitFor(() -> TranIngActivityTest.rows(list) == 2);
		assertEquals("客户需补充公司章程", TranIngActivityTest.row(list, 1, R.id.tv_remarkdes));

		// Spaces alone count as empty: the screen refuses them with a toast and sends nothing.
		TestSupport.type(notes, R.id.et_content, "  ");
		TestSupport.click(notes, R.id.btn_add);
		TestSupport.waitForToast("输入款内容不能为空");
		TestSupport.type(notes, R.id.et_content, "客户已补齐材料");
		TestSupport.click(notes, R.id.btn_add);
		TestSupport.waitForToast("备注提交成功");
		TestSupport.waitFor(() -> TranIngActivityTest.rows(list) == 3);
		// The new note appears at index 1, ahead of the two older ones.
		assertEquals("客户已补齐材料", TranIngActivityTest.row(list, 1, R.id.tv_remarkdes));
		// The input field is cleared once the note is accepted.
		assertEquals("", OrderDetailActivityTest.text(notes.getWindow().getDecorView(), R.id.et_content));
		// The server stores the note against the order it was written on.
		assertEquals(1003, TestSupport.server().find("remarks", "comment", "客户已补齐材料").get("orderId").getAsInt());
		assertEquals(4, TestSupport.server().table("remarks").size());

		// Reopening the detail screen shows the count raised from two to three.
		assertEquals("3", OrderDetailActivityTest.text(OrderDetailActivityTest.open("1003"), R.id.tv_remarknum));
	}

	@Test
	public void aRefusedLoadMoreAsksForTheSamePageAgain() {
		for (int i = 0; i < 10; i++) {
			// Each copy keeps the first note's fields but gets a new id, so with the fixture notes
			// there is more than one page: ten rows first, twelve after the next page.
			JsonObject note = TestSupport.server().table("remarks").get(0).deepCopy();
			note.addProperty("id", 900 + i);
			TestSupport.server().table("remarks").add(note);
		}
		RemarkListActivity notes = TestSupport.start(RemarkListActivity.class,
				new Intent(B2BApp.getContext(), RemarkListActivity.class).putExtra("orderId", "1003"));
		final DropDownListView list = (DropDownListView) notes.findViewById(R.id.lv_remark_list);
		TestSupport.waitFor(() -> TranIngActivityTest.rows(list) == 10);
		TestSupport.loggedOut(() -> {
			// Clears earlier toasts so the wait matches only the one from this refused load.
			ShadowToast.reset();
			list.onBottom();
			TestSupport.waitForToast("登录已过期,请重新登录");
		});
		// Back in the session, the next bottom load must ask for the page that was refused; the
		// list reaching exactly twelve rows shows that no page was skipped.
		list.onBottom();
		TestSupport.waitFor(() -> TranIngActivityTest.rows(list) == 12);
	}
}
