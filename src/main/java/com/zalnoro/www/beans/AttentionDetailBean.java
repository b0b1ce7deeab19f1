/*
 * Serializable holder of a title, a text value, a thumbnail link and three int values, read and
 * written through setAttention_* and getAttention_* methods. The accessor names do not match the
 * field names; for example, setAttention_pagentId writes parent_id.
 */
package com.zalnoro.www.beans;

import java.io.Serializable;

public class AttentionDetailBean implements Serializable{
   private String attention_title;
   private String attention_fans;
   private String thumb_url;
   private int unread_num;
   private int isVip;
   private int parent_id;
   public void setAttention_title(String title){
	   this.attention_title = title;
   }
   /**
    * Stores the text in attention_fans, which is the field getAttention_text returns.
    */
   public void setAttention_text(String text){
	   this.attention_fans = text;
   }
   public void setAttention_thumbUrl(String thumbUrl){
	   this.thumb_url = thumbUrl;
   }
   public void setAttention_unreadNum(int unreadNum){
	   this.unread_num = unreadNum;
   }
   public void setAttention_isVip(int isVip){
	   this.isVip = isVip;
   }
   public void setAttention_pagentId(int parentId){
	   this.parent_id = parentId;
   }
   public String getAttention_title(){
	   return attention_title;
   }
   public String getAttention_text(){
	   return attention_fans;
   }
   public String getAttention_thumbUrl(){
	   return  thumb_url;
   }
   public int getAttention_unreadNum(){
	   return unread_num;
   }
   public int getAttention_isVip(){
	   return isVip;
   }
   public int getAttention_pagentId(){
	   return parent_id;
   }
}
