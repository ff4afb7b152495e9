/*
 * Tests the first registration step, reached from the login screen's register button. After name,
 * account, password and gender are filled in, a free account opens the profile step with those
 * entries as String extras. An account that already exists on the server is refused with a toast,
 * and no next screen opens.
 */
package com.calsanex.bank.b2b.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.TestSupport;
import com.calsanex.bank.b2b.activity.order.LoginActivity;
import com.calsanex.bank.b2b.activity.order.PerfectInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 4: register, step 1. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	@Before
	public void setUp() {
		TestSupport.server().reset();
	}

	/**
	 * Fills in each field and submits without waiting; callers wait for either the next screen or
	 * the toast, because the account check goes through the server.
	 */
	private RegisterActivity fill(String account) {
		LoginActivity login = TestSupport.start(LoginActivity.class);
		TestSupport.click(login, R.id.btn_banks_register);
		RegisterActivity register = TestSupport.start(RegisterActivity.class, TestSupport.nextStarted(login));
		TestSupport.type(register, R.id.txt_name, "王小丽");
		TestSupport.type(register, R.id.txt__user_name, account);
		TestSupport.type(register, R.id.txt_passwd, "abc12345");
		// Gender radio button 0 is passed on to the next step as gender "1".
		register.findViewById(R.id.rb_gender0).performClick();
		TestSupport.click(register, R.id.btn_redirect_perfect_info);
		return register;
	}

	@Test
	public void aFreeAccountOpensTheProfileStepWithTheEntries() {
		Intent next = TestSupport.nextStarted(fill("newbie01"));
		assertEquals(PerfectInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("王小丽", next.getStringExtra("name"));
		assertEquals("1", next.getStringExtra("gender"));
		assertEquals("newbie01", next.getStringExtra("account"));
		assertEquals("abc12345", next.getStringExtra("pwd"));
	}

	@Test
	public void aTakenAccountIsRefused() {
		RegisterActivity register = fill("user01");
		TestSupport.waitForToast("该账号已经被注过,请重新填写");
		assertNull(shadowOf(register).getNextStartedActivity());
	}
}
