/*
 * Holds the app's request endpoints as string constants, each built by joining a path onto one of
 * three base prefixes that share one host. It also builds the common request parameters from the
 * cached login info. getBaseParams returns them as a query string that starts with "?".
 * getBaseHashMapParams returns the same keys and fallback values as a map. getUserIdParams returns
 * a fragment that starts with "&", so it only makes sense after a query string has already been
 * started, for example after getBaseParams().
 */
package com.zalnoro.www.business.net;

import com.zalnoro.www.base.HealthApplication;
import com.zalnoro.www.beans.UserLoginInfo;
import com.zalnoro.www.util.Cache;
import com.zalnoro.www.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求URL定义
 */
public class URLDefine {
    /**
     * The constants built from USERBASEURL further down use the "Userinfo/" path, while BASEURL2
     * is the bare host root that login, upload and a few user endpoints append to.
     */
    public static final String USERBASEURL = "https://api.vod-service.example/Userinfo/";    //用户baseUrl
    public static final String BASEURL2 = "https://api.vod-service.example/";    //baseUrl
    public static final String USER_FIND_PASS_SEND_MAIL_URL = BASEURL2 + "Login/sendemail";    //发送找回密码邮件
	public static final String USER_REGISTER_SEND_MSG_URL = BASEURL2 + "Login/sendmsg";    //发送验证码
	public static final String FIND_PASSWORD_VERY_CODE_URL = BASEURL2 + "login/verify";    //找回密码验证码校验
	
    /**
     * Because every prefix is a constant, each joined URL is a compile-time constant, so declaring
     * a prefix after BASEURL2 has no effect on the values below.
     */
    public static final String BASEURL = "https://api.vod-service.example/index/";    //index baseUrl
    /**
     * The prefix is written out in full here, but the value is the same as BASEURL + "staad".
     */
    public static final String FIRST_PAGE_ADV_URL = "https://api.vod-service.example/index/staad";    //首页广告接口
    
    public static final String HOME_ADV_URL = BASEURL + "getcarousel";    //首页轮播接口
    public static final String HOME_CHANNEL_TYPE_URL = BASEURL + "getchannellist";    //首页频道分类接口
    public static final String CHANNEL_VIDEO_URL = BASEURL + "getchanneltypelist";    //频道视频接口
    public static final String GUESS_YOU_LIKE = BASEURL + "getcommendllive";    //猜你喜欢接口
    public static final String CHANNEL_TYPE_CONFIG_URL = BASEURL + "setchannelconf";    //频道分类配置接口
    public static final String CHANNEL_BILLBOARD_URL = BASEURL + "getchannelinfolist";    //频道排行榜单接口
    public static final String CHANNEL_BILLBOARD_VIDEO_URL = BASEURL + "getseniority";    //频道排行榜单视频接口
    public static final String HOME_TEXT_URL = BASEURL + "getindexlanguagelist";    //首页文字接口
    public static final String APP_RECOMMEND_URL = BASEURL + "getrecommendlist";    //应用馆应用接口
    public static final String HOT_SUBJECT_URL = BASEURL + "getspeciallist";    //热门专题接口
    public static final String ACTIVITY_LIST_URL = BASEURL + "getactivitylist";    //热门活动接口
    public static final String VIDEO_DETAIL_URL = BASEURL + "getinfolist";    //获取视频信息
    public static final String HOME_CHANNEL_SHOW_URL = BASEURL + "getchannelindex";    //发现-频道-分组展示接口
    public static final String ADD_NOTICE_URL=BASEURL+"addsubscribe";
    public static final String GET_MY_NOTICE_URL=BASEURL+"getmysubscribe";
    public static final String GET_MY_NOTICE_INFO_URL=BASEURL+"getmysubscribeinfo";
    public static final String DEL_NOTICE_URL=BASEURL+"delsubscribe";
    public static final String ADD_COLLECT_URL=BASEURL+"addsubscribees";
    public static final String DEL_COLLECT_URL=BASEURL+"mycollectdel";
    public static final String GET_COLLECT_URL=BASEURL+"getmycollect";
    public static final String GET_MY_PERSONAL_SCORE_URL=BASEURL+"integral";
    public static final String GET_SYSTEM_MESSAGE_URL=BASEURL+"getsystemmessage";
    public static final String DEL_SYSTEM_MESSAGE_URL=BASEURL+"delsystemmessage";
    public static final String GET_SYSTEM_NEWS_UNREAD_CNT_URL=BASEURL+"system_unread_num";
    public static final String GET_SYSTEM_NEWS_DETAIL_URL=BASEURL+"get_system_info";
    public static final String GET_DISCUSS_URL=BASEURL+"getdiscusslist";
    public static final String ADD_DISCUSS_URL=BASEURL+"adddiscuss";
    public static final String REPLY_DISCUSS_URL=BASEURL+"discussreply";
    public static final String ADD_LIKE_URL=BASEURL+"addgoodnum";
    public static final String ADD_DISLIKE_URL=BASEURL+"addstepnum";
    public static final String VIDEO_EPISODES_URL=BASEURL+"videocollect";
    public static final String ADD_FEEDBACK_URL = BASEURL + "addfeedback";
    /**
     * Unlike its neighbours, this endpoint hangs off the host root (BASEURL2) rather than the
     * "index/" prefix.
     */
    public static final String GET_VERSION_CODE_URL = BASEURL2 + "Upload/version";
    public static final String GET_HOT_SUBJECT_DETAIL_URL=BASEURL+"getspecialdetaillist";
    public static final String GET_ACTIVITY_DETAIL_URL=BASEURL+"getactivedetaillist";
    
