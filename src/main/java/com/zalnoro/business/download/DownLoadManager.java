package com.zalnoro.business.download;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Message;
import android.widget.Toast;

import com.zalnoro.www.base.BaseActivity;
import com.zalnoro.www.base.HealthApplication;
import com.zalnoro.www.util.FileUtil;
import com.zalnoro.www.util.SharedPreferences_storage;
import com.zalnoro.www.util.UIThreadPool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 
 * @Description:该类主要管理下载任务的增、删、停、及新任务的创建。
 * 启动和停止下载任务都提交到UIThreadPool中按顺序执行。
 */
@SuppressLint("UseSparseArrays")
public class DownLoadManager{
	public interface DownLoadStateListener{
		public void downloadCallBack(OffLineVideoCache videoCache,Message msg);
	}
	
	
	/**
	 * Eager singleton. The constructor reads the concurrency limit once, so call
	 * refreshLimitDownCnt to pick up a new setting.
	 */
	private static DownLoadManager  instance = new DownLoadManager();
	private InfoDao dao ;
	/**
	 * Counts Downloaders that have started. Each start adds one, finishing or stopping takes one
	 * away, and the pause-all methods reset it to 0.
	 */
	private int curDownCnt = 0 ;//当前下载并发数
	private int setDownCnt;//最大并发数
	private List<OffLineVideoCache> downRequestVideo = new ArrayList<OffLineVideoCache>();//记录的下载请求
	private ReentrantLock lock = new ReentrantLock();
	private HashMap<String,Downloader> downloadTasks = new HashMap<String, Downloader>();
	private List<DownLoadStateListener> listeners = new ArrayList<DownLoadStateListener>(1);
	private DownLoadManager(){
		dao = new InfoDao(HealthApplication.getInstance());
		refreshLimitDownCnt();
	}
	
	public  static DownLoadManager getInstance(){
		return instance;
	}
	
	
	/**
	 * 开启下载
	 * @param videoCache
	 */
	public void startDownLoad(final OffLineVideoCache videoCache){
		UIThreadPool.getInstance().addTask(new UIThreadPool.UIThreadPoolRunable(){

			@Override
			public void run() {
				// Down states as used here: 0 waiting, 1 downloading, 2 paused, 3 finished.
				OffLineVideoCache info = dao.query(videoCache.getMedia_id());
				if(info == null){
					// A new record is marked downloading when a slot is free, waiting otherwise.
					if(curDownCnt<setDownCnt){
						videoCache.setDownState(1);// 下载中
					}else{
						videoCache.setDownState(0);// 等待中
					}
					// 数据库未存此记录，插入数据
					dao.insert(videoCache);
					info = videoCache;
				}else if(info.getDownState() == 3){
					//下载完毕，再次接到下载请求，直接返回
					return ;
				}else{
					if(curDownCnt<setDownCnt){
						info.setDownState(1);// 下载中
					}else{
						info.setDownState(0);// 等待中
					}
					dao.updateDownState(info);
				}
				//离线视频队列是否已经存在此任务
				if(indexOfVideoRequest(info.getMedia_id())== -1){
					downRequestVideo.add(info);
					//下载器的并发控制
					if(curDownCnt<setDownCnt){
						// 创建下载器
						Downloader downloader = new Downloader(info, dao,
								new Downloader.DownLoadStateCallBack() {

									@Override
									public void downloadCallBack(
											OffLineVideoCache videoCache, Message msg) {
										dealDownloadMsg(videoCache, msg);
										// what 2 means finished, what 4 cut off by the network
										// (now paused). Its slot is released, then waiting
										// entries are started, in the pool's order with the
										// starts and stops.
										if(msg.what == 2 || msg.what == 4){
											final OffLineVideoCache finished = videoCache;
											UIThreadPool.getInstance().addTask(new UIThreadPool.UIThreadPoolRunable(){

												@Override
												public void run() {
													//下载完毕
													downLoadFinish(finished);
													startWaiting();
												}

												@Override
												public void exception() {
												}
											});
										}else if(msg.what == 3){
											downLoadFinish(videoCache);
											startWaiting();
											//文件长度无效，服务器端视频不存在的情况
											final Activity currentActivity = HealthApplication.getInstance().getCurrentActivity();
											if(currentActivity != null){
												currentActivity.runOnUiThread(new Runnable() {

													@Override
													public void run() {
														BaseActivity.showToast(HealthApplication.getInstance(), "视频资源不存在！",Toast.LENGTH_LONG);	
													}
												});
											}
										}
									}
								});
						// 添加到下载器集合
						downloadTasks.put(info.getMedia_id(), downloader);
						curDownCnt++;
						// 开始下载
						try {
							// One thread downloads the whole file. A connect failure or a non-200
							// reply is only logged here and is not passed on to listeners; its slot
							// is freed.
							downloader.download(info.getFile_url(), 1);
						} catch (Exception e) {
							e.printStackTrace();
							downLoadFinish(info);
							startWaiting();
						}
					}
				}
			}

			@Override
			public void exception() {
				
			}
		});
	}
	
	/**
	 * 通知后续排队视频进行下载: each waiting entry is removed before startDownLoad so that the
	 * queue check passes for it again.
	 */
	private void startWaiting(){
		for (int i = 0; i < downRequestVideo.size();) {
			if(downRequestVideo.get(i).getDownState() == 0){
				startDownLoad(downRequestVideo.remove(i));
			}else{
				i++;
			}
		}
	}

