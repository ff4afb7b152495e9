package com.calsanex.bank.b2b.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的列表
 * 
 * While the drop-down style is on (the default) the list holds exactly one header row at
 * position 0, so data row i is at list position i + 1. Releasing a pull past the threshold, or
 * tapping the header, calls the OnDropDownListener; reaching the end of the list, or tapping
 * the footer, calls the bottom listener while setHasMore(true) is in force. The header and
 * footer are built in code and never reach the OnItemClickListener.
 */
public class DropDownListView extends ListView implements AbsListView.OnScrollListener {

	private static final String HEADER_DEFAULT_TEXT = "点击刷新";
	private static final String HEADER_PULL_TEXT = "下拉刷新";
	private static final String HEADER_RELEASE_TEXT = "松开刷新";
	private static final String HEADER_LOADING_TEXT = "加载中…";
	private static final String FOOTER_DEFAULT_TEXT = "加载更多";
	private static final String FOOTER_LOADING_TEXT = "加载中…";
	private static final String FOOTER_NO_MORE_TEXT = "没有更多了";

	/** 下拉时手指移动距离与头部拉开距离之比 */
	private static final float PULL_RATE = 2f;

	/**
	 * True from construction, because initHeader always adds the header row.
	 */
	private boolean isDropDownStyle = true;
	private boolean hasMore = true;
	/**
	 * Set by onDropDown and cleared by onDropDownComplete or by turning the style off. While it is
	 * set, pulls and header taps are ignored.
	 */
	private boolean isDropDownLoading = false;
	/**
	 * Set by onBottom and cleared only by onBottomComplete. While it is set, scrolling to the end
	 * and footer taps are ignored.
	 */
	private boolean isOnBottomLoading = false;

	private OnDropDownListener onDropDownListener;
	private View.OnClickListener onBottomListener;

	private LinearLayout headerLayout;
	private ProgressBar headerProgressBar;
	private TextView headerText;
	/**
	 * Resting top and bottom padding of the header. A pull adds its distance to the top padding
	 * only.
	 */
	private int headerPaddingTop;
	/**
	 * Header stretch needed to arm a refresh. With PULL_RATE 2, a 60 dp stretch takes 120 dp of
	 * finger travel.
	 */
	private int releaseMinDistance;

	private LinearLayout footerLayout;
	private ProgressBar footerProgressBar;
	private Button footerButton;

	/** 按下时的 y 坐标；小于 0 表示不是从列表顶部开始的下拉 */
	private float downY = -1;
	private boolean pullReady = false;
	/**
	 * Tracked so onScroll can tell real scrolling from layout passes.
	 */
	private int scrollState = SCROLL_STATE_IDLE;

	public DropDownListView(Context context) {
		super(context);
		init(context);
	}

	public DropDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DropDownListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 下拉刷新监听
	 */
	public interface OnDropDownListener {
		void onDropDown();
	}

	private void init(Context context) {
		// Must run before initHeader, which reads headerPaddingTop.
		headerPaddingTop = dp(10);
		releaseMinDistance = dp(60);
		initHeader(context);
		initFooter(context);
		// ListView keeps a single scroll listener. Calling setOnScrollListener on this view
		// replaces this one, and then scrolling no longer triggers bottom loading.
		super.setOnScrollListener(this);
	}

