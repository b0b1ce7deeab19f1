/*
 * Turns vertical finger movement into a header offset. onTouchEvent keeps the last raw Y and
 * scales each move into pullHeight, and setPullHeight turns pullHeight into the header's top
 * padding and updates its hint and arrow. On release either startRefresh runs or the header
 * collapses. The refreshing and loading flags block new starts until the caller's stopRefresh or
 * stopLoadMore. All views are looked up in init, which both constructors run, so the setters work
 * as soon as the view exists.
 */
package com.zalnoro.www.actor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnoro.www.ui.R;

/**
 * ListView with a pull-down refresh header and a load-more footer. The header is the list's first
 * header view (so item positions start at 1), hidden by a negative top padding. Pulled farther
 * than its own height and released, it calls onRefresh until stopRefresh. With loading enabled,
 * scrolling to the end or tapping the footer calls onLoadMore until stopLoadMore.
 */
public class DragListView extends ListView {
	// The header follows the finger at this fraction of the pulled distance.
	private static final float OFFSET_RATIO = 1.8f;

	private View headerView;
	private View headerContent;
	private TextView headerHint;
	private View headerArrow;
	private View headerProgress;
	/**
	 * Measured once in init; it is both the amount the header is shifted up to hide it and the
	 * pull distance a release must exceed.
	 */
	private int headerHeight;
	/**
	 * The layout's own top padding, kept so setPullHeight adds to it instead of overwriting it.
	 */
	private int headerTopPadding;
	/**
	 * Visible header pixels, never negative because setPullHeight clamps it.
	 */
	private int pullHeight;

	private View footerContent;
	private TextView footerHint;
	private View footerProgress;

	private IDragListViewListener dragListViewListener;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable;
	private boolean refreshing;
	private boolean loading;
	/**
	 * Lets the end-of-list check in onScroll count only while the list is actually being scrolled,
	 * not when onScroll runs for other reasons.
	 */
	private boolean scrolling;
	/**
	 * -1 means no gesture is being tracked.
	 */
	private float lastY = -1;

	public interface IDragListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public DragListView(Context context) {
		super(context);
		init(context);
	}

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		headerView = inflater.inflate(R.layout.draglistview_header, this, false);
		headerContent = headerView.findViewById(R.id.xlistview_header_content);
		headerHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		headerArrow = headerView.findViewById(R.id.xlistview_header_arrow);
		headerProgress = headerView.findViewById(R.id.xlistview_header_progressbar);
		headerProgress.setVisibility(View.INVISIBLE);
		// Measured with unspecified specs because the view has no layout yet and its natural
		// height is needed right away.
		headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = headerView.getMeasuredHeight();
		headerTopPadding = headerView.getPaddingTop();
		// Example: with a top padding of 10 and a height of 60, the padding becomes -50 and the
		// header is hidden.
		setPullHeight(0);
		// Added in the constructor, so it comes before any setAdapter call; false keeps it
		// unselectable.
		addHeaderView(headerView, null, false);

		View footerView = inflater.inflate(R.layout.draglistview_footer, this, false);
		footerContent = footerView.findViewById(R.id.xlistview_footer_content);
		footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		footerProgress = footerView.findViewById(R.id.xlistview_footer_progressbar);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footerView, null, false);
		// The footer content stays GONE until the caller turns loading on.
		setPullLoadEnable(false);

		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				scrolling = scrollState != SCROLL_STATE_IDLE;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Example: 1 header, 1 footer and 10 items give 12; with first 5 and 7 visible, 5
				// + 7 = 12, so loading starts. The first test skips lists holding only header and
				// footer.
				if (scrolling && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
						&& firstVisibleItem + visibleItemCount >= totalItemCount) {
					startLoadMore();
				}
			}
		});
	}

	public void setDragListViewListener(IDragListViewListener listener) {
		dragListViewListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		// INVISIBLE rather than GONE keeps the measured size that the padding math relies on.
		headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		// Clears loading so a load still running is dropped from the footer's state.
		loading = false;
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		footerProgress.setVisibility(View.GONE);
		footerHint.setVisibility(View.VISIBLE);
		footerHint.setText(R.string.draglist_footer);
	}

	public void stopRefresh() {
		refreshing = false;
		headerProgress.setVisibility(View.INVISIBLE);
		headerArrow.setVisibility(View.VISIBLE);
		setPullHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footerProgress.setVisibility(View.GONE);
		footerHint.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers a gesture whose first event here is not ACTION_DOWN, so that event's delta is 0.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen coordinates, so the list moving under the finger as the padding changes
			// does not skew the delta.
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// Acts only with the first row showing; pullHeight > 0 also lets an upward move shrink
			// a header that is already open.
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (pullHeight > 0 || deltaY > 0)) {
				// Example: a move of 90 px down adds 90 / 1.8 = 50 px.
				setPullHeight(pullHeight + (int) (deltaY / OFFSET_RATIO));
				// Keeps the list at its top so the growing header stays in view.
				setSelection(0);
			}
			break;
		// Covers ACTION_UP, ACTION_CANCEL and any other action, and ends the tracked gesture.
		default:
			lastY = -1;
			if (!refreshing && pullHeight > 0) {
				// Example: with headerHeight 60, a release at 61 refreshes and one at 60
				// collapses.
				if (pullHeight > headerHeight) {
					startRefresh();
				} else {
					setPullHeight(0);
				}
			}
			break;
		}
		// The ListView still gets every event, for its own scrolling and clicks.
		return super.onTouchEvent(ev);
	}

	private void startRefresh() {
		// Set before setPullHeight below so that call leaves the refreshing label in place instead
		// of the pull or release label.
		refreshing = true;
		headerArrow.setVisibility(View.INVISIBLE);
		headerProgress.setVisibility(View.VISIBLE);
		headerHint.setText(R.string.pull_to_refresh_refreshing_label);
		// While refreshing, the header stays open at exactly its own height.
		setPullHeight(headerHeight);
		if (dragListViewListener != null) {
			dragListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Scrolling and footer taps can both call this; the flag makes each load start only once.
		if (!pullLoadEnable || loading) {
			return;
		}
		loading = true;
		footerHint.setVisibility(View.INVISIBLE);
		footerProgress.setVisibility(View.VISIBLE);
		if (dragListViewListener != null) {
			dragListViewListener.onLoadMore();
		}
	}

	/**
	 * Shows pullHeight pixels of the header; past the header's own height a release refreshes.
	 */
	private void setPullHeight(int height) {
		pullHeight = Math.max(height, 0);
		// Example: headerHeight 60, headerTopPadding 10 and pullHeight 80 give 10 - 60 + 80 = 30.
		headerView.setPadding(headerView.getPaddingLeft(), headerTopPadding - headerHeight + pullHeight,
				headerView.getPaddingRight(), headerView.getPaddingBottom());
		if (!refreshing) {
			boolean ready = pullHeight > headerHeight;
			headerHint.setText(ready ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
			// The arrow flips when a release would trigger a refresh.
			headerArrow.setRotation(ready ? 180 : 0);
		}
	}
}
