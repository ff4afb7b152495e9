/*
 * Runs password recovery by SMS code against a reset server, without logging in first. It goes
 * from the login screen to the code request and a rejected wrong code. It then types the real code
 * read back from the server and moves to the new-password screen. There, mismatched entries are
 * refused, while matching ones are saved and then used to log in.
 */
package com.calsanex.bank.b2b.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 6: recover a forgotten password by SMS code. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordActivityTest {

	@Before
	public void setUp() {
		TestSupport.server().reset();
	}

	@Test
	public void resetsThePasswordWithTheCodeAndTheNewOneLogsIn() {
		LoginActivity login = TestSupport.start(LoginActivity.class);
		TestSupport.click(login, R.id.btn_forget_passwd);
		FindPasswordActivity find = TestSupport.start(FindPasswordActivity.class, TestSupport.nextStarted(login));
		TestSupport.type(find, R.id.et_username, "user01");
		TestSupport.type(find, R.id.et_phone, "13800000003");
		TestSupport.click(find, R.id.btn_get_code);
		TestSupport.waitForToast("验证码获取成功,请耐心等待");
		TestSupport.type(find, R.id.et_vertcode, "000000");
		TestSupport.click(find, R.id.btn_login);
		// A wrong code shows the mismatch toast and starts no screen, as the null next activity
		// confirms.
		TestSupport.waitForToast("手机号码和验证码不匹配,请重新输入");
		assertNull(shadowOf(find).getNextStartedActivity());
		// The code is read from the server's record for the phone, so the test never depends on
		// its value.
		TestSupport.type(find, R.id.et_vertcode, TestSupport.server().smsCode("13800000003"));
		TestSupport.click(find, R.id.btn_login);
		Intent next = TestSupport.nextStarted(find);
		assertEquals("user01", next.getStringExtra("account"));

		NewPasswordActivity reset = TestSupport.start(NewPasswordActivity.class, next);
		// On this screen the ids et_phone and et_vertcode hold the new password and its repeat.
		TestSupport.type(reset, R.id.et_phone, "newpass88");
		TestSupport.type(reset, R.id.et_vertcode, "newpass89");
		TestSupport.click(reset, R.id.btn_login);
		TestSupport.waitForToast("两次输入的密码不一致,请输入正确的密码,6到16位之间");
		TestSupport.type(reset, R.id.et_vertcode, "newpass88");
		TestSupport.click(reset, R.id.btn_login);
		TestSupport.waitForToast("密码设置成功,请登录");
		assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted(reset).getComponent().getClassName());
		// The stored password is checked after the login screen starts, and then a real login
		// proves that it works.
		assertEquals("newpass88", TestSupport.server().find("users", "accountName", "user01").get("password").getAsString());
		TestSupport.login("user01", "newpass88");
	}
}
