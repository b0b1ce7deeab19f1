/*
 * Downloads one file over HTTP into a folder on external storage, saving progress through the dao
 * and reporting it by callback. download checks the reply and sizes the local file to the reported
 * length. It then stores that length and state and starts DownloadThread workers, each requesting
 * a byte range and writing it at its offset. Workers read the pause and stop flags between reads.
 * Message codes are 0 started, 1 progress, 2 finished, 3 no length and 4 read failure.
 */
package com.zalnoro.business.download;

import android.os.Environment;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载器
 */
public class Downloader {
	/** 下载视频存放的文件夹 */
	private static final String DIR_VIDEO = "com.zalnoro.cache";
	
	private InfoDao dao;
	
	/**
	 * Length reported by the server; it stays 0 until download reads the reply.
	 */
	private int fileLen;// 下载文件的总长度
	/**
	 * Byte count shared by the workers, seeded from the bean's done size when each worker starts.
	 */
	private int done;// 已经下载的长度
	/**
	 * While true, a worker blocks on the dao monitor after its next read until resume notifies it.
	 */
	private boolean isPause;
	/**
	 * Set by stop; a worker leaves its read loop at the next read, and an I/O error while it is
	 * set is not reported.
	 */
	private boolean isStop;
	private OffLineVideoCache videoCache;
	/**
	 * 下载状态监听器
	 *
	 */
	interface DownLoadStateCallBack {
		void downloadCallBack(OffLineVideoCache videoCache,Message msg);
	}
	private DownLoadStateCallBack downStateCallBack;
	
	public Downloader(OffLineVideoCache offVideo, InfoDao dao,DownLoadStateCallBack downStateCallBack) {
		this.dao = dao;
		this.downStateCallBack = downStateCallBack;
		this.videoCache = offVideo;
	}

	/**
	 * 下载文件
	 * 
	 * @param path
	 *            下载文件路径
	 * @param threadCount
	 *            下载用的线程数
	 */
	public void download(String path, int threadCount) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(3000);

