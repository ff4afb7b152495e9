/*
 * Shows a full-width popup that holds a vertical list of strings, with an optional keyword search
 * bar above it. The constructor inflates the picker layout and binds an adapter, built from the
 * list and function code, to the SelectStrsListView. Item clicks go to the listener passed in. The
 * search button hands the trimmed keyword text to whichever OnSearchButtonClickListener is set at
 * click time. Lifting a finger above the top of the hl_common_clinch view dismisses the popup, and
 * setList swaps the data by building a fresh adapter.
 */
package com.calsanex.bank.b2b.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.calsanex.bank.b2b.R;
import com.calsanex.bank.b2b.adapter.SelectStrsListAdapter;

import java.util.List;

/**
 * 类别选择PopupWindow
 * 
 * 
 */
@SuppressLint("ViewConstructor")
public class SelectStrSPopWindow extends PopupWindow {
	private SelectStrsListView selectStrsView;
	private SelectStrsListAdapter strsAdater;
	private View mMenuView;
	private LinearLayout ll_searchtab;
	private EditText et_keywords;
	private Button btn_add;
	private List<String> typeLists;
	/**
	 * Passed to every adapter this popup builds, so setList keeps the same function code.
	 */
	private int functionCode;
	private OnSearchButtonClickListener mSearchButtonClickListener;

	public SelectStrSPopWindow(Context context, List<String> pLists,
			SelectStrsListView.OnItemSelectStrsClickListener onCityClickListener, int functionCode) {
		super(context);
		typeLists = pLists;
		this.functionCode = functionCode;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so the popup's own width and height settings below size the
		// content.
		mMenuView = inflater.inflate(R.layout.picker_level_strs, null);
		ll_searchtab = (LinearLayout) mMenuView.findViewById(R.id.ll_searchtab);
		et_keywords = (EditText) mMenuView.findViewById(R.id.et_keywords);
		btn_add = (Button) mMenuView.findViewById(R.id.btn_add);
		selectStrsView = (SelectStrsListView) mMenuView
				.findViewById(R.id.lv_menu_one);
		strsAdater = new SelectStrsListAdapter(context, typeLists, functionCode);
		selectStrsView.setAdapter(strsAdater);
		selectStrsView.setOnItemClickListener(onCityClickListener);

		// 设置SelectPicPopupWindow的View
		this.setContentView(mMenuView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			// Every touch reaching mMenuView is consumed. Only ACTION_UP above that view's top
			// dismisses: if the top is 300, releasing at y 120 dismisses and at y 450 does not.
			public boolean onTouch(View v, MotionEvent event) {

				int height = mMenuView.findViewById(R.id.hl_common_clinch)
						.getTop();

				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

		btn_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimming means an entry of only spaces is reported as an empty string.
				String keyWords = et_keywords.getText().toString().trim();
				// The listener is read at click time, so it may be set after construction or left
				// unset.
				if (mSearchButtonClickListener != null) {
					mSearchButtonClickListener.searchButtonClick(keyWords);
				}
			}
		});

	}

	public void setOnSearchButtonClickListener(
			OnSearchButtonClickListener listener) {
		this.mSearchButtonClickListener = listener;
	}

	/**
	 * <p>
	 * Title: setSearchbarVosable
	 * </p>
	 * <p>
	 * Description: 设置是否显示搜索文本框
	 * </p>
	 * 
	 * @param isShow
	 */
	public void setSearchbarVosable(boolean isShow) {
		if (isShow) {
			ll_searchtab.setVisibility(View.VISIBLE);
		} else {
			// GONE also frees the bar's space in the layout, unlike INVISIBLE.
			ll_searchtab.setVisibility(View.GONE);
		}
	}

	/**
	 * <p>
	 * Title: setList
	 * </p>
	 * <p>
	 * Description: 重新设置数据List
	 * </p>
	 * 
	 * @param pLists
	 */
	public void setList(List<String> pLists) {
		// A new adapter is built on this list and set, since the list view builds its rows only
		// in setAdapter.
		typeLists = pLists;

		// strsAdater is assigned in the constructor, so this branch runs on every call.
		if (strsAdater != null) {
			strsAdater = new SelectStrsListAdapter(mMenuView.getContext(), typeLists, functionCode);
			selectStrsView.setAdapter(strsAdater);
		}
	}

	/**
	 * 点击搜索按钮监听接口<br>
	 * 
	 * 
	 */
	public interface OnSearchButtonClickListener {
		/**
		 * 搜索按钮点击事件
		 * 
		 * @param keyWords
		 *            关键字
		 */
		void searchButtonClick(String keyWords);
	}

}
