/*
 * Makes a horizontal row snap fully open or shut after the finger lifts, and lets only one row
 * stay open at a time. On ACTION_UP it polls the scroll offset every checkInterval ms until two
 * reads match, then scrolls to the far right or left by the offset. A static reference to the last
 * row left open lets the next touch-down on any row close that one first.
 */
package com.zalnoro.www.actor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * [滑动动画]
 */
@SuppressLint("NewApi")
public class MyHorizontalScrollView extends HorizontalScrollView {
    private int initialPosition;
    /**
     * Milliseconds between the scroll reads that decide whether scrolling has stopped.
     */
    private int checkInterval = 50;
    //最后一个View
    private static MyHorizontalScrollView lastScrollView;
    Context context;
    private Runnable scrollerTask;

    public MyHorizontalScrollView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
        scrollerTask = new Runnable() {
            public void run() {
                int newPosition = getScrollX();
                // Two equal reads count as stopped; otherwise the current offset becomes the new
                // base and the check runs again.
                if (initialPosition - newPosition == 0) {//has stopped
                	// Offsets under -50 or from 50 up open the row fully to the right; -50 to 49
                	// close it to the left. For example 30 closes and 80 opens.
                	if( newPosition < -50){
                		fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                	} else if( newPosition < 0){
                		fullScroll(HorizontalScrollView.FOCUS_LEFT);
                	} else if( newPosition < 50){
                		fullScroll(HorizontalScrollView.FOCUS_LEFT);
                	} else {
                		fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                	}
                	// This is shared by all instances, so a later touch on any row can close this
                	// one. Only a row left open is recorded.
                	if (newPosition < -50 || newPosition >= 50) {
                		lastScrollView = MyHorizontalScrollView.this;
                	}
                } else {
                    initialPosition = getScrollX();
                    MyHorizontalScrollView.this.postDelayed(scrollerTask, checkInterval);
                }
            }
        };
        setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent ev) {
				if (ev.getAction() == MotionEvent.ACTION_UP) {
                	startScrollerTask();
                }else if(ev.getAction() == MotionEvent.ACTION_DOWN){
                	if(lastScrollView != null){
	                	lastScrollView.fullScroll(HorizontalScrollView.FOCUS_LEFT);
	                	lastScrollView = null;
	                	// The down that closes the open row is consumed, so that touch only closes
	                	// it without starting a scroll here.
	                	return true;
                	}
                }
				return false;
			}
		});
    }

    /**
     * Records the offset at lift-off as the base for the first comparison.
     */
    public void startScrollerTask() {
        initialPosition = getScrollX();
        postDelayed(scrollerTask, checkInterval);
    }
}
