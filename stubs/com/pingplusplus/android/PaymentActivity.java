// Billing stand-in for Ping++'s PaymentActivity: it never charges and answers unpaid unless a test set nextResult; not the original SDK.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Takes the String extra {@code com.pingplusplus.android.PaymentActivity.CHARGE} and finishes at once
 * with RESULT_OK and the extras {@code pay_result}, {@code error_msg} and {@code extra_msg}.
 * {@code pay_result} is "fail" (nothing was charged) unless a test set {@link #nextResult}.
 */
public class PaymentActivity extends Activity {
    private static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    /**
     * Test hook, for tests only (nothing in the app or server sets it): the pay_result the next
     * PaymentActivity answers, e.g. "success". It is cleared when used; null means unpaid ("fail").
     */
    public static volatile String nextResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String result = nextResult;
        nextResult = null;
        String charge = getIntent().getStringExtra(EXTRA_CHARGE);
        Intent data = new Intent();
        if (result == null) {
            data.putExtra("pay_result", "fail");
            data.putExtra("error_msg", charge == null ? "no charge given" : "billing stand-in: nothing was charged");
        } else {
            data.putExtra("pay_result", result);
            data.putExtra("error_msg", "");
        }
        data.putExtra("extra_msg", "");
        setResult(RESULT_OK, data);
        finish();
    }
}
