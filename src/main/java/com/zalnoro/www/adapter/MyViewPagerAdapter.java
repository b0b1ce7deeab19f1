/*
 * Pages are the list's views in order; each page object is the view itself, which isViewFromObject
 * checks by identity.
 */
package com.zalnoro.www.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Serves a fixed list of views as the pages of a ViewPager.
 */
public class MyViewPagerAdapter extends PagerAdapter {
	/**
	 * Held by reference, not copied, so changes to the list reach the adapter.
	 */
	private List<View> views;

	public MyViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view can have only one parent, so it is attached when its page is created and detached
		// in destroyItem.
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
