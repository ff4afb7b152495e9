/*
 * Tests buying silver from the wallet. The recharge screen checks the amount; a valid amount
 * creates a recharge row on the server and opens PaymentActivity with that row's charge. The
 * payment's answer then decides the toast, the next screen and the balance. pay() runs the payment
 * screen by hand and hands its result back, and PaymentActivity.nextResult picks which answer it
 * gives.
 */
package com.calsanex.bank.b2b.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calsanex.bank.b2b.B2BApp;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.TestSupport;
import com.calsanex.bank.b2b.activity.silver.MySilverActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pingplusplus.android.PaymentActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Job 26: buy silver from the wallet through the Ping++ payment screen. */
@RunWith(RobolectricTestRunner.class)
public class SupplierWithDrawActivityRechargeTest {

	@Before
	public void setUp() {
		TestSupport.server().reset();
	}

	@After
	public void tearDown() {
		// nextResult is static, so clearing it stops the success set in one test from reaching
		// later tests.
		PaymentActivity.nextResult = null;
	}

	@Test
	public void rechargeReachesThePaymentScreenAndShowsItsAnswer() {
		TestSupport.login("user01", "123456");
		MySilverActivity silver = TestSupport.start(MySilverActivity.class,
				new Intent(B2BApp.getInstance(), MySilverActivity.class));
		TestSupport.click(silver, R.id.btn_buy_silver);
		SupplierWithDrawActivity recharge = TestSupport.start(SupplierWithDrawActivity.class,
				TestSupport.nextStarted(silver));
		// With no amount typed, tapping the Alipay row shows the amount prompt.
		TestSupport.click(recharge, R.id.rl_zhifubao_pay);
		TestSupport.waitForToast("请输入您要充值的金额");
		// The WeChat button only shows a toast; neither tap writes a recharge row.
		TestSupport.click(recharge, R.id.btn_weixin_pay);
		TestSupport.waitForToast("抱歉,微信支付功能暂未开通");
		assertTrue(TestSupport.server().table("recharges").isEmpty());

		TestSupport.type(recharge, R.id.txt_widthdraw_num, "50");
		// With nextResult unset, the payment comes back as failed: the row for 50 stays unpaid and
		// no screen opens.
		pay(recharge);
		TestSupport.waitForToast("支付失败");
		assertNull(shadowOf(recharge).getNextStartedActivity());
		List<JsonObject> recharges = TestSupport.server().table("recharges");
		assertEquals(1, recharges.size());
		assertEquals(50, recharges.get(0).get("price").getAsInt());
		assertFalse(recharges.get(0).get("paid").getAsBoolean());

		// Once success is chosen, the recharge screen opens the silver screen and finishes, and
		// user 3's balance reaches 1200.
		PaymentActivity.nextResult = "success";
		pay(recharge);
		TestSupport.waitForToast("支付成功");
		assertEquals(MySilverActivity.class.getName(),
				TestSupport.nextStarted(recharge).getComponent().getClassName());
		assertTrue(recharge.isFinishing());
		assertEquals(1200, TestSupport.server().find("users", "userId", "3").get("balance").getAsInt());
	}

	@Test
	public void aDecimalAmountGetsThePrompt() {
		// Started without a login; a decimal amount gets the same prompt as an empty one.
		SupplierWithDrawActivity recharge = TestSupport.start(SupplierWithDrawActivity.class);
		TestSupport.type(recharge, R.id.txt_widthdraw_num, "1.5");
		TestSupport.click(recharge, R.id.rl_zhifubao_pay);
		TestSupport.waitForToast("请输入您要充值的金额");
	}

	/** Taps Alipay, runs the payment screen with the Intent it was given and hands its answer back. */
	private static void pay(SupplierWithDrawActivity recharge) {
		TestSupport.click(recharge, R.id.btn_zhifubao_pay);
		// The Intent must target PaymentActivity and carry the charge JSON, whose id has to match
		// the newest recharge row's chargeId.
		Intent request = TestSupport.nextStarted(recharge);
		assertEquals(PaymentActivity.class.getName(), request.getComponent().getClassName());
		JsonObject charge = JsonParser.parseString(
				request.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE")).getAsJsonObject();
		List<JsonObject> recharges = TestSupport.server().table("recharges");
		assertEquals(recharges.get(recharges.size() - 1).get("chargeId").getAsString(), charge.get("id").getAsString());
		// Robolectric does not pass results between activities, so the payment screen's result
		// code and Intent are delivered to the recharge screen with receiveResult.
		ShadowActivity payment = shadowOf(Robolectric.buildActivity(PaymentActivity.class, request).setup().get());
		shadowOf(recharge).receiveResult(request, payment.getResultCode(), payment.getResultIntent());
	}
}
