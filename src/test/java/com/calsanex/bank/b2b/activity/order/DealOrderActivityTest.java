/*
 * Exercises the pending-orders list of user01 and the screens its row buttons open. open starts
 * the list and waits for a given count of data rows, and clickInRow clicks a button in a freshly
 * built row and returns the Intent it started. The tests cover paging and pull-to-refresh,
 * accepting order 1002 with an appointment through to the success and detail screens, refusing
 * order 1001 as an appeal, the two phone links, and refused loads. Each test must call open before
 * clickInRow, since both use the screen and list fields it sets.
 */
package com.calsanex.bank.b2b.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.calsanex.bank.b2b.B2BApp;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.TestSupport;
import com.calsanex.bank.b2b.view.DropDownListView;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 9-12: pending orders, accepting one with an appointment, refusing one, phoning. */
@RunWith(RobolectricTestRunner.class)
public class DealOrderActivityTest {
	/**
	 * Set by open and read by clickInRow and the list assertions.
	 */
	private DealOrderActivity screen;
	private DropDownListView list;

	@Before
	public void setUp() {
		TestSupport.server().reset();
		TestSupport.login("user01", "123456");
	}

	/** Opens "待处理订单" as WorksFragment does and waits for the rows. */
	private void open(final int rows) {
		screen = TestSupport.start(DealOrderActivity.class, new Intent(B2BApp.getContext(), DealOrderActivity.class));
		list = (DropDownListView) screen.findViewById(R.id.lv_translist);
		// Rows are counted by the in-progress test's helper; the wait keeps assertions off a list
		// still empty from loading.
		TestSupport.waitFor(() -> TranIngActivityTest.rows(list) == rows);
	}

	/** Clicks view id in data row i, as drawn by DealOrderHolder, and returns what it starts. */
	private Intent clickInRow(int i, int id) {
		// Building the row with getView(i, null, list) inflates it afresh from the adapter, so the
		// click goes through the listeners the adapter attaches whether or not the row is on
		// screen.
		assertTrue(list.getAdapter().getView(i, null, list).findViewById(id).performClick());
		return TestSupport.nextStarted(screen);
	}

	@Test
	public void listsMyPendingOrdersAndRefreshes() {
		open(2);
		assertEquals("林中介", TranIngActivityTest.row(list, 1, R.id.tv_name));
		assertEquals("吴女士 13900000002", TranIngActivityTest.row(list, 1, R.id.tv_tel));
		assertEquals("[中介]陈中介 13700000001", TranIngActivityTest.row(list, 2, R.id.tv_res));
		// Loading past the last page adds no rows; the footer's button, child 1 of the last
		// adapter view, switches to the no-more text.
		list.onBottom();
		final Button footer = (Button) ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(1);
		TestSupport.waitFor(() -> "没有更多了".equals(footer.getText().toString()));
		assertEquals(2, TranIngActivityTest.rows(list));
		// A copy of order 1001 with a new id and a later creation time is added so that pull-down
		// refresh must fetch it; it then shows as row 1, so the list is newest first.
		JsonObject fresh = TestSupport.server().find("orders", "orderId", "1001").deepCopy();
		fresh.addProperty("orderId", 1010);
		fresh.addProperty("createTime", "2024-06-01 08:00:00");
		TestSupport.server().table("orders").add(fresh);
		list.onDropDown();
		TestSupport.waitFor(() -> TranIngActivityTest.rows(list) == 3);
		assertEquals("陈中介", TranIngActivityTest.row(list, 1, R.id.tv_name));
	}

