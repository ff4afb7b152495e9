/*
 * Tests the screen that pauses or resumes a user's order-taking and switches priority order-taking
 * per product. open waits for the product list, and row builds a product row from the adapter past
 * the header. Toggle state is read from each toggle's private on field. The server's settings and
 * users tables show what was saved; user01 is user 3 and user02 is user 4 there. Paging retries
 * after network and login failures are tested as in the other list screens.
 */
package com.calsanex.bank.b2b.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.TestSupport;
import com.google.gson.JsonObject;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 23 and 24: pause or resume taking orders, and priority order-taking per product. */
@RunWith(RobolectricTestRunner.class)
public class SeniorProductActivityTest {

	@Before
	public void setUp() {
		TestSupport.server().reset();
	}

	private static boolean on(View toggle) {
		// Reads the toggle's private boolean field by reflection; a toggle class without that
		// field makes this throw.
		return (Boolean) ReflectionHelpers.getField(toggle, "on");
	}

	/** Opens the screen as the work tab's "我的挂单" row does, once its list is shown. */
	private static SeniorProductActivity open() {
		final SeniorProductActivity screen = TestSupport.start(SeniorProductActivity.class);
		TestSupport.waitFor(() -> lv(screen).getAdapter() != null);
		return screen;
	}

	private static com.calsanex.bank.b2b.view.DropDownListView lv(SeniorProductActivity screen) {
		return (com.calsanex.bank.b2b.view.DropDownListView) screen.findViewById(R.id.lv_translist);
	}

	/** The toggle of the product row at data index i (row 0 is the list's header). */
	private static View row(SeniorProductActivity screen, int i) {
		ListAdapter adapter = lv(screen).getAdapter();
		// Builds a new row view from the adapter, so it shows the adapter's data rather than a
		// view that was already clicked.
		return adapter.getView(i + 1, null, lv(screen));
	}

	private static boolean reward(String userId, int productId) {
		// Finds the settings row for this user and product; with no row, priority counts as off.
		for (JsonObject x : TestSupport.server().table("settings")) {
			if (x.get("userId").getAsString().equals(userId) && x.get("productId").getAsInt() == productId) {
				return x.get("reward").getAsBoolean();
			}
		}
		return false;
	}

	@Test
	public void aBottomLoadThatFailedOnTheNetworkIsAskedForAgain() {
		for (int id = 100; id < 110; id++) {
			// Ten copies of product 1 with ids 100 to 109 make the product list longer than one
			// page; the retry must add exactly three rows.
			JsonObject product = TestSupport.server().find("products", "productId", "1").deepCopy();
			product.addProperty("productId", id);
			TestSupport.server().table("products").add(product);
		}
		TestSupport.login("user01", "123456");
		final SeniorProductActivity screen = open();
		final int firstPage = lv(screen).getAdapter().getCount();
		TestSupport.offline(() -> {
			lv(screen).onBottom();
			TestSupport.waitForToast("数据加载失败");
		});
		lv(screen).onBottom();
		TestSupport.waitFor(() -> lv(screen).getAdapter().getCount() == firstPage + 3);
	}

	@Test
	public void aRefreshTheServerRefusedCanBeRepeated() {
		TestSupport.login("user01", "123456");
		final SeniorProductActivity screen = open();
		TestSupport.loggedOut(() -> {
			lv(screen).onDropDown();
			TestSupport.waitForToast("登录已过期,请重新登录");
		});
		// Renames product 1 after the refused refresh, so seeing the new name in the first data
		// row proves the repeat refresh reloaded.
		TestSupport.server().find("products", "productId", "1").addProperty("productName", "企业基本户开户套餐");
		lv(screen).onDropDown();
		TestSupport.waitFor(() -> ((TextView) row(screen, 0).findViewById(R.id.txt_product_name)).getText().toString()
				.equals("企业基本户开户套餐"));
	}

	@Test
	public void pauseAndResumeTakingOrders() {
		TestSupport.login("user01", "123456");
		SeniorProductActivity screen = open();
		View toggle = screen.findViewById(R.id.tog_no);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_isrealse).getVisibility());
		// Off means the user is taking orders; switching it on pauses them and stores false in
		// acceptOrder.
		assertFalse(on(toggle));
		assertTrue(toggle.performClick());
		TestSupport.waitForToast("设置成功,暂停结单");
		assertFalse(TestSupport.server().find("users", "accountName", "user01").get("acceptOrder").getAsBoolean());

		// Reopening reads the state from the server, so the toggle now starts on, and switching it
		// off turns taking orders back on.
		screen = open();
		toggle = screen.findViewById(R.id.tog_no);
		assertTrue(on(toggle));
		toggle.performClick();
		TestSupport.waitForToast("设置成功,开始结单");
		assertTrue(TestSupport.server().find("users", "accountName", "user01").get("acceptOrder").getAsBoolean());
	}

	@Test
	public void switchPriorityOrderTakingForAProduct() {
		TestSupport.login("user01", "123456");
		SeniorProductActivity screen = open();
		assertEquals("代发工资套餐", ((TextView) row(screen, 2).findViewById(R.id.txt_product_name)).getText().toString());
		// Data index 1 is product 2, which starts without priority and shows its reward.
		View second = row(screen, 1);
		assertEquals("企业一般户开户", ((TextView) second.findViewById(R.id.txt_product_name)).getText().toString());
		assertEquals("30银币", ((TextView) second.findViewById(R.id.txt_take_customer_reward)).getText().toString());
		View toggle = second.findViewById(R.id.txt_take_supplier_order);
		assertFalse(on(toggle));
		toggle.performClick();
		TestSupport.waitForToast("设置成功,您将优先接单");
		assertTrue(on(toggle));
		assertTrue(reward("3", 2));

		// Product 1 starts with priority on, and turning it off clears its reward setting.
		toggle = row(screen, 0).findViewById(R.id.txt_take_supplier_order);
		assertTrue(on(toggle));
		toggle.performClick();
		TestSupport.waitForToast("设置成功,您的接单优先权取消");
		assertFalse(reward("3", 1));
	}

	@Test
	public void aSwitchedPriorityStaysWhenTheRowIsShownAgain() {
		TestSupport.login("user01", "123456");
		SeniorProductActivity screen = open();
		row(screen, 1).findViewById(R.id.txt_take_supplier_order).performClick();
		TestSupport.waitForToast("设置成功,您将优先接单");
		// The row is rebuilt from the adapter, so it stays on only if the screen updated its list
		// data, not just the clicked view.
		assertTrue(on(row(screen, 1).findViewById(R.id.txt_take_supplier_order)));
	}

	@Test
	public void aRefusedPrioritySwitchIsPutBack() {
		TestSupport.login("user02", "123456");
		SeniorProductActivity screen = open();
		View toggle = row(screen, 0).findViewById(R.id.txt_take_supplier_order);
		// The toggle flips at once; when the server refuses for a low balance, it is switched back
		// off and nothing is saved.
		toggle.performClick();
		assertTrue(on(toggle));
		TestSupport.waitForToast("白银余额不足,请先充值");
		assertFalse(on(toggle));
		assertFalse(reward("4", 1));
	}
}
