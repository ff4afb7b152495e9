package com.calsanex.bank.b2b;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.calsanex.bank.b2b.activity.BottomBaseManagerActivity;
import com.calsanex.bank.b2b.activity.order.LoginActivity;
import com.calsanex.bank.b2b.utils.UriUtils;
import com.google.gson.JsonObject;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/**
 * Starts the stand-in server once per JVM and waits on the main looper for the app's answers.
 */
public final class TestSupport {
	/**
	 * Not instantiable; every member is static.
	 */
	private TestSupport() {
	}

	public static StandInServer server() {
		return StandInServer.start();
	}

	/**
	 * Lets the main looper run, its clock going on as real time does, until the condition holds;
	 * fails after 10 s.
	 */
	public static void waitFor(Callable<Boolean> condition) {
		// The deadline is checked only after a false answer, so a condition that already holds
		// never fails, even past 10 s.
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				assertTrue("timed out", System.currentTimeMillis() < end);
				// idleFor moves the main looper's clock on 10 ms and runs whatever is due, so
				// posted callbacks and delayed messages fire. The real sleep gives background
				// threads time to get their answers back.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
				Thread.sleep(10);
			}
		} catch (RuntimeException | AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// The server has to be up before setup() runs onCreate, which may already send requests.
		server();
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	public static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent());
	}

	/** Waits for the next screen the activity starts. */
	public static Intent nextStarted(final Activity activity) {
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity takes the Intent off Robolectric's queue, so each call
				// yields the next start and an Intent read here cannot be read again.
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** Waits until the given toast text is the latest one. */
	public static void waitForToast(final String text) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// equals on the expected text copes with a null latest toast before any toast is
				// shown.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		// performClick returns false when the view has no click listener, so a button that is not
		// wired fails here. A missing id throws a NullPointerException.
		assertTrue(view.performClick());
	}

	/** Logs in through the login screen, as a user does; returns the main screen's Intent. */
	public static Intent login(String account, String password) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.txt_login_name, account);
		type(login, R.id.txt_login_passwd, password);
		click(login, R.id.btn_login);
		Intent next = nextStarted(login);
		// Fails unless the login lands on BottomBaseManagerActivity.
		assertTrue(next.getComponent().getClassName().equals(BottomBaseManagerActivity.class.getName()));
		return next;
	}

	/** Runs step while the server knows no session, so it refuses each request as logged out. */
	public static void loggedOut(Runnable step) {
		// The copy is taken before clear() because clear() empties the list the server itself
		// holds. The finally block puts the old sessions back even if step throws; sessions added
		// during step stay.
		List<JsonObject> sessions = new ArrayList<>(server().table("sessions"));
		server().table("sessions").clear();
		try {
			step.run();
		} finally {
			server().table("sessions").addAll(sessions);
		}
	}

	/** Runs step while the app's server address answers nothing, as with the network down. */
	public static void offline(Runnable step) {
		// The app's own static Properties is changed in place, so the app sees the new address on
		// its next request. Port 1 on loopback refuses the connection at once instead of waiting
		// for a timeout.
		Properties config = ReflectionHelpers.getStaticField(UriUtils.class, "config");
		String url = config.getProperty("api_server_url");
		config.setProperty("api_server_url", "http://127.0.0.1:1");
		try {
			step.run();
		} finally {
			// Restored in finally so a failing step does not leave later tests offline.
			config.setProperty("api_server_url", url);
		}
	}

	/** Mounts external storage and answers the media scanner's call as the system's does. */
	public static void mountStorageWithMediaScanner() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The system's media scanner, which turns the camera's file:// output into a content:// one.
		ContentProvider scanner = new ContentProvider() {
			public Bundle call(String method, String path, Bundle extras) {
				Bundle out = new Bundle();
				out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
				return out;
			}
			public boolean onCreate() { return true; }
			public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
			public String getType(Uri u) { return null; }
			public Uri insert(Uri u, ContentValues v) { return null; }
			public int delete(Uri u, String s, String[] a) { return 0; }
			public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		};
		ProviderInfo info = new ProviderInfo();
		// Registered under MediaStore.AUTHORITY so the resolver routes the app's media calls to
		// this provider.
		info.authority = MediaStore.AUTHORITY;
		// attachInfo gives the provider its context and authority before the resolver can reach
		// it.
		scanner.attachInfo(RuntimeEnvironment.getApplication(), info);
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, scanner);
	}
}
