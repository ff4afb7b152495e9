/*
 * Drives the second registration step end to end on Robolectric against the shared server from
 * TestSupport. The main test walks from the login screen through the register screen to this one.
 * It fills in two photos, an SMS code, three pop-up picks, a sub-bank from a search screen and a
 * slogan from its own screen, each returned by hand with receiveResult. It submits until the main
 * screen starts, then checks the saved user row. The second test checks that a cancelled capture
 * starts no crop. The helpers photo and pick read Robolectric's records of started activities,
 * dialogs and pop-ups, so each must run right after the click that opens them.
 */
package com.calsanex.bank.b2b.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calsanex.bank.b2b.B2BApp;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.TestSupport;
import com.calsanex.bank.b2b.activity.BottomBaseManagerActivity;
import com.calsanex.bank.b2b.activity.RegisterActivity;
import com.calsanex.bank.b2b.utils.CommonEnum;
import com.calsanex.bank.b2b.view.SelectStrsListView;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** Job 5: register, step 2, with the automatic login. */
@RunWith(RobolectricTestRunner.class)
public class PerfectInfoActivityTest {

	@Before
	public void setUp() {
		// Puts the shared server back to its starting data before each test; the later checks on
		// table rows depend on that.
		TestSupport.server().reset();
		// Both photo flows write image files to the paths the screen names, so storage must be
		// mounted before any photo is taken.
		TestSupport.mountStorageWithMediaScanner();
	}

