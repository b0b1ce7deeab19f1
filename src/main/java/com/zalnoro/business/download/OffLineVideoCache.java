/*
 * Plain data holder for one offline video, with its ids, URLs, name, sizes, download state and
 * playback position, each behind a getter and setter and with no logic of its own.
 */
package com.zalnoro.business.download;

/**
 * 离线缓存视频实体
 */
public class OffLineVideoCache {

	/**
	 * InfoDao reads this back with getInt, so a round trip through the database yields the
	 * integer's decimal text.
	 */
	private String media_id;
	private String ref_media_id;
	private String thumb_url;
	private String file_url;
	private String vname;
	private int duration;
	
	/**
	 * Compared by InfoDao against 1, 2 and 3 when filtering and bulk-updating rows.
	 */
	private int downState;
	
	/**
	 * 总的文件大小
	 */
	private int sumSize;
	/**
	 * 已下载文件大小
	 */
	private int doneSize;
        /**
         * 当前播放到的位置
         */
        private int curPosition;
        
        
        /**
         * Not stored by InfoDao, so it is always 0 on records loaded from the database.
         */
        private int type;

        public int getCurPosition() {
            return curPosition;
        }

        public void setCurPosition(int curPosition) {
            this.curPosition = curPosition;
        }

	public String getMedia_id() {
		return media_id;
	}
	public void setMedia_id(String media_id) {
		this.media_id = media_id;
	}
	
	public String getRef_media_id() {
		return ref_media_id;
	}
	public void setRef_media_id(String ref_media_id) {
		this.ref_media_id = ref_media_id;
	}
	public String getThumb_url() {
		return thumb_url;
	}
	public void setThumb_url(String thumb_url) {
		this.thumb_url = thumb_url;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getVname() {
		return vname;
	}
	public void setVname(String vname) {
		this.vname = vname;
	}
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public int getDownState() {
		return downState;
	}
	public void setDownState(int downState) {
		this.downState = downState;
	}
	public int getSumSize() {
		return sumSize;
	}
	public void setSumSize(int sumSize) {
		this.sumSize = sumSize;
	}
    public int getDoneSize() {
        return doneSize;
    }
    public void setDoneSize(int doneSize) {
        this.doneSize = doneSize;
    }
    public String getFile_url() {
        return file_url;
    }
    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }
}
