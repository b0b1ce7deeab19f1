/*
 * Process-wide static holders for the login answer, the profile, the unread count, the round
 * avatar and the launch ads. Each holder keeps one value through plain get and set without
 * locking, so the last set wins, and the values last only as long as the process.
 */
package com.zalnoro.www.util;

import android.graphics.Bitmap;

import com.zalnoro.www.beans.AdvertageInfo;
import com.zalnoro.www.beans.UserInfoBean;
import com.zalnoro.www.beans.UserLoginInfo;

import java.util.List;

/**
 * 进程内的全局缓存
 */
public class Cache {

	/**
	 * 登录信息，为null表示游客
	 */
	public static class LoginUserInfoCache {
		/**
		 * Set by LoginActivity after a successful login; null means no one is logged in.
		 */
		private static UserLoginInfo loginUserInfo;

		public static UserLoginInfo getLoginUserInfo() {
			return loginUserInfo;
		}

		public static void setLoginUserInfo(UserLoginInfo info) {
			loginUserInfo = info;
		}
	}

	/**
	 * 登录用户的个人资料
	 */
	public static class LoginUserDataInfoCache {
		private static UserInfoBean userDataInfo;

		public static UserInfoBean getUserDataInfo() {
			return userDataInfo;
		}

		public static void setUserDataInfo(UserInfoBean info) {
			userDataInfo = info;
		}
	}

	/**
	 * 未读系统消息数
	 */
	public static class SystemNewsCache {
		/**
		 * Reads 0 until something sets it.
		 */
		private static int unReadCnt;

		public static int getUnReadCnt() {
			return unReadCnt;
		}

		public static void setUnReadCnt(int cnt) {
			unReadCnt = cnt;
		}
	}

	/**
	 * 圆形头像
	 */
	public static class UserHeadPhotoCache {
		private static Bitmap headPhoto;

		public static Bitmap getHeadPhoto() {
			return headPhoto;
		}

		public static void setHeadPhoto(Bitmap bitmap) {
			headPhoto = bitmap;
		}
	}

	/**
	 * 启动页广告
	 */
	public static class FirstPageAdvInfoCache {
		private static List<AdvertageInfo> advInfoList;

		public static List<AdvertageInfo> getAdvInfoList() {
			return advInfoList;
		}

		public static void setAdvInfoList(List<AdvertageInfo> list) {
			advInfoList = list;
		}

		/* 广告显示完后释放图片 */
		public static void clearBitmap() {
			// Clears each ad's bitmap but keeps the list and its other data; a null list is
			// skipped.
			if (advInfoList != null) {
				for (AdvertageInfo info : advInfoList) {
					info.setBitmap(null);
				}
			}
		}
	}
}
