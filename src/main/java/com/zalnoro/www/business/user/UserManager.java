/*
 * Passes collection and play-history requests straight to the DBManager singleton and returns its
 * results unchanged. Callers therefore get DBManager's rules: false on failure or when nothing
 * matched, and a list that can be null after a database error. Clearing collections is the one
 * call that hands its result to an optional callback instead.
 */
package com.zalnoro.www.business.user;

import com.zalnoro.www.beans.CollectionVideo;
import com.zalnoro.www.beans.VideoPlayInfo;
import com.zalnoro.www.db.dao.DBManager;

import java.util.List;

public class UserManager {

	public static boolean collectVideoInfo(CollectionVideo videoInfo) {
		return DBManager.getInstance().addCollectionVideo(videoInfo);
	}
	
	public static boolean cancelCollectVideoInfo(String mid) {
		return DBManager.getInstance().delCollectionVideo(mid);
	}
	
	public static List<CollectionVideo> getAllCollectVideo() {
		return DBManager.getInstance().getCollectionAllVideos();
	}
	
	public static boolean delCollectionVideo(List<String> collectIds) {
		return DBManager.getInstance().delCollectionVideo(collectIds);
	}
	
	public static void clearCollectionVideo(onUserOperationCallBack callBack) {
		boolean result = DBManager.getInstance().clearCollectionVideo();
		// The callback runs synchronously on the calling thread after the delete; a null callback
		// discards the result, and clearing an empty table reports false.
		if (callBack != null)
			callBack.onResult(result);
	}
	
	/**
	 * 添加播放记录
	 * @param videoInfo
	 * @return boolean 是否添加成功
	 */
	public static boolean addPlayRecord(VideoPlayInfo videoInfo) {
		return DBManager.getInstance().addPlayInfo(videoInfo);
	}

	/**
	 * 删除播放记录
	 * @param videoIds 视频id
	 * @return boolean 是否删除成功
	 */
	public static boolean delPlayRecord(List<String> videoIds) {
		return DBManager.getInstance().delPlayInfos(videoIds);
	}
	
	/**
	 * 获取所有播放记录
	 * @return List<VideoPlayInfo>
	 */
	public static List<VideoPlayInfo> getAllPlayInfos() {
		return DBManager.getInstance().getAllVideoPlayInfos();
	}
	
	public interface onUserOperationCallBack {
		void onResult(boolean result);
	}
}
