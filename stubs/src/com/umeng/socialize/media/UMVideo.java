// Stand-in for the Umeng share SDK's UMVideo: a video page given by its URL, with a thumb and a title.
package com.umeng.socialize.media;

public class UMVideo implements UMediaObject {

	private final String url;
	private String thumb;
	private String title;

	public UMVideo(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
