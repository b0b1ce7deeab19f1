/*
 * Holds one entry with a vname, down_url, app_image and down_num, all strings. It also holds a
 * list of entries of the same type, so one instance can wrap many.
 */
package com.zalnoro.www.beans;

import java.util.List;

public class RecommendListBean {
	
   private String vname;
   private String down_url;
   private String app_image;
   private String down_num;
   private List<RecommendListBean> list;
   public List<RecommendListBean> getList() {
	return list;
}
public void setList(List<RecommendListBean> list) {
	this.list = list;
}
public String getVname() {
	return vname;
}
public void setVname(String vname) {
	this.vname = vname;
}
/**
 * getImg_url and setImg_url read and write app_image; there is no field named img_url.
 */
public String getImg_url() {
	return app_image;
}
public void setImg_url(String imgUrl) {
	this.app_image = imgUrl;
}
public String getDown_num() {
	return down_num;
}
public void setDown_num(String downNum) {
	this.down_num = downNum;
}
public String getDown_url() {
	return down_url;
}
public void setDown_url(String down_url) {
	this.down_url = down_url;
}

   
}
