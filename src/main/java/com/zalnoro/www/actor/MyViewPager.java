/*
 * Adds nothing to ViewPager and has only the constructor that layout inflation calls.
 */
package com.zalnoro.www.actor;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager used from layouts.
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
