/*
 * Shows a run of messages in which each item is either text or an image URL, choosing per row
 * which of two views is visible. getView recycles rows through a PlateMsgsHolder in the view's tag
 * and passes image rows to imagesHandle, which loads getContent() as a URL through ImageLoader.
 * imagesHandle reads the holder field, so it only works when called from getView after that field
 * is set for the current row.
 */
package com.calsanex.bank.b2b.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.vo.GroupDetailInfo;

import java.util.List;

public class GroupDetailAdapter extends BaseAdapter {

	private PlateMsgsHolder holder = null;
	private int itemResourceId = R.layout.list_plate_msg_item;
	private Context context;
	private List<GroupDetailInfo> pList;
	public GroupDetailAdapter(Context context, List<GroupDetailInfo> replyList) {
		this.context = context;
		this.pList = replyList;
	}

	public int getCount() {
		return pList == null ? 0 : pList.size();
	}

	public Object getItem(int position) {
		return pList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final GroupDetailInfo common = (GroupDetailInfo) this.getItem(position);
		if (convertView == null) {
			holder = new PlateMsgsHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(itemResourceId, parent, false);
			holder.txtContent = (TextView) convertView.findViewById(R.id.tv_plate_msg_item);
			holder.ivContent = (ImageView) convertView.findViewById(R.id.iv_plate_msg_item);
			convertView.setTag(holder);
		} else {
			holder = (PlateMsgsHolder) convertView.getTag();
		}
		// Only the exact type "text" is shown as text, and every other type is treated as an image
		// URL; getType must not be null.
		if (common.getType().equals("text")) {
			holder.ivContent.setVisibility(View.GONE);
			holder.txtContent.setVisibility(View.VISIBLE);
			String content = common.getContent();
			holder.txtContent.setText(content);
		} else {
			// Each bind sets both views' visibility because a recycled row may have shown the
			// other kind.
			holder.txtContent.setVisibility(View.GONE);
			imagesHandle(common);
		}
		return convertView;
	}
	public class PlateMsgsHolder {
		public TextView txtContent;
		public ImageView ivContent;
	}
	
	/**
	 * Shows the image view and loads the content URL with memory and disk caching, using RGB_565
	 * bitmaps at two bytes per pixel.
	 */
	private void imagesHandle(GroupDetailInfo common) {
		holder.ivContent.setVisibility(View.VISIBLE);
		
		// 图片的设置
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		ImageLoader.getInstance().displayImage(common.getContent(),
				holder.ivContent, options);
	}
	
	public void refresh() {
		this.notifyDataSetChanged();
	}
	/**
	 * Empties the list in place; that is the same list the caller passed to the constructor.
	 */
	public void clear() {
		this.pList.clear();
		this.refresh();
	}
}
