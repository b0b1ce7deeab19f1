/*
 * One banner page: shows a video's name and thumbnail and, on tap, opens either the film screen or
 * a web page for its ad URL. The constructor inflates the layout, sets a default background, wires
 * the click and prepares image loading options; showVideoInfo then supplies the video to show and
 * to open. The context must be an Activity, as it is cast to one to read display metrics.
 */
package com.zalnoro.www.actor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalnoro.www.beans.VideoInfo;
import com.zalnoro.www.ui.FilmActivity;
import com.zalnoro.www.ui.HelpActivity;
import com.zalnoro.www.ui.R;

/**
 * 首页banner
 */
public class VideoItem extends RelativeLayout {
	private Context context;
    private View parentView;
    private ImageView imageView;
    private TextView contentTV;
    private VideoInfo videoInfo;

    private int imageHeight;
    //图片加载
    private DisplayImageOptions options;
    private ImageLoader loader;

    private DisplayMetrics displayMetrics = new DisplayMetrics();
    public VideoItem(Context context) {
        super(context);
        this.context = context;
        parentView = View.inflate(context, R.layout.video_item, this);
        imageView = (ImageView)parentView.findViewById(R.id.image);		//广告图片
        imageView.setBackgroundResource(R.drawable.adv_icon_default);
        imageView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // With no video set, or a video whose URL is empty or null, the tap opens
                // FilmActivity; otherwise HelpActivity gets the URL under "ad_url".
                // "".equals(null) is false, so a null URL reaches the null check.
                if (videoInfo == null || "".equals(videoInfo.getUrl()) || videoInfo.getUrl() == null) {
                    Intent vcidoIntent = new Intent(VideoItem.this.context, FilmActivity.class);
                    if (videoInfo != null) {
                        // With no video set yet, FilmActivity starts without a "video_id" extra.
                        vcidoIntent.putExtra("video_id", videoInfo.getMedia_id());
                    }
                    VideoItem.this.context.startActivity(vcidoIntent);
                } else {
                    Intent httpIntent = new Intent(VideoItem.this.context, HelpActivity.class);
                    if (videoInfo != null) {
                        httpIntent.putExtra("ad_url", videoInfo.getUrl());
                    }
                    VideoItem.this.context.startActivity(httpIntent);
                }
            }
        });
        contentTV=(TextView)parentView.findViewById(R.id.videoSimple);

        ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        //得到首页广告的高度
        imageHeight = context.getResources().getDimensionPixelOffset(R.dimen.home_banner_height);
        //广告加载
        loader = ImageLoader.getInstance();
        // Images are cached in memory and on disk, rotated by their EXIF data, and decoded as
        // RGB_565, two bytes per pixel with no alpha.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public void showVideoInfo(VideoInfo info,int position) {
        // A null info is ignored, so the item keeps the video and image it showed before.
        if (info != null) {
        	this.videoInfo = info;
            contentTV.setText(info.getVname());
            // The thumbnail loads asynchronously into the image view, in front of the default
            // background set in the constructor.
            loader.displayImage(info.getThumb_url(), imageView, options);
        }
    }
}
