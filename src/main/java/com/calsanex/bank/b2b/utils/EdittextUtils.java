package com.calsanex.bank.b2b.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 获取焦点，并弹出键盘
 */
public class EdittextUtils {
	public static void getFocus(final Context ctx, final EditText et) {
		// requestFocus does nothing on a view that cannot take focus, so both flags are set first.
		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		et.requestFocus();
		// The view is not attached yet in onCreate, so the keyboard is asked for afterwards.
		et.post(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) ctx
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
			}
		});
	}
}
