// Stand-in for the Umeng share SDK's share service: records the media it is handed and each post made, and reports every post as sent (eCode 200).
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {

	/** One post: the platform and the media that was set when it was made. */
	public static class Post {
		public final SHARE_MEDIA platform;
		public final UMediaObject media;

		Post(SHARE_MEDIA platform, UMediaObject media) {
			this.platform = platform;
			this.media = media;
		}
	}

	private final SocializeEntity entity;
	private UMediaObject shareMedia;
	private final List<Post> posts = new ArrayList<Post>();

	UMSocialService(String descriptor) {
		entity = new SocializeEntity(descriptor);
	}

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocializeConfig();
	}

	public void setShareMedia(UMediaObject media) {
		shareMedia = media;
	}

	public UMediaObject getShareMedia() {
		return shareMedia;
	}

	public List<Post> getPosts() {
		return posts;
	}

	public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		posts.add(new Post(platform, shareMedia));
		listener.onComplete(platform, 200, entity);
	}
}
