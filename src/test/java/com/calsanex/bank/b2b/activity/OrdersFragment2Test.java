/*
 * Tests tab 3 of the main screen, which lists standard orders to grab and custom orders to quote
 * on, along with the grab, quote and quote-result screens these open. ordersTab logs in, opens the
 * tab and waits for the chosen list. The row helpers read that list through its
 * HeaderViewListAdapter: position 0 is the header, 1 is the newest order and the last position is
 * the footer. After each step the tests check both the screens and the server's tables for points,
 * supplierOrders, customApplies and callbacks. They also check that failed loads and empty fields
 * leave the data unchanged.
 */
package com.calsanex.bank.b2b.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.TestSupport;
import com.calsanex.bank.b2b.adapter.CommonOrdersAdapter;
import com.calsanex.bank.b2b.adapter.CustomizeCustomOrdersAdapter;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 47-48: the orders tab (tab 3) grabs standard orders and quotes on custom ones. */
@RunWith(RobolectricTestRunner.class)
public class OrdersFragment2Test {

	@Before
	public void setUp() {
		TestSupport.server().reset();
	}

	/** Logs in and opens tab 3; waits until its list holds rows of the given adapter. */
	private BottomBaseManagerActivity ordersTab(String account, boolean standard, final Class<?> rows) {
		// Logging in gives the server a session for the account and returns the main screen's
		// Intent, which is then told to select tab 3.
		Intent main = TestSupport.login(account, "123456");
		main.putExtra("selectTab", 3);
		final BottomBaseManagerActivity activity = TestSupport.start(BottomBaseManagerActivity.class, main);
		// The list and its adapter appear only after the tab has loaded, so the wait covers both.
		TestSupport.waitFor(() -> list(activity) != null && list(activity).getAdapter() != null);
		// Without this click the tab stays on its custom-order list, which the tests passing false
		// rely on.
		if (standard) {
			TestSupport.click(activity, R.id.txt_common_order);
		}
		// The list wraps its adapter to add a header and footer, so the class is checked on the
		// wrapped adapter; the wait ends once the chosen list's data is in place.
		TestSupport.waitFor(() -> rows.isInstance(((HeaderViewListAdapter) list(activity).getAdapter()).getWrappedAdapter()));
		return activity;
	}

	private static com.calsanex.bank.b2b.view.DropDownListView list(Activity activity) {
		return (com.calsanex.bank.b2b.view.DropDownListView) activity.findViewById(R.id.dl_common_order);
	}

	/** Row 1 (the first order, newest first) as the list shows it. */
	private static View firstRow(Activity activity) {
		return list(activity).getAdapter().getView(1, null, list(activity));
	}

