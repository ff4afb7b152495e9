/*
 * Checks logging in against a reset server. A successful login stores the password in shared
 * preferences and puts the server's session id on the app's login user. Empty fields and a wrong
 * password each show a toast and start no screen, and a wrong password leaves no login user.
 */
package com.calsanex.bank.b2b.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.calsanex.bank.b2b.B2BApp;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.TestSupport;
import com.calsanex.bank.b2b.utils.SharePreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3: log in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void setUp() {
		TestSupport.server().reset();
	}

	@Test
	public void logInSavesTheAccountAndOpensTheMainScreen() {
		TestSupport.login("user01", "123456");
		B2BApp app = B2BApp.getInstance();
		assertEquals("123456", SharePreferenceUtils.getString(app, "password", ""));
		// The sid in the users table must match the one the app keeps, which shows that the login
		// reply set it.
		assertEquals(TestSupport.server().find("users", "accountName", "user01").get("sid").getAsString(),
				app.getLoginUser().getSid());
	}

	@Test
	public void emptyFieldsAreRefused() {
		LoginActivity login = TestSupport.start(LoginActivity.class);
		TestSupport.click(login, R.id.btn_login);
		// The name is checked before the password, so the password toast appears only once a name
		// is typed.
		TestSupport.waitForToast("请输入正确的账户名");
		TestSupport.type(login, R.id.txt_login_name, "user01");
		TestSupport.click(login, R.id.btn_login);
		TestSupport.waitForToast("请输入正确的密码");
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		LoginActivity login = TestSupport.start(LoginActivity.class);
		TestSupport.type(login, R.id.txt_login_name, "user01");
		TestSupport.type(login, R.id.txt_login_passwd, "654321");
		TestSupport.click(login, R.id.btn_login);
		TestSupport.waitForToast("密码错误");
		assertNull(shadowOf(login).getNextStartedActivity());
		// A refused login must not leave a user set on the app.
		assertNull(B2BApp.getInstance().getLoginUser());
	}
}
