package com.calsanex.bank.b2b.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.calsanex.bank.b2b.B2BApp;
import com.calsanex.bank.b2b.activity.order.LoginActivity;
import com.calsanex.bank.b2b.utils.SharePreferenceUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Base of the app's screens: binds the @ViewInject fields (and their click methods) as soon as
 * the content view is set, and offers showToast and logout.
 */
public class BaseLoadActivity extends FragmentActivity {
	/**
	 * Application.onCreate has already run when any activity is built, so this is not null.
	 */
	protected B2BApp app = B2BApp.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * @param fullScreen true for a screen without the status bar (the start page)
	 */
	protected void onCreate(Bundle savedInstanceState, boolean fullScreen) {
		// The fullscreen flag is set before the subclass calls setContentView.
		super.onCreate(savedInstanceState);
		if (fullScreen) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		// Binding runs after the view is set, so findViewById can find the ids.
		super.setContentView(layoutResID);
		injectViews();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		injectViews();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		injectViews();
	}

	private void injectViews() {
		// Only fields declared in the concrete class are bound; annotated fields of a superclass
		// are left null.
		for (Field field : getClass().getDeclaredFields()) {
			ViewInject inject = field.getAnnotation(ViewInject.class);
			if (inject == null) {
				continue;
			}
			try {
				field.setAccessible(true);
				// A field that already holds a view is skipped. A second setContentView neither
				// rebinds it nor adds a second listener.
				if (field.get(this) != null) {
					continue;
				}
				// An id missing from the layout leaves the field null and attaches no listener.
				View view = findViewById(inject.id());
				field.set(this, view);
				if (view != null && inject.click().length() > 0) {
					// Looked up on the concrete class with exactly one View parameter. Any other
					// signature fails setContentView with IllegalStateException.
					final Method method = getClass().getDeclaredMethod(inject.click(), View.class);
					method.setAccessible(true);
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								method.invoke(BaseLoadActivity.this, v);
							} catch (Exception e) {
								// An exception thrown in the handler comes out wrapped, not
								// swallowed.
								throw new RuntimeException(e);
							}
						}
					});
				}
			} catch (Exception e) {
				throw new IllegalStateException("cannot bind " + field.getName(), e);
			}
		}
	}

	protected void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Forgets the login user and the saved password, so the next start stays at the login
	 * screen, and opens it.
	 */
	protected void logout() {
		// Clears the stored user and "password" before the login screen opens. CLEAR_TASK drops
		// the back stack, so Back cannot return to a logged-in screen.
		app.setLoginUser(null);
		SharePreferenceUtils.setString(this, "password", "");
		Intent intent = new Intent(this, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}
}
