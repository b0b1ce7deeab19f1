/*
 * Holds one VIP recharge option: a type, a price kept as a string, and an image and a text for
 * phone and for tablet display, all plain values with no checks. Accessor names differ from field
 * names: getPad_Img and getPad_Text read ipad_img and ipad_title, and the Phone accessors read
 * phone_img and phone_title.
 */
package com.zalnoro.www.beans;

public class VipRechargeBean
{
	/** 字符数据 类型 **/
	private String type;

	/** 价格 **/
	private String price;

	/** 手机 图片 **/
	private String phone_img;

	/** 手机文本 **/
	private String phone_title;

	/** 平板 图片 **/
	private String ipad_img;

	/** 平板文本 **/
	private String ipad_title;

	/**
	 * Leaves every field null until a setter fills it.
	 */
	public VipRechargeBean()
	{

	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getPrice()
	{
		return price;
	}

	public void setPrice(String price)
	{
		this.price = price;
	}

	public String getPhone_Img()
	{
		return phone_img;
	}

	public void setPhone_Img(String phone_img)
	{
		this.phone_img = phone_img;
	}

	public String getPad_Img()
	{
		return ipad_img;
	}

	public void setPad_Img(String ipad_img)
	{
		this.ipad_img = ipad_img;
	}

	public String getPhone_Text()
	{
		return phone_title;
	}

	public void setPhone_Text(String phone_title)
	{
		this.phone_title = phone_title;
	}

	public String getPad_Text()
	{
		return ipad_title;
	}

	public void setPad_Text(String ipad_title)
	{
		this.ipad_title = ipad_title;
	}
}
