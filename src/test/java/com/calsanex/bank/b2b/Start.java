/*
 * Walks the app's screens. run builds the first activity, then for each screen prints its visible
 * texts, fills in and submits the login form when asked to, and asks next for the following
 * screen. next polls until the current activity has started another one or a dialog is showing. A
 * new intent becomes the next activity, while a dialog or a timeout ends the walk.
 */
package com.calsanex.bank.b2b;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsanex.bank.b2b.activity.order.WelcomeActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric against the stand-in server (see README): opens the launcher
 * screen and follows the screens it opens, printing each one's texts. With -Daccount and
 * -Dpassword it logs in at the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() {
		TestSupport.server();
		Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// At most four screens, the first included; a null from next stops early.
		for (int step = 0; step < 4 && screen != null; step++) {
			print(screen);
			String account = System.getProperty("account");
			if (screen.getClass().getSimpleName().equals("LoginActivity") && account != null) {
				TestSupport.type(screen, R.id.txt_login_name, account);
				TestSupport.type(screen, R.id.txt_login_passwd, System.getProperty("password", ""));
				TestSupport.click(screen, R.id.btn_login);
			}
			screen = next(screen);
		}
	}

	private static Activity next(final Activity screen) {
		// A one-element array, because the anonymous Callable can capture only effectively final
		// locals but must hand back the intent.
		final Intent[] next = new Intent[1];
		try {
			TestSupport.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					next[0] = shadowOf(screen).getNextStartedActivity();
					return next[0] != null || dialogShown();
				}
			});
		} catch (AssertionError timedOut) {
			// An AssertionError from waitFor ends the walk with null instead of failing the test.
			return null;
		}
		if (next[0] == null) {
			// Only a showing dialog can have ended the wait here, so its texts are printed before
			// stopping.
			print("dialog", ShadowDialog.getLatestDialog().getWindow().getDecorView());
			return null;
		}
		try {
			Class<? extends Activity> cls = Class.forName(next[0].getComponent().getClassName())
					.asSubclass(Activity.class);
			// Built with the captured intent, so its extras reach the new activity.
			return Robolectric.buildActivity(cls, next[0]).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean dialogShown() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing();
	}

	private static void print(Activity screen) {
		print(screen.getClass().getSimpleName(), screen.getWindow().getDecorView());
	}

	private static void print(String title, View root) {
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("== " + title + ":" + texts);
	}

	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			// Text wins. An empty field shows its hint in parentheses, so an empty box with the
			// hint Password adds [(Password)].
			if (text.length() > 0) {
				texts.append(" [").append(text).append(']');
			} else if (hint != null) {
				texts.append(" [(").append(hint).append(")]");
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
