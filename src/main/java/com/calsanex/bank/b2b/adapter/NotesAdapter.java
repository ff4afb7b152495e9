/*
 * Shows notes as rows of author, text and date, adds more pages through addChildPlate and empties
 * the list through clear. Each row's views are found once and kept in a StrsHolder tag, so
 * recycled rows only have their text replaced.
 */
package com.calsanex.bank.b2b.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.utils.DateUtils;
import com.calsanex.bank.b2b.vo.RemarkInfo;

import java.util.ArrayList;
import java.util.List;

public class NotesAdapter extends BaseAdapter {
	private Context context;
	private List<RemarkInfo> pList;
	private int itemResourceId = R.layout.list_notes_item;
	/**
	 * Shared across binds and replaced on each getView call.
	 */
	private StrsHolder holder = null;

	public NotesAdapter(Context context, List<RemarkInfo> replyList) {
		this.context = context;
		this.pList = replyList;
	}

	/**
	 * Appends a page; a null or empty page is ignored without a redraw.
	 */
	public void addChildPlate(List<RemarkInfo> list) {
		if (list == null || list.isEmpty()) {
			return;
		}

		if (pList == null) {
			pList = new ArrayList<RemarkInfo>();
		}

		pList.addAll(list);
		refresh();
	}

	@Override
	public int getCount() {
		return (pList == null ? 0 : pList.size());
	}

	@Override
	public Object getItem(int position) {
		return pList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so they change when notes are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final RemarkInfo info = pList.get(position);
		if (convertView == null) {
			holder = new StrsHolder();
			convertView = LayoutInflater.from(context).inflate(itemResourceId,
					parent, false);

			holder.tv_notes_user = (TextView) convertView
					.findViewById(R.id.tv_notes_user);
			holder.tv_notes_desc = (TextView) convertView
					.findViewById(R.id.tv_notes_desc);
			holder.tv_notes_time = (TextView) convertView
					.findViewById(R.id.tv_notes_time);
			convertView.setTag(holder);
		} else {
			holder = (StrsHolder) convertView.getTag();
		}

		holder.tv_notes_user.setText(info.getName());
		holder.tv_notes_desc.setText(info.getRemark());
		// The note time is turned into a string before DateUtils formats it with the yyyy-MM-dd
		// pattern.
		holder.tv_notes_time.setText(DateUtils.TimeStamp2Date(
				String.valueOf(info.getrTime()), "yyyy-MM-dd"));

		return convertView;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	public void clear() {
		// pList must be non-null here; only getCount and addChildPlate allow for a null list.
		pList.clear();
		refresh();
	}

	public class StrsHolder {
		public TextView tv_notes_user;
		public TextView tv_notes_desc;
		public TextView tv_notes_time;
	}
}
