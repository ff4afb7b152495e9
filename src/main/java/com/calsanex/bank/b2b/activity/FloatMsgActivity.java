/*
 * Shows a full-screen message built from a JSON "bodyStr" extra and displays its phone field, over
 * the lock screen and with the screen turned on. onCreate sets the window flags and, when the
 * screen is off, briefly takes a wake lock to switch it on. Tapping the panel or pressing Back
 * finishes it.
 */
package com.calsanex.bank.b2b.activity;

import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.utils.JsonUtils;
import com.calsanex.bank.b2b.utils.StringUtils;

import net.tsz.afinal.annotation.view.ViewInject;

public class FloatMsgActivity extends BaseLoadActivity{

	@ViewInject(id = R.id.iv_float_pro)
	private ImageView iv_float_pro;
	@ViewInject(id = R.id.txt_float_pro)
	private TextView txt_float_pro;
	@ViewInject(id = R.id.ll_float_pro,click = "onBtnClick")
	private RelativeLayout ll_float_pro;
	
	private String bodyStr;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_floating_msg);
		bodyStr = this.getIntent().getExtras().getString("bodyStr");
		// Parsing happens only for a non-empty body; otherwise the label keeps its layout text.
		if (StringUtils.isNotEmpty(bodyStr)) {
			String phone = JsonUtils.getJsonData(bodyStr, "phone");
			txt_float_pro.setText(phone);
		}
		
		// 添加4个 flag
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// When the screen is off, a wake lock with ACQUIRE_CAUSES_WAKEUP turns it on; releasing it
		// right away is enough because FLAG_KEEP_SCREEN_ON keeps the screen on while this window
		// is visible.
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		boolean screenOn = pm.isScreenOn();
		if (!screenOn) {
			PowerManager.WakeLock wl = pm.newWakeLock(
					PowerManager.ACQUIRE_CAUSES_WAKEUP
							| PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
			wl.acquire(); // 点亮屏幕
			wl.release(); // 任务结束后释放
		}
	}
	
	/**
	 * Only the panel's click is handled, and it closes the activity.
	 */
	public void onBtnClick(View v){
		switch(v.getId()){
			case R.id.ll_float_pro:
				this.finish();
				break;
		}
	}

	/**
	 * Back finishes the activity, and the event is still passed on to super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == event.KEYCODE_BACK)
        {
        	this.finish();
        }
        return super.onKeyDown(keyCode, event);
	}
	
}
