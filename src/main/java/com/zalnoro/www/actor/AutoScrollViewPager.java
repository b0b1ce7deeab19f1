package com.zalnoro.www.actor;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that moves to the next page every interval once startAutoScroll is called. On the last
 * page it goes back to the first when cycle is on, and otherwise stops.
 */
public class AutoScrollViewPager extends ViewPager {
	private static final int SCROLL_WHAT = 0;
	private long interval = 1500;
	private boolean isCycle = true;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			PagerAdapter adapter = getAdapter();
			int count = adapter == null ? 0 : adapter.getCount();
			if (count <= 1) {
				sendScrollMessage();
				return;
			}
			int next = getCurrentItem() + 1;
			if (next < count) {
				setCurrentItem(next, true);
			} else if (isCycle) {
				setCurrentItem(0, false);
			} else {
				return;
			}
			sendScrollMessage();
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	public void startAutoScroll() {
		sendScrollMessage();
	}

	public void stopAutoScroll() {
		handler.removeMessages(SCROLL_WHAT);
	}

	private void sendScrollMessage() {
		handler.removeMessages(SCROLL_WHAT);
		handler.sendEmptyMessageDelayed(SCROLL_WHAT, interval);
	}
}
