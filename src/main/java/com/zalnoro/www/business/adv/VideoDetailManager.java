/*
 * Sends the actions of a video detail screen to a remote API through Volley: like, dislike,
 * collect or uncollect, post a comment, list comments, subscribe or unsubscribe, and record
 * playback. Each networked action builds a StringRequest, fills its form fields in getParams from
 * URLDefine's base map plus the logged-in user's ID taken from Cache, and hands the request to the
 * shared NetworkManager queue. Responses are parsed as JSON and reported through RequestCallBack
 * as a success flag plus the server's rs.message, or through commitRequestCallBack as a list of
 * CommitInfo. For collect and play-record, when no user is logged in the action goes to
 * UserManager's local store instead, and the callback runs at once on the caller's thread.
 */
package com.zalnoro.www.business.adv;

import android.util.Log;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.zalnoro.www.beans.CollectionVideo;
import com.zalnoro.www.beans.CommitInfo;
import com.zalnoro.www.beans.CommitRequestInfo;
import com.zalnoro.www.beans.VideoPlayInfo;
import com.zalnoro.www.business.net.NetworkManager;
import com.zalnoro.www.business.net.URLDefine;
import com.zalnoro.www.business.user.UserManager;
import com.zalnoro.www.util.Cache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailManager {
	/**
	 * Posts a like for media_id; success is read from rs.issta compared as the string "1", not
	 * from the top-level integer state that the collect, comment and subscribe methods use.
	 */
	public static void addLike(final String media_id
			, final RequestCallBack callBack) {
		StringBuffer strBuffer = new StringBuffer("https://api2.video-portal.example/index/addgoodnum");
		
		String url = strBuffer.toString();
		Log.e("ttmv_url", "VideoDetailManager addLike() url:" + url);
		
		StringRequest getRequest = new StringRequest(Method.POST, url, new Response.Listener<String>() {
		    @Override
		    public void onResponse(String response) {
		        VolleyLog.v("Response:%n %s", response.toString());
		        try {
					// The body must be an object holding an rs object with issta and message, e.g.
					// {"rs":{"issta":"1","message":"ok"}} gives requestCallBack(true, "ok"), while
					// any other issta value gives false with the same message.
					JSONObject rsJson = new JSONObject(response).getJSONObject("rs");
					String success = rsJson.getString("issta");
					if("1".equals(success)){
						callBack.requestCallBack(true, rsJson.getString("message"));
					}else{
						callBack.requestCallBack(false, rsJson.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
		    }
		}, new Response.ErrorListener() {
		    @Override
		    public void onErrorResponse(VolleyError error) {
		        VolleyLog.e("Error: ", error.getMessage());
		        // Volley transport and HTTP failures go to onError unchanged, separate from
		        // server-reported failures, which arrive through requestCallBack(false, ...).
		        callBack.onError(error);
		    }
		}) {

		    @Override
		    protected Map<String, String> getParams() {
		    	// Volley calls getParams when it builds the POST body, so the login state is read
		    	// at send time, not when addLike was called; with no login the user_id field is
		    	// left out entirely.
		    	Map<String, String> hashMap = URLDefine.getBaseHashMapParams();
		    	if(Cache.LoginUserInfoCache.getLoginUserInfo() != null){
		    		hashMap.put("user_id", Cache.LoginUserInfoCache.getLoginUserInfo().getUserID());
	    		}
		    	hashMap.put("media_id", media_id);
		        return hashMap;
		    }

		};
		NetworkManager.getInstance().addToRequestQueue(getRequest);
	}
	
	/**
	 * Same request shape and response handling as addLike, against the dislike endpoint.
	 */
	public static void addDislike(final String media_id
			, final RequestCallBack callBack) {
		StringBuffer strBuffer = new StringBuffer("https://api2.video-portal.example/index/addstepnum");
		
		String url = strBuffer.toString();
		Log.e("ttmv_url", "VideoDetailManager addDislike()" + url);
		
		StringRequest getRequest = new StringRequest(Method.POST, url, new Response.Listener<String>() {
		    @Override
		    public void onResponse(String response) {
		        VolleyLog.v("Response:%n %s", response.toString());
		        try {
					JSONObject rsJson = new JSONObject(response).getJSONObject("rs");
					String success = rsJson.getString("issta");
					if("1".equals(success)){
						callBack.requestCallBack(true, rsJson.getString("message"));
					}else{
						callBack.requestCallBack(false, rsJson.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
		    }
		}, new Response.ErrorListener() {
		    @Override
		    public void onErrorResponse(VolleyError error) {
		        VolleyLog.e("Error: ", error.getMessage());
		        callBack.onError(error);
		    }
		}) {

		    @Override
		    protected Map<String, String> getParams() {
		    	Map<String, String> hashMap = URLDefine.getBaseHashMapParams();
		    	if(Cache.LoginUserInfoCache.getLoginUserInfo() != null){
		    		hashMap.put("user_id", Cache.LoginUserInfoCache.getLoginUserInfo().getUserID());
	    		}
		    	hashMap.put("media_id", media_id);
		        return hashMap;
		    }

		};
		NetworkManager.getInstance().addToRequestQueue(getRequest);
	}
	
	/**
	 * isCollect selects between the add and the delete endpoint, or between local add and local
	 * delete when no user is logged in.
	 */
	public static void addCollect(final CollectionVideo video, boolean isCollect
			, final RequestCallBack callBack) {
		// Login is checked here at call time to choose the remote or the local path.
		if(Cache.LoginUserInfoCache.getLoginUserInfo() != null){
			String url;
			StringBuffer strBuffer;
			if(isCollect){
				strBuffer = new StringBuffer("https://api2.video-portal.example/index/addsubscribees");
			}else{
				strBuffer = new StringBuffer("https://api2.video-portal.example/index/mycollectdel");
			}
			
			url = strBuffer.toString();
			
			StringRequest getRequest = new StringRequest(Method.POST, url, new Response.Listener<String>() {
			    @Override
			    public void onResponse(String response) {
			        VolleyLog.v("Response:%n %s", response.toString());
			        try {
						JSONObject dataJson = new JSONObject(response);
						// Success here is the top-level integer state (1 means success), while the
						// message still sits under rs; getInt also accepts a numeric string such
						// as "1".
						int success = dataJson.getInt("state");
						JSONObject rsJson = dataJson.getJSONObject("rs");
						System.out.println(rsJson+"-----我的添加收藏列表请求");
						if(success == 1){
							callBack.requestCallBack(true, rsJson.getString("message"));
						}else{
							callBack.requestCallBack(false, rsJson.getString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			    }
			}, new Response.ErrorListener() {
			    @Override
			    public void onErrorResponse(VolleyError error) {
			        VolleyLog.e("Error: ", error.getMessage());
			        callBack.onError(error);
			    }
			}) {

			    @Override
			    protected Map<String, String> getParams() {
			    	Map<String, String> hashMap = URLDefine.getBaseHashMapParams();
			    	// This runs again at send time, so if the user logged out after the request
			    	// was queued, the fixed fallback user_id is sent instead.
			    	if(Cache.LoginUserInfoCache.getLoginUserInfo() != null){
			    		hashMap.put("user_id", Cache.LoginUserInfoCache.getLoginUserInfo().getUserID());
		    		}else{
		    			hashMap.put("user_id", "7080");
		    		}
			    	// The video's collection ID goes out as media_id; cat_id and play_time are
			    	// sent as empty strings.
			    	hashMap.put("type", video.getType());
			    	hashMap.put("media_id", video.getCollect_id());
			    	hashMap.put("cat_id", "");
			    	hashMap.put("play_time", "");
			        return hashMap;
			    }

			};
			NetworkManager.getInstance().addToRequestQueue(getRequest);
		}else{
			// Local path: no network is used, and the result string is built here rather than
			// taken from a server message.
			if(isCollect){
				boolean flag = UserManager.collectVideoInfo(video);
				if(flag){
					callBack.requestCallBack(true, "添加收藏成功");
				}else{
					callBack.requestCallBack(false, "添加失败");
				}
			}else{
				// delCollectionVideo works on a list of IDs, so the single collection ID is
				// wrapped in a one-element list.
				List<String> ids = new ArrayList<String>();
				ids.add(video.getCollect_id());
				boolean flag = UserManager.delCollectionVideo(ids);
				if(flag){
					callBack.requestCallBack(true, "已取消收藏");
				}else{
					callBack.requestCallBack(false, "删除失败");
				}
			}
		}
	}
	
	
	

	/**
	 * Posts a comment built from requestInfo; it is always sent, with the fixed fallback user_id
	 * when no user is logged in.
	 */
	public static void addCommit(final CommitRequestInfo requestInfo ,final RequestCallBack callBack) {
		StringBuffer strBuffer = new StringBuffer("https://api2.video-portal.example/index/adddiscuss");
		String url = strBuffer.toString();
		StringRequest getRequest = new StringRequest(Method.POST, url, new Response.Listener<String>() {
		    @Override
		    public void onResponse(String response) {
		        VolleyLog.v("Response:%n %s", response.toString());
		        try {
					JSONObject dataJson = new JSONObject(response);
					int success = dataJson.getInt("state");
					JSONObject rsJson = dataJson.getJSONObject("rs");
					if(success == 1){
						callBack.requestCallBack(true, rsJson.getString("message"));
					}else{
						callBack.requestCallBack(false, rsJson.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
		    }
		}, new Response.ErrorListener() {
		    @Override
		    public void onErrorResponse(VolleyError error) {
		        VolleyLog.e("Error: ", error.getMessage());
		        callBack.onError(error);
		    }
		}) {

		    @Override
		    protected Map<String, String> getParams() {
		    	Map<String, String> hashMap = URLDefine.getBaseHashMapParams();
		    	if(Cache.LoginUserInfoCache.getLoginUserInfo() != null){
		    		hashMap.put("user_id", Cache.LoginUserInfoCache.getLoginUserInfo().getUserID());
	    		}else{
	    			hashMap.put("user_id", "7080");
	    		}
		    	hashMap.put("media_id", requestInfo.getMedia_id());
		    	hashMap.put("p_user_id", requestInfo.getP_user_id());
		    	hashMap.put("m_user_id", requestInfo.getM_user_id());
		    	// The stype field is sent only when the request's stype equals "2"; any other
		    	// value leaves the field out.
		    	if(requestInfo.getStype().equals("2")){
		    		hashMap.put("stype", "2");
		    	}
		    	// comment_id is included only when it is non-null, so a request without one sends
		    	// no comment_id field.
		    	if(requestInfo.getComment_id()!=null){
		    		hashMap.put("comment_id",requestInfo.getComment_id());
		    	}
		    	hashMap.put("comment_content", requestInfo.getCommitContent());
		        return hashMap;
		    }

		};
		NetworkManager.getInstance().addToRequestQueue(getRequest);
	}
	
	
	/**
	 * Fetches the comments for media_id with a GET request, so the parameters travel in the query
	 * string rather than through getParams.
	 */
	public static void getCommitInfoList(final String media_id
			, final commitRequestCallBack callBack) {
		StringBuffer strBuffer = new StringBuffer("https://api2.video-portal.example/index/getdiscusslist");
		// The base parameters are appended straight after the path, so they must bring their own
		// leading separator; media_id is then added without URL encoding.
		strBuffer.append(URLDefine.getBaseParams());
		strBuffer.append("&media_id=" + media_id);
		
		String url = strBuffer.toString();
		Log.e("ttmv_url", "getCommitInfoList() url:" + url);
		
		StringRequest getRequest = new StringRequest(Method.GET, url, new Response.Listener<String>() {
		    @Override
		    public void onResponse(String response) {
		        VolleyLog.v("Response:%n %s", response.toString());
		        // A null result from the parser is reported through onError with an empty
		        // VolleyError, so the caller cannot tell a bad payload apart from a network
		        // failure.
		        List<CommitInfo> commitInfos = parseCommitInfos(response.toString());
		        if(commitInfos != null){
		        	callBack.requestCallBack(commitInfos);
		        }else{
		        	callBack.onError(new VolleyError());
		        }
		    }
		}, new Response.ErrorListener() {
		    @Override
		    public void onErrorResponse(VolleyError error) {
		        VolleyLog.e("Error: ", error.getMessage());
		        callBack.onError(error);
		    }
		});
		NetworkManager.getInstance().addToRequestQueue(getRequest);
	}
	/**
	 * Turns the response into CommitInfo objects; it returns null when state is not 1 or the JSON
	 * cannot be read, and an empty list when rs.list has no elements.
	 */
	private static List<CommitInfo> parseCommitInfos(String jsonString){
		List<CommitInfo> commitInfoList = null;
		try {
			JSONObject dataJson = new JSONObject(jsonString);
			// Only state 1 builds a list; e.g. {"state":0} skips this block and returns null.
			if(dataJson.getInt("state") == 1){
				JSONObject dataObject = dataJson.getJSONObject("rs");
				commitInfoList = new ArrayList<CommitInfo>();
				JSONArray array = dataObject.getJSONArray("list");
				int cnt = array.length();
				for (int i = 0; i < cnt; ++i) {
					// Each element must carry all eight string fields read below, or getString
					// throws and parsing stops.
					JSONObject data = array.getJSONObject(i);
					CommitInfo commitInfo = new CommitInfo();
					commitInfo.setContent(data.getString("comment_content"));
					commitInfo.setCreateTime(data.getString("create_time"));
					commitInfo.setM_user_id(data.getString("m_user_id"));
					commitInfo.setUser_id(data.getString("user_id"));
					commitInfo.setUserNickName(data.getString("nickName"));
					commitInfo.setP_user_id(data.getString("p_user_id"));
					commitInfo.setUserImageServelURL(data.getString("userpic"));
					commitInfo.setComment_id(data.getString("comment_id"));
					commitInfoList.add(commitInfo);
				}
				// Normal exit: the fully parsed list, possibly empty.
				return commitInfoList;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached with null when state was not 1 or parsing failed before the list was created; a
		// JSONException thrown partway through the loop leaves the partly filled list to be
		// returned here.
		return commitInfoList;
	}

	
	/**
	 * Subscribes to or unsubscribes from parent_id depending on isNotice; a request is built and
	 * sent only when a user is logged in.
	 */
	public static void addNotice(final String parent_id, boolean isNotice
			, final RequestCallBack callBack) {
		if(Cache.LoginUserInfoCache.getLoginUserInfo() != null){
			String url;
			StringBuffer strBuffer;
			if(isNotice){
				strBuffer = new StringBuffer("https://api2.video-portal.example/index/addsubscribe");
			}else{
				strBuffer = new StringBuffer("https://api2.video-portal.example/index/delsubscribe");
			}
			
			url = strBuffer.toString();
			Log.e("ttmv_url", "VideoDetailManager addNotice() url:" + url);
			StringRequest getRequest = new StringRequest(Method.POST, url, new Response.Listener<String>() {
			    @Override
			    public void onResponse(String response) {
			        VolleyLog.v("Response:%n %s", response.toString());
			        try {
						JSONObject dataJson = new JSONObject(response);
						// As in addCollect, success is the top-level integer state and the message
						// is read from rs.
						int success = dataJson.getInt("state");
						JSONObject rsJson = dataJson.getJSONObject("rs");
						if(success == 1){
							callBack.requestCallBack(true, rsJson.getString("message"));
						}else{
							callBack.requestCallBack(false, rsJson.getString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			    }
			}, new Response.ErrorListener() {
			    @Override
			    public void onErrorResponse(VolleyError error) {
			        VolleyLog.e("Error: ", error.getMessage());
			        callBack.onError(error);
			    }
			}) {

			    @Override
			    protected Map<String, String> getParams() {
			    	Map<String, String> hashMap = URLDefine.getBaseHashMapParams();
		    		hashMap.put("parent_id", parent_id);
			    	if(Cache.LoginUserInfoCache.getLoginUserInfo() != null){
			    		hashMap.put("user_id", Cache.LoginUserInfoCache.getLoginUserInfo().getUserID());
		    		}else{
		    			hashMap.put("user_id", "7080");
		    		}
			        return hashMap;
			    }

			};
			NetworkManager.getInstance().addToRequestQueue(getRequest);
		}
	}
	/**
	 * Records that media was played: it posts to the server when a user is logged in, otherwise it
	 * stores the record through UserManager.addPlayRecord.
	 */
	public static void addPlayRecord(final VideoPlayInfo videoPlayInfo,final RequestCallBack callBack) {
		if(Cache.LoginUserInfoCache.getLoginUserInfo() != null){
			StringBuffer strBuffer = new StringBuffer("https://api2.video-portal.example/Userinfo/add_play_sreel");
			String url = strBuffer.toString();
			
			StringRequest getRequest = new StringRequest(Method.POST, url, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					VolleyLog.v("Response:%n %s", response.toString());
			        try {
			        	JSONObject jsonObject = new JSONObject(response);
			        	System.out.println(jsonObject +"----------------添加播放记录");
			        	// This endpoint is judged by a top-level issta string, unlike addLike,
			        	// where issta sits inside rs.
			        	String success = jsonObject.getString("issta");
			        	JSONObject rsJson = jsonObject.getJSONObject("rs");
			        	if("1".equals(success)){
							callBack.requestCallBack(true, rsJson.getString("message"));
						}else{
							callBack.requestCallBack(false, rsJson.getString("message"));
						}
			        }  catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
			    @Override
			    public void onErrorResponse(VolleyError error) {
			        VolleyLog.e("Error: ", error.getMessage());
			    }
			}) {

			    @Override
			    protected Map<String, String> getParams() {
			    	Map<String, String> hashMap = URLDefine.getBaseHashMapParams();
			    	hashMap.put("media_id", videoPlayInfo.getMedia_id());
			    	if(Cache.LoginUserInfoCache.getLoginUserInfo() != null){
			    		hashMap.put("user_id", Cache.LoginUserInfoCache.getLoginUserInfo().getUserID());
		    		}else{
		    			hashMap.put("user_id", "7080");
		    		}
			    	// The time taken from getLook_time is sent as play_time.
			    	hashMap.put("play_time", videoPlayInfo.getLook_time());
			    	return hashMap;
			    }

			};
			NetworkManager.getInstance().addToRequestQueue(getRequest);
		}else{
			// Local path: the outcome is reported synchronously with a fixed message string.
			boolean flag = UserManager.addPlayRecord(videoPlayInfo);
			if(flag){
				callBack.requestCallBack(true, "添加成功");
			}else{
				callBack.requestCallBack(false, "添加失败");
			}
		}
		
	}
	
	/**
	 * Receives the outcome of a single action: requestCallBack carries the server's or local
	 * result with its message, and onError carries a Volley failure.
	 */
	public interface RequestCallBack{
		void requestCallBack(boolean isSuccess, String message);
		void onError(VolleyError error);
	}
	
	/**
	 * Receives the parsed comment list, or an error for a transport failure or a response that
	 * could not be parsed.
	 */
	public interface commitRequestCallBack{
		void requestCallBack(List<CommitInfo> commitInfos);
		void onError(VolleyError error);
	}
}