	/**
	 * Releases everything held for a finished download: the slot, the queue entry and the
	 * Downloader.
	 */
	private void downLoadFinish(OffLineVideoCache videoCache){
		curDownCnt--;
		if(indexOfVideoRequest(videoCache.getMedia_id())!= -1){
			int index = indexOfVideoRequest(videoCache.getMedia_id());
			downRequestVideo.remove(index);
		}
		downloadTasks.remove(videoCache.getMedia_id());
	}
	
	
	/**
	 * Returns the index of the first queued request with this media id, or -1 if there is none.
	 */
	private int indexOfVideoRequest(String media_id){
		int index = -1;
		for(int i=0;i<downRequestVideo.size();i++){
			if(downRequestVideo.get(i).getMedia_id().equals(media_id)){
				index = i;
				break;
			}
		}
		
		return index;
	}
	
	private void dealDownloadMsg(OffLineVideoCache videoCache,Message msg){
		sendMsgToUI(videoCache, msg);
	}
	
	/**
	 * 停止下载
	 */
	public void stopDown(final OffLineVideoCache videoCache) {
		UIThreadPool.getInstance().addTask(new UIThreadPool.UIThreadPoolRunable(){

			@Override
			public void run() {
				// A live Downloader is stopped and its slot goes to a waiting request; a waiting
				// request leaves the queue.
				Downloader downLoader = downloadTasks.get(videoCache
						.getMedia_id());
				if(indexOfVideoRequest(videoCache.getMedia_id())!= -1){
					downRequestVideo.remove(indexOfVideoRequest(videoCache.getMedia_id()));
				}
				if (downLoader != null) {
					//下载中 或者已经暂停
					downLoader.stop();
					downloadTasks.remove(videoCache.getMedia_id());
					curDownCnt--;
					startWaiting();
				} 

			}

			@Override
			public void exception() {
				
			}});
		
	}
	
	public void refreshLimitDownCnt(){
		setDownCnt = SharedPreferences_storage.getplaynum();
	}
	
	/**
	 * 查询数据库已经下载完成的离线视频信息
	 * @return
	 */
	public List<OffLineVideoCache> getHasDownOffVideoCache() {
		return dao.queryHasDownVideos();
	}

	/**
	 * 查询数据库中未下载完成的离线视频列表
	 * @return
	 */
	public List<OffLineVideoCache> getNotHasDownOffVideoCache() {
		return dao.queryNotHasDownVideos();
	}

	/**
	 * 注册下载状态的回调接口，用于通知UI等地方
	 * @param listener
	 */
	public void registDownListener(DownLoadStateListener listener) {
		listeners.add(listener);
	}
	
	public void removeListener(DownLoadStateListener listener) {
		listeners.remove(listener);
	}

	 /**
	  * Listeners are called on the thread that delivers the message, which is the download thread
	  * for progress messages.
	  */
	 public void sendMsgToUI(OffLineVideoCache videoCache,Message msg) {
		if(listeners.size() > 0){
			for(int i=0;i<listeners.size();i++){
				listeners.get(i).downloadCallBack(videoCache, msg);
			}
		}
	 }

	/**
	 * 删除视频
	 */
	public void delVideo(OffLineVideoCache videoCache) {
		dao.delete(videoCache.getMedia_id());
		// The local path comes from the last segment of the file URL. It must match the file name
		// that Downloader writes.
		String localFileURL = getLocalFilePath(videoCache.getFile_url());
		FileUtil.delete(localFileURL);

	}

	/**
	 * 暂停所有下载，清空下载请求和监听器，数据库中状态置为暂停状态
	 */
	public void pauseDownAllVideo() {
		// Unlike pauseDownAll, this also clears the request queue and the listeners, so
		// continueDownAll has nothing left to resume afterwards.
		Collection<Downloader> downLoader = downloadTasks.values();
		Iterator<Downloader> iterator = downLoader.iterator();
		while(iterator.hasNext()){
			iterator.next().stop();
		}
		downloadTasks.clear();
		downRequestVideo.clear();
		listeners.clear();
		dao.updateAllPauseState();
		curDownCnt = 0;
	}
	
	/**
	 * 暂停所有下载任务，保留下载请求队列
	 */
	public void pauseDownAll() {
		Collection<Downloader> downLoader = downloadTasks.values();
		Iterator<Downloader> iterator = downLoader.iterator();
		while(iterator.hasNext()){
			iterator.next().stop();
		}
		downloadTasks.clear();
		curDownCnt = 0;
	}
	
	/**
	 * 继续下载请求队列中等待中、下载中或被pauseDownAll暂停的任务
	 */
	public void continueDownAll(){
		// Entries in state 0, 1 or 2 (pauseDownAll's stop marks running ones 2) leave the queue
		// and are passed back to startDownLoad, which queues them again and applies the
		// concurrency limit again.
		if(downRequestVideo.size()>0){
			for (int i = 0; i < downRequestVideo.size();) {
				OffLineVideoCache cache = downRequestVideo.get(i);
				int state = cache.getDownState();
				if(state == 0 || state == 1 || state == 2){
					startDownLoad(downRequestVideo.remove(i));
				}else{
					i++;
				}
			}
		}
	}

	/**
	 * 查询离线bean信息
	 * 
	 * @param id
	 * @return
	 */
	public OffLineVideoCache getVideoById(String id) {
		return dao.query(id);
	}

	/**
	 * 通过视频服务器地址，获得视频本地下载地址
	 */
	public String getLocalFilePath(String serverURL) {
		return Downloader.getLocalName(serverURL);
	}
}
