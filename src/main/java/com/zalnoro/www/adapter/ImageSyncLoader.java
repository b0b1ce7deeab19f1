/*
 * Decodes local image files into small bitmaps on UIThreadPool workers, caches them as soft
 * references keyed by path and hands results to the listener on the main thread. loadImage returns
 * a cached bitmap at once, or returns null and loads in the background. restore() lets every
 * request load, lock() pauses loading and ends the first-load phase, and unlock() resumes loading
 * only for positions within the setLoadLimit range.
 */
package com.zalnoro.www.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.zalnoro.www.util.BitmapProvider;
import com.zalnoro.www.util.UIThreadPool;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ImageSyncLoader {
	public interface OnImageLoadListener {
		void onImageLoad(Integer t, Bitmap bitmap);

		void onError(Integer t);
	}

	private Object lock = new Object();
	private boolean mAllowLoad = true;
	private boolean firstLoad = true;
	private int mStartLoadLimit = 0;
	private int mStopLoadLimit = 0;
	private Context context;

	final Handler handler = new Handler(Looper.getMainLooper());// 主线程的 Handler，用于回调加载结果

	public ImageSyncLoader(Context context) {
		this.context = context;
	}

	/**
	 * A reversed range is ignored; for example, (20, 10) keeps the previous limits, which start as
	 * 0 to 0.
	 */
	public void setLoadLimit(int startLoadLimit, int stopLoadLimit) {
		if (startLoadLimit > stopLoadLimit) {
			return;
		}
		mStartLoadLimit = startLoadLimit;
		mStopLoadLimit = stopLoadLimit;
	}

	public void restore() {
		mAllowLoad = true;
		firstLoad = true;
	}

	public void lock() {
		mAllowLoad = false;
		firstLoad = false;
	}

	public void unlock() {
		mAllowLoad = true;
	}

	// Pool workers put while the main thread reads and removes, so every access is synchronized.
	private Map<String, SoftReference<Bitmap>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

	public Bitmap loadImage(final Integer t, final String imageUrl, final OnImageLoadListener listener) {
		// Example after lock(), unlock() and setLoadLimit(10, 20): t = 5 skips the cache and its
		// queued task does nothing, while t = 12 returns a cached bitmap or loads.
		if (mAllowLoad && (firstLoad || (t <= mStopLoadLimit && t >= mStartLoadLimit))) {
			if (imageCache.containsKey(imageUrl)) {
				SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
				Bitmap mBitmap = softReference.get();
				if (mBitmap != null) {
					return mBitmap;
				}else {
					imageCache.remove(imageUrl);
				}
			}
		}

		final UIThreadPool threadPool = UIThreadPool.getInstance();
		threadPool.addTask(new UIThreadPool.UIThreadPoolRunable() {
			@Override
			public void run() {
				// The gate is checked again when the task runs, since lock() may be called while
				// the task waits in the pool.
				if (mAllowLoad && firstLoad) {
					loadImage(imageUrl, t, listener);
				} else if (mAllowLoad && t <= mStopLoadLimit && t >= mStartLoadLimit) {
					loadImage(imageUrl, t, listener);
				}
			}

			@Override
			public void exception() {
			}
		});

		return null;
	}

	private void loadImage(final String imageUrl, final Integer t, final OnImageLoadListener listener) {
		final Bitmap loadedBitmap = loadImageFromUrl(context,imageUrl);
		if (loadedBitmap != null) {
			imageCache.put(imageUrl, new SoftReference<Bitmap>(loadedBitmap));
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Checked again on the main thread, so a lock() after decoding drops the
					// callback while the bitmap stays cached.
					if (mAllowLoad) {
						listener.onImageLoad(t, loadedBitmap);
					}
				}
			});
		}
	}
	
	public Bitmap loadImageFromUrl(Context context, String localPath) {
		Bitmap bitmap = null;
		// Sampled toward 55 by 55 pixels; a null or empty path gives null, so nothing is cached
		// and no callback follows.
		int width = 55, heigth = 55;

		if (localPath != null && !"".equals(localPath))
			bitmap = BitmapProvider.decodeSampledBitmapFromResource(localPath, width, heigth);
		return bitmap;
	}
}
