package com.calsanex.bank.b2b.utils;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Base of every request callback: a failure is only logged here; each screen decides what the
 * user sees.
 */
public class BaseAjaxCallBack extends AjaxCallBack<String> {

	/**
	 * Empty so that subclasses override only what they need.
	 */
	@Override
	public void onSuccess(String t) {
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		// errorNo and strMsg are logged as FinalHttp passes them.
		LogUtils.i("zq", "request failed: " + errorNo + " " + strMsg);
	}
}
