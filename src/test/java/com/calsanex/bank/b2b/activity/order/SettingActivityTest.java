/*
 * Tests the settings screen reached from the main screen's profile tab: logging out, changing the
 * password with an SMS code, and the version, about and customer-service rows. openSettings logs
 * in, starts BottomBaseManagerActivity on tab 2 and clicks the settings button. It then starts the
 * SettingActivity that the click asked for, because in Robolectric a started activity is only
 * recorded. Each test follows the same pattern through later screens: it reads the recorded Intent
 * with nextStarted and launches it with TestSupport.start.
 */
package com.calsanex.bank.b2b.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calsanex.bank.b2b.B2BApp;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.TestSupport;
import com.calsanex.bank.b2b.activity.BottomBaseManagerActivity;
import com.calsanex.bank.b2b.activity.SupplierPhoneActivity;
import com.calsanex.bank.b2b.utils.SharePreferenceUtils;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 7, 38 and 39: the settings screen opened from the profile tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Before
	public void setUp() {
		// Tests change server rows such as version and users, so each test begins from the seed
		// data.
		TestSupport.server().reset();
	}

	/** Logs in, opens tab 2 and its settings button. */
	private static SettingActivity openSettings() {
		// login returns the Intent for the main screen. selectTab 2 opens the tab that holds the
		// settings button.
		Intent main = TestSupport.login("user01", "123456").putExtra("selectTab", 2);
		BottomBaseManagerActivity a = TestSupport.start(BottomBaseManagerActivity.class, main);
		// The tab's views may not exist right after start, so the click waits until the button can
		// be found.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(R.id.btn_modify_passwd) != null;
			}
		});
		TestSupport.click(a, R.id.btn_modify_passwd);
		return TestSupport.start(SettingActivity.class, TestSupport.nextStarted(a));
	}

	@Test
	public void logOutForgetsTheLoginAndARestartStaysAtLogin() {
		SettingActivity settings = openSettings();
		// The sid is read before logging out, because getLoginUser returns null afterwards and the
		// sid is needed to check that the server dropped the session.
		final String sid = B2BApp.getInstance().getLoginUser().getSid();
		TestSupport.click(settings, R.id.btn_out);
		Intent next = TestSupport.nextStarted(settings);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertNull(B2BApp.getInstance().getLoginUser());
		// The saved password is cleared, and that is what keeps the restart below from logging in
		// again.
		assertEquals("", SharePreferenceUtils.getString(settings, "password", ""));
		// The server learns of the logout asynchronously, so the session row is polled until it is
		// gone.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return TestSupport.server().find("sessions", "sid", sid) == null;
			}
		});
		// Running the Application's onCreate again acts as a cold start that reloads the saved
		// login state.
		B2BApp.getInstance().onCreate();
		WelcomeActivity welcome = TestSupport.start(WelcomeActivity.class);
		assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted(welcome).getComponent().getClassName());
	}

	@Test
	public void changePasswordBySmsCode() {
		SettingActivity settings = openSettings();
		TestSupport.click(settings, R.id.rl_senior_user_modi_password);
		// SupplierPhoneActivity is reused for this flow, and its title is set to the
		// password-change text asserted below.
		SupplierPhoneActivity phone = TestSupport.start(SupplierPhoneActivity.class, TestSupport.nextStarted(settings));
		assertEquals("修改密码", ((TextView) phone.findViewById(R.id.tv_title)).getText().toString());
		TestSupport.click(phone, R.id.btn_get_code);
		TestSupport.waitForToast("验证码获取成功,请耐心等待");
		// The server keeps the code it sent to the account's phone number, so the test types that
		// exact code.
		TestSupport.type(phone, R.id.et_vertcode, TestSupport.server().smsCode("13800000003"));
		TestSupport.click(phone, R.id.btn_login);
		NewPasswordActivity pwd = TestSupport.start(NewPasswordActivity.class, TestSupport.nextStarted(phone));
		TestSupport.type(pwd, R.id.et_phone, "abc654321");
		TestSupport.type(pwd, R.id.et_vertcode, "abc654321");
		TestSupport.click(pwd, R.id.btn_login);
		assertEquals(BottomBaseManagerActivity.class.getName(),
				TestSupport.nextStarted(pwd).getComponent().getClassName());
		// Logging in with the new password is the final check that the server now holds it.
		TestSupport.login("user01", "abc654321");
	}

	@Test
	public void updateAboutAndCustomerService() {
		// editionId 2 makes the server's version newer, so the screen shows tv_version and the
		// version row offers an update.
		TestSupport.server().table("version").get(0).addProperty("editionId", 2);
		final SettingActivity settings = openSettings();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return settings.findViewById(R.id.tv_version).getVisibility() == View.VISIBLE;
			}
		});
		TestSupport.click(settings, R.id.rl_senior_user_version);
		// The version row opens a dialog. Its ll_agree starts a VIEW Intent on the download url
		// stored in the server's version row.
		Dialog update = ShadowDialog.getLatestDialog();
		update.findViewById(R.id.ll_agree).performClick();
		Intent download = TestSupport.nextStarted(settings);
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(TestSupport.server().table("version").get(0).get("url").getAsString(),
				download.getDataString());

		// The about dialog is now the latest dialog, opened after the update dialog above.
		TestSupport.click(settings, R.id.rl_senior_user_info);
		String about = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_refund_mony)).getText().toString();
		assertTrue(about.contains("13800000000"));

		TestSupport.click(settings, R.id.rl_senior_user_phone);
		Intent call = TestSupport.nextStarted(settings);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel://400123456", call.getDataString());
	}
}
