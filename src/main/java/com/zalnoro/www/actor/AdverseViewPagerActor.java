/*
 * Shows a banner of ad videos as an auto-scrolling ViewPager with a row of ten indicator dots. The
 * constructors inflate the layout, build ten reusable VideoItem pages and start scrolling, then
 * request up to ten VideoInfo records from AdVideoManager. The adapter reports a near-endless
 * count and maps each position onto the ten pages by modulo. Every selection runs through select,
 * which moves the focused dot and fills the matching page once its data has arrived.
 */
package com.zalnoro.www.actor;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.zalnoro.www.beans.VideoInfo;
import com.zalnoro.www.business.adv.AdVideoManager;
import com.zalnoro.www.business.adv.VideoRequestInfo;
import com.zalnoro.www.ui.R;

import java.util.ArrayList;
import java.util.List;

public class AdverseViewPagerActor extends FrameLayout{
	private AutoScrollViewPager viewPager;
	private int currentItem = 0;
	/**
	 * Fixes the number of pages, dots and requested videos at once; initDotsView supplies exactly
	 * ten dots, so raising this needs more dots in the layout.
	 */
	private final int viewPageCnt = 10;
	private ArrayList<VideoItem> pageViews = new ArrayList<VideoItem>(viewPageCnt);
	private List<VideoInfo> videoInfos = new ArrayList<VideoInfo>(viewPageCnt);
	private Context context;
	
	private ArrayList<ImageView> douts = new ArrayList<ImageView>();
	
	public AdverseViewPagerActor(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ad_viewpager, this, true);
		this.context = context;
		// init must precede loadData so the pages and dots exist before the callback calls select.
		init();
		loadData();
	}
	
	public AdverseViewPagerActor(Context context){
		super(context);
		LayoutInflater.from(context).inflate(R.layout.ad_viewpager, this, true);
		this.context = context;
		init();
		loadData();
	}
	
	private void loadData(){
		VideoRequestInfo requestInfo = new VideoRequestInfo();
		requestInfo.num = viewPageCnt;
		AdVideoManager.requestAdVideo(requestInfo, new AdVideoManager.VideoRequestCallBack() {
			
			@Override
			public void requestCallBack(List<VideoInfo> infos) {
				// Redisplays the current page because it may have been selected before any data
				// arrived, when select had nothing to show.
				videoInfos.addAll(infos);
				select(currentItem);
			}
			
			@Override
			public void onError(VolleyError error) {
				
			}
		});
	}
	
	
	private void init(){
		initDotsView();
		
		viewPager = (AutoScrollViewPager)this.findViewById(R.id.viewpaper);
		
		// The context must be an Activity, otherwise this cast throws; the pager keeps a 360:171
		// aspect, e.g. a width of 1080 gives a height of 513.
		int width = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
		int height = width*171/360;
		viewPager.getLayoutParams().height = height;

		// The same ten views serve every adapter position, so position 23 reuses the view at index
		// 3.
		for(int i=0; i<viewPageCnt; ++i) {
			VideoItem videoItem = new VideoItem(context);
			pageViews.add(videoItem);
		}
		viewPager.setAdapter(viewPagerAdapter);
		viewPager.setOnPageChangeListener(onPageChangeListener);
		viewPager.setCurrentItem(0);
		viewPager.setInterval(5000);
		viewPager.setCycle(false);
		viewPager.startAutoScroll();
	}
	
	/**
	 * Dots are stored in page order so that index i in douts marks page i.
	 */
	private void initDotsView(){
		ImageView dot1 = (ImageView)this.findViewById(R.id.dot1);
		douts.add(dot1);
		ImageView dot2 = (ImageView)this.findViewById(R.id.dot2);
		douts.add(dot2);
		ImageView dot3 = (ImageView)this.findViewById(R.id.dot3);
		douts.add(dot3);
		ImageView dot4 = (ImageView)this.findViewById(R.id.dot4);
		douts.add(dot4);
		ImageView dot5 = (ImageView)this.findViewById(R.id.dot5);
		douts.add(dot5);
		ImageView dot6 = (ImageView)this.findViewById(R.id.dot6);
		douts.add(dot6);
		ImageView dot7 = (ImageView)this.findViewById(R.id.dot7);
		douts.add(dot7);
		ImageView dot8 = (ImageView)this.findViewById(R.id.dot8);
		douts.add(dot8);
		ImageView dot9 = (ImageView)this.findViewById(R.id.dot9);
		douts.add(dot9);
		ImageView dot10 = (ImageView)this.findViewById(R.id.dot10);
		douts.add(dot10);
	}
	
	/**
	 * Dots are updated even before data loads, but a page is filled only when its index has a
	 * matching VideoInfo, e.g. index 7 with 5 results leaves that page unchanged.
	 */
	private void select(int index){
		currentItem = index;
		for(int i=0; i<viewPageCnt; ++i){
			if (i==index){
				douts.get(i).setBackgroundResource(R.drawable.dot_icon_focus);
			}
			else{
				douts.get(i).setBackgroundResource(R.drawable.dot_icon);
			}
		}
		if (index>=0&&index<videoInfos.size()){
			pageViews.get(index).showVideoInfo(videoInfos.get(index), index);
		}
	}
	
	private PagerAdapter viewPagerAdapter = new PagerAdapter() {

		@Override
		public int getCount() {
			// A huge count lets the pager keep advancing past the tenth page instead of stopping.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are the VideoItem views themselves, as instantiateItem returns the view it
			// added.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View view, int position, Object object) {
			((ViewPager) view).removeView(pageViews.get(position
					% pageViews.size()));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// A failing addView is only printed, and the view is still returned as the page.
			try {
				((ViewPager) container).addView(
						pageViews.get(position % pageViews.size()), 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return pageViews.get(position % pageViews.size());
		}
	};		
	

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Maps the endless pager position back to a page index, e.g. 23 becomes 3.
			select(position % pageViews.size());
		}

	};

}
