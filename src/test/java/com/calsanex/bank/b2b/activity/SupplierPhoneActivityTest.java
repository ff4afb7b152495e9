/*
 * Tests changing the bound phone from tab 2. An SMS code sent to the current number opens a second
 * SupplierPhoneActivity, which binds a new number using a code of its own. Each code is read back
 * from the server with smsCode after its request is confirmed by toast. profile() logs in at most
 * once per test and opens the tab, waiting for the account to load. A bad number, a missing code
 * or a wrong code must leave the server's phone unchanged.
 */
package com.calsanex.bank.b2b.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.calsanex.bank.b2b.B2BApp;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.TestSupport;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 35: change the bound phone from the profile tab, by SMS code to the old and the new number. */
@RunWith(RobolectricTestRunner.class)
public class SupplierPhoneActivityTest {
	/**
	 * Holds the login Intent; JUnit builds a new test instance for each test, so every test logs
	 * in on its first profile() call.
	 */
	private Intent main;

	@Before
	public void setUp() {
		TestSupport.server().reset();
	}

	private BottomBaseManagerActivity profile() {
		if (main == null) {
			main = TestSupport.login("user01", "123456").putExtra("selectTab", 2);
		}
		// Each call builds a new main screen, so the second call shows data reloaded from the
		// server.
		final BottomBaseManagerActivity a = TestSupport.start(BottomBaseManagerActivity.class, main);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(a, R.id.txt_user_account).equals("user01");
			}
		});
		return a;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Asks for a code to the phone in the field and types it. */
	private static void typeCode(SupplierPhoneActivity a, String phone) {
		TestSupport.click(a, R.id.btn_get_code);
		TestSupport.waitForToast("验证码获取成功,请耐心等待");
		// Reads the code the server recorded for that number, after the toast confirms the request
		// went through.
		TestSupport.type(a, R.id.et_vertcode, TestSupport.server().smsCode(phone));
	}

	@Test
	public void changePhoneBySmsCodes() {
		BottomBaseManagerActivity a = profile();
		TestSupport.click(a, R.id.rl_senior_user_phone);
		SupplierPhoneActivity old = TestSupport.start(SupplierPhoneActivity.class, TestSupport.nextStarted(a));
		assertEquals("更换手机", text(old, R.id.tv_title));
		// 13800000003 is user01's current number; this first step sends the code to it without the
		// number being typed in.
		typeCode(old, "13800000003");
		TestSupport.click(old, R.id.btn_login);
		TestSupport.waitForToast("手机绑定成功!");
		SupplierPhoneActivity bind = TestSupport.start(SupplierPhoneActivity.class, TestSupport.nextStarted(old));
		assertEquals("绑定新手机", text(bind, R.id.tv_title));
		TestSupport.type(bind, R.id.txt_bank_user_phone, "13912345678");
		typeCode(bind, "13912345678");
		TestSupport.click(bind, R.id.btn_login);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "13912345678".equals(TestSupport.server().find("users", "accountName", "user01")
						.get("mobilePhone").getAsString());
			}
		});
		// After binding, the screen finishes without starting another one, which returns the user
		// to the tab.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return bind.isFinishing();
			}
		});
		assertNull(shadowOf(bind).getNextStartedActivity());
		final BottomBaseManagerActivity again = profile();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(again, R.id.txt_senior_user_phone).equals("13912345678");
			}
		});
		// job 38 after a restart: 修改密码 sends the code to the new number
		B2BApp.getInstance().onCreate();
		// Type "setting" opens the password variant, whose phone field must come prefilled with
		// the newly bound number.
		SupplierPhoneActivity password = TestSupport.start(SupplierPhoneActivity.class, new Intent().putExtra("type", "setting"));
		assertEquals("13912345678", text(password, R.id.txt_bank_user_phone));
	}

	@Test
	public void badNumbersAndWrongCodesAreRefused() {
		profile();
		// the bind step as the change step opens it: no extras
		SupplierPhoneActivity bind = TestSupport.start(SupplierPhoneActivity.class);
		TestSupport.type(bind, R.id.txt_bank_user_phone, "1391234");
		// A 7-digit number is rejected before any code is requested.
		TestSupport.click(bind, R.id.btn_get_code);
		TestSupport.waitForToast("手机号码不能为空");
		TestSupport.click(bind, R.id.btn_login);
		TestSupport.waitForToast("请输入正确的手机号码");
		TestSupport.type(bind, R.id.txt_bank_user_phone, "13912345678");
		TestSupport.click(bind, R.id.btn_login);
		TestSupport.waitForToast("请输入验证码");
		typeCode(bind, "13912345678");
		// Types a code sure to differ from the real one: 111111 if the real code is 000000,
		// otherwise 000000.
		TestSupport.type(bind, R.id.et_vertcode, "000000".equals(TestSupport.server().smsCode("13912345678")) ? "111111" : "000000");
		TestSupport.click(bind, R.id.btn_login);
		TestSupport.waitForToast("验证码错误或已过期");
		// A wrong code keeps the screen open and leaves the old number on the server.
		assertFalse(bind.isFinishing());
		assertEquals("13800000003",
				TestSupport.server().find("users", "accountName", "user01").get("mobilePhone").getAsString());
	}
}