	private int dp(float value) {
		// The cast truncates. For example, 10 dp at density 1.5 gives 15 px, and at 1.33 it gives
		// 13 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	private void initHeader(Context context) {
		headerLayout = new LinearLayout(context);
		headerLayout.setOrientation(LinearLayout.HORIZONTAL);
		headerLayout.setGravity(Gravity.CENTER);
		headerLayout.setPadding(0, headerPaddingTop, 0, headerPaddingTop);
		headerLayout.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		headerProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerProgressBar.setVisibility(View.GONE);
		headerLayout.addView(headerProgressBar);
		headerText = new TextView(context);
		headerText.setText(HEADER_DEFAULT_TEXT);
		headerText.setPadding(dp(8), 0, 0, 0);
		headerLayout.addView(headerText);
		// 点击头部也刷新
		headerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDropDown();
			}
		});
		// Not selectable, so item clicks never report the header. It is added in the constructor,
		// before any adapter is set.
		addHeaderView(headerLayout, null, false);
	}

	private void initFooter(Context context) {
		footerLayout = new LinearLayout(context);
		footerLayout.setOrientation(LinearLayout.HORIZONTAL);
		footerLayout.setGravity(Gravity.CENTER);
		footerLayout.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		footerProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footerProgressBar.setVisibility(View.GONE);
		footerLayout.addView(footerProgressBar);
		footerButton = new Button(context);
		footerButton.setText(FOOTER_DEFAULT_TEXT);
		// A transparent background, so only the text shows inside the footer row.
		footerButton.setBackgroundColor(0x00000000);
		// 点击底部加载更多
		footerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBottom();
			}
		});
		footerLayout.addView(footerButton);
		addFooterView(footerLayout, null, false);
	}

	public void setOnDropDownListener(OnDropDownListener onDropDownListener) {
		this.onDropDownListener = onDropDownListener;
	}

	/**
	 * The listener runs when the end of the list is reached or the footer is tapped, and only
	 * while hasMore is true and no earlier bottom load is still running.
	 */
	public void setOnBottomListener(View.OnClickListener onBottomListener) {
		this.onBottomListener = onBottomListener;
	}

	/**
	 * Turning the drop-down style off removes the header row, so data then starts at
	 * position 0; turning it on again puts the header back.
	 */
	public void setDropDownStyle(boolean isDropDownStyle) {
		if (this.isDropDownStyle == isDropDownStyle) {
			return;
		}
		this.isDropDownStyle = isDropDownStyle;
		if (isDropDownStyle) {
			addHeaderView(headerLayout, null, false);
		} else {
			removeHeaderView(headerLayout);
			// Clearing the flag lets onDropDown start again once the style is turned back on.
			isDropDownLoading = false;
		}
	}

	/**
	 * Takes effect at once: false stops bottom loading and shows the no-more text; true allows
	 * it again.
	 */
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
		// During a bottom load the footer keeps its loading look. onBottomComplete then shows the
		// state for the new hasMore.
		if (!isOnBottomLoading) {
			updateFooter();
		}
	}

	/**
	 * 设置适配器后把头部滚出屏幕
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (isDropDownStyle) {
			// Position 1 is the first data row, or the footer when there is no data, so the header
			// starts scrolled off screen.
			setSelection(1);
		}
	}

	/**
	 * 开始下拉刷新：显示加载中并通知监听器。Does nothing while a refresh is already running,
	 * without the drop-down style or without a listener.
	 */
	public void onDropDown() {
		if (!isDropDownStyle || isDropDownLoading || onDropDownListener == null) {
			return;
		}
		isDropDownLoading = true;
		// Drops any pull stretch, so the header sits at resting size while it shows the loading
		// text.
		headerLayout.setPadding(0, headerPaddingTop, 0, headerPaddingTop);
		headerProgressBar.setVisibility(View.VISIBLE);
		headerText.setText(HEADER_LOADING_TEXT);
		// Runs synchronously. onDropDownComplete must be called later, or every later pull and
		// header tap is ignored.
		onDropDownListener.onDropDown();
	}

	/**
	 * 下拉刷新结束；没有刷新在进行时也可以调用。
	 */
	public void onDropDownComplete() {
		isDropDownLoading = false;
		resetHeader();
		// The header is hidden again only if it is still at the top. getCount() counts the header
		// too, so more than 1 means there is a row to scroll to.
		if (isDropDownStyle && getFirstVisiblePosition() == 0 && getCount() > 1) {
			setSelection(1);
		}
	}

	/**
	 * 开始加载更多：显示加载中并通知底部监听器。Does nothing while hasMore is false or a bottom
	 * load is already running.
	 */
	public void onBottom() {
		if (!hasMore || isOnBottomLoading || onBottomListener == null) {
			return;
		}
		isOnBottomLoading = true;
		updateFooter();
		// The listener receives the footer button as its view.
		onBottomListener.onClick(footerButton);
	}

	/**
	 * 加载更多结束；没有加载在进行时也可以调用。
	 */
	public void onBottomComplete() {
		isOnBottomLoading = false;
		updateFooter();
	}

	private void updateFooter() {
		// The loading state is checked first, so it wins over hasMore.
		if (isOnBottomLoading) {
			footerProgressBar.setVisibility(View.VISIBLE);
			footerButton.setText(FOOTER_LOADING_TEXT);
			footerButton.setEnabled(false);
		} else if (hasMore) {
			footerProgressBar.setVisibility(View.GONE);
			footerButton.setText(FOOTER_DEFAULT_TEXT);
			footerButton.setEnabled(true);
		} else {
			footerProgressBar.setVisibility(View.GONE);
			footerButton.setText(FOOTER_NO_MORE_TEXT);
			footerButton.setEnabled(false);
		}
	}

	private void resetHeader() {
		headerLayout.setPadding(0, headerPaddingTop, 0, headerPaddingTop);
		headerProgressBar.setVisibility(View.GONE);
		headerText.setText(HEADER_DEFAULT_TEXT);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While a refresh runs, touches go straight to ListView and the header does not stretch.
		if (isDropDownStyle && !isDropDownLoading) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pull counts only if it starts with the header row visible. -1 marks the
				// gesture as not armed.
				downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				pullReady = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// A gesture that scrolls the list back to the top is armed from that point, so the
				// pull is measured from where the top was reached.
				if (downY < 0 && getFirstVisiblePosition() == 0) {
					downY = ev.getY();
				}
				if (downY >= 0) {
					// Finger travel is halved. For example, 120 px of movement stretches the
					// header 60 px.
					int pull = (int) ((ev.getY() - downY) / PULL_RATE);
					if (pull > 0) {
						headerLayout.setPadding(0, headerPaddingTop + pull, 0, headerPaddingTop);
						pullReady = pull >= releaseMinDistance;
						headerText.setText(pullReady ? HEADER_RELEASE_TEXT : HEADER_PULL_TEXT);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture never starts a refresh, even when it was pulled far enough.
				boolean release = pullReady && ev.getAction() == MotionEvent.ACTION_UP;
				// Reset before onDropDown, so the next gesture starts unarmed whatever the
				// listener does.
				downY = -1;
				pullReady = false;
				if (release) {
					onDropDown();
				} else {
					resetHeader();
				}
				break;
			}
		}
		// Every event still reaches ListView, so normal scrolling runs alongside the stretch.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// 滚动到底部时自动加载更多。Only a scroll in progress counts, so laying out a list
		// whose end happens to be on screen does not load by itself.
		if (scrollState != SCROLL_STATE_IDLE) {
			checkBottom(firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Stored before the check, so onScroll sees the new state.
		this.scrollState = scrollState;
		if (scrollState == SCROLL_STATE_IDLE) {
			// A fling that comes to rest at the end is checked once more with the list's current
			// positions.
			checkBottom(getFirstVisiblePosition(), getChildCount(), getCount());
		}
	}

	/**
	 * firstVisibleItem > 0 means the list has been scrolled; a list that fits the screen loads
	 * more only through the footer.
	 */
	private void checkBottom(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the header and footer, so this fires once the footer row is
		// visible. For example, with 12 rows in all, first 5 plus 7 visible reaches 12.
		if (hasMore && !isOnBottomLoading && firstVisibleItem > 0 && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			onBottom();
		}
	}
}
