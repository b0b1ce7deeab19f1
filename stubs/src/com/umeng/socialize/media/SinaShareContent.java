// Stand-in for the Umeng share SDK's Sina Weibo share content: a text with a video.
package com.umeng.socialize.media;

public class SinaShareContent extends ShareContent {

	private final UMVideo video;

	public SinaShareContent(UMVideo video) {
		this.video = video;
	}

	public UMVideo getVideo() {
		return video;
	}
}
