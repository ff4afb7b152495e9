/*
 * Tests the senior's screen listing which sub-banks sub-account 2 serves, and the search screen
 * for adding more. The sub-account's links live in the server's userSubBanks table, which relation
 * reads directly. The tests cover paging retries after a network failure and after a login
 * refusal, and a keyword search whose load-more adds nothing. They also delete one link, add
 * another, and add one where the search screen is destroyed before the reply arrives.
 */
package com.calsanex.bank.b2b.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.TestSupport;
import com.calsanex.bank.b2b.view.DropDownListView;
import com.google.gson.JsonObject;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Job 45: a senior edits which sub-banks a sub-account serves. */
@RunWith(RobolectricTestRunner.class)
public class SeniorBanksSettingActivityTest {

	@Before
	public void setUp() {
		TestSupport.server().reset();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static JsonObject relation(int subBankId) {
		// Scans userSubBanks for user 2's link to the sub-bank and returns null when there is
		// none.
		for (JsonObject rel : TestSupport.server().table("userSubBanks")) {
			if (rel.get("userId").getAsInt() == 2 && rel.get("subBankId").getAsInt() == subBankId) return rel;
		}
		return null;
	}

	/** Taps the row's action and confirms the dialog. */
	private static void pick(ListView list, int position) {
		// getView builds a new row view from the adapter, and clicking its action view runs the
		// same handler the shown row would.
		list.getAdapter().getView(position, null, list).findViewById(R.id.txt_sub_banks_opt).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Each action asks for confirmation, and tv_single_btn confirms it.
		dialog.findViewById(R.id.tv_single_btn).performClick();
	}

	/** Twenty more sub-banks of bank 1, 工商银行广州100支行 to 119, related to sub01 as well when related is true. */
	private static void addSubBanks(boolean related) {
		for (int id = 100; id < 120; id++) {
			// Copies sub-bank 11 with ids 100 to 119 and new names, making the lists longer than
			// one page; the links are never marked default.
			JsonObject bank = TestSupport.server().find("subBanks", "id", "11").deepCopy();
			bank.addProperty("id", id);
			bank.addProperty("name", "工商银行广州" + id + "支行");
			TestSupport.server().table("subBanks").add(bank);
			if (related) {
				JsonObject rel = new JsonObject();
				rel.addProperty("userId", 2);
				rel.addProperty("subBankId", id);
				rel.addProperty("isDefault", false);
				TestSupport.server().table("userSubBanks").add(rel);
			}
		}
	}

	private static DropDownListView open() {
		TestSupport.login("senior01", "123456");
		final DropDownListView related = (DropDownListView) TestSupport.start(SeniorBanksSettingActivity.class,
				new Intent().putExtra("userId", "2")).findViewById(R.id.dl_senior_bank_setting);
		TestSupport.waitFor(() -> related.getAdapter() != null);
		return related;
	}

	@Test
	public void aBottomLoadThatFailedOnTheNetworkIsAskedForAgain() {
		addSubBanks(true);
		final DropDownListView related = open();
		final int firstPage = related.getAdapter().getCount();
		TestSupport.offline(() -> {
			related.onBottom();
			TestSupport.waitForToast("数据加载失败");
		});
		related.onBottom();
		// The retry brings exactly two more rows, the remaining related sub-banks after the
		// refused page.
		TestSupport.waitFor(() -> related.getAdapter().getCount() == firstPage + 2);
	}

	@Test
	public void aRefreshTheServerRefusedCanBeRepeated() {
		final DropDownListView related = open();
		TestSupport.loggedOut(() -> {
			related.onDropDown();
			TestSupport.waitForToast("登录已过期,请重新登录");
		});
		// Renames sub-bank 12 after the refused refresh, so the new name at position 1 proves the
		// repeat refresh reloaded.
		TestSupport.server().find("subBanks", "id", "12").addProperty("name", "工商银行北京中关村支行");
		related.onDropDown();
		TestSupport.waitFor(() -> text(related.getAdapter().getView(1, null, related), R.id.txt_sub_banks_name)
				.equals("工商银行北京中关村支行"));
	}

	@Test
	public void loadingMoreAfterAKeywordSearchAddsNoOtherSubBanks() {
		addSubBanks(false);
		TestSupport.login("senior01", "123456");
		SeniorBanksSearchActivity search = TestSupport.start(SeniorBanksSearchActivity.class,
				new Intent().putExtra("userId", "2"));
		final DropDownListView selectable = (DropDownListView) search.findViewById(R.id.dl_senior_bank_search);
		TestSupport.waitFor(() -> selectable.getAdapter() != null);
		TestSupport.type(search, R.id.et_keywords, "上海");
		TestSupport.click(search, R.id.btn_add);
		TestSupport.waitFor(() -> selectable.getAdapter().getCount() == 4); // header, 浦东, 徐汇, footer
		selectable.onBottom();
		// Reads the view's private loading flag through reflection and waits for the bottom load
		// to finish, so the count check after it is final.
		TestSupport.waitFor(() -> !(Boolean) ReflectionHelpers.getField(selectable, "isOnBottomLoading"));
		// The count is still four, so the extra page added no sub-banks outside the keyword.
		assertEquals(4, selectable.getAdapter().getCount());
	}

	@Test
	public void removesAndAddsSubBanks() {
		TestSupport.login("senior01", "123456");
		SeniorBanksSettingActivity setting = TestSupport.start(SeniorBanksSettingActivity.class,
				new Intent().putExtra("userId", "2"));
		final ListView related = (ListView) setting.findViewById(R.id.dl_senior_bank_setting);
		TestSupport.waitFor(() -> related.getAdapter() != null);
		View first = related.getAdapter().getView(1, null, related);
		assertEquals("工商银行北京海淀支行", text(first, R.id.txt_sub_banks_name));
		// The default sub-bank offers no delete action, only its default label.
		assertEquals("默认支行", text(first, R.id.txt_sub_banks_opt));
		View second = related.getAdapter().getView(2, null, related);
		assertEquals("工商银行北京朝阳支行", text(second, R.id.txt_sub_banks_name));
		assertEquals("删除", text(second, R.id.txt_sub_banks_opt));
		// The second row is sub-bank 11; deleting it removes its link and leaves one data row.
		pick(related, 2);
		TestSupport.waitForToast("删除成功");
		assertNull(relation(11));
		TestSupport.waitFor(() -> related.getAdapter().getCount() == 3); // header, 海淀, footer

		TestSupport.click(setting, R.id.btn_add_sub_bank);
		SeniorBanksSearchActivity search = TestSupport.start(SeniorBanksSearchActivity.class,
				TestSupport.nextStarted(setting));
		final ListView selectable = (ListView) search.findViewById(R.id.dl_senior_bank_search);
		TestSupport.waitFor(() -> selectable.getAdapter() != null);
		// Sub-banks already linked show their state in the search instead of a pick action.
		assertEquals("默认", text(selectable.getAdapter().getView(2, null, selectable), R.id.txt_sub_banks_opt)); // 海淀
		TestSupport.type(search, R.id.et_keywords, "上海");
		TestSupport.click(search, R.id.btn_add);
		TestSupport.waitFor(() -> selectable.getAdapter() != null
				&& text(selectable.getAdapter().getView(1, null, selectable), R.id.txt_sub_banks_name).equals("工商银行上海浦东支行"));
		assertEquals("选择", text(selectable.getAdapter().getView(1, null, selectable), R.id.txt_sub_banks_opt));
		pick(selectable, 1);
		TestSupport.waitForToast("选择成功");
		// Picking the first keyword result links sub-bank 13 to the sub-account.
		assertNotNull(relation(13));
	}

	@Test
	public void aPickStillBindsWhenTheSearchIsLeftBeforeTheReply() {
		TestSupport.login("senior01", "123456");
		// Built through a controller so the test can destroy the screen itself.
		ActivityController<SeniorBanksSearchActivity> search = Robolectric.buildActivity(
				SeniorBanksSearchActivity.class, new Intent().putExtra("userId", "2")).setup();
		final ListView selectable = (ListView) search.get().findViewById(R.id.dl_senior_bank_search);
		TestSupport.waitFor(() -> selectable.getAdapter() != null);
		assertEquals("工商银行上海浦东支行", text(selectable.getAdapter().getView(2, null, selectable), R.id.txt_sub_banks_name));
		pick(selectable, 2);
		// Destroys the search screen right after confirming, before the reply is handled, yet the
		// toast still appears and the link is saved.
		search.pause().stop().destroy();
		TestSupport.waitForToast("选择成功");
		assertNotNull(relation(13));
	}
}
