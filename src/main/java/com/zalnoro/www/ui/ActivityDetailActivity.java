/*
 * Full-width image page for one activity: it reads the image URL passed under the detailImg extra
 * and loads it with the shared ImageLoader, cached in memory and on disk.
 */
package com.zalnoro.www.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalnoro.www.base.BaseActivity;

public class ActivityDetailActivity extends BaseActivity {
	/* ImageLoader */
	private ImageLoader loader;
	private DisplayImageOptions options;
	private ImageView activity_pic;
	private String detailImg;
	private int screen_width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_item);
		initTitleBar("返回", "活动细则");
		initView();
	}

	private void initView() {
		//获取屏幕宽度
		screen_width = this.getWindowManager().getDefaultDisplay().getWidth();

		detailImg=getIntent().getStringExtra("detailImg");
		activity_pic=(ImageView) findViewById(R.id.activity_pic);
		loader = ImageLoader.getInstance();
		// RGB_565 stores two bytes per pixel instead of four, halving the decoded bitmap's memory
		// at the cost of transparency.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		loader.displayImage(detailImg, activity_pic, options);

		// Width is forced to the screen width and height is left to wrap the content, so the image
		// fills the width.
		ViewGroup.LayoutParams lp = activity_pic.getLayoutParams();
		lp.width=screen_width;
		lp.height=ViewGroup.LayoutParams.WRAP_CONTENT;
		activity_pic.setLayoutParams(lp);
		activity_pic.setMaxWidth(screen_width);
	}
}
