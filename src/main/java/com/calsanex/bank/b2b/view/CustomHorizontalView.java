/*
 * Lays out adapter views side by side, each wrapped in its own horizontal container, and reports
 * clicks with the container, position and adapter item. setAdapter clears every child, re-adds the
 * footer if it is marked attached, then calls notifyChange. notifyChange appends containers only
 * for positions beyond those already shown, so existing rows are never rebuilt and the footer
 * stays last. mayHaveMorePages and noMorePages add or remove the footer bound by initFooterView,
 * and footerViewAttached records whether it is present.
 */
package com.calsanex.bank.b2b.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.LinearLayout;

/**
 * 横向布局的LinearLayout
 * 
 */
public class CustomHorizontalView extends LinearLayout {
	public CustomHorizontalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttr(attrs);
	}

	public CustomHorizontalView(Context context) {
		super(context);
		initAttr(null);
	}

	boolean footerViewAttached = false;
	private CustomHOnItemClickListener onItemClickListener;
	private Adapter pAdapter;
	private View footerview;

	public void notifyChange() {

		// Worked case: 3 rows plus a footer give 4 children, so index starts at 3; a 5-item
		// adapter then adds positions 3 and 4, each inserted before the footer.
		int index = getChildCount();
		if (footerViewAttached)
			index--; // 最后一个是footerview

		LayoutParams params = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// An adapter must be set first. If the adapter shrinks or its items change, no child is
		// removed or rebound until setAdapter runs again.
		for (; index < pAdapter.getCount(); index++) {
			// idx freezes this position for the click callback, since index keeps advancing.
			final int idx = index;

			final LinearLayout layout = new LinearLayout(getContext());
			layout.setLayoutParams(params);
			layout.setOrientation(HORIZONTAL);

 		 
			// No view is recycled, because convertView is null for every position.
			View v = pAdapter.getView(index, null, null);
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(
								CustomHorizontalView.this, layout, idx,
								pAdapter.getItem(idx));
					}
				}
			});
			layout.addView(v);

			addView(layout, index);

		}
	}

	/** 设置属性 */
	public void initAttr(AttributeSet attrs) {
		setOrientation(HORIZONTAL);
	}

	/** 绑定自定义的底部那一块View */
	public void initFooterView(View footerView) {
		footerview = footerView;

	}

	/** 设置自定义底部那一栏View的单击事件 */
	public void setFooterViewListener(OnClickListener onClickListener) {
		// Needs initFooterView first, otherwise footerview is null here.
		footerview.setOnClickListener(onClickListener);

	}

	/** 获取Adapter */
	public Adapter getAdapter() {
		return pAdapter;
	}

	/** 设置Adapter */
	public void setAdapter(Adapter adapter) {
		this.pAdapter = adapter;
		removeAllViews();
		if (footerViewAttached) {
			addView(footerview);
		}
		notifyChange();
	}

	/** 设置子项的单击事件 */
	public void setCustomHOnItemClickListener(
			CustomHOnItemClickListener onClickListener) {
		this.onItemClickListener = onClickListener;

	}

	public static interface CustomHOnItemClickListener {
		public void onItemClick(ViewGroup parent, View view, int position,
				Object target);
	}

	/** 关闭自定义底部那一栏View */
	public void noMorePages() {
		// With no footer bound, both footer toggles do nothing.
		if (footerview == null)
			return;
		if (footerViewAttached) {
			removeView(footerview);
			footerViewAttached = false;
		}
	}

	/** 开启自定义底部那一栏View */
	public void mayHaveMorePages() {
		if (footerViewAttached)
			return;
		if (footerview == null)
			return;

		addView(footerview);
		footerViewAttached = true;
	}

}