	@Test
	public void acceptsAnOrderWithAnAppointmentTime() {
		open(2);
		// Row 1 is order 1002, the order the later server checks expect to be accepted.
		Intent intent = clickInRow(1, R.id.btn_receive);
		AppointmentTimeActivity appointment = TestSupport.start(AppointmentTimeActivity.class, intent);
		TestSupport.click(appointment, R.id.ll_settime);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		ViewGroup custom = (ViewGroup) picker.findViewById(android.R.id.custom);
		// The dialog's custom view nests the pickers two levels down, with the date at child 0 and
		// the time at child 1.
		ViewGroup pickers = (ViewGroup) ((ViewGroup) custom.getChildAt(0)).getChildAt(0);
		((DatePicker) pickers.getChildAt(0)).updateDate(2027, 8, 1);
		((TimePicker) pickers.getChildAt(1)).setCurrentHour(9);
		((TimePicker) pickers.getChildAt(1)).setCurrentMinute(30);
		// DatePicker months count from zero, so updateDate with month 8 is written as month 09;
		// the positive button puts the formatted time into the form.
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		final View form = appointment.getWindow().getDecorView();
		TestSupport.waitFor(() -> "2027-09-01 09:30:00".equals(OrderDetailActivityTest.text(form, R.id.tv_appointtime)));
		// Order 1002 belongs to company 502, so its license URL is expected on the company link in
		// both the form and the success screen.
		String license = TestSupport.server().baseUrl() + "/uploads/seed-license-502.png";
		TestSupport.click(appointment, R.id.rl_company);
		assertEquals(license, TestSupport.nextStarted(appointment).getStringExtra("companyBusinessLicense"));
		TestSupport.click(appointment, R.id.btn_submit);

		// Submitting starts the success screen and updates the order on the server to status 2
		// with the chosen appointment.
		Intent done = TestSupport.nextStarted(appointment);
		assertEquals(ReceSuccActivity.class.getName(), done.getComponent().getClassName());
		JsonObject order = TestSupport.server().find("orders", "orderId", "1002");
		assertEquals(2, order.get("status").getAsInt());
		assertEquals("2027-09-01 09:30:00", order.get("appointmentTime").getAsString());
		ReceSuccActivity succ = TestSupport.start(ReceSuccActivity.class, done);
		View shown = succ.getWindow().getDecorView();
		assertEquals("YH1002", OrderDetailActivityTest.text(shown, R.id.tv_ordernum));
		assertEquals("2027-09-01 09:30:00", OrderDetailActivityTest.text(shown, R.id.tv_appointtime));
		TestSupport.click(succ, R.id.rl_company);
		assertEquals(license, TestSupport.nextStarted(succ).getStringExtra("companyBusinessLicense"));
		TestSupport.click(succ, R.id.btn_check_order);
		Intent detail = TestSupport.nextStarted(succ);
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1002", detail.getStringExtra("orderId"));

		// Afterwards the pending list drops to one row, and the in-progress list grows to three
		// with the accepted order first, showing its appointment.
		open(1);
		final DropDownListView working = (DropDownListView) TranIngActivityTest.open().findViewById(R.id.lv_translist);
		TestSupport.waitFor(() -> TranIngActivityTest.rows(working) == 3);
		assertEquals("林中介", TranIngActivityTest.row(working, 1, R.id.tv_name));
		assertEquals("2027-09-01 09:30:00", TranIngActivityTest.row(working, 1, R.id.tv_time));
	}

	@Test
	public void refusesAnOrderAsAnAppealButNotWithoutAReason() {
		open(2);
		// Row 2 is order 1001, and its cancel button opens the refusal form with that order id.
		Intent intent = clickInRow(2, R.id.btn_calcel);
		assertEquals("1001", intent.getStringExtra("orderId"));
		OrderCancelActivity cancel = TestSupport.start(OrderCancelActivity.class, intent);
		TestSupport.click(cancel, R.id.btn_submit);
		TestSupport.waitForToast("输入的内容不能为空");
		TestSupport.type(cancel, R.id.et_appeal_extra, "客户不再需要开户");
		// No row is tapped in the popup, yet a reason is stored, so the test expects that the
		// loaded type list alone supplies the reason.
		TestSupport.click(cancel, R.id.ll_appeancause);
		TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		TestSupport.click(cancel, R.id.btn_submit);
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("申诉成功,请等待平台处理!", OrderDetailActivityTest.text(done.getWindow().getDecorView(), R.id.tv_refund_mony));
		List<JsonObject> appeals = TestSupport.server().table("appeals");
		JsonObject stored = appeals.get(appeals.size() - 1);
		assertEquals(1001, stored.get("orderId").getAsInt());
		assertEquals(801, stored.get("customerUserId").getAsInt());
		assertEquals("顾客始终联系不上", stored.get("reason").getAsString());
		assertEquals("客户不再需要开户", stored.get("desc").getAsString());
		// The dialog's button finishes the refusal form instead of starting another screen.
		assertTrue(done.findViewById(R.id.tv_single_btn).performClick());
		assertTrue(cancel.isFinishing());
	}

	@Test
	public void phonesTheCompanyContactAndTheIntermediary() {
		open(2);
		Intent call = clickInRow(1, R.id.rl_userphone);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel://13900000002", call.getDataString());
		assertEquals("tel://13700000002", clickInRow(1, R.id.rl_res).getDataString());
	}

	@Test
	public void refusedLoadsDoNotLeaveTheListLoading() {
		// Ten copies of order 1001 make the list hold 12 pending orders, two seeded plus ten; only
		// 10 rows show at first, and the shared helper is given the total of 12.
		TranIngActivityTest.addTenOrders("1001", 1);
		open(10);
		TranIngActivityTest.refusedLoadsEndAndAreAskedAgain(list, 12);
	}

	@Test
	public void refusingWithNoAppealTypesStillAsksForOne() {
		// The form is started directly with order 1001's extras; as in the appeal test, a
		// one-second wait replaces the popup wait and the missing-type toast is still expected.
		TestSupport.server().table("appealTypes").clear();
		OrderCancelActivity cancel = TestSupport.start(OrderCancelActivity.class,
				new Intent().putExtra("orderId", "1001").putExtra("customerUserId", "801"));
		TestSupport.type(cancel, R.id.et_appeal_extra, "客户不再需要开户");
		TestSupport.click(cancel, R.id.ll_appeancause);
		final long answered = System.currentTimeMillis() + 1000;
		TestSupport.waitFor(() -> System.currentTimeMillis() > answered);
		TestSupport.click(cancel, R.id.btn_submit);
		TestSupport.waitForToast("请选择申诉类型");
	}
}
