/*
 * Holds one message row. It writes the title, a formatted time and the description. It also colors
 * the title by read state: gray when read, or the layout's own colors when unread.
 */
package com.calsanex.bank.b2b.holder;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calsanex.bank.b2b.B2BApp;
import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.utils.DateUtils;
import com.calsanex.bank.b2b.vo.bo.MyMsgInfo;

/**
 * 消息列表
 *
 */
public class MsgHolder extends BaseHolder<MyMsgInfo.MsgInfo> {
	private TextView txt_msgs_type;
	private TextView txt_msgs_time;
    private TextView txt_msgs_desc;
	private ColorStateList unreadColors;

	@Override
	public View initView() {
		View view = View.inflate(B2BApp.getContext(),
				R.layout.list_msgs_item, null);
		txt_msgs_type = (TextView)view.findViewById(R.id.txt_msgs_type);
		txt_msgs_time = (TextView)view.findViewById(R.id.txt_msgs_time);
        txt_msgs_desc = (TextView)view.findViewById(R.id.txt_msgs_desc);
		// Captured at inflate time, before any refresh changes the color, so it always holds the
		// layout's original colors.
		unreadColors = txt_msgs_type.getTextColors();
		return view;
	}

	@Override
	public void refreshView() {

			txt_msgs_type.setText(mData.title);
			// The time is formatted through DateUtils.day2hour only when non-empty. An empty time
			// leaves the view untouched, so a recycled row keeps its earlier text.
			if(!TextUtils.isEmpty(mData.time)){
				txt_msgs_time.setText(DateUtils.day2hour(mData.time));
			}
			txt_msgs_desc.setText(mData.desc);
		// Read messages get a gray title; unread ones get the layout's own color back, since a
		// recycled row may have been gray.
		if(mData.haveRead){
			txt_msgs_type.setTextColor(Color.parseColor("#666666"));

		}else{
			txt_msgs_type.setTextColor(unreadColors);
		}


	}
}
