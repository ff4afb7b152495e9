/*
 * Drives the appeal screens under Robolectric against a test server that is reset, then logged
 * into as user01, before each test. The first test goes from order 1003's detail to the appeal
 * form and hits its two validation toasts. It then picks a type from the popup, submits, checks
 * the stored appeal row, and returns to a detail that now shows the appeal marker. The other tests
 * read the existing appeals of orders 1004 and 1006, check that reopening the type picker keeps
 * the chosen type, and check that with no appeal types the form still refuses to submit.
 */
package com.calsanex.bank.b2b.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.TestSupport;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Jobs 19 and 20: file an appeal on an order from its detail, then read it. */
@RunWith(RobolectricTestRunner.class)
public class AppealOrderActivityTest {

	@Before
	public void setUp() {
		// Reset comes first so every test sees the seeded tables that the asserted order ids and
		// texts depend on.
		TestSupport.server().reset();
		TestSupport.login("user01", "123456");
	}

	@Test
	public void filesAnAppealThatTheDetailThenShows() {
		OrderDetailActivity detail = OrderDetailActivityTest.open("1003");
		// performClick returns true only when a click listener is attached, so the assert also
		// checks that the appeal link is wired.
		assertTrue(detail.findViewById(R.id.tv_order_appeal).performClick());
		Intent intent = TestSupport.nextStarted(detail);
		// The detail forwards the customer id of order 1003, seeded as 801, to the appeal form.
		assertEquals("801", intent.getStringExtra("customerUserId"));
		AppealOrderActivity appeal = TestSupport.start(AppealOrderActivity.class, intent);

		// An empty form is refused on the description first; filling it then exposes the type
		// check, so the form validates the text before the type.
		TestSupport.click(appeal, R.id.btn_submit);
		TestSupport.waitForToast("输入的内容不能为空");
		TestSupport.type(appeal, R.id.et_appeal_extra, "客户资料不全");
		TestSupport.click(appeal, R.id.btn_submit);
		TestSupport.waitForToast("请选择申诉类型");

		// The type list arrives with a server reply, so the test waits for the popup before
		// reading its rows.
		TestSupport.click(appeal, R.id.ll_appeancause);
		TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Child 1 of the popup list is the row picked, and its first child carries the click
		// listener; the label it sets is asserted next.
		ViewGroup row = (ViewGroup) ((ViewGroup) types.getContentView().findViewById(R.id.lv_menu_one)).getChildAt(1);
		assertTrue(row.getChildAt(0).performClick());
		assertEquals("顾客放弃注册", OrderDetailActivityTest.text(appeal.getWindow().getDecorView(), R.id.tv_appealname));
		TestSupport.click(appeal, R.id.btn_submit);
		// The success dialog appears only after the server answers, so the test waits until it is
		// showing.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("申诉成功!", OrderDetailActivityTest.text(done.getWindow().getDecorView(), R.id.tv_refund_mony));
		// The newest appeal is the last element of the table, so the one just submitted is read
		// from its end.
		List<JsonObject> stored = TestSupport.server().table("appeals");
		JsonObject last = stored.get(stored.size() - 1);
		assertEquals(1003, last.get("orderId").getAsInt());
		assertEquals("顾客放弃注册", last.get("reason").getAsString());
		assertEquals("客户资料不全", last.get("desc").getAsString());

		// The dialog's single button starts a detail tagged with Activity MyAppealActivity; that
		// detail shows the appeal marker and hides the order action row, as the two visibility
		// checks confirm.
		assertTrue(done.findViewById(R.id.tv_single_btn).performClick());
		Intent back = TestSupport.nextStarted(appeal);
		assertEquals("MyAppealActivity", back.getStringExtra("Activity"));
		OrderDetailActivity again = OrderDetailActivityTest.shown(TestSupport.start(OrderDetailActivity.class, back));
		assertEquals(View.VISIBLE, again.findViewById(R.id.tv_hasappeal).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.ll_order).getVisibility());
	}

	@Test
	public void showsTheAppealOfAnOrderPendingAndHandled() {
		// Order 1004 is seeded with a pending appeal, so its detail offers the existing-appeal
		// link.
		OrderDetailActivity detail = OrderDetailActivityTest.open("1004");
		assertTrue(detail.findViewById(R.id.tv_hasappeal).performClick());
		final AppealDetailActivity pending = TestSupport.start(AppealDetailActivity.class, TestSupport.nextStarted(detail));
		// The status text comes with the server reply; waiting for it ensures that the reason and
		// description asserts read loaded data.
		TestSupport.waitFor(() -> "未处理".equals(OrderDetailActivityTest.text(pending.getWindow().getDecorView(), R.id.tv_statue)));
		assertEquals("顾客始终联系不上", OrderDetailActivityTest.text(pending.getWindow().getDecorView(), R.id.tv_reason));
		assertEquals("多次电话无人接听", OrderDetailActivityTest.text(pending.getWindow().getDecorView(), R.id.tv_desc));

		// Order 1006's appeal is handled, so its status shows the platform's verdict rather than
		// the pending label; the screen is started with only an orderId extra.
		Intent intent = new Intent(detail, AppealDetailActivity.class);
		intent.putExtra("orderId", "1006");
		final AppealDetailActivity handled = TestSupport.start(AppealDetailActivity.class, intent);
		TestSupport.waitFor(() -> "经核实,平台已取消该订单".equals(
				OrderDetailActivityTest.text(handled.getWindow().getDecorView(), R.id.tv_statue)));
	}

	/**
	 * Passes the same extras the detail passes for order 1003, skipping the detail screen.
	 */
	private static AppealOrderActivity openForOrder1003() {
		return TestSupport.start(AppealOrderActivity.class,
				new Intent().putExtra("orderId", "1003").putExtra("customerUserId", "801"));
	}

	/** Taps the type row and waits for the popup it loads. */
	private static PopupWindow pickTypes(AppealOrderActivity appeal) {
		// The previous popup is kept so that the wait ends only when a new one appears; a null
		// check, as in the first test, would pass at once on a second opening.
		final PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		TestSupport.click(appeal, R.id.ll_appeancause);
		TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void aReloadedPickerKeepsTheTypeItShows() {
		AppealOrderActivity appeal = openForOrder1003();
		TestSupport.type(appeal, R.id.et_appeal_extra, "客户资料不全");
		PopupWindow types = pickTypes(appeal);
		ViewGroup row = (ViewGroup) ((ViewGroup) types.getContentView().findViewById(R.id.lv_menu_one)).getChildAt(1);
		assertTrue(row.getChildAt(0).performClick());
		// Reopening the picker reloads the list; dismissing it without a choice must leave the
		// earlier pick on the label and in the submitted appeal.
		pickTypes(appeal).dismiss();
		assertEquals("顾客放弃注册", OrderDetailActivityTest.text(appeal.getWindow().getDecorView(), R.id.tv_appealname));
		TestSupport.click(appeal, R.id.btn_submit);
		// Only the dialog's existence is awaited; the stored reason then proves that the kept type
		// reached the server.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		List<JsonObject> stored = TestSupport.server().table("appeals");
		assertEquals("顾客放弃注册", stored.get(stored.size() - 1).get("reason").getAsString());
	}

	@Test
	public void noAppealTypesStillAsksForOne() {
		// An empty types table leaves the picker with nothing to offer, so no type can be chosen.
		TestSupport.server().table("appealTypes").clear();
		AppealOrderActivity appeal = openForOrder1003();
		TestSupport.type(appeal, R.id.et_appeal_extra, "客户资料不全");
		TestSupport.click(appeal, R.id.ll_appeancause);
		// With no popup to wait for, the test waits a fixed second for the type request to be
		// answered before submitting.
		final long answered = System.currentTimeMillis() + 1000;
		TestSupport.waitFor(() -> System.currentTimeMillis() > answered);
		TestSupport.click(appeal, R.id.btn_submit);
		// The missing-type toast shows that the form still demands a type when none could be
		// offered.
		TestSupport.waitForToast("请选择申诉类型");
	}
}
