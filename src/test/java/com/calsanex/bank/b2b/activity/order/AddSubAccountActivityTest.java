/*
 * Walks a senior through adding a sub-account, from SeniorUsersActivity to the success screen,
 * then logs in with the new account. Other tests check the sub-bank picker's search, the first
 * form's input checks and the photo choice on the second form. answer runs screens that were asked
 * for with startActivityForResult: it starts the requested class with its Intent, lets the test
 * act, waits for the screen to finish and passes its result code and Intent back to the caller.
 * Gallery, camera and crop requests are answered directly through the caller's shadow instead.
 */
package com.calsanex.bank.b2b.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.TestSupport;
import com.calsanex.bank.b2b.view.DropDownListView;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Job 41: a senior adds a sub-account, which can then log in. */
@RunWith(RobolectricTestRunner.class)
public class AddSubAccountActivityTest {

	@Before
	public void setUp() {
		// Resets server data, so the newsub01 account is new and the uploads table starts empty in
		// every test.
		TestSupport.server().reset();
	}

	/** Runs the screen a for-result Intent of caller asked for, lets step() act on it and hands its result back. */
	private static <T extends Activity> void answer(Activity caller, Class<T> cls, java.util.function.Consumer<T> step) {
		// Takes the next queued for-result request, which must be for cls; an older request still
		// in the queue would fail this check.
		ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
		assertEquals(cls.getName(), asked.intent.getComponent().getClassName());
		T screen = TestSupport.start(cls, asked.intent);
		step.accept(screen);
		// The result code and Intent are read only once the screen is finishing.
		TestSupport.waitFor(screen::isFinishing);
		shadowOf(caller).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	@Test
	public void aSeniorAddsASubAccountThatCanLogIn() throws Exception {
		TestSupport.login("senior01", "123456");
		SeniorUsersActivity users = TestSupport.start(SeniorUsersActivity.class);
		TestSupport.click(users, R.id.tv_add_account);
		// Each step is started with the Intent the previous screen started, so whatever that
		// screen put in it reaches the next.
		AddSubAccountActivity add = TestSupport.start(AddSubAccountActivity.class, TestSupport.nextStarted(users));
		TestSupport.type(add, R.id.et_username, "newsub01");
		TestSupport.type(add, R.id.et_password, "abc12345");
		TestSupport.type(add, R.id.et_phone, "13900000099");
		TestSupport.click(add, R.id.btn_next);
		final ContinueInfoActivity info = TestSupport.start(ContinueInfoActivity.class, TestSupport.nextStarted(add));

		// head photo: gallery, crop, upload
		TestSupport.click(info, R.id.iv_upload_photo);
		ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
		// Row 1 of the photo dialog is the gallery.
		choices.performItemClick(null, 1, 1);
		ContentValues photo = new ContentValues();
		photo.put(MediaStore.MediaColumns.DISPLAY_NAME, "7.jpg");
		// The picked picture is a MediaStore row inserted through the content resolver, so its Uri
		// is a content Uri, not a file path.
		Uri picked = info.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(picked));
		ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		// small.jpg, a 250 by 250 JPEG, is written to external storage before the crop result is
		// sent, and the upload counts as done when the uploads table holds one row.
		try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "small.jpg"))) {
			Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		TestSupport.waitFor(() -> TestSupport.server().table("uploads").size() == 1);

		TestSupport.type(info, R.id.et_name, "周新");
		info.findViewById(R.id.rb_gender0).performClick();
		TestSupport.type(info, R.id.et_email, "zhouxin@example.com");
		TestSupport.click(info, R.id.rl_senior_sub_bank);
		// The sub-bank picker is answered by tapping list position 3, which the saved record later
		// shows as subBankId 13.
		answer(info, searchAllSubBanksActivity.class, picker -> {
			ListView list = (ListView) picker.findViewById(R.id.lv_translist);
			TestSupport.waitFor(() -> list.getAdapter() != null);
			list.performItemClick(null, 3, 3); // 工商银行上海浦东支行
		});
		TestSupport.click(info, R.id.rl_senior_position);
		// The duty list opens in a popup window, not a dialog; the first child of its first row is
		// clicked.
		TestSupport.waitFor(() -> shadowOf(info.getApplication()).getLatestPopupWindow() != null);
		ViewGroup duties = (ViewGroup) shadowOf(info.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv_menu_one);
		((ViewGroup) duties.getChildAt(0)).getChildAt(0).performClick(); // 客户经理
		TestSupport.click(info, R.id.rl_supplier_desc);
		answer(info, SupplierSloganActivity.class, slogan -> {
			TestSupport.type(slogan, R.id.txt_slogan_content, "专注企业开户");
			TestSupport.click(slogan, R.id.btn_slogan_submit);
		});
		while (shadowOf(info).getNextStartedActivity() != null) {
			// the gallery, crop, picker and intro screens asked for above
		}
		TestSupport.click(info, R.id.btn_next);

		Intent done = TestSupport.nextStarted(info);
		assertEquals(SubSuccAccountActivity.class.getName(), done.getComponent().getClassName());
		JsonObject sub = TestSupport.server().find("users", "accountName", "newsub01");
		assertEquals(sub.get("userId").getAsString(), done.getStringExtra("userId"));
		// The new record must be level 2 under senior user 1, with sub-bank 13, the chosen duty,
		// gender 1 from rb_gender0, and a face equal to the only upload's URL.
		assertEquals(2, sub.get("level").getAsInt());
		assertEquals(1, sub.get("seniorUserId").getAsInt());
		assertEquals(13, sub.get("subBankId").getAsInt());
		assertEquals("客户经理", sub.get("duty").getAsString());
		assertEquals(1, sub.get("gender").getAsInt());
		assertEquals(TestSupport.server().table("uploads").get(0).get("url").getAsString(), sub.get("face").getAsString());
		// Submit on the success screen must also finish the first form.
		TestSupport.click(TestSupport.start(SubSuccAccountActivity.class, done), R.id.btn_submit);
		assertTrue(add.isFinishing());

		// Logging in with the new account and its password finishes the check that the account
		// works.
		TestSupport.login("newsub01", "abc12345");
	}

	/** Opens the sub-bank picker as the new sub-account's "支行" row does, once its list is shown. */
	private static DropDownListView picker(searchAllSubBanksActivity screen) {
		final DropDownListView list = (DropDownListView) screen.findViewById(R.id.lv_translist);
		// The adapter is set only once the first page has loaded, so null means still waiting.
		TestSupport.waitFor(() -> list.getAdapter() != null);
		return list;
	}

	private static String name(ListView list, int position) {
		// Builds a fresh row view from the adapter for position and reads its name, so rows need
		// not be laid out.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.txt_sub_banks_name)).getText().toString();
	}

	@Test
	public void anEmptySearchShowsTheWholePickerListAgain() {
		TestSupport.login("senior01", "123456");
		searchAllSubBanksActivity screen = TestSupport.start(searchAllSubBanksActivity.class);
		final DropDownListView list = picker(screen);
		final ListAdapter shown = list.getAdapter();
		TestSupport.click(screen, R.id.btn_add);
		// btn_add with an empty keyword must replace the adapter; the wait compares object
		// identity with the earlier one.
		TestSupport.waitFor(() -> list.getAdapter() != shown);
		assertEquals(6, list.getAdapter().getCount()); // header, four sub-banks, footer
		assertEquals("工商银行北京朝阳支行", name(list, 1));
	}

	@Test
	public void loadingMoreAfterAKeywordSearchAddsNoOtherSubBanks() {
		// Twenty copies of sub-bank 11, with ids 100 to 119 and 广州 in their names, lengthen the
		// full list while none of them contain 上海.
		for (int id = 100; id < 120; id++) {
			JsonObject bank = TestSupport.server().find("subBanks", "id", "11").deepCopy();
			bank.addProperty("id", id);
			bank.addProperty("name", "工商银行广州" + id + "支行");
			TestSupport.server().table("subBanks").add(bank);
		}
		TestSupport.login("senior01", "123456");
		searchAllSubBanksActivity screen = TestSupport.start(searchAllSubBanksActivity.class);
		final DropDownListView list = picker(screen);
		TestSupport.type(screen, R.id.et_keywords, "上海");
		TestSupport.click(screen, R.id.btn_add);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 4); // header, 浦东, 徐汇, footer
		// Triggers load-more directly; the private isOnBottomLoading flag, read by reflection,
		// shows when loading has ended, and the count must still be 4.
		list.onBottom();
		TestSupport.waitFor(() -> !(Boolean) ReflectionHelpers.getField(list, "isOnBottomLoading"));
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("工商银行上海浦东支行", name(list, 1));
	}

	@Test
	public void badInputIsRefused() {
		TestSupport.login("senior01", "123456");
		AddSubAccountActivity add = TestSupport.start(AddSubAccountActivity.class);
		// Each row holds username, password, phone and the toast expected. Each row corrects the
		// field the previous row was refused for, ending with a duplicate of the existing senior01
		// account; for example, "ab" is under 6 characters and "1390000" has 7 of the 11 digits.
		String[][] steps = {
				{ "", "", "", "请填写登录账号" },
				{ "ab", "", "", "账号格式错误,格式为6到16位的数字或字母" },
				{ "newsub01", "", "", "请填写密码" },
				{ "newsub01", "12", "", "密码格式错误,格式为6到16位的数字或字母" },
				{ "newsub01", "abc12345", "", "请填写手机号" },
				{ "newsub01", "abc12345", "1390000", "手机号码为11位" },
				{ "senior01", "abc12345", "13900000099", "该账号已经被注过,请重新填写" } };
		for (String[] s : steps) {
			TestSupport.type(add, R.id.et_username, s[0]);
			TestSupport.type(add, R.id.et_password, s[1]);
			TestSupport.type(add, R.id.et_phone, s[2]);
			TestSupport.click(add, R.id.btn_next);
			TestSupport.waitForToast(s[3]);
		}
		// No row may start the next screen.
		assertNull(shadowOf(add).getNextStartedActivity());
	}

	/** Opens the photo dialog of the sub-account form and takes choice 0 (camera) or 1 (gallery). */
	private static ShadowActivity.IntentForResult photoFrom(ContinueInfoActivity info, int choice) {
		// Clearing the started activities first makes the returned request the one the photo
		// dialog just made.
		shadowOf(info).clearNextStartedActivities();
		TestSupport.click(info, R.id.iv_upload_photo);
		((ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list)).performItemClick(null, choice, choice);
		return shadowOf(info).getNextStartedActivityForResult();
	}

	@Test
	public void aCancelledPhotoIsNotCropped() {
		TestSupport.mountStorageWithMediaScanner();
		TestSupport.login("senior01", "123456");
		ContinueInfoActivity info = TestSupport.start(ContinueInfoActivity.class);
		// Row 0, the camera, is answered with a cancel and no data, and no crop request may
		// follow.
		shadowOf(info).receiveResult(photoFrom(info, 0).intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(info).getNextStartedActivityForResult());
	}

	@Test
	public void aGalleryPictureWithoutAFilePathIsCropped() {
		TestSupport.login("senior01", "123456");
		ContinueInfoActivity info = TestSupport.start(ContinueInfoActivity.class);
		// A content Uri from another app has no file path; the crop request must carry that same
		// Uri as its data.
		Uri picked = Uri.parse("content://com.example.gallery/pictures/7");
		shadowOf(info).receiveResult(photoFrom(info, 1).intent, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(picked, shadowOf(info).getNextStartedActivityForResult().intent.getData());
	}
}
