/*
 * Pull-to-refresh container: a zero-height header is added as child 0, and the scrolling list is
 * expected as child 1. A gesture is intercepted once the finger moves more than 10 px down while
 * the list is at its top and no refresh is running. onTouchEvent then grows the header by half the
 * drag. Releasing past the threshold pins the header open and calls the handle, and endUpdate
 * closes it again.
 */
package com.android.sky.IDougou.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新：列表在顶部时下拉超过阈值后松开，调用UpdateHandle.onUpdate()。
 */
public class PullToRefresh extends LinearLayout {
	/**
	 * Measured in header pixels, which is half the finger travel; for example, a drag of 250 px
	 * gives 125, which exceeds 120 and triggers a refresh.
	 */
	private static final int THRESHOLD = 120;
	private LinearLayout header;
	private TextView stateText, dateText;
	private UpdateHandle updateHandle;
	/**
	 * -1 marks that no gesture is in progress.
	 */
	private float downY = -1;
	/**
	 * Set on a release past the threshold and cleared by endUpdate; while it is set, no new pull
	 * is intercepted.
	 */
	private boolean updating = false;

	public interface UpdateHandle {
		public void onUpdate();
	}

	public PullToRefresh(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new LinearLayout(context);
		header.setOrientation(VERTICAL);
		header.setGravity(Gravity.CENTER);
		stateText = new TextView(context);
		dateText = new TextView(context);
		header.addView(stateText);
		header.addView(dateText);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public void setUpdateHandle(UpdateHandle handle) {
		updateHandle = handle;
	}

	public void setUpdateDate(String date) {
		dateText.setText(date);
	}

	public void endUpdate(String date) {
		updating = false;
		setUpdateDate(date);
		setHeaderHeight(0);
	}

	private void setHeaderHeight(int height) {
		header.getLayoutParams().height = height;
		header.requestLayout();
	}

	private boolean atTop() {
		// Index 1, because the header was added first in the constructor.
		View child = getChildAt(1);
		// Without a list child, any pull counts as being at the top.
		if (!(child instanceof AbsListView))
			return true;
		AbsListView list = (AbsListView) child;
		// An empty list counts as at its top; otherwise the first row must not be scrolled above
		// the top padding.
		return list.getFirstVisiblePosition() == 0
				&& (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= list.getPaddingTop());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Recorded here because the DOWN goes on to the child; this view only sees later
			// events after intercepting.
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return !updating && downY >= 0 && ev.getY() - downY > 10 && atTop();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The difference is cast to int and then halved, so the header follows the finger at half
		// speed.
		int pull = (int) (ev.getY() - downY) / 2;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// A negative pull, with the finger back above its start, keeps the header closed.
			setHeaderHeight(Math.max(pull, 0));
			stateText.setText(pull > THRESHOLD ? "松开刷新" : "下拉刷新");
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			// CANCEL never refreshes, even past the threshold.
			if (pull > THRESHOLD && ev.getAction() == MotionEvent.ACTION_UP) {
				updating = true;
				stateText.setText("正在刷新…");
				// The header stays open at the threshold height until endUpdate.
				setHeaderHeight(THRESHOLD);
				if (updateHandle != null)
					updateHandle.onUpdate();
			} else {
				setHeaderHeight(0);
			}
			return true;
		}
		return false;
	}
}
