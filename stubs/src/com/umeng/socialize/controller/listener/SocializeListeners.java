// Stand-in for the Umeng share SDK's listener holder: the listener told about a post.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

	public interface SnsPostListener {
		void onStart();

		/** eCode 200 means the post went through. */
		void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
	}
}
