/*
 * Holds a title, a text and a time, all strings, through setSys_* and getSys_* methods that assign
 * and return the fields directly; the time is not parsed.
 */
package com.zalnoro.www.beans;

public class SystemMsg {

	private String sys_title;
	private String sys_text;
	private String sys_time;
    public void setSys_title(String title){
    	sys_title = title;
    }
    public void setSys_text(String text){
    	sys_text = text;
    }
    public void setSys_time(String time){
    	sys_time = time;
    }
    public String getSys_title(){
    	return sys_title;
    }
    public String getSys_text(){
    	return sys_text;
    }
    public String getSys_time(){
    	return sys_time;
    }
	
}
