/*
 * Checks that the older recharge screen refuses an amount with a decimal point: after typing 1.5
 * and tapping the rl_weixin_pay row, the only response expected is the toast asking for an amount.
 */
package com.calsanex.bank.b2b.activity;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older recharge screen, SupplierWithDrawActivitytest. */
@RunWith(RobolectricTestRunner.class)
public class SupplierWithDrawActivitytestTest {

	@Test
	public void anAmountWithADecimalPointGetsThePrompt() {
		SupplierWithDrawActivitytest recharge = TestSupport.start(SupplierWithDrawActivitytest.class);
		TestSupport.type(recharge, R.id.txt_widthdraw_num, "1.5");
		TestSupport.click(recharge, R.id.rl_weixin_pay);
		TestSupport.waitForToast("请输入您要充值的金额");
	}
}
