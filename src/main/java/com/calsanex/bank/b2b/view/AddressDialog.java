package com.calsanex.bank.b2b.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 从底部弹出的选择列表（拍照/相册/取消、性别、职务等）
 * 
 * The list has no header, so the position given to the item listener indexes the adapter
 * directly. The dialog does not close itself on a tap; the caller dismisses it. The ListView
 * has the id android.R.id.list.
 */
public class AddressDialog extends Dialog {

	private ListView listView;

	public AddressDialog(Context context) {
		super(context);
		// Must come before setContentView, or the window feature cannot be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		listView = new ListView(context);
		// The fixed id lets callers find the list by android.R.id.list.
		listView.setId(android.R.id.list);
		listView.setBackgroundColor(Color.WHITE);
		setContentView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// A tap outside cancels the dialog.
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		if (window != null) {
			// A transparent window background leaves only the white list visible, at the bottom.
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setGravity(Gravity.BOTTOM);
			// Set after the content so the list spans the full width.
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
		}
	}

	/**
	 * 设置列表数据，可以在 show() 之后调用
	 */
	public void setAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}
}
