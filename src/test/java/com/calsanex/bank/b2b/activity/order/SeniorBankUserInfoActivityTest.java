/*
 * Tests the senior's screen for one sub-account and the edit screen it opens. A sub-account loads
 * by its id, with user 2 being sub01. The tests show it, keep its buttons idle when it is missing,
 * block and unblock it through a confirm dialog, and edit its fields, sub-bank, duty and password.
 * The photo helper opens the edit screen, taps the head photo, picks the camera or gallery and
 * answers that request. This lets two tests check when a crop follows.
 */
package com.calsanex.bank.b2b.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.TestSupport;
import com.google.gson.JsonObject;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 42-44: a senior views, blocks and unblocks, and edits a sub-account. */
@RunWith(RobolectricTestRunner.class)
public class SeniorBankUserInfoActivityTest {

	@Before
	public void setUp() {
		TestSupport.server().reset();
		TestSupport.login("senior01", "123456");
	}

	/** Opens the sub-account as a row of the sub-account list does, once it is shown. */
	private static SeniorBankUserInfoActivity open(String userId) {
		final SeniorBankUserInfoActivity screen = TestSupport.start(SeniorBankUserInfoActivity.class,
				new Intent().putExtra("subBankUserId", userId));
		// The account field is filled only once the sub-account has loaded, so an empty one means
		// the reply has not been handled yet.
		TestSupport.waitFor(() -> text(screen, R.id.txt_senior_amount).length() > 0);
		return screen;
	}

	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static JsonObject user(String account) {
		// Reads the user row straight from the server table, so the checks see what the screen's
		// requests saved.
		return TestSupport.server().find("users", "accountName", account);
	}

	@Test
	public void showsASubAccount() {
		SeniorBankUserInfoActivity screen = open("2");
		assertEquals("李娜", text(screen, R.id.txt_senior_name));
		assertEquals("工商银行北京海淀支行", text(screen, R.id.txt_senior_sub_bank));
		assertEquals("客户经理", text(screen, R.id.txt_senior_work));
		assertEquals("13800000002", text(screen, R.id.txt_senior_phone));
		assertEquals("sub01@example.com", text(screen, R.id.txt_senior_email));
		assertEquals("sub01", text(screen, R.id.txt_senior_amount));
		assertEquals("封禁", text(screen, R.id.btn_block_user));
		// The blocked badge stays hidden while the sub-account is not blocked.
		assertEquals(View.GONE, screen.findViewById(R.id.iv_fengjin).getVisibility());
	}

