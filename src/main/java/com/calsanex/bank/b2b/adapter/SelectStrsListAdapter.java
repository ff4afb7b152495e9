/*
 * Lists plain strings and marks one row as selected. The row whose position equals functionCode
 * gets blue text and a visible image, and every other row gets gray text with the image gone.
 * Views are cached in a StrsHolder tag, so recycled rows are only recoloured and relabelled.
 */
package com.calsanex.bank.b2b.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectStrsListAdapter extends BaseAdapter {
	private Context context;
	private List<String> pList;
	private int itemResourceId = R.layout.list_strs_item;
	private StrsHolder holder = null;
	/**
	 * Position of the highlighted row, set only in the constructor. With functionCode 2 the third
	 * row is highlighted, while a value outside 0 to getCount() - 1, such as -1, highlights
	 * nothing.
	 */
	private int functionCode;

	public SelectStrsListAdapter(Context context, List<String> replyList,
			int functionCode) {
		this.context = context;
		this.pList = replyList;
		this.functionCode = functionCode;
	}

	/**
	 * Appends a page; a null or empty page is ignored without a redraw.
	 */
	public void addChildPlate(List<String> list) {
		if (list == null || list.isEmpty()) {
			return;
		}

		if (pList == null) {
			pList = new ArrayList<String>();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String info = (String) getItem(position);
		if (convertView == null) {
			holder = new StrsHolder();
			convertView = LayoutInflater.from(context).inflate(itemResourceId,
					parent, false);

			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_nuclear_name);
			holder.imageShow = (ImageView) convertView
					.findViewById(R.id.iv_nuclear_name);

			convertView.setTag(holder);
		} else {
			holder = (StrsHolder) convertView.getTag();
		}
		String htmlStr = "";
		// Both branches set the image visibility, so a recycled row that was highlighted is reset
		// when it is bound to another position.
		if (functionCode == position) {
			htmlStr = "<font color='#19a0ff'>"
					+ StringUtils.encodingtoStr(info) + "</font>";
			holder.imageShow.setVisibility(View.VISIBLE);
		} else {
			htmlStr = "<font color='#666666'>"
					+ StringUtils.encodingtoStr(info) + "</font>";
			holder.imageShow.setVisibility(View.GONE);
		}

		holder.tvTitle.setText(Html.fromHtml(htmlStr));

		return convertView;
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	public void clear() {
		pList.clear();
		refresh();
	}

	public class StrsHolder {
		public TextView tvTitle;
		public ImageView imageShow;
	}
}