	@Test
	public void registersWithPhotosCodeAndPicksThenLogsIn() throws Exception {
		StandInServer server = TestSupport.server();
		LoginActivity login = TestSupport.start(LoginActivity.class);
		TestSupport.click(login, R.id.btn_banks_register);
		RegisterActivity register = TestSupport.start(RegisterActivity.class, TestSupport.nextStarted(login));
		TestSupport.type(register, R.id.txt_name, "王小丽");
		TestSupport.type(register, R.id.txt__user_name, "newbie01");
		TestSupport.type(register, R.id.txt_passwd, "abc12345");
		TestSupport.click(register, R.id.btn_redirect_perfect_info);
		// The register screen starts this one with the name, account and password typed above; the
		// second test passes the same values directly as the extras name, account and pwd.
		PerfectInfoActivity a = TestSupport.start(PerfectInfoActivity.class, TestSupport.nextStarted(register));

		photo(a, R.id.iv_perfect_header, 0);
		TestSupport.type(a, R.id.txt_bank_user_phone, "13900000009");
		TestSupport.click(a, R.id.btn_get_code);
		TestSupport.waitForToast("验证码获取成功,请耐心等待");
		// A successful code request turns the button into a countdown, so its text ends with the
		// retry suffix instead of its first label.
		assertTrue(((TextView) a.findViewById(R.id.btn_get_code)).getText().toString().endsWith("秒后重新获取"));
		// The code is read back from the server for this phone number, so the test never depends
		// on what value it holds.
		TestSupport.type(a, R.id.et_vertcode, server.smsCode("13900000009"));
		// Positions index the rows of each pop-up's list; position 1 of the city pop-up is the
		// city checked just below.
		pick(a, R.id.rl_supplier_city, 1);
		pick(a, R.id.rl_supplier_bank, 0);
		pick(a, R.id.rl_position, 2);
		assertEquals("上海市", ((TextView) a.findViewById(R.id.txt_supplier_city)).getText().toString());

		TestSupport.click(a, R.id.rl_supplier_subbank);
		// The sub-bank screen is started for a result, so the test starts it itself and later
		// hands its result code and intent back to this screen.
		IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		SearchAllSubBankByBankIdActivity sub = TestSupport.start(SearchAllSubBankByBankIdActivity.class, asked.intent);
		com.calsanex.bank.b2b.view.DropDownListView list = (com.calsanex.bank.b2b.view.DropDownListView) sub.findViewById(R.id.dl_senior_bank_search);
		// Four rows before any keyword and two after it show that the keyword search filters the
		// sub-banks.
		TestSupport.waitFor(() -> list.getAdapter() != null && rows(list) == 4);
		TestSupport.type(sub, R.id.et_keywords, "上海");
		TestSupport.click(sub, R.id.btn_add);
		TestSupport.waitFor(() -> rows(list) == 2);
		// Adapter positions count the list's header view at 0, so position 2 is the second of the
		// two filtered rows.
		list.performItemClick(null, 2, 0);
		shadowOf(a).receiveResult(asked.intent, shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
		assertEquals("工商银行上海徐汇支行", ((TextView) a.findViewById(R.id.txt_supplier_subbank)).getText().toString());

		TestSupport.type(a, R.id.et_email, "xl@example.com");
		TestSupport.click(a, R.id.rl_supplier_desc);
		asked = shadowOf(a).getNextStartedActivityForResult();
		SupplierSloganActivity slogan = TestSupport.start(SupplierSloganActivity.class, asked.intent);
		TestSupport.type(slogan, R.id.txt_slogan_content, "专业对公开户");
		TestSupport.click(slogan, R.id.btn_slogan_submit);
		shadowOf(a).receiveResult(asked.intent, shadowOf(slogan).getResultCode(), shadowOf(slogan).getResultIntent());

		// The first submit has no name-card photo yet and is turned back with a toast asking for
		// one.
		TestSupport.click(a, R.id.btn_login);
		TestSupport.waitForToast("请上传名片，提高审核通过率");
		photo(a, R.id.iv_namecard, 1);
		// A wrong code is refused by the server with the expired-or-wrong-code toast, and no
		// screen starts.
		TestSupport.type(a, R.id.et_vertcode, "000000");
		TestSupport.click(a, R.id.btn_login);
		TestSupport.waitForToast("验证码错误或已过期");
		TestSupport.type(a, R.id.et_vertcode, server.smsCode("13900000009"));
		// Clears the earlier started intents so the next read returns the screen started by the
		// successful submit.
		shadowOf(a).clearNextStartedActivities();
		TestSupport.click(a, R.id.btn_login);
		Intent main = TestSupport.nextStarted(a);
		assertEquals(BottomBaseManagerActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("newbie01", B2BApp.getInstance().getLoginUser().getAccountName());

		JsonObject u = server.find("users", "accountName", "newbie01");
		// The saved row holds each choice made above: the bank, the sub-bank from the search, the
		// city, the duty from the third pop-up row and the slogan as the brief.
		assertEquals(CommonEnum.AccountStatus.CERTIFICATION.getIndex(), u.get("level").getAsInt());
		assertEquals(1, u.get("bankId").getAsInt());
		assertEquals(14, u.get("subBankId").getAsInt());
		assertEquals("310100", u.get("cityCode").getAsString());
		assertEquals("理财经理", u.get("duty").getAsString());
		assertEquals("专业对公开户", u.get("brief").getAsString());
		// Both photos were uploaded, and the saved paths carry the face- and nameCard- parts the
		// server gives them.
		assertTrue(u.get("face").getAsString().contains("/face-"));
		assertTrue(u.get("nameCard").getAsString().contains("/nameCard-"));
	}

	@Test
	public void aCancelledPhotoIsNotCropped() {
		PerfectInfoActivity a = TestSupport.start(PerfectInfoActivity.class,
				new Intent().putExtra("name", "王小丽").putExtra("account", "newbie01").putExtra("pwd", "abc12345"));
		// Empties the started-activity records so only what the photo choice starts is read below.
		shadowOf(a).clearNextStartedActivities();
		TestSupport.click(a, R.id.iv_perfect_header);
		((ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list)).performItemClick(null, 0, 0);
		// The capture comes back cancelled with no data, so the screen must not go on to start a
		// crop.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(a).getNextStartedActivityForResult());
	}

	/** Takes a photo (choice 0) or picks one from the gallery (1), crops it, and waits until it shows. */
	private void photo(PerfectInfoActivity a, int view, int choice) throws Exception {
		final ImageView image = (ImageView) a.findViewById(view);
		// Keeps the current drawable so the final wait can tell, by reference, when the cropped
		// image has replaced it.
		final Drawable before = image.getDrawable();
		TestSupport.click(a, view);
		ListView dialog = (ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
		dialog.performItemClick(null, choice, 0);
		IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		Intent data = null;
		if (choice == 0) {
			// For the camera, the screen names its output file in EXTRA_OUTPUT, and the test
			// writes the JPEG there as the camera would.
			image((Uri) asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		} else {
			// For the gallery, the test writes a file in the cache directory and returns its file
			// URI as the result data.
			File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
			image(Uri.fromFile(picked));
			data = new Intent().setData(Uri.fromFile(picked));
		}
		shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, data);
		IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop also writes to its own EXTRA_OUTPUT, so the test fills that file before
		// answering OK with an empty intent.
		image((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		TestSupport.waitFor(() -> image.getDrawable() != before);
	}

	private static int rows(ListView list) {
		// Counts only data rows: the HeaderViewListAdapter wraps the header and footer views, and
		// the wrapped adapter holds just the rows.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static void image(Uri to) throws Exception {
		// getPath only gives a usable file path for file URIs, such as the camera and crop outputs
		// and the picked file.
		File f = new File(to.getPath());
		// Creates the missing parent directories so the stream can open the file.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			// Writes a blank 8 by 8 ARGB bitmap as JPEG at quality 90, which is enough for the
			// screen to decode and show.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** Opens a pop-up from its row and taps the item at position. */
	private void pick(PerfectInfoActivity a, int row, int position) {
		// Keeps the latest pop-up so the wait below needs a new one that is showing, not one left
		// from an earlier pick.
		final PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		TestSupport.click(a, row);
		TestSupport.waitFor(() -> {
			PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return p != null && p != before && p.isShowing();
		});
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The item at position is a laid-out child row, and the click goes to its first child, so
		// position counts only rows already on screen.
		SelectStrsListView items = (SelectStrsListView) p.getContentView().findViewById(R.id.lv_menu_one);
		((android.view.ViewGroup) items.getChildAt(position)).getChildAt(0).performClick();
	}
}
