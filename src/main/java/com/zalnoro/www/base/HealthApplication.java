/*
 * Application subclass whose startup configures Umeng analytics, installs CrashHandler, starts
 * JPush and Universal Image Loader, and registers a connectivity broadcast receiver. It keeps a
 * static list of live activities in creation order, fed by BaseHomeActivity's onCreate and
 * onDestroy. That list is used to find the top activity, to finish all activities, or to finish
 * those above a given class. A main-looper Handler lets any thread send messages; the network-down
 * message goes to the top activity's dealNetworkChange.
 */
package com.zalnoro.www.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.zalnoro.www.util.UIDefine;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class HealthApplication extends Application {

    /**
     * Set in onCreate; getInstance returns null before the application has been created.
     */
    private static HealthApplication instance;
    public final int PAGESIZE = 10;
    public static Intent intentBp = new Intent();
    public static Intent intentEcg = new Intent();
	public static Map<String, Object> deviceState = new HashMap<String, Object>();
    /**
     * Ordered by registration, so the last element is treated as the top activity; there is no
     * synchronisation, so it is meant for main-thread lifecycle calls.
     */
    public static LinkedList<Activity> sAllActivitys = new LinkedList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
		instance = this;

		// Reports channel "360"; a return within 60,000 ms of pausing counts as the same session;
		// automatic per-activity page tracking is off, so pages are not recorded by the SDK
		// itself.
		AnalyticsConfig.setChannel("360");
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.setSessionContinueMillis(1000*60);
		AnalyticsConfig.enableEncrypt(true);
		MobclickAgent.updateOnlineConfig(this);

		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());

		//JPush
		initJPush();

		//ImageLoader
		initImageLoader(getApplicationContext());//初始化图片缓存配置

		//网络监听
		registerNetworkStateReceiver();
    }

	public static void initImageLoader(Context context) {
		// Images are cached in memory and on disc, with one size per image kept in memory and disc
		// file names made from an MD5 of the URI; loader threads run at priority 3 (NORM_PRIORITY
		// 5 minus 2), and queued tasks run most-recent-first.
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
				.defaultDisplayImageOptions(displayImageOptions).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// Must run before any ImageLoader display call elsewhere in the app.
		ImageLoader.getInstance().init(configuration);
	}

	public static HealthApplication getInstance() {
		return instance;
	}

    /**
     * Null is ignored, but there is no duplicate check, so adding the same activity twice lists it
     * twice.
     */
    public static void addListActivity(Activity activity){
        if(activity != null){
            sAllActivitys.add(activity);
        }
    }
    public static void removeListActivity(Activity activity)
    {
        if (activity != null)
        {
            // List.remove drops only the first matching entry.
            sAllActivitys.remove(activity);
        }
    }

    /**
     * Returns the most recently registered activity still in the list, or null when the list is
     * empty.
     */
    public Activity getCurrentActivity(){
        if(sAllActivitys != null && sAllActivitys.size()>0){
            return sAllActivitys.get(sAllActivitys.size()-1);
        }else{
            return null;
        }
    }
    public static void exitApp(){
		// finish() only schedules destruction, and removal happens later in onDestroy, so the list
		// is not modified while this loop iterates.
		for(Activity activity : sAllActivitys){
			activity.finish();
		};
    }
    /**
     * Walks down from the top, finishing each activity until the first instance of cls; index 0 is
     * never finished. With [Main, A, B, C] and cls A, it finishes C then B and stops at A; with
     * cls Main, it finishes C, B and A.
     */
    public static void ExitToActivity(Class<?> cls) {
        if (IsActivityOpened(cls)) {
            int len = sAllActivitys.size();

            for (int i = len - 1; i > 0; i--) {
                if (sAllActivitys.get(i) != null) {
                    if (cls.equals(sAllActivitys.get(i).getClass())) {
                        break;
                    }
                    sAllActivitys.get(i).finish();
                }
            }
        }
    }
    /**
     * Matches the exact class only, so a subclass instance does not count; the list is scanned
     * from the top down.
     */
    public static Boolean IsActivityOpened(Class<?> cls) {
        Boolean bFind = false;
        if (sAllActivitys != null) {
            int len = sAllActivitys.size();
            for (int i = len - 1; i >= 0; i--) {
                if (sAllActivitys.get(i) != null) {
                    if (cls.equals(sAllActivitys.get(i).getClass())) {
                        bFind = true;
                        break;
                    }
                }
            }
        }
        return bFind;
    }

    /* 注册网络变化广播接收器 */
    private void registerNetworkStateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered on the application context, so the receiver lasts as long as the process.
        registerReceiver(new NetworkReceiver(), intentFilter);
    }

    /* Handler 消息机制 */
    public static void sendOsMsg(Message message) {
        // Lets background threads hand work to the main thread through osHandler.
        osHandler.sendMessage(message);
    }
    /**
     * Runs on the main thread whatever thread sends the message. Message NETWORKNOTCONNECT assumes the top
     * activity is a BaseHomeActivity and always reports false.
     */
    private static Handler osHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other message code is ignored.
            switch (msg.what) {
                // network state changed
                case UIDefine.MsgDefine.NETWORKNOTCONNECT:
                    BaseHomeActivity activity = (BaseHomeActivity) HealthApplication.getInstance().getCurrentActivity();
					if (activity!=null) {
						activity.dealNetworkChange(false);
					}
					break;
				default:
					break;
			}
		}
    };

	private void initJPush() {
        // Debug logging is turned off before init so the setting applies from the start.
        JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
	}

}
