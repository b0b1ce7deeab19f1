/*
 * Builds one Volley RequestQueue on the application context at the first getInstance call.
 * addToRequestQueue hands every request to that queue, so all requests share its cache and worker
 * threads.
 */
package com.zalnoro.www.business.net;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.zalnoro.www.base.HealthApplication;

/**
 * 全局唯一的Volley请求队列，所有网络请求都从这里发出
 */
public class NetworkManager {

	private static NetworkManager instance;
	private RequestQueue mRequestQueue;

	private NetworkManager() {
		mRequestQueue = Volley.newRequestQueue(HealthApplication.getInstance());
	}

	/**
	 * Synchronized so that two threads calling at once cannot each create a queue.
	 */
	public static synchronized NetworkManager getInstance() {
		if (instance == null) {
			instance = new NetworkManager();
		}
		return instance;
	}

	public <T> void addToRequestQueue(Request<T> request) {
		mRequestQueue.add(request);
	}
}
