package com.calsanex.bank.b2b.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calsanex.bank.b2b.holder.BaseHolder;

import java.util.List;

/**
 * List adapter over a holder: keeps the caller's list itself, so a change to that list and
 * notifyDataSetChanged() is all a screen does.
 */
public abstract class MyBaseAdapter<E> extends BaseAdapter {
	private List<E> dataList;

	public MyBaseAdapter(List<E> dataList) {
		// Keeps the caller's list, not a copy, so it must not be null and changes show after
		// notifyDataSetChanged().
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public E getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift when items are inserted or removed.
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseHolder<E> holder;
		if (convertView == null) {
			holder = (BaseHolder<E>) getHolder();
		} else {
			// A recycled row must carry its holder as its tag.
			holder = (BaseHolder<E>) convertView.getTag();
		}
		holder.setData(getItem(position));
		return holder.convertView;
	}

	/**
	 * Called only for a new row.
	 */
	public abstract BaseHolder<?> getHolder();
}
