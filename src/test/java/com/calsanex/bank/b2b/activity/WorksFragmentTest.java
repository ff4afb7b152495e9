/*
 * Opens the main screen after logging in each test account and checks the work tab, tab 0: the
 * user's name and bank text, the waiting-order badge, which row groups show for ordinary, sub,
 * senior and not-yet-approved accounts, and which screen each row opens. openWorks waits for the
 * name before any check, and rowsOpen taps each row in turn and reads the Intent it started. The
 * badge test changes the orders table on the server and drives pause and resume through an
 * ActivityController to see the count refresh.
 */
package com.calsanex.bank.b2b.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.TestSupport;
import com.calsanex.bank.b2b.activity.order.CancelOrderActivity;
import com.calsanex.bank.b2b.activity.order.DealOrderActivity;
import com.calsanex.bank.b2b.activity.order.MyAppealActivity;
import com.calsanex.bank.b2b.activity.order.OverOrderActivity;
import com.calsanex.bank.b2b.activity.order.SeniorAccountStatisticsActivity;
import com.calsanex.bank.b2b.activity.order.SeniorProductActivity;
import com.calsanex.bank.b2b.activity.order.SeniorUsersActivity;
import com.calsanex.bank.b2b.activity.order.TranIngActivity;
import com.calsanex.bank.b2b.activity.silver.MySilverActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 8 and the rows of the work tab (tab 0 of the main screen) for each account level. */
@RunWith(RobolectricTestRunner.class)
public class WorksFragmentTest {

	@Before
	public void setUp() {
		// Resets server data, since the badge test rewrites order statuses.
		TestSupport.server().reset();
	}

	/** Logs in and lands on the main screen, waiting until the work tab shows the user's name. */
	private static BottomBaseManagerActivity openWorks(String account, String name) {
		final BottomBaseManagerActivity a = TestSupport.start(BottomBaseManagerActivity.class,
				TestSupport.login(account, "123456"));
		// The name view may not exist until the tab is built, so a null view counts as not ready.
		TestSupport.waitFor(() -> a.findViewById(R.id.txt_person_name) != null
				&& name.equals(text(a, R.id.txt_person_name)));
		// A login Intent without selectTab must land on tab 0.
		assertEquals(0, a.getTabHost().getCurrentTab());
		return a;
	}