	/** The text of the list's header (position 0) or footer (its last position). */
	private static String edge(Activity activity, int position) {
		// Child 1 of the header or footer layout holds its status text.
		return ((TextView) ((ViewGroup) list(activity).getAdapter().getView(position, null, list(activity))).getChildAt(1)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static Dialog grabFirstStandardOrder(Activity tab) {
		View row = firstRow(tab);
		assertEquals("工商注册", ((TextView) row.findViewById(R.id.txt_buy_product_name)).getText().toString());
		// The row's own button opens the grab sheet as the latest dialog, not as a new screen.
		assertTrue(row.findViewById(R.id.btn_common_order).performClick());
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertEquals("将消耗2000积分", ((TextView) sheet.findViewById(R.id.txt_grab_order_integral)).getText().toString());
		// Confirming sends the grab; callers then check for either the next screen or the refusal
		// toast.
		assertTrue(sheet.findViewById(R.id.btn_grab_common_order).performClick());
		return sheet;
	}

	@Test
	public void grabAStandardOrderAndAskForACallBack() {
		BottomBaseManagerActivity tab = ordersTab("user01", true, CommonOrdersAdapter.class);
		grabFirstStandardOrder(tab);
		Intent next = TestSupport.nextStarted(tab);
		assertEquals(GrabOrderActivity.class.getName(), next.getComponent().getClassName());
		// user01 is user 3, so the grabbed order records takenBy 3, and the account holds 3000
		// points after the 2000-point cost.
		JsonObject order = TestSupport.server().find("supplierOrders", "orderId", "5001");
		assertEquals(3, order.get("takenBy").getAsInt());
		assertEquals(3000, TestSupport.server().find("users", "accountName", "user01").get("points").getAsInt());

		// The grab screen loads the order details from the server using the Intent the tab built.
		final GrabOrderActivity grab = TestSupport.start(GrabOrderActivity.class, next);
		TestSupport.waitFor(() -> text(grab, R.id.txt_common_order_user).equals("陈"));
		assertEquals("有限公司注册", text(grab, R.id.txt_buy_product_name));
		assertEquals("北京市-朝阳区", text(grab, R.id.txt_register_city_name));
		assertEquals("￥800", text(grab, R.id.txt_grab_common_price));

		TestSupport.click(grab, R.id.btn_contact_order);
		// The contact button posts a callback request; the wait polls the server table until its
		// single row arrives.
		TestSupport.waitFor(() -> TestSupport.server().table("callbacks").size() == 1);
		JsonObject callback = TestSupport.server().table("callbacks").get(0);
		assertEquals("5001", callback.get("orderId").getAsString());
		assertEquals("1", callback.get("orderType").getAsString());
		assertEquals(3, callback.get("userId").getAsInt());
	}

	@Test
	public void anOrderNotGrabbedShowsTheError() {
		TestSupport.login("user01", "123456");
		// Order 5002 was not grabbed by user01, so the details request fails and the screen shows
		// the error toast instead of data.
		TestSupport.start(GrabOrderActivity.class, new Intent().putExtra("orderId", "5002"));
		TestSupport.waitForToast("系统未获取到成功数据，请联系我们客服人员。");
	}

	@Test
	public void tooFewPointsIsRefused() {
		BottomBaseManagerActivity tab = ordersTab("user02", true, CommonOrdersAdapter.class);
		grabFirstStandardOrder(tab);
		// user02 has 0 points, so the grab is refused: no screen opens and order 5001 keeps status
		// 0.
		TestSupport.waitForToast("积分不足,需要2000积分,当前0积分");
		assertNull(shadowOf(tab).getNextStartedActivity());
		assertEquals(0, TestSupport.server().find("supplierOrders", "orderId", "5001").get("status").getAsInt());
	}

	@Test
	public void quoteOnACustomOrderAndReviseIt() {
		// Ten copies of order 6002, with ids 6100 to 6109, make 12 custom orders, which is more
		// than the first page of 10.
		for (int k = 0; k < 10; k++) {
			JsonObject older = TestSupport.server().find("customOrders", "orderId", "6002").deepCopy();
			older.addProperty("orderId", 6100 + k);
			TestSupport.server().table("customOrders").add(older);
		}
		BottomBaseManagerActivity tab = ordersTab("user01", false, CustomizeCustomOrdersAdapter.class);
		// 12 counts the header, 10 orders and the footer; after onBottom the total is 14 (the
		// header, 12 orders and the footer), and position 13 is the footer showing its no-more
		// text.
		assertEquals(12, list(tab).getCount());
		list(tab).onBottom();
		TestSupport.waitFor(() -> list(tab).getCount() == 14);
		assertEquals("没有更多了", ((TextView) ((ViewGroup) list(tab).getAdapter().getView(13, null, list(tab))).getChildAt(1)).getText().toString());
		View row = firstRow(tab);
		assertEquals("已有0报价", ((TextView) row.findViewById(R.id.txt_customize_clinch_price)).getText().toString());
		assertTrue(row.findViewById(R.id.btn_customize_clinch).performClick());
		Intent next = TestSupport.nextStarted(tab);
		// The quote button passes order 6001, the newest one, as a String extra.
		assertEquals("6001", next.getStringExtra("orderId"));

		final SupplierQuotedPriceActivity quote = TestSupport.start(SupplierQuotedPriceActivity.class, next);
		TestSupport.waitFor(() -> text(quote, R.id.txt_queted_price_user).equals("罗先生"));
		TestSupport.type(quote, R.id.txt_my_quoted_price, "1800");
		TestSupport.type(quote, R.id.txt_quoted_finshed_time, "12");
		TestSupport.type(quote, R.id.txt_my_quoted_info, "12天内办结");
		// Submitting with all three fields filled stores a customApplies row for 6001 and opens
		// the result screen.
		TestSupport.click(quote, R.id.btn_submit_quoted);
		next = TestSupport.nextStarted(quote);
		JsonObject apply = TestSupport.server().find("customApplies", "orderId", "6001");
		assertEquals("12天内办结", apply.get("promise").getAsString());
		// Submitting the quote is expected to leave user01's points at 3000.
		assertEquals(3000, TestSupport.server().find("users", "accountName", "user01").get("points").getAsInt());

		final SupplierQuotedResultActivity result = TestSupport.start(SupplierQuotedResultActivity.class, next);
		TestSupport.waitFor(() -> text(result, R.id.txt_my_quoted_price).equals("1800"));
		assertEquals("12", text(result, R.id.txt_quoted_finshed_time));
		assertEquals("12天内办结", text(result, R.id.txt_my_quoted_info));
		TestSupport.type(result, R.id.txt_my_quoted_price, "1600");
		TestSupport.click(result, R.id.btn_modify_quoted);
		TestSupport.waitForToast("修改报价成功");
		// apply is the row object found before the change, so this check expects the server to
		// update that stored row in place with the new money.
		assertEquals("1600", apply.get("money").getAsString());
	}

	@Test
	public void aQuoteOnAnOrderWithoutSexShows() {
		TestSupport.login("user01", "123456");
		// Even with the sex field gone, the result screen must still fill in the existing quote of
		// 1500 for 6002.
		TestSupport.server().find("customOrders", "orderId", "6002").remove("sex");
		SupplierQuotedResultActivity result = TestSupport.start(SupplierQuotedResultActivity.class,
				new Intent().putExtra("orderId", "6002"));
		TestSupport.waitFor(() -> text(result, R.id.txt_my_quoted_price).equals("1500"));
	}

	@Test
	public void aFailedReloadEndsThePullDown() {
		BottomBaseManagerActivity tab = ordersTab("user01", true, CommonOrdersAdapter.class);
		// the stand-in cannot sort this row, so the reload answers HTTP 500
		TestSupport.server().find("supplierOrders", "orderId", "5001").add("orderTime", new JsonObject());
		// Pulling down sets the header to the loading text at once; after the failed answer the
		// header must switch to the retry text rather than stay on loading.
		list(tab).onDropDown();
		assertEquals("加载中…", edge(tab, 0));
		TestSupport.waitFor(() -> "点击刷新".equals(edge(tab, 0)));
	}

	@Test
	public void aFailedMoreLoadAsksForTheSamePageAgain() {
		// oldest is the server's own row, so later edits to it change what the server answers; the
		// copies are made first so they keep a valid orderId.
		JsonObject oldest = TestSupport.server().find("customOrders", "orderId", "6002");
		for (int k = 0; k < 10; k++) {
			JsonObject older = oldest.deepCopy();
			older.addProperty("orderId", 6100 + k);
			TestSupport.server().table("customOrders").add(older);
		}
		BottomBaseManagerActivity tab = ordersTab("user01", false, CustomizeCustomOrdersAdapter.class);
		// page 2 holds this row, which the stand-in cannot answer: HTTP 500
		oldest.add("orderId", new JsonObject());
		list(tab).onBottom();
		// Position 11 is the footer, after the header and 10 rows; after the failure its text goes
		// back to the load-more label rather than the end label.
		TestSupport.waitFor(() -> "加载更多".equals(edge(tab, 11)));
		// After the id is restored, scrolling again must ask for page 2 again; a count of 14 shows
		// that the two remaining orders arrived.
		oldest.addProperty("orderId", 6002);
		list(tab).onBottom();
		TestSupport.waitFor(() -> list(tab).getCount() == 14);
	}

	@Test
	public void emptyQuoteFieldsAreRefused() {
		TestSupport.login("user01", "123456");
		Intent intent = new Intent().putExtra("orderId", "6001");
		SupplierQuotedPriceActivity quote = TestSupport.start(SupplierQuotedPriceActivity.class, intent);
		// Fields are checked in the order price, days, promise; each click stops at the first
		// empty field and shows its toast.
		TestSupport.click(quote, R.id.btn_submit_quoted);
		TestSupport.waitForToast("请输入报价金额");
		TestSupport.type(quote, R.id.txt_my_quoted_price, "1800");
		TestSupport.click(quote, R.id.btn_submit_quoted);
		TestSupport.waitForToast("请输入完成天数");
		TestSupport.type(quote, R.id.txt_quoted_finshed_time, "12");
		TestSupport.click(quote, R.id.btn_submit_quoted);
		TestSupport.waitForToast("请输入服务承诺");
		// While a field is empty, no screen opens and no customApplies row is written for 6001.
		assertNull(shadowOf(quote).getNextStartedActivity());
		assertNull(TestSupport.server().find("customApplies", "orderId", "6001"));

		// The result screen for 6002 checks price and days the same way before it sends a change.
		SupplierQuotedResultActivity result = TestSupport.start(SupplierQuotedResultActivity.class,
				new Intent().putExtra("orderId", "6002"));
		TestSupport.waitFor(() -> text(result, R.id.txt_my_quoted_price).equals("1500"));
		TestSupport.type(result, R.id.txt_my_quoted_price, "");
		TestSupport.click(result, R.id.btn_modify_quoted);
		TestSupport.waitForToast("请输入报价金额");
		TestSupport.type(result, R.id.txt_my_quoted_price, "1400");
		TestSupport.type(result, R.id.txt_quoted_finshed_time, "");
		TestSupport.click(result, R.id.btn_modify_quoted);
		TestSupport.waitForToast("请输入完成天数");
		// Quote 1 still holds 1500, since neither change was sent.
		assertEquals("1500", TestSupport.server().find("customApplies", "id", "1").get("money").getAsString());
	}
}
