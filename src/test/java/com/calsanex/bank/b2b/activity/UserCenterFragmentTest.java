/*
 * Drives the main screen opened on tab 2 against the test server, which is reset before each test,
 * and checks the profile fields, which rows each account level sees, and each edit: name, gender,
 * duty, email, intro and the two photo uploads. Most tests open the profile with openProfile and
 * act through an editor screen or a bottom list dialog. They then wait for a toast and read the
 * changed user back from the server's users table. Photo tests answer the pick and crop requests
 * through the activity's shadow, writing small PNG files where a request names an output file. Two
 * tests hold the server's lock, so the screen runs without its profile answer.
 */
package com.calsanex.bank.b2b.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.TestSupport;
import com.calsanex.bank.b2b.activity.order.ModifyEmailActivity;
import com.calsanex.bank.b2b.activity.order.SupplierNameActivity;
import com.calsanex.bank.b2b.activity.order.SupplierSloganActivity;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 29-34, 36, 37: the profile tab (tab 2 of the main screen) and its edits. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest {
	/**
	 * Login Intent with selectTab 2, built once per test and reused by later openProfile calls;
	 * JUnit makes a new instance for each test, so it starts as null every time.
	 */
	private Intent main;

	@Before
	public void setUp() {
		// Clears edits from earlier tests, such as a new name or photo, so each test starts from
		// the same server data.
		TestSupport.server().reset();
	}

	/** Logs in and opens tab 2, waiting until the profile shows the account. */
	private BottomBaseManagerActivity openProfile(String account) {
		// Only the first call logs in; reopening the profile later in the same test reuses that
		// Intent, so the new screen reads the edited record from the server.
		if (main == null) {
			main = TestSupport.login(account, "123456").putExtra("selectTab", 2);
		}
		BottomBaseManagerActivity activity = TestSupport.start(BottomBaseManagerActivity.class, main);
		// The account text is used as the sign that the profile answer has arrived and filled the
		// fields.
		waitForText(activity, R.id.txt_user_account, account);
		return activity;
	}

	private static void waitForText(final Activity activity, final int id, final String text) {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A view that is not inflated yet counts as not ready rather than failing; the
				// text must match exactly.
				View v = activity.findViewById(id);
				return v != null && text.equals(((TextView) v).getText().toString());
			}
		});
	}

	private static JsonObject user(String account) {
		// Reads the row straight from the server's users table, matched on accountName, so
		// assertions check what was stored rather than what is shown.
		return TestSupport.server().find("users", "accountName", account);
	}

	/** Taps a row of the latest bottom list dialog once it has its items. */
	private static void pickInDialog(final int position) {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the newest dialog is showing and its list holds more than position
				// rows, because the items may be filled after the dialog opens; for example,
				// position 1 needs a count of at least 2.
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing() && ((ListView) d.findViewById(android.R.id.list)).getCount() > position;
			}
		});
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
		// Clicks by position without a row view, passing the position again as the row id.
		list.performItemClick(null, position, position);
	}

	@Test
	public void profileShowsTheAccountAndHidesRowsByLevel() {
		// senior01 must show its phone, name, gender, level and intro, and the city name found in
		// the cities table by code 110100. The sub-bank, position and email rows must be gone and
		// the name-card row shown.
		BottomBaseManagerActivity a = openProfile("senior01");
		assertEquals("13800000001", text(a, R.id.txt_senior_user_phone));
		assertEquals("张明", text(a, R.id.txt_senior_user_name));
		assertEquals("男", text(a, R.id.txt_senior_user_sex));
		assertEquals("高级账号", text(a, R.id.txt_senior_types));
		assertEquals("工行朝阳支行负责人", text(a, R.id.txt_supplie_desc));
		assertEquals(TestSupport.server().find("cities", "code", "110100").get("name").getAsString(),
				text(a, R.id.txt_senior_city));
		assertEquals(View.GONE, a.findViewById(R.id.rl_subbank).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.rl_position).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.rl_senior_user_email).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_namecard).getVisibility());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void rowsTappedBeforeTheProfileArrives() {
		// Builds the login Intent directly, because openProfile waits for the profile answer that
		// this test keeps from arriving.
		main = TestSupport.login("user01", "123456").putExtra("selectTab", 2);
		synchronized (TestSupport.server()) { // the stand-in answers nothing while this is held
			BottomBaseManagerActivity a = TestSupport.start(BottomBaseManagerActivity.class, main);
			ShadowActivity shadow = shadowOf(a);
			// With no profile loaded, the name, email and intro rows must still open their editors
			// in that order, while the phone row starts nothing.
			TestSupport.click(a, R.id.rl_senior_user_name);
			assertEquals(SupplierNameActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
			TestSupport.click(a, R.id.rl_senior_user_email);
			assertEquals(ModifyEmailActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
			TestSupport.click(a, R.id.rl_supplier_desc);
			assertEquals(SupplierSloganActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
			TestSupport.click(a, R.id.rl_senior_user_phone);
			assertNull(shadow.getNextStartedActivity());
		}
	}

	@Test
	public void profileErrorAfterTheScreenIsClosedIsShown() {
		main = TestSupport.login("user01", "123456").putExtra("selectTab", 2);
		synchronized (TestSupport.server()) {
			// Runs the screen from setup to destroy while the lock is held, so its profile request
			// is still pending after the screen is gone.
			Robolectric.buildActivity(BottomBaseManagerActivity.class, main).setup().pause().stop().destroy();
			// With the sessions table empty, the pending request is expected to come back as an
			// expired login once the lock is released.
			TestSupport.server().table("sessions").clear();
		}
		// The login-expired toast must still appear even though its screen has been destroyed.
		TestSupport.waitForToast("登录已过期,请重新登录");
	}

	@Test
	public void changeName() {
		BottomBaseManagerActivity a = openProfile("user01");
		TestSupport.click(a, R.id.rl_senior_user_name);
		// The editor is run with the exact Intent the profile started, and it must open prefilled
		// with the current name 王强.
		Intent edit = TestSupport.nextStarted(a);
		assertEquals(SupplierNameActivity.class.getName(), edit.getComponent().getClassName());
		SupplierNameActivity name = TestSupport.start(SupplierNameActivity.class, edit);
		assertEquals("王强", text(name, R.id.txt_update_name));
		TestSupport.type(name, R.id.txt_update_name, "王小强");
		TestSupport.click(name, R.id.btn_submit);
		TestSupport.waitForToast("姓名修改成功!");
		// After saving, the editor starts the main screen again with selectTab 2; that screen must
		// show the new name, and the server record is checked last.
		Intent back = TestSupport.nextStarted(name);
		assertEquals(2, back.getIntExtra("selectTab", 0));
		waitForText(TestSupport.start(BottomBaseManagerActivity.class, back), R.id.txt_senior_user_name, "王小强");
		assertEquals("王小强", user("user01").get("name").getAsString());
	}

	@Test
	public void changeGender() {
		BottomBaseManagerActivity a = openProfile("user01");
		TestSupport.click(a, R.id.rl_senior_user_sex);
		// Row 1 of the gender dialog must be stored as gender 1 and shown as 女 on a freshly opened
		// profile.
		pickInDialog(1);
		TestSupport.waitForToast("性别修改成功");
		assertEquals(1, user("user01").get("gender").getAsInt());
		waitForText(openProfile("user01"), R.id.txt_senior_user_sex, "女");
	}

	@Test
	public void changeDuty() {
		BottomBaseManagerActivity a = openProfile("user01");
		TestSupport.click(a, R.id.rl_position);
		// Row 0 of the duty dialog must save the name of the first dutyTypes row, both on the
		// server and in txt_supplier_position.
		pickInDialog(0);
		TestSupport.waitForToast("职位修改成功");
		String duty = TestSupport.server().table("dutyTypes").get(0).get("name").getAsString();
		assertEquals(duty, user("user01").get("duty").getAsString());
		waitForText(openProfile("user01"), R.id.txt_supplier_position, duty);
	}

	@Test
	public void changeEmail() {
		BottomBaseManagerActivity a = openProfile("user01");
		TestSupport.click(a, R.id.rl_senior_user_email);
		ModifyEmailActivity email = TestSupport.start(ModifyEmailActivity.class, TestSupport.nextStarted(a));
		TestSupport.type(email, R.id.txt_slogan_content, "wang@example.cn");
		TestSupport.click(email, R.id.btn_slogan_submit);
		TestSupport.waitForToast("保存成功");
		// The email editor must finish itself after the save toast, and the reopened profile shows
		// the new address.
		assertTrue(email.isFinishing());
		waitForText(openProfile("user01"), R.id.txt_senior_user_email, "wang@example.cn");
	}

	@Test
	public void changeIntro() {
		BottomBaseManagerActivity a = openProfile("user01");
		TestSupport.click(a, R.id.rl_supplier_desc);
		SupplierSloganActivity slogan = TestSupport.start(SupplierSloganActivity.class, TestSupport.nextStarted(a));
		// This intro is 8 characters, inside the 15-character limit that
		// badNameEmailAndIntroAreRefused tests.
		TestSupport.type(slogan, R.id.txt_slogan_content, "十年对公开户经验");
		TestSupport.click(slogan, R.id.btn_slogan_submit);
		TestSupport.waitForToast("保存成功");
		waitForText(openProfile("user01"), R.id.txt_supplie_desc, "十年对公开户经验");
	}

	@Test
	public void badNameEmailAndIntroAreRefused() {
		// Each bad value gets its own toast, in turn: an email with nothing after the @, an empty
		// intro, a 16-character intro (one over the limit) and an empty name.
		BottomBaseManagerActivity a = openProfile("user01");
		TestSupport.click(a, R.id.rl_senior_user_email);
		ModifyEmailActivity email = TestSupport.start(ModifyEmailActivity.class, TestSupport.nextStarted(a));
		TestSupport.type(email, R.id.txt_slogan_content, "wang@");
		TestSupport.click(email, R.id.btn_slogan_submit);
		TestSupport.waitForToast("请输入正确的邮箱");
		TestSupport.click(a, R.id.rl_supplier_desc);
		SupplierSloganActivity slogan = TestSupport.start(SupplierSloganActivity.class, TestSupport.nextStarted(a));
		TestSupport.type(slogan, R.id.txt_slogan_content, "");
		TestSupport.click(slogan, R.id.btn_slogan_submit);
		TestSupport.waitForToast("请用一句话介绍您自己");
		TestSupport.type(slogan, R.id.txt_slogan_content, "一二三四五六七八九十一二三四五六");
		TestSupport.click(slogan, R.id.btn_slogan_submit);
		TestSupport.waitForToast("请输入正确的介绍,15个字符以内");
		TestSupport.click(a, R.id.rl_senior_user_name);
		SupplierNameActivity name = TestSupport.start(SupplierNameActivity.class, TestSupport.nextStarted(a));
		TestSupport.type(name, R.id.txt_update_name, "");
		TestSupport.click(name, R.id.btn_submit);
		TestSupport.waitForToast("请输入您的姓名");
		// None of the refused edits may reach the server, so the email, intro and name loaded by
		// the reset are unchanged.
		JsonObject u = user("user01");
		assertEquals("user01@example.com", u.get("email").getAsString());
		assertEquals("开户快速专业", u.get("brief").getAsString());
		assertEquals("王强", u.get("name").getAsString());
	}

	/** Answers the photo dialog's pick, then the crop, with a small image written by the test. */
	private static void answerPickAndCrop(Activity a, Intent pickAnswer) throws Exception {
		ShadowActivity shadow = shadowOf(a);
		// The first for-result request is the photo source the dialog started, camera or gallery.
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		Uri taken = pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A camera request carries EXTRA_OUTPUT, so the picture is written to that file. A gallery
		// request has none, and the picture arrives as pickAnswer's data instead.
		if (taken != null) {
			writeImage(new File(taken.getPath()));
		}
		shadow.receiveResult(pick, Activity.RESULT_OK, pickAnswer);
		// Answering the pick must start a crop request next; its output file is written before the
		// OK result, so a file exists when the screen receives the result.
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writeImage(new File(out.getPath()));
		shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
	}

	private static void writeImage(File f) throws Exception {
		FileOutputStream os = new FileOutputStream(f);
		// A blank 20 by 20 ARGB bitmap, saved as PNG at quality 100.
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
		os.close();
	}

	private static void waitForNew(final String account, final String key, final String old) {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Fetches the user again on each poll and returns once the field no longer equals
				// old, so a finished upload shows as a new URL in the record.
				return !old.equals(user(account).get(key).getAsString());
			}
		});
	}

	@Test
	public void uploadHeadPhotoFromTheGallery() throws Exception {
		BottomBaseManagerActivity a = openProfile("user01");
		// The current face URL is kept so waitForNew can tell when the upload has replaced it.
		String old = user("user01").get("face").getAsString();
		TestSupport.click(a, R.id.iv_senior_user_header);
		// Row 1 of the photo dialog is the gallery, answered with picked.png from external
		// storage.
		pickInDialog(1);
		File picked = new File(Environment.getExternalStorageDirectory(), "picked.png");
		writeImage(picked);
		answerPickAndCrop(a, new Intent().setData(Uri.fromFile(picked)));
		waitForNew("user01", "face", old);
		String face = user("user01").get("face").getAsString();
		// The upload is looked up by the last path segment of the new face URL, and its uploads
		// row must have type face.
		assertNotNull(TestSupport.server().uploaded(face.substring(face.lastIndexOf('/') + 1)));
		assertEquals("face", TestSupport.server().find("uploads", "url", face).get("type").getAsString());
	}

	@Test
	public void uploadNameCardFromTheCamera() throws Exception {
		// Storage is mounted before the profile opens; row 0 is the camera, and with a null
		// pickAnswer the picture comes only from the file written at EXTRA_OUTPUT.
		TestSupport.mountStorageWithMediaScanner();
		BottomBaseManagerActivity a = openProfile("user01");
		String old = user("user01").get("nameCard").getAsString();
		TestSupport.click(a, R.id.iv_senior_card);
		pickInDialog(0);
		answerPickAndCrop(a, null);
		waitForNew("user01", "nameCard", old);
		String card = user("user01").get("nameCard").getAsString();
		// The new nameCard URL must be recorded in uploads with type nameCard.
		assertEquals("nameCard", TestSupport.server().find("uploads", "url", card).get("type").getAsString());
	}

	@Test
	public void aCancelledCameraIsNotCropped() {
		TestSupport.mountStorageWithMediaScanner();
		BottomBaseManagerActivity a = openProfile("user01");
		// Drains every for-result request the tab made while loading, so the final null check sees
		// only what follows the cancel.
		while (shadowOf(a).getNextStartedActivityForResult() != null) {
			// the screens the tab started so far
		}
		TestSupport.click(a, R.id.iv_senior_card);
		pickInDialog(0);
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		// A cancelled camera result comes with no data, and no crop request may follow it.
		shadowOf(a).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(a).getNextStartedActivityForResult());
	}
}
