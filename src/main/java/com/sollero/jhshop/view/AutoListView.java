/*
 * Adds a pull-down header and a footer to a ListView. onTouchEvent follows the finger from the top
 * row and moves the header through DONE, PULL, RELEASE and REFRESHING by changing its top padding.
 * When the finger lifts past the header's full height, it fires onRefresh. onScrollStateChanged
 * fires onLoad when scrolling stops on the footer row. Callers answer with onRefreshComplete,
 * onLoadComplete and setResultSize, which reset the header and footer views. The flag set by
 * setResultSize stops further loads once a page comes back short.
 */
package com.sollero.jhshop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollero.jhshop.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、滑到底部加载更多的ListView。
 * 第0行是头部（listview_header），最后一行是底部（listview_footer），调用者的position要减1。
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {
	/** 调用者每页的条数，少于这个数说明已全部加载 */
	private static final int PAGE_SIZE = 20;
	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

	private View header, footer;
	private View arrow, refreshing, more, loading, loadFull, noData;
	private TextView tip, lastUpdate;
	/**
	 * Measured once with unspecified specs at construction. It sets how far the header hides and
	 * how far the finger must pull.
	 */
	private int headerHeight;
	private int state = DONE;
	/**
	 * -1 means no drag is being tracked.
	 */
	private float startY = -1;
	private boolean loadFullFlag;
	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.listview_header, null);
		arrow = header.findViewById(R.id.arrow);
		tip = (TextView) header.findViewById(R.id.tip);
		lastUpdate = (TextView) header.findViewById(R.id.lastUpdate);
		refreshing = header.findViewById(R.id.refreshing);
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		footer = inflater.inflate(R.layout.listview_footer, null);
		more = footer.findViewById(R.id.more);
		loading = footer.findViewById(R.id.loading);
		loadFull = footer.findViewById(R.id.loadFull);
		noData = footer.findViewById(R.id.noData);
		// Header and footer are added as non-selectable, so taps on them don't count as item
		// clicks.
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
		setHeaderState(DONE);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		onLoadListener = listener;
	}

	/** 刷新结束后调用：收起头部，记下更新时间 */
	public void onRefreshComplete() {
		lastUpdate.setText(getContext().getString(R.string.lastUpdateTime)
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		setHeaderState(DONE);
	}

	/** 加载更多结束后调用：还有下一页时恢复"更多" */
	public void onLoadComplete() {
		loading.setVisibility(View.GONE);
		more.setVisibility(loadFullFlag ? View.GONE : View.VISIBLE);
	}

	/** 本次返回的条数：0 显示暂无数据，少于一页显示已全部加载，之后不再加载 */
	public void setResultSize(int resultSize) {
		// A result of 20 leaves "more" visible. A result of 7 sets the flag and shows loadFull. A
		// result of 0 shows noData and hides loadFull.
		loadFullFlag = resultSize < PAGE_SIZE;
		loading.setVisibility(View.GONE);
		noData.setVisibility(resultSize == 0 ? View.VISIBLE : View.GONE);
		loadFull.setVisibility(resultSize > 0 && loadFullFlag ? View.VISIBLE : View.GONE);
		more.setVisibility(loadFullFlag ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停在最后一行（底部）时加载下一页
		if (scrollState == SCROLL_STATE_IDLE && !loadFullFlag && onLoadListener != null
				&& getLastVisiblePosition() == getCount() - 1 && getCount() > 2) {
			more.setVisibility(View.GONE);
			loading.setVisibility(View.VISIBLE);
			onLoadListener.onLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 上次刷新或加载没有完成（请求失败）时，重新触摸即恢复原状
			if (state == REFRESHING) {
				setHeaderState(DONE);
			}
			if (loading.getVisibility() == View.VISIBLE) {
				loading.setVisibility(View.GONE);
				more.setVisibility(View.VISIBLE);
			}
			// Tracking starts only if the header row is the first visible row.
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that began lower in the list starts tracking once it scrolls up to the top.
			if (startY < 0 && getFirstVisiblePosition() == 0) {
				startY = ev.getY();
			}
			if (startY >= 0) {
				// The pull is halved. A 300 px drag with headerHeight 100 gives dy 150, padding 50
				// and RELEASE. A 160 px drag gives dy 80, padding -20 and PULL.
				int dy = (int) (ev.getY() - startY) / 2;
				if (dy > 0) {
					header.setPadding(0, dy - headerHeight, 0, 0);
					setHeaderState(dy > headerHeight ? RELEASE : PULL);
				} else if (state != DONE) {
					setHeaderState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			if (state == RELEASE) {
				setHeaderState(REFRESHING);
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
			} else if (state == PULL) {
				setHeaderState(DONE);
			}
			break;
		}
		// Every event still goes to ListView, so normal scrolling keeps working during a pull.
		return super.onTouchEvent(ev);
	}

	private void setHeaderState(int newState) {
		state = newState;
		arrow.setVisibility(state == PULL || state == RELEASE ? View.VISIBLE : View.GONE);
		// Turned 180 degrees in RELEASE to show that letting go will refresh.
		arrow.setRotation(state == RELEASE ? 180 : 0);
		refreshing.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		if (state == PULL) {
			tip.setText(R.string.pull_to_refresh);
		} else if (state == RELEASE) {
			tip.setText(R.string.release_to_refresh);
		} else if (state == REFRESHING) {
			tip.setText(R.string.refreshing);
			// PULL and RELEASE leave the padding set by onTouchEvent. REFRESHING shows the whole
			// header, and DONE hides it above the top.
			header.setPadding(0, 0, 0, 0);
		} else {
			header.setPadding(0, -headerHeight, 0, 0);
		}
	}

	/** 下拉刷新回调 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/** 加载更多回调 */
	public interface OnLoadListener {
		void onLoad();
	}
}
