/*
 * Extends VideoInfo with more values: a status, a description, a name, an upload link, a tag,
 * album and category ids, is_rocomment, a media time and a creation time. getVname and setVname
 * override inherited accessors and use the vname field declared here, so this class holds the name
 * itself. Numeric fields start at 0 until set.
 */
package com.zalnoro.www.beans;

public class UploadVideo extends VideoInfo {

	private int video_status;

	private String description;

	private String vname;

	private String upload_video_url;

	private String tag;

	private int album_id;

	private int cat_id;

	private int is_rocomment;

	private int media_time;

	/**
	 * A long, unlike the int media_time. It is read and written through getCreateTime and
	 * setCreateTime, names that differ from the field.
	 */
	private long creat_time;

	public int getAlbum_id() {
		return album_id;
	}

	public void setAlbum_id(int album_id) {
		this.album_id = album_id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String getVname() {
		return vname;
	}

	@Override
	public void setVname(String vname) {
		this.vname = vname;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getCat_id() {
		return cat_id;
	}

	public void setCat_id(int cat_id) {
		this.cat_id = cat_id;
	}

	public String getUpload_video_url() {
		return upload_video_url;
	}

	public void setUpload_video_url(String upload_video_url) {
		this.upload_video_url = upload_video_url;
	}

	public int getVideo_status() {
		return video_status;
	}

	public void setVideo_status(int video_status) {
		this.video_status = video_status;
	}

	public int getIs_rocomment() {
		return is_rocomment;
	}

	public void setIs_rocomment(int is_rocomment) {
		this.is_rocomment = is_rocomment;
	}

	public int getMedia_Time() {
		return media_time;
	}

	public void setMedia_Time(int media_time) {
		this.media_time = media_time;
	}

	public long getCreateTime() {
		return creat_time;
	}

	public void setCreateTime(long creat_time) {
		this.creat_time = creat_time;
	}

}
