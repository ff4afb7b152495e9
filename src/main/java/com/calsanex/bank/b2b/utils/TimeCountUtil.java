/*
 * Runs a verification-code button through a countdown. Each tick makes the button unclickable and
 * shows the remaining seconds on a gray background with red text. Finishing makes it clickable
 * again, restores the "get code" label and gives it a blue background and blue text. The caller
 * builds it with the activity, the total and interval milliseconds and the button, then calls
 * start().
 */
package com.calsanex.bank.b2b.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.Button;

import com.calsanex.bank.b2b.R;

public class TimeCountUtil extends CountDownTimer {
	/**
	 * 需要改变的按钮
	 * */
	private Button btn;

	/**
	 * 当前activity
	 * */
	private Activity mActivity;

	/**
	 * 
	 * 构造
	 * 
	 * @param activity
	 *            当前调用类 ,前几个参数必须是：Activity、演示时间、过程间隔时间
	 * @param millisInFuture
	 *            演示时间
	 * @param countDownInterval
	 *            过程
	 * @param btn
	 *            需要改变的按钮
	 */
	public TimeCountUtil(Activity activity, long millisInFuture,
			long countDownInterval, Button btn) {
		super(millisInFuture, countDownInterval);
		mActivity = activity;
		this.btn = btn;
	}

	@SuppressLint("NewApi")
	@Override
	public void onTick(long millisUntilFinished) {
		btn.setClickable(false);
		// Integer division truncates, so 59,500 ms remaining is shown as 59 seconds.
		btn.setText((millisUntilFinished / 1000) + "秒后重新获取");
		btn.setBackgroundResource(R.drawable.bg_citic_gray);
		btn.setTextColor(Color.RED);
	}

	@SuppressLint("NewApi")
	@Override
	public void onFinish() {
		btn.setText("获取验证码");
		btn.setClickable(true);
		// mActivity is kept only to load this drawable when the countdown ends.
		btn.setBackground(mActivity.getResources().getDrawable(
				R.drawable.bg_citicle_blue));
		btn.setTextColor(Color.parseColor("#235DA4"));
	}

}
