/*
 * Shows group items in a list, one row per GroupInfo, and recycles rows through a GroupHolder kept
 * in each view's tag. getView writes the HTML-decoded title and price, the joined-user count, and
 * an end time formatted from the item's timestamp. It then loads the item's picture through the
 * shared ImageLoader with memory and disk caching. addMoreGroup, changeData and clear edit the
 * backing list and then call refresh so the list redraws.
 */
package com.calsanex.bank.b2b.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.utils.DateUtils;
import com.calsanex.bank.b2b.vo.GroupInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupAdapter extends BaseAdapter {

	private int itemResourceId = R.layout.list_group_item;

	/**
	 * Points at the holder of the row being bound, replaced on every getView call.
	 */
	private GroupHolder holder = null;
	private Context context;
	private List<GroupInfo> pList;

	public GroupAdapter(Context context, List<GroupInfo> replyList) {
		this.context = context;
		this.pList = replyList;
	}

	/**
	 * Ignores a null or empty page without redrawing, and creates the backing list when none was
	 * given.
	 */
	public void addMoreGroup(List<GroupInfo> list) {
		if (list != null && !list.isEmpty()) {
			if (this.pList == null) {
				pList = new ArrayList<GroupInfo>();
			}
			this.pList.addAll(list);
			refresh();
		}
	}
	/**
	 * Copies into a new list so the caller's list is no longer shared; a null argument fails at
	 * addAll.
	 */
	public void changeData(List<GroupInfo> list) {
		this.pList = new ArrayList<GroupInfo>();
		this.pList.addAll(list);
		refresh();
	}
	@Override
	public int getCount() {
		return pList == null ? 0 : pList.size();
	}

	@Override
	public Object getItem(int position) {
		return pList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "SimpleDateFormat", "SetJavaScriptEnabled" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final GroupInfo common = (GroupInfo) this.getItem(position);

		// Only new rows inflate and look up views; recycled rows take the holder from their tag
		// and get every field rewritten below.
		if (convertView == null) {
			this.holder = new GroupHolder();

			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(this.itemResourceId, parent, false);

			this.holder.iv_group_image = (ImageView) convertView
					.findViewById(R.id.iv_group_image);
			this.holder.txt_group_title = (TextView) convertView.findViewById(R.id.txt_group_title);
			this.holder.txt_group_gold = (TextView) convertView.findViewById(R.id.txt_group_gold);
			this.holder.txt_group_join = (TextView) convertView.findViewById(R.id.txt_group_join);
			this.holder.txt_next_time = (TextView) convertView
			.findViewById(R.id.txt_next_time);
			convertView.setTag(this.holder);
		} else {
			this.holder = (GroupHolder) convertView.getTag();
		}
		holder.gid=common.getGid();
		holder.txt_group_title.setText(Html.fromHtml(common.getTitle()));
		// Html.fromHtml returns styled text, and string concatenation turns it back into plain
		// text, so the price keeps its decoded characters but loses any styling.
		holder.txt_group_gold.setText("￥"+Html.fromHtml(common.getPrice()));
		holder.txt_group_join.setText(common.getAdduser()+"已团");
		
		// The timestamp is formatted down to the second and followed by an end marker.
		holder.txt_next_time.setText(DateUtils.TimeStamp2Date(common.getAddtime(), "yyyy-MM-dd HH:mm:ss")+" 结束");

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		ImageLoader.getInstance().displayImage(common.getPic(),
				holder.iv_group_image, options);
		return convertView;
	}

	public class GroupHolder {
		public ImageView iv_group_image;
		public TextView txt_group_title;
		public TextView txt_group_gold;
		public TextView txt_group_join;
		public TextView txt_next_time;
		
		public int gid;
	}

	public void refresh() {
		this.notifyDataSetChanged();
	}

	public void clear() {
		this.pList.clear();
		refresh();
	}

}
