/*
 * Shows the name of each StoresInfo in a single TextView per list row. The first row gets an
 * orange name on a yellow background, and every other row gets a gray name on a gray background.
 * Each row keeps its ShopConvertHolder in the view tag, so a recycled view skips the layout
 * lookup. addReply appends items and clear empties the list, and both then notify the list so it
 * redraws.
 */
package com.calsanex.bank.b2b.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.vo.StoresInfo;

import java.util.ArrayList;
import java.util.List;

public class StoresAdapter extends BaseAdapter {
	private Context context;
	private List<StoresInfo> pList;
	private int itemResourceId = R.layout.list_goodsdetails_item;
	/**
	 * Shared by every getView call and reassigned on each one, so it only ever holds the holder of
	 * the row bound most recently.
	 */
	private ShopConvertHolder holder = null;

	public StoresAdapter(Context context, List<StoresInfo> replyList) {
		this.context = context;
		this.pList = replyList;
	}

	public void addReply(List<StoresInfo> list) {
		// A null or empty batch returns early and does not trigger a redraw.
		if (list == null || list.isEmpty())
			return;
		// Creates a backing list when the adapter was built with null, so later appends have
		// somewhere to go.
		if (pList == null) {
			pList = new ArrayList<StoresInfo>();
		}
		pList.addAll(list);
		refresh();
	}

	public class ShopConvertHolder {
		public TextView shopcontent_content;

	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return (pList == null) ? 0 : pList.size();
	}

	@Override
	public Object getItem(int position) {
		return pList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 返回一个视图对象
	 * 
	 * position参数表示将显示的是第几条数据
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		StoresInfo storesInfo = (StoresInfo) getItem(position);
		// A new row inflates the layout and stores its holder in the tag, while a recycled row
		// reads the holder back from the tag.
		if (convertView == null) {
			holder = new ShopConvertHolder();

			convertView = LayoutInflater.from(context).inflate(itemResourceId,
					parent, false);

			holder.shopcontent_content = (TextView) convertView
					.findViewById(R.id.goodstitle);

			convertView.setTag(holder);
		} else {
			holder = (ShopConvertHolder) convertView.getTag();
		}
		// Both branches set the background and the text, because a recycled row may still carry
		// the other branch's styling.
		if (position == 0) {
			holder.shopcontent_content.setBackgroundResource(R.drawable.bg_citicle_yellow);
			holder.shopcontent_content.setText(Html
					.fromHtml("<font color=\"#fd7c1a\">"
							+ storesInfo.getName() + "</font>"));
		} else {
			holder.shopcontent_content.setBackgroundResource(R.drawable.bg_citicle_gray1);
			holder.shopcontent_content.setText(Html
					.fromHtml("<font color=\"gray\">" + storesInfo.getName()
							+ "</font>"));
		}
		return convertView;
	}

	public void refresh() {
		this.notifyDataSetChanged();
	}

	public void clear() {
		pList.clear();
		this.refresh();
	}

}
