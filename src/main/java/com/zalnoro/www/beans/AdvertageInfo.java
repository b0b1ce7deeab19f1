package com.zalnoro.www.beans;

import android.graphics.Bitmap;

/**
 * A start-up ad: its name, image URL, display time in seconds and the loaded image.
 */
public class AdvertageInfo {

	private String text;
	private String imageURL;
	private int look_time;
	private Bitmap bitmap;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public int getLook_time() {
		return look_time;
	}

	public void setLook_time(int look_time) {
		this.look_time = look_time;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

}