		// Any status other than 200 ends in an IllegalArgumentException to the caller, with no
		// callback.
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {// 服务器返回的响应码
			fileLen = conn.getContentLength();// 根据响应获取文件大小

			// getContentLength gives -1 when the length is unknown, so replies without a length
			// also land here.
			if (fileLen <= 0) {
				// 读取到的文件长度<=0，置为暂停，通知视频资源不存在
				videoCache.setDownState(2);
				dao.update(videoCache);
				Message msg = Message.obtain();
				msg.what = 3;
				downStateCallBack.downloadCallBack(videoCache,msg);
				return;
			}

			// 在客户端创建一个文件大小一样的文件
			String name = path.substring(path.lastIndexOf("/") + 1);

			File dir = new File(Environment.getExternalStorageDirectory() + "/" + DIR_VIDEO + "/");
			if (!dir.exists()) {
				dir.mkdir();
			}
			File file = new File(Environment.getExternalStorageDirectory() + "/" + DIR_VIDEO + "/", name);
			// The file is pre-sized to the full length so each worker can seek to its own offset.
			RandomAccessFile raf = new RandomAccessFile(file, "rws"); // 读写方式打开，同步写入
			raf.setLength(fileLen);// 设置本地文件长度
			raf.close();
			// 把文件大小存储到bean里
			videoCache.setSumSize(fileLen);
			videoCache.setDownState(1);// 下载中
			// 更新数据库
			dao.update(videoCache);
			Message msg = new Message();
			msg.what = 0;
			msg.getData().putInt("fileLen", fileLen);
			downStateCallBack.downloadCallBack(videoCache, msg);

			// Ceiling division: with 1000 bytes and 3 threads, range is (1000 + 2) / 3 = 334, so
			// parts start at 0, 334 and 668.
			int range = (fileLen + threadCount - 1) / threadCount;
			for (int i = 0; i < threadCount; i++) {
				new DownloadThread(url, file, range, i).start();// 启动线程，分别下载自己需要下载的部分
			}
		} else {
			throw new IllegalArgumentException("404 path: " + path);
		}
	}

	/**
	 * 下载线程
	 */
	private final class DownloadThread extends Thread {
		private File file;
		private URL url;
		private int partLen;
		private int id;

		public DownloadThread(URL url, File file, int range, int id) {
			this.url = url;
			this.file = file;
			this.partLen = range;
			this.id = id;
		}

		@Override
		public void run() {
			RandomAccessFile raf = null;
			InputStream inStream = null;
			if (videoCache != null) {
				// done 与数据库中的已下载长度同步，各线程读取同一个值，不重复累加
				synchronized (Downloader.this) {
					done = videoCache.getDoneSize();
				}
			} else {
				dao.insert(videoCache);
			}
			// The stored done size resumes a single-thread download: with 400 bytes saved and
			// range 1000, thread 0 requests bytes 400-999.
			int startPos = id * partLen + videoCache.getDoneSize();// 开始下载的位置 - 即该线程从什么地方开始下载
			int endPos = (id + 1) * partLen - 1;// 结束下载的位置 - 即该线程下载到什么地方为止
			try {
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setReadTimeout(3000);
				// 设置该线程下载的资源位置
				conn.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
				raf = new RandomAccessFile(file, "rws");
				raf.seek(startPos);// 从startPos开始保存数据
				inStream = conn.getInputStream();
				int len = -1;
				byte[] buffer = new byte[10240];// 10k
				while ((len = inStream.read(buffer)) != -1) {
					// Checked after a read returns, so a stopped worker drops that buffer
					// unwritten.
					if(isStop){//正在下载过程突然停止
						break;
					}
					if (isPause) {
						synchronized (dao) {
							// 等待
							try {
								dao.wait();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}

					raf.write(buffer, 0, len);
					// 多个线程时，计数、存库和完成判断一次只由一个线程进行
					synchronized (Downloader.this) {
						done += len;
						videoCache.setDoneSize(videoCache.getDoneSize() + len);// 已下载和现在下载的
						// 每下载一部分，刷新一下数据库
						// 存放到数据库
						dao.update(videoCache);
						Message msg = Message.obtain();
						msg.what = 1;
						msg.getData().putInt("done", done);
						// 如果下载完成，则改变该视频的状态
						if (done == videoCache.getSumSize()) {
							msg.what = 2;
							videoCache.setDownState(3);// 下载完毕
							dao.update(videoCache);
							
						}
						downStateCallBack.downloadCallBack(videoCache,msg);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				// 网络中断或读取超时：置为暂停，what 4 通知管理器释放名额
				if (!isStop) {
					Downloader.this.stop();
					Message msg = Message.obtain();
					msg.what = 4;
					downStateCallBack.downloadCallBack(videoCache, msg);
				}
			} finally {
				try {
					if (inStream != null) {
						inStream.close();
					}
					if (raf != null) {
						raf.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}
	
	/**
	 * 暂停
	 */
	public void pause(){
		isPause = true;
	}
	
	/**
	 * 停止
	 */
	public void stop(){
		// Saves state 2 at once, but the worker exits only at its next read.
		isStop = true;
		videoCache.setDownState(2);// 暂停中
		dao.update(videoCache);
	}
	
	/**
	 * 继续
	 */
	public void resume(){
		// Wakes paused workers; a worker that already left its loop after stop is not restarted.
		isPause = false;
		isStop = false;
		synchronized (dao) {
			dao.notifyAll();// 线程唤醒
		}
	}
	
	/**
	 * 通过视频服务器地址，获得视频本地下载地址
	 * @param serverURL 视频服务器地址
	 * @return 视频本地下载地址
	 */
	public static String getLocalName(String serverURL){
		// Builds the same path that download writes to, from the URL's last segment.
		String name = serverURL.substring(serverURL.lastIndexOf("/") + 1);
		return Environment.getExternalStorageDirectory() +"/"+DIR_VIDEO+"/"+name;
	}
}
