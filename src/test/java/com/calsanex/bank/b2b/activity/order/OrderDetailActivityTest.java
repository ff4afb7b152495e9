/*
 * Covers the order detail screen and holds the helpers other tests in this package use to open it
 * and read its text views. open builds the Intent with an orderId, and shown waits until the order
 * number label is filled, which marks the reply as applied. The tests check the shown order and
 * its call links, a senior's read-only view of a sub-account's order, changing the appointment,
 * completing the order so it moves from the in-progress list to the finished list, and buttons
 * that do nothing once the session is gone.
 */
package com.calsanex.bank.b2b.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.calsanex.bank.b2b.B2BApp;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.TestSupport;
import com.calsanex.bank.b2b.view.DropDownListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 16-18: the order detail, its appointment time and completing the order. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

	@Before
	public void setUp() {
		// There is no login here, because one test switches accounts and another clears sessions
		// after logging in.
		TestSupport.server().reset();
	}

	/** Opens the detail with the Intent the in-progress list builds, once the order is shown. */
	static OrderDetailActivity open(String orderId) {
		Intent intent = new Intent(B2BApp.getContext(), OrderDetailActivity.class);
		intent.putExtra("orderId", orderId);
		return shown(TestSupport.start(OrderDetailActivity.class, intent));
	}

	static OrderDetailActivity shown(final OrderDetailActivity detail) {
		// The label starts with its prefix only after the order has loaded, so callers get filled
		// views.
		TestSupport.waitFor(() -> text(detail, R.id.tv_ordernumber).startsWith("订单编号"));
		return detail;
	}

	static String text(View root, int id) {
		// The cast fails if the id is not a TextView, and the call fails if the id is absent under
		// root.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(OrderDetailActivity detail, int id) {
		return text(detail.getWindow().getDecorView(), id);
	}

	@Test
	public void showsTheOrderAndDialsBothParties() {
		TestSupport.login("user01", "123456");
		OrderDetailActivity detail = open("1003");
		assertEquals("订单编号: YH1003", text(detail, R.id.tv_ordernumber));
		assertEquals("¥300", text(detail, R.id.tv_needpay));
		View user = detail.findViewById(R.id.fl_user);
		View res = detail.findViewById(R.id.fl_res);
		assertEquals("周经理", text(user, R.id.tv_username));
		assertEquals("陈中介", text(res, R.id.tv_name));
		assertEquals("华信融资担保有限公司", text(detail.findViewById(R.id.fl_product), R.id.tv_company));
		// Each call button dials its own party: the intermediary panel and the user panel carry
		// separate numbers.
		assertTrue(res.findViewById(R.id.btn_call).performClick());
		Intent call = TestSupport.nextStarted(detail);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel://13700000001", call.getDataString());
		assertTrue(user.findViewById(R.id.btn_call).performClick());
		assertEquals("tel://13900000001", TestSupport.nextStarted(detail).getDataString());

		// a senior opens a sub-account's order as SeniorAccountUsersActivity does: read only
		TestSupport.login("senior01", "123456");
		Intent intent = new Intent(B2BApp.getContext(), OrderDetailActivity.class);
		intent.putExtra("orderId", "2002");
		intent.putExtra("subUserId", "2");
		intent.putExtra("functionCode", "2");
		OrderDetailActivity senior = shown(TestSupport.start(OrderDetailActivity.class, intent));
		assertEquals("订单编号: YH2002", text(senior, R.id.tv_ordernumber));
		assertEquals("何中介", text(senior.findViewById(R.id.fl_res), R.id.tv_name));
		assertEquals(View.GONE, senior.findViewById(R.id.ll_order).getVisibility());
	}

	@Test
	public void changesTheAppointmentTime() {
		TestSupport.login("user01", "123456");
		OrderDetailActivity detail = open("1003");
		View product = detail.findViewById(R.id.fl_product);
		assertTrue(product.findViewById(R.id.tv_changetime).performClick());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ViewGroup custom = (ViewGroup) dialog.findViewById(android.R.id.custom);
		// Month 7 in updateDate is the eighth month, since DatePicker counts from zero, which
		// gives month 08 in the stored text.
		ViewGroup pickers = (ViewGroup) ((ViewGroup) custom.getChildAt(0)).getChildAt(0);
		((DatePicker) pickers.getChildAt(0)).updateDate(2027, 7, 20);
		((TimePicker) pickers.getChildAt(1)).setCurrentHour(15);
		((TimePicker) pickers.getChildAt(1)).setCurrentMinute(30);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitForToast("预约时间修改成功");
		assertEquals("2027-08-20 15:30:00", text(product, R.id.tv_time));
		assertEquals("2027-08-20 15:30:00",
				TestSupport.server().find("orders", "orderId", "1003").get("appointmentTime").getAsString());
		// The in-progress list shows the new time too, which proves the change reached the server
		// and not just the label.
		final DropDownListView list = (DropDownListView) TranIngActivityTest.open().findViewById(R.id.lv_translist);
		TestSupport.waitFor(() -> TranIngActivityTest.rows(list) == 2);
		assertEquals("2027-08-20 15:30:00", TranIngActivityTest.row(list, 1, R.id.tv_time));
	}

	@Test
	public void completingMovesTheOrderToTheFinishedList() {
		TestSupport.login("user01", "123456");
		OrderDetailActivity detail = open("1003");
		// Completing asks for confirmation first; ll_agree confirms, and the detail finishes after
		// the success toast.
		assertTrue(detail.findViewById(R.id.tv_suborder).performClick());
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确认开户完成?", text(confirm.getWindow().getDecorView(), R.id.tv_refund_mony));
		assertTrue(confirm.findViewById(R.id.ll_agree).performClick());
		TestSupport.waitForToast("订单提交成功");
		assertTrue(detail.isFinishing());
		// Order 1003 leaves the in-progress list, which drops from 2 rows to 1, and heads the
		// finished list, which grows from 1 row to 2.
		final DropDownListView working = (DropDownListView) TranIngActivityTest.open().findViewById(R.id.lv_translist);
		TestSupport.waitFor(() -> TranIngActivityTest.rows(working) == 1);
		assertEquals("黄中介", TranIngActivityTest.row(working, 1, R.id.tv_name));
		final DropDownListView over = (DropDownListView) TestSupport.start(OverOrderActivity.class,
				new Intent(B2BApp.getContext(), OverOrderActivity.class)).findViewById(R.id.lv_translist);
		TestSupport.waitFor(() -> TranIngActivityTest.rows(over) == 2);
		assertEquals("陈中介", TranIngActivityTest.row(over, 1, R.id.tv_name));
		assertEquals("已完成", TranIngActivityTest.row(over, 1, R.id.tv_state));
	}

	@Test
	public void withoutALoadedOrderTheButtonsDoNothing() {
		TestSupport.login("user01", "123456");
		// Clearing sessions makes the server reject the stored login, so no order loads.
		TestSupport.server().table("sessions").clear();
		Intent intent = new Intent(B2BApp.getContext(), OrderDetailActivity.class).putExtra("orderId", "1003");
		OrderDetailActivity detail = TestSupport.start(OrderDetailActivity.class, intent);
		TestSupport.waitForToast("登录已过期,请重新登录");
		// Clicks still register, but with no order loaded neither link starts a screen.
		assertTrue(detail.findViewById(R.id.tv_order_appeal).performClick());
		assertTrue(detail.findViewById(R.id.tv_hasappeal).performClick());
		assertNull(shadowOf(detail).getNextStartedActivity());
	}
}
