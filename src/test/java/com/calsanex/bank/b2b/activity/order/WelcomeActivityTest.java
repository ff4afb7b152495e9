/*
 * Tests the start screen in four cases. With no saved login it goes to LoginActivity, and a newer
 * server version shows an update dialog with one or two buttons depending on force. A saved login
 * is replayed after a simulated restart, and it falls back to LoginActivity when the server
 * refuses it. updateDialog and waitForDialog find the dialog through Robolectric's ShadowDialog,
 * polling until it appears.
 */
package com.calsanex.bank.b2b.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.calsanex.bank.b2b.B2BApp;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.TestSupport;
import com.calsanex.bank.b2b.activity.BottomBaseManagerActivity;
import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 1 and 2: the start page's version check and automatic login. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	@Before
	public void setUp() {
		// Tests edit the version and users rows, so each test starts from the seed data.
		TestSupport.server().reset();
	}

	@Test
	public void withoutSavedLoginItOpensLogin() {
		WelcomeActivity welcome = TestSupport.start(WelcomeActivity.class);
		assertEquals(LoginActivity.class.getName(),
				TestSupport.nextStarted(welcome).getComponent().getClassName());
	}

	@Test
	public void newerVersionAsksToUpdate() {
		JsonObject version = TestSupport.server().table("version").get(0);
		// editionId 2 is newer than the app's version, so the start screen shows the update
		// dialog.
		version.addProperty("editionId", 2);

		Dialog dialog = updateDialog();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_doublebtn).getVisibility());
		assertEquals("下次更新", ((TextView) dialog.findViewById(R.id.tv_noagree)).getText().toString());
		assertEquals(View.GONE, dialog.findViewById(R.id.tv_single_btn).getVisibility());

		// With force set to 1, the two-button row is hidden and only the single update button is
		// left.
		version.addProperty("force", 1);
		dialog = updateDialog();
		assertEquals(View.GONE, dialog.findViewById(R.id.ll_doublebtn).getVisibility());
		assertEquals("立即更新", ((TextView) dialog.findViewById(R.id.tv_single_btn)).getText().toString());
	}

	@Test
	public void laterGoesOnToLogin() {
		TestSupport.server().table("version").get(0).addProperty("editionId", 2);
		WelcomeActivity welcome = TestSupport.start(WelcomeActivity.class);
		Dialog dialog = waitForDialog();
		// ll_no_agree is the "later" button. Declining goes on to login because no login is saved.
		dialog.findViewById(R.id.ll_no_agree).performClick();
		assertEquals(LoginActivity.class.getName(),
				TestSupport.nextStarted(welcome).getComponent().getClassName());
	}

	@Test
	public void savedLoginLogsInAgainAfterRestart() {
		TestSupport.login("user01", "123456");
		// Running the Application's onCreate again makes it reload the saved login, as on a cold
		// start.
		B2BApp.getInstance().onCreate();

		WelcomeActivity welcome = TestSupport.start(WelcomeActivity.class);
		assertEquals(BottomBaseManagerActivity.class.getName(),
				TestSupport.nextStarted(welcome).getComponent().getClassName());
		assertEquals("user01", B2BApp.getInstance().getLoginUser().getAccountName());
	}

	@Test
	public void refusedAutomaticLoginOpensLogin() {
		TestSupport.login("user01", "123456");
		B2BApp.getInstance().onCreate();
		// Changing the password on the server after it was saved makes the automatic login fail
		// with the wrong-password toast.
		TestSupport.server().find("users", "accountName", "user01").addProperty("password", "654321");

		WelcomeActivity welcome = TestSupport.start(WelcomeActivity.class);
		TestSupport.waitForToast("密码错误");
		assertEquals(LoginActivity.class.getName(),
				TestSupport.nextStarted(welcome).getComponent().getClassName());
	}

	private static Dialog updateDialog() {
		// The reset comes first, so getLatestDialog cannot return the dialog left by an earlier
		// start in the same test.
		ShadowDialog.reset();
		TestSupport.start(WelcomeActivity.class);
		return waitForDialog();
	}

	private static Dialog waitForDialog() {
		// The dialog appears only once the version reply arrives, so it is polled for instead of
		// read at once.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null;
			}
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}
}