    public static final String USER_REGISTER_URL=BASEURL2+"login/register";
    public static final String USER_LOGIN_URL=BASEURL2+"Login/loginnew";
    public static final String USER_MODIFY_HEADPHOTO_URL=BASEURL2+"Upload/upload";
    public static final String USER_MODIFY_PASSWORD_URL=BASEURL2+"Login/stapasswd";
    public static final String MODIFY_USERINFO_URL=USERBASEURL+"up_userinfoes";
    public static final String ADD_PLAY_RECORD_URL=USERBASEURL+"add_play_sreel";
    public static final String DEL_PLAY_RECORD_URL=USERBASEURL+"del_play_sreel";
    public static final String GET_PLAY_RECORD_URL=USERBASEURL+"play_sreel";
    public static final String GET_REPLY_COMMITS_URL=USERBASEURL+"getuserdiscusslist";
    public static final String GET_MY_COMMITS_URL=USERBASEURL+"postuserdiscusslist";
    public static final String GET_MY_UPLOAD_URL=USERBASEURL+"get_uplist";
    public static final String DEL_MY_UPLOAD_URL=USERBASEURL+"del_uplist";
    public static final String DEL_MY_COMMIT_URL=USERBASEURL+"deldiscuss";
    public static final String GET_VIP_LIST_URL=USERBASEURL+"get_viplist";
    public static final String REQUEST_VIP_URL=USERBASEURL+"open_member";
    /**
     * These two use the lowercase "userinfo/" segment under BASEURL2, so their strings differ from
     * the USERBASEURL constants above.
     */
    public static final String GET_USERINFO_URL=BASEURL2+"userinfo/get_userinfo";
    public static final String GET_USER_INTEGRAL_URL=BASEURL2+"userinfo/getuserintegral";
    
    //搜索相关接口
    public static final String SEARCH_HOT_URL = "https://api.vod-service.example/Userinfo/initsearch";    //搜索热词接口
    public static final String SEARCH_NEW_MOVIE_URL = USERBASEURL + "new_movies";    //搜索新片接口
    public static final String TYPE_SEARCH_URL = USERBASEURL + "stypesearch";    //根据视频分类获取详细列表
    public static final String SEARCH_YOU_LIKE = USERBASEURL+"my_like";//我可能喜欢（搜索）
    /**
     * SEARCH_KEYWORD_URL and SEARCH_VIDEO_URL resolve to the same string, so both searches hit one
     * endpoint.
     */
    public static final String SEARCH_KEYWORD_URL = USERBASEURL+"search";//关键词搜索
    public static final String SEARCH_VIDEO_URL = USERBASEURL+"search";//视频搜索
    
    /********************************************************************方法*************************************************************************/
	/**
	 * 获取基本公用参数
	 */
	public static String getBaseParams(){
		// With no cached login this yields "?token=7080&token_userid=7080&version=<local version
		// name>&device=2". A logged-in user with token "abc" and id "42" gets
		// "?token=abc&token_userid=42&..." instead.
		StringBuffer params = new StringBuffer();
		UserLoginInfo info = Cache.LoginUserInfoCache.getLoginUserInfo();
		if(info != null){
			// A null token and an empty token both take the fallback branch, so the token
			// parameter is never blank.
			if(info.getToken() != null && !"".equals(info.getToken())){
				params.append("?token="+info.getToken());
			}else{
				params.append("?token="+7080);
			}
		}else{
			params.append("?token="+7080);
		}
		
		// The null check is repeated so each field falls back on its own. A user with a token but
		// an empty id gets their real token and token_userid=7080.
		if(info != null){
			if(info.getUserID() != null && !"".equals(info.getUserID())){
				params.append("&token_userid="+info.getUserID());
			}else{
				params.append("&token_userid="+7080);
			}
		}else{
			params.append("&token_userid="+7080);
		}
		// The version name is looked up through the application instance each time the method is
		// called, so HealthApplication.getInstance() must already be set when a request is built.
		params.append("&version="+Utils.getLocalVersionName(HealthApplication.getInstance()));
		params.append("&device="+2);
		return params.toString();
	}
	
	/**
	 * Produces the same four keys, with the same fallbacks, as getBaseParams, but as name/value
	 * pairs rather than a ready-made query string.
	 */
	public static Map<String, String> getBaseHashMapParams(){
	    Map<String, String> maps = new HashMap<String, String>();
		UserLoginInfo info = Cache.LoginUserInfoCache.getLoginUserInfo();
		if(info != null){
			if(info.getToken() != null && !"".equals(info.getToken())){
			    maps.put("token", info.getToken());
			}else{
			    // 7080+"" turns the int into the string "7080", so the map holds the same text
			    // that the query-string version appends.
			    maps.put("token",7080+"");
			}
		}else{
		    maps.put("token",7080+"");
		}
		
		if(info != null){
			if(info.getUserID() != null && !"".equals(info.getUserID())){
			    maps.put("token_userid", info.getUserID());
			}else{
			    maps.put("token_userid",7080+"");
			}
		}else{
		    maps.put("token_userid",7080+"");
		}
		maps.put("version", Utils.getLocalVersionName(HealthApplication.getInstance()));
		maps.put("device", 2+"");
		
		return maps;
	}
	
	/**
	 * 获取用户id参数
	 */
	public static String getUserIdParams(){
		// Only a single parameter is built here, but a StringBuffer is used in the same way as in
		// getBaseParams.
		StringBuffer params = new StringBuffer();
		UserLoginInfo info = Cache.LoginUserInfoCache.getLoginUserInfo();
		if(info != null){
			// Unlike the token_userid field above, this has no empty or null check. An empty id
			// produces "&user_id=", and a null id is concatenated as the text "null".
			params.append("&user_id="+info.getUserID());
		}else{
			params.append("&user_id="+7080);
		}
		return params.toString();
	}
}
