/*
 * A plain, mutable holder for how one list row should look and behave: its text, icons, image id
 * or URL, colour, size, listeners, animation, progress and highlight keywords. Each field is read
 * and written only through its own getter and setter, and no method reads one field to work out
 * another, so whatever code draws the row decides how these values are combined. Four int fields
 * start at -1 instead of Java's default 0, and isVisible and isImgEnabled start true.
 */
package com.zalnoro.www.adapter;

import android.graphics.Bitmap;
import android.text.SpannableString;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

public class RowContent {

	/**
	 * Like the other int fields without an initialiser (higth, type, layout_id, classCode,
	 * textSize, background, srcResource_id), this starts at 0 until its setter is called.
	 */
	private int width;
	private int higth;
	protected Bitmap icon;
	protected String describe;
	protected int type;
	protected int layout_id;
	protected String text;
	/**
	 * Starts at -1 and stays -1 until setImage_id is called, so a check against -1 can tell an
	 * unset id from a real one.
	 */
	protected int image_id=-1;

	protected int classCode;
	/**
	 * Starts at -1, not 0, so an unset colour can be told apart from one passed to setColor.
	 */
	protected int color=-1;
	/**
	 * Rows start visible; only setVisible(false) hides one.
	 */
	protected boolean isVisible = true;

	protected boolean isClicked = false;
	protected String imageURL;
	protected RelativeLayout.LayoutParams params;
	protected Animation animation;
	protected boolean animationDrawable;
	
	protected boolean isChecked;
	protected Bitmap backgroundIcon;
	/**
	 * Read and written through getTextViewBackground and setTextViewBackground, not through
	 * accessors named after this field.
	 */
	private int background; // View的背景
	/**
	 * Off by default, so highLightKeyWords has no effect until setShowHighLightKeyWords(true) is
	 * called.
	 */
	private boolean isShowHighLightKeyWords = false;  //是否显示高亮关键字，默认不显示
	/**
	 * Starts as an empty string, so getHighLightKeyWords returns null only if null is passed to
	 * the setter.
	 */
	private String highLightKeyWords = "";
	private View.OnClickListener onClickListener;
	private View.OnLongClickListener onLongClickListener;
	/**
	 * True by default; setImgEnabled(false) is the only way to turn it off.
	 */
	private boolean isImgEnabled = true;      //图片控件是否可以点击
	private int srcResource_id;  //ImageView对应的图片资源id
	public int getSrcResource_id() {
		return srcResource_id;
	}

	public void setSrcResource_id(int srcResource_id) {
		this.srcResource_id = srcResource_id;
	}

	public boolean isImgEnabled() {
		return isImgEnabled;
	}

	public void setImgEnabled(boolean isImgEnabled) {
		this.isImgEnabled = isImgEnabled;
	}

	private View.OnClickListener imgOnClickListener;
	
	public View.OnClickListener getImgOnClickListener() {
		return imgOnClickListener;
	}

	public void setImgOnClickListener(View.OnClickListener imgOnClickListener) {
		this.imgOnClickListener = imgOnClickListener;
	}

	private int textSize;
	public int getGravity() {
		return gravity;
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	/**
	 * Declared after its getter and setter, but field initialisers run when the object is built,
	 * so getGravity returns -1 before any call to setGravity.
	 */
	private int gravity = -1;

	public boolean isShowHighLightKeyWords() {
		return isShowHighLightKeyWords;
	}

	public void setShowHighLightKeyWords(boolean isShowHighLightKeyWords) {
		this.isShowHighLightKeyWords = isShowHighLightKeyWords;
	}

	public String getHighLightKeyWords() {
		return highLightKeyWords;
	}

	public void setHighLightKeyWords(String highLightKeyWords) {
		this.highLightKeyWords = highLightKeyWords;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHigth() {
		return higth;
	}

	public void setHigth(int higth) {
		this.higth = higth;
	}

	public int getTextViewBackground() {
		return background;
	}

	public void setTextViewBackground(int background) {
		this.background = background;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public Bitmap getIcon() {
		return icon;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	public int getType() {
		return type;
	}

	public int getLayout_id() {
		return layout_id;
	}

	public String getText() {
		return text;
	}

	public int getImage_id() {
		return image_id;
	}

	public int getClassCode() {
		return classCode;
	}

	public int getColor() {
		return color;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setLayout_id(int layout_id) {
		this.layout_id = layout_id;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImage_id(int image_id) {
		this.image_id = image_id;
	}

	public void setClassCode(int classCode) {
		this.classCode = classCode;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	public boolean isClicked() {
		return isClicked;
	}

	public void setClicked(boolean isClicked) {
		this.isClicked = isClicked;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public RelativeLayout.LayoutParams getParams() {
		return params;
	}

	public void setParams(RelativeLayout.LayoutParams params) {
		this.params = params;
	}

	public Animation getAnimation() {
		return animation;
	}

	public void setAnimation(Animation animation) {
		this.animation = animation;
	}

	public boolean isAnimationDrawable() {
		return animationDrawable;
	}

	public void setAnimationDrawable(boolean animationDrawable) {
		this.animationDrawable = animationDrawable;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public Bitmap getBackgroundIcon() {
		return backgroundIcon;
	}

	public void setBackgroundIcon(Bitmap backgroundIcon) {
		this.backgroundIcon = backgroundIcon;
	}

	public int getTextSize() {
		return textSize;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public View.OnClickListener getOnClickListener() {
		return onClickListener;
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
	private boolean isTextCenterLine=false;
	public boolean isTextCenterLine() {
		return isTextCenterLine;
	}

	public void setTextCenterLine(boolean isTextCenterLine) {
		this.isTextCenterLine = isTextCenterLine;
	}

	public View.OnLongClickListener getOnLongClickListener() {
		return onLongClickListener;
	}

	public void setOnLongClickListener(
			View.OnLongClickListener onLongClickListener) {
		this.onLongClickListener = onLongClickListener;
	}
	
	/**
	 * Starts at -1, so a row that never had setCurProgress called reports -1 instead of a progress
	 * of 0.
	 */
	private int curProgress=-1;

	public int getCurProgress() {
		return curProgress;
	}

	public void setCurProgress(int curProgress) {
		this.curProgress = curProgress;
	}
	/**
	 * Holds an already-styled string beside the plain text field; the two are stored separately
	 * and neither setter touches the other.
	 */
	private SpannableString spannelString;
	
	public SpannableString getSpannelString() {
		return spannelString;
	}

	public void setSpannelString(SpannableString spannelString) {
		this.spannelString = spannelString;
	}
	
	/**
	 * Has no initialiser, so it is false until setCircleImage(true) is called.
	 */
	protected boolean isCircleImage;

	public boolean isCircleImage() {
		return isCircleImage;
	}

	public void setCircleImage(boolean isCircleImage) {
		this.isCircleImage = isCircleImage;
	}
	
}
