/*
 * Public mutable fields describing a video list request, with no behavior.
 */
package com.zalnoro.www.business.adv;

public class VideoRequestInfo {
	public String methodName;
	public int pageCnt;
	public int num;
	public String model;
	public String type;
}