	private static String text(BottomBaseManagerActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Each row must be shown and open its screen. */
	private static void rowsOpen(BottomBaseManagerActivity a, Object... idAndScreen) {
		// idAndScreen holds pairs of view id then screen class, so its length must be even; for
		// example, rl_wait_order with DealOrderActivity is checked before the next pair.
		for (int i = 0; i < idAndScreen.length; i += 2) {
			int id = (Integer) idAndScreen[i];
			assertTrue(a.findViewById(id).isShown());
			TestSupport.click(a, id);
			assertEquals(((Class<?>) idAndScreen[i + 1]).getName(),
					TestSupport.nextStarted(a).getComponent().getClassName());
		}
	}

	/**
	 * Counts orders of userId with status 1, the ones the badge counts as waiting; the badge test
	 * passes 3 for user01.
	 */
	private static int pendingOf(int userId) {
		int n = 0;
		for (JsonObject o : TestSupport.server().table("orders")) {
			if (o.get("userId").getAsInt() == userId && o.get("status").getAsInt() == 1) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void waitingOrdersCountShowsAndRefreshesOnResume() {
		Intent main = TestSupport.login("user01", "123456");
		// The controller keeps the screen so it can be paused and resumed later; the test first
		// waits for the badge to get any text.
		ActivityController<BottomBaseManagerActivity> c = Robolectric.buildActivity(BottomBaseManagerActivity.class,
				main).setup();
		final BottomBaseManagerActivity a = c.get();
		TestSupport.waitFor(() -> a.findViewById(R.id.tv_wait_num) != null
				&& ((TextView) a.findViewById(R.id.tv_wait_num)).getText().length() > 0);
		// The header image is checked by waiting until its pixel (0,0) equals the same pixel of
		// the seeded face upload.
		byte[] face = TestSupport.server().uploaded("seed-face-user01.png");
		final int color = BitmapFactory.decodeByteArray(face, 0, face.length).getPixel(0, 0);
		TestSupport.waitFor(() -> ((BitmapDrawable) ((ImageView) a.findViewById(R.id.iv_person_header)).getDrawable())
				.getBitmap().getPixel(0, 0) == color);
		assertEquals("王强", text(a, R.id.txt_person_name));
		assertEquals("中国工商银行工商银行上海浦东支行", text(a, R.id.txt_person_addr));
		assertEquals(String.valueOf(pendingOf(3)), text(a, R.id.tv_wait_num));
		assertTrue(a.findViewById(R.id.tv_wait_num).isShown());

		// Moving every waiting order of userId 3 to status 2 leaves none; after pause and resume,
		// the badge must be hidden with GONE rather than showing zero.
		for (JsonObject o : TestSupport.server().table("orders")) {
			if (o.get("userId").getAsInt() == 3 && o.get("status").getAsInt() == 1) {
				o.addProperty("status", 2);
			}
		}
		c.pause().resume();
		TestSupport.waitFor(() -> a.findViewById(R.id.tv_wait_num).getVisibility() == View.GONE);
	}

	@Test
	public void ordinaryAccountHasOrderRowsAndSilver() {
		BottomBaseManagerActivity a = openWorks("user01", "王强");
		assertFalse(a.findViewById(R.id.ll_senior_account).isShown());
		assertFalse(a.findViewById(R.id.ll_msg_prompt).isShown());
		rowsOpen(a, R.id.rl_wait_order, DealOrderActivity.class, R.id.rl_deal_order, TranIngActivity.class,
				R.id.rl_over_order, OverOrderActivity.class, R.id.rl_cancel_order, CancelOrderActivity.class,
				R.id.rl_my_appeal, MyAppealActivity.class, R.id.rl_setup_order, SeniorProductActivity.class,
				R.id.rl_my_silver, MySilverActivity.class);
		// The rl_person_info row must switch to tab 2, which has appeared once the profile's
		// account view exists.
		TestSupport.click(a, R.id.rl_person_info);
		TestSupport.waitFor(() -> a.findViewById(R.id.txt_user_account) != null);
		assertEquals(2, a.getTabHost().getCurrentTab());
	}

	@Test
	public void subAccountHasOrderRowsButNoSilver() {
		// sub01 checks only the waiting and appeal rows, with neither the silver group nor the
		// senior group shown.
		BottomBaseManagerActivity a = openWorks("sub01", "李娜");
		assertEquals("中国工商银行工商银行北京海淀支行", text(a, R.id.txt_person_addr));
		assertFalse(a.findViewById(R.id.ll_silver).isShown());
		assertFalse(a.findViewById(R.id.ll_senior_account).isShown());
		rowsOpen(a, R.id.rl_wait_order, DealOrderActivity.class, R.id.rl_my_appeal, MyAppealActivity.class);
	}

	@Test
	public void seniorAccountHasSubAccountRowsOnly() {
		// senior01's address text is the bank name alone, and only the senior group's rows are
		// shown.
		BottomBaseManagerActivity a = openWorks("senior01", "张明");
		assertEquals("中国工商银行", text(a, R.id.txt_person_addr));
		assertFalse(a.findViewById(R.id.ll_general_account).isShown());
		rowsOpen(a, R.id.rl_account_manager, SeniorUsersActivity.class, R.id.rl_account_statistics,
				SeniorAccountStatisticsActivity.class, R.id.rl_pt_order_setting, SeniorProductActivity.class,
				R.id.rl_senior_silver_coin, MySilverActivity.class);
	}

	@Test
	public void accountNotYetApprovedSeesOnlyThePrompt() {
		// pending01 must see the prompt text, with both row groups hidden.
		BottomBaseManagerActivity a = openWorks("pending01", "钱进");
		assertTrue(a.findViewById(R.id.txt_msg_prompt).isShown());
		assertFalse(a.findViewById(R.id.ll_general_account).isShown());
		assertFalse(a.findViewById(R.id.ll_senior_account).isShown());
	}
}
