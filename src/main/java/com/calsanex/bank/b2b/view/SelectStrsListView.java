/*
 * Stacks adapter rows vertically, each wrapped in a vertical container followed by a 2-pixel red
 * divider, and reports row clicks with the container, position and adapter item. setAdapter clears
 * every child, re-adds the footer when it is marked attached, then calls notifyChange.
 * notifyChange appends containers for positions not yet shown and inserts each one before the
 * footer. mayHaveMorePages and noMorePages add or remove the footer bound by initFooterView and
 * keep footerViewAttached in step with it.
 */
package com.calsanex.bank.b2b.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.adapter.SelectStrsListAdapter;

/**
 * 自动添加itemview的列表
 *  
 * 
 */
public class SelectStrsListView extends LinearLayout {

	boolean footerViewAttached = false;

	private OnItemSelectStrsClickListener onItemClickListener;
	private SelectStrsListAdapter pAdapter;
	private View footerview;
	public SelectStrsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttr(attrs);
	}
	public SelectStrsListView(Context context) {
		super(context);
		initAttr(null);
	}

	public void notifyChange(){

		// Example: 4 rows plus a footer give 5 children, so index is 4. With 6 items, positions 4
		// and 5 are added at child indexes 4 and 5, and the footer stays last.
		int index = getChildCount();
		if(footerViewAttached) index--; //最后一个是footerview

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// Rows already shown are never rebound. Changed contents or a shorter list only show after
		// setAdapter, and pAdapter must be set before this runs.
		for(; index < pAdapter.getCount(); index++){
			// idx freezes this position for the click callback, since index keeps advancing.
			final int idx = index;

			final LinearLayout layout = new LinearLayout(getContext());
			layout.setLayoutParams(params);
			layout.setOrientation(VERTICAL);

			View v = pAdapter.getView(index, null, null);
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(onItemClickListener!=null){
						onItemClickListener.onItemClick(SelectStrsListView.this,
								layout,
								idx,
								pAdapter.getItem(idx));
					}
				}
			});
		 
			View imageView = new View(getContext());
			imageView.setBackgroundResource(R.color.bg_color_red);
			// The divider's height of 2 is in raw pixels.
			imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 2,1.0f));
			layout.addView(v);
			layout.addView(imageView);
			addView(layout,index);
		}
	}

	/**设置属性*/
	public void initAttr(AttributeSet attrs){
		setOrientation(VERTICAL);

	}

	/**绑定自定义的底部那一块View*/
	public void initFooterView(View footerView) {
		this.footerview = footerView;

	}
	
	/**设置自定义底部那一栏View的单击事件*/
	public void setFooterViewListener(OnClickListener onClickListener){
		// Needs initFooterView first, otherwise footerview is null here.
		footerview.setOnClickListener(onClickListener);

	}

	/**获取Adapter*/
	public SelectStrsListAdapter getAdapter(){
		return this.pAdapter;
		
	}
	/**设置Adapter*/
	public void setAdapter(SelectStrsListAdapter adapter){
		this.pAdapter = adapter;
		removeAllViews();
		if(footerViewAttached){
			addView(footerview);
		}
		notifyChange();
	}

	/**设置子项的单击事件*/
	public void setOnItemClickListener(OnItemSelectStrsClickListener onClickListener){
		this.onItemClickListener = onClickListener;

	}

	public static interface OnItemSelectStrsClickListener{
		public void onItemClick(ViewGroup parent, View view, int position,
				Object target);
	}
	/**关闭自定义底部那一栏View*/
	public void noMorePages() {
		// With no footer bound, this toggle and mayHaveMorePages do nothing.
		if(footerview == null) return;
		if(footerViewAttached){
			removeView(footerview);
			footerViewAttached = false;
		}
	}

	/**开启自定义底部那一栏View*/
	public void mayHaveMorePages() {
		if(footerViewAttached) return;
		if(footerview == null) return;

		addView(footerview);
		footerViewAttached = true;
	}

}
