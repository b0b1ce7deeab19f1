package com.zalnoro.www.business.dao;

import android.os.Environment;

/**
 * 外部存储文件路径
 */
public class ExStorageFileConfig {

	//获取外部存储文件路径配置
	public static final String ADVERT_VIDEO_PATH = Environment.getExternalStorageDirectory().getPath() + "/ttmv.cache.adv/";
	
	//摄像头拍摄短视频存储文件
	public static final String CAMERA_PATH = Environment.getExternalStorageDirectory().getPath() + "/ttmv.cache.camera";
	
}