	@Test
	public void theButtonsWaitForTheSubAccount() {
		SeniorBankUserInfoActivity screen = TestSupport.start(SeniorBankUserInfoActivity.class,
				new Intent().putExtra("subBankUserId", "99"));
		// Sub-account 99 does not exist, so the server refusal is shown as a toast and the screen
		// holds no sub-account.
		TestSupport.waitForToast("该子账号不存在");
		TestSupport.click(screen, R.id.btn_block_user);
		TestSupport.click(screen, R.id.btn_bank_setting);
		TestSupport.click(screen, R.id.btn_modify_child);
		// With nothing loaded, none of the three buttons starts a screen.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void blocksAndUnblocksASubAccount() {
		final SeniorBankUserInfoActivity screen = open("2");
		TestSupport.click(screen, R.id.btn_block_user);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Blocking asks for confirmation first; ll_agree confirms it.
		assertEquals("封禁后该用户不能接单,是否确认封禁?", ((TextView) dialog.findViewById(R.id.tv_refund_mony)).getText().toString());
		dialog.findViewById(R.id.ll_agree).performClick();
		TestSupport.waitFor(() -> text(screen, R.id.btn_block_user).equals("解除封禁"));
		// Blocking stores false as the status, shows the badge and hides the edit and setting
		// buttons.
		assertFalse(user("sub01").get("status").getAsBoolean());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_fengjin).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.btn_modify_child).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.btn_bank_setting).getVisibility());

		TestSupport.click(screen, R.id.btn_block_user);
		dialog = ShadowDialog.getLatestDialog();
		// A blocked sub-account's button unblocks instead, behind a shorter confirmation.
		assertEquals("确认解封?", ((TextView) dialog.findViewById(R.id.tv_refund_mony)).getText().toString());
		dialog.findViewById(R.id.ll_agree).performClick();
		TestSupport.waitFor(() -> text(screen, R.id.btn_block_user).equals("封禁"));
		assertTrue(user("sub01").get("status").getAsBoolean());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_modify_child).getVisibility());
	}

	@Test
	public void editsASubAccount() {
		SeniorBankUserInfoActivity info = open("2");
		TestSupport.click(info, R.id.btn_modify_child);
		final SeniorBankUserModifyActivity modify = TestSupport.start(SeniorBankUserModifyActivity.class,
				TestSupport.nextStarted(info));
		// The edit screen starts filled with the loaded sub-account's values.
		assertEquals("李娜", text(modify, R.id.txt_senior_sub_name));
		TestSupport.type(modify, R.id.txt_senior_sub_name, "李娜娜");
		TestSupport.type(modify, R.id.txt_senior_mobile, "13800000022");
		TestSupport.type(modify, R.id.txt_senior_sub_email, "lina@example.com");
		// This field takes the new password, which the final login proves was saved.
		TestSupport.type(modify, R.id.txt_senior_sub_account, "newpass1");

		TestSupport.click(modify, R.id.rl_senior_sub_bank);
		ShadowActivity.IntentForResult asked = shadowOf(modify).getNextStartedActivityForResult();
		shadowOf(modify).getNextStartedActivity(); // the same Intent, in the list of all started ones
		// The search screen is told it was opened from editing, so it returns its pick as a
		// result.
		assertEquals("modify", asked.intent.getStringExtra("type"));
		SeniorBanksSearchActivity search = TestSupport.start(SeniorBanksSearchActivity.class, asked.intent);
		final ListView banks = (ListView) search.findViewById(R.id.dl_senior_bank_search);
		TestSupport.waitFor(() -> banks.getAdapter() != null);
		banks.performItemClick(null, 3, 3); // 工商银行上海徐汇支行
		shadowOf(modify).receiveResult(asked.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		assertEquals("工商银行上海徐汇支行", text(modify, R.id.txt_senior_sub_bank));

		TestSupport.click(modify, R.id.rl_duty);
		TestSupport.waitFor(() -> shadowOf(modify.getApplication()).getLatestPopupWindow() != null);
		// The duty pop-up's rows are children of lv_menu_one; the click goes to the third row's
		// first child.
		ViewGroup duties = (ViewGroup) shadowOf(modify.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_menu_one);
		((ViewGroup) duties.getChildAt(2)).getChildAt(0).performClick(); // 理财经理

		TestSupport.click(modify, R.id.btn_modify_child);
		TestSupport.waitForToast("设置成功");
		// A successful save shows the toast and closes the edit screen.
		assertTrue(modify.isFinishing());
		JsonObject sub = user("sub01");
		assertEquals("李娜娜", sub.get("name").getAsString());
		assertEquals("13800000022", sub.get("mobilePhone").getAsString());
		assertEquals("lina@example.com", sub.get("email").getAsString());
		assertEquals("理财经理", sub.get("duty").getAsString());
		// Sub-bank 14 is the one picked in the search.
		assertEquals(14, sub.get("subBankId").getAsInt());
		TestSupport.login("sub01", "newpass1");
	}

	/** Opens sub01's edit screen, taps its head photo and picks choice (0 camera, 1 gallery); answers what that asked for. */
	private static SeniorBankUserModifyActivity photo(int choice, int resultCode, Intent result) {
		SeniorBankUserInfoActivity info = open("2");
		TestSupport.click(info, R.id.btn_modify_child);
		SeniorBankUserModifyActivity modify = TestSupport.start(SeniorBankUserModifyActivity.class, TestSupport.nextStarted(info));
		// Empties the list of activities started for a result, so the next read returns only the
		// request made by the photo choice.
		while (shadowOf(modify).getNextStartedActivityForResult() != null) {
			// the screens started so far, also in the list of those started for a result
		}
		TestSupport.click(modify, R.id.iv_supplier_header);
		ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
		// The choice is passed as both position and id.
		choices.performItemClick(null, choice, choice);
		shadowOf(modify).receiveResult(shadowOf(modify).getNextStartedActivityForResult().intent, resultCode, result);
		return modify;
	}

	@Test
	public void aCancelledCameraIsNotCropped() {
		// The camera path needs mounted storage for its output file.
		TestSupport.mountStorageWithMediaScanner();
		SeniorBankUserModifyActivity modify = photo(0, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(modify).getNextStartedActivityForResult());
	}

	@Test
	public void aGalleryPhotoWithoutAFilePathIsCropped() {
		// A gallery result that is only a content URI with no file path still leads to a crop.
		SeniorBankUserModifyActivity modify = photo(1, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertEquals("com.android.camera.action.CROP", shadowOf(modify).getNextStartedActivityForResult().intent.getAction());
	}
}
