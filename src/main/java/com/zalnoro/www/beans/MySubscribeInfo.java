/*
 * Holds one item with an int media id, a name, an int creation time, file and thumbnail links, an
 * int play count and an int media time. Each value has its own setter and getter pair.
 */
package com.zalnoro.www.beans;

public class MySubscribeInfo {

	private int media_id;
	private String vname;
	private int create_time;
	private String file_url;
	private int play_num;
	private String  thumb_url;
	private int mediatime;
	
	public void  setMedia_id(int mid){
		this.media_id = mid;
	}
	public int getMedia_id(){
		return media_id;
	}
	public void setVname(String vname){
		this.vname = vname;
	}
	public String getVname(){
		return vname;
	}
	public void setCreate_time(int time){
		this.create_time = time;
	}
	/**
	 * Reads create_time, the field written by setCreate_time, under the spelling getCreat_time.
	 */
	public int getCreat_time(){
		return create_time;
	}
	public void setPlay_num(int num){
		this.play_num = num;
	}
	public int getPlay_num(){
		return play_num;
	}
	public void setFile_url(String fileUrl){
		this.file_url = fileUrl;
	}
	public String getFile_url(){
		return file_url;
	}
	public void setThumb_url(String thumbUrl){
		this.thumb_url = thumbUrl;
	}
	public String getThumb_url(){
		return thumb_url;
	}
	public void setMediaTime(int time){
		this.mediatime = time;
	}
	public int getMediaTime(){
		return mediatime;
	}
}
