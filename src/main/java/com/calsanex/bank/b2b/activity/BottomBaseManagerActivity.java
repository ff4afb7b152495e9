package com.calsanex.bank.b2b.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.calsanex.bank.b2b.R;

/**
 * 主界面：底部四个标签，每个标签一个 Fragment；extra "selectTab" 选中标签。
 */
public class BottomBaseManagerActivity extends BaseLoadActivity {
	private static final String[] TAB_NAMES = { "工作台", "消息", "我的", "订单" };
	/** 各标签的 Fragment，与 TAB_NAMES 对应 */
	private static final Class<?>[] TAB_FRAGMENTS = {
			null,
			MessagesFragment.class,
			null,
			OrdersFragment2.class,
	};

	private TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bottom_base_manager);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		for (int i = 0; i < TAB_NAMES.length; i++) {
			View indicator = View.inflate(this, R.layout.tab_content, null);
			((TextView) indicator.findViewById(R.id.tab_textview)).setText(TAB_NAMES[i]);
			tabHost.addTab(tabHost.newTabSpec(TAB_NAMES[i]).setIndicator(indicator)
					.setContent(new TabHost.TabContentFactory() {
						@Override
						public View createTabContent(String tag) {
							return new View(BottomBaseManagerActivity.this);
						}
					}));
		}
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				showTab(tabHost.getCurrentTab());
			}
		});
		selectTab(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		selectTab(intent);
	}

	private void selectTab(Intent intent) {
		int tab = intent.getIntExtra("selectTab", 0);
		if (tab == tabHost.getCurrentTab()) {
			showTab(tab);
		} else {
			tabHost.setCurrentTab(tab);
		}
	}

	private void showTab(int tab) {
		if (tab < 0 || tab >= TAB_FRAGMENTS.length || TAB_FRAGMENTS[tab] == null) {
			return;
		}
		Fragment fragment = Fragment.instantiate(this, TAB_FRAGMENTS[tab].getName());
		getSupportFragmentManager().beginTransaction().replace(R.id.realtabcontent, fragment)
				.commitAllowingStateLoss();
	}

	public TabHost getTabHost() {
		return tabHost;
	}
}
