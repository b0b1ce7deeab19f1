package com.zalnoro.www.fragment;

import com.zalnoro.www.beans.ChannelListBean;

/**
 * Callback the channel grid uses to ask its host to open a channel's second-level view.
 */
public interface FragmentInterface {

	/**
	 * 切换到二级频道界面
	 * @param chInfo 被点击的频道信息
	 */
	public void switchSecondChannel(ChannelListBean chInfo);

}
