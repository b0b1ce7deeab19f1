/*
 * Static request helpers for a user's personal area: favourites, subscriptions, play history,
 * comments, uploads, system messages, points and VIP recharge options. Most public methods build a
 * GET URL from a fixed endpoint path, URLDefine's base parameters and usually the cached login
 * user's id. They queue a Volley request through NetworkManager.getInstance() and pass the JSON
 * body to a private parser that turns the state/rs/list envelope into beans. Results reach the
 * caller later through a per-feature callback interface, but several methods answer at once from
 * UserManager's local storage when no login info is cached. The class keeps no state of its own;
 * shared state lives in Cache, which supplies the login user and head photo and receives the
 * unread system message count.
 */
package com.zalnoro.www.business.adv;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.zalnoro.www.beans.AttentionDetailBean;
import com.zalnoro.www.beans.CollectionVideo;
import com.zalnoro.www.beans.CommitInfo;
import com.zalnoro.www.beans.GetsystemmessageBean;
import com.zalnoro.www.beans.MySubscribeInfo;
import com.zalnoro.www.beans.ReturnDataBean;
import com.zalnoro.www.beans.UploadVideo;
import com.zalnoro.www.beans.VideoPlayInfo;
import com.zalnoro.www.beans.VipRechargeBean;
import com.zalnoro.www.business.net.NetworkManager;
import com.zalnoro.www.business.net.URLDefine;
import com.zalnoro.www.business.user.UserManager;
import com.zalnoro.www.ui.R;
import com.zalnoro.www.util.BitmapProvider;
import com.zalnoro.www.util.Cache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields and every method is static, so all shared data is read from or written to Cache,
 * UserManager and URLDefine at call time rather than kept here.
 */
public class MeManager {

    /**
     * 我的收藏片单接口
     * <p/>
     * 未登录时从本地读取收藏
     */
    public static void requestGetmycollectlist(
            final getmycollectlistCallBack callBack) {
        // The cached login info picks the data source. When it is non-null the favourites come
        // from the server. When it is null, UserManager's local favourites are handed to the
        // callback synchronously, before this method returns.
        if (Cache.LoginUserInfoCache.getLoginUserInfo() != null) {
            StringBuffer strBuffer = new StringBuffer(
                    "https://api2.videoportal.example/index/getmycollect");
            // Base parameters are appended straight after the path, and every later parameter
            // starts with an ampersand, so any query separator has to come from getBaseParams
            // itself.
            strBuffer.append(URLDefine.getBaseParams());
            // This repeats the outer check, so inside this branch user_id is always appended.
            if (Cache.LoginUserInfoCache.getLoginUserInfo() != null)
                strBuffer.append("&user_id="
                        + Cache.LoginUserInfoCache.getLoginUserInfo()
                        .getUserID());

            String url = strBuffer.toString();
            // Every request URL in this class is logged at error level under the tag media_url, so
            // one logcat filter shows them all.
            Log.e("media_url", "requestGetmycollectlist() url:" + url);
            StringRequest getRequest = new StringRequest(StringRequest.Method.GET, url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    VolleyLog.v("Response:%n %s", response.toString());

                    try {
                        // Besides feeding the printout, this parse throws JSONException on a
                        // malformed body. The catch below only prints the trace, so in that case
                        // the caller receives neither requestCallBack nor onError.
                        JSONObject jsonObject = new JSONObject(response);
                        System.out.println(jsonObject + "-----我的收藏列表请求");

                        // getMyCollectlistParse returns null unless state is 1, so a refused
                        // request reaches the caller as onError with a blank VolleyError. A
                        // successful response with zero entries still arrives as an empty list
                        // through requestCallBack.
                        List<CollectionVideo> collect = getMyCollectlistParse(response
                                .toString());
                        if (collect != null) {
                            callBack.requestCallBack(collect);

                        } else {
                            callBack.onError(new VolleyError());
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.e("Error: ", error.getMessage());
                    // Network and HTTP failures reported by Volley are passed to the caller
                    // unchanged.
                    callBack.onError(error);
                }
            });
            // The request runs asynchronously on the queue from NetworkManager.getInstance(). This
            // method returns at once, and the listener above fires when the response or error
            // arrives.
            NetworkManager.getInstance().addToRequestQueue(getRequest);

        } else {
            // Offline path: a null result from UserManager is turned into onError, so the caller
            // gets exactly one callback on this path.
            List<CollectionVideo> myCollectionVideo = UserManager
                    .getAllCollectVideo();
            if (myCollectionVideo != null) {
                callBack.requestCallBack(myCollectionVideo);
            } else {
                callBack.onError(new VolleyError());
            }
        }
    }

    /**
     * 解析我的收藏列表信息
     * <p/>
     * 返回的结果是 视频信息的集合（Collection）
     */
    private static List<CollectionVideo> getMyCollectlistParse(String jsonString) {
        // Stays null unless the envelope's state is 1; the listener treats null as an error.
        List<CollectionVideo> collectInfoList = null;
        try {
            JSONObject dataJson = new JSONObject(jsonString);
            // org.json's getInt also accepts a numeric string, so both "state":1 and "state":"1"
            // pass this check. A missing key throws and leaves the result null.
            int success = dataJson.getInt("state");
            if (1 == success) {
                JSONObject result = dataJson.getJSONObject("rs");
                // Created before the loop, so a successful response whose list is empty yields an
                // empty list rather than null.
                collectInfoList = new ArrayList<CollectionVideo>();
                JSONArray array = result.getJSONArray("list");
                int cnt = array.length();
                // An entry missing any of the keys read below throws JSONException, which ends the
                // loop. The catch then falls through to the return, so the caller gets a partial
                // list holding only the entries before the bad one.
                for (int i = 0; i < cnt; i++) {
                    JSONObject data = array.getJSONObject(i);

                    CollectionVideo videoInfo = new CollectionVideo();
                    // collect_id is filled from media_id too, so for server favourites both ids
                    // are equal: an entry with media_id "881" gets collect_id "881".
                    videoInfo.setCollect_id(data.getString("media_id"));

                    videoInfo.setMedia_id(data.getString("media_id"));
                    videoInfo.setDirect(data.getString("direct"));
                    videoInfo.setStar(data.getString("star"));
                    videoInfo.setThumb_url(data.getString("thumb_url"));
                    videoInfo.setDouban_score(data.getString("douban_score"));
                    videoInfo.setVname(data.getString("vname"));
                    videoInfo.setPlaySum(data.getString("play_num"));
                    videoInfo.setCommentSum(data.getString("comment_num")); // 评论数

                    collectInfoList.add(videoInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return collectInfoList;
    }

    /*
     * 设置异步请求的我的收藏列表 的回调借口
     */
    public interface getmycollectlistCallBack {
        /**
         * Receives the server favourites or UserManager's local ones; the list can be empty but is
         * never null.
         */
        public void requestCallBack(List<CollectionVideo> collections);

        /**
         * Receives either Volley's own error or a blank VolleyError created in this class when
         * parsing or local lookup yields null.
         */
        public void onError(VolleyError error);
    }

    /**
     * 删除我的收藏接口
     * <p/>
     * 一次删除多个，未登录时删除本地收藏
     *
     */
    public static void delMyCollection(final List<String> media_ids,
                                       final delMyCollectRequestCallBack callBack) {
        // Logged-in users delete on the server and get the answer later through the callback.
        // Otherwise the ids are removed from local storage and the callback runs before this
        // method returns.
        if (Cache.LoginUserInfoCache.getLoginUserInfo() != null) {
            StringBuffer strBuffer = new StringBuffer(
                    "https://api2.videoportal.example/index/mycollectdel");
            strBuffer.append(URLDefine.getBaseParams());
            // Joins the ids with commas and no trailing comma: ["12","34","56"] becomes 12,34,56.
            // An empty list gives an empty string, so media_id is sent with no value.
            StringBuffer idList = new StringBuffer();
            int cnt = media_ids.size();
            for (int i = 0; i < cnt; i++) {
                if (i == cnt - 1) {
                    idList.append(media_ids.get(i));
                } else {
                    idList.append(media_ids.get(i) + ",");
                }
            }
            // The joined ids go into the URL without URL encoding, so they are expected to hold
            // only characters that are valid in a query string.
            strBuffer.append("&media_id=" + idList);
            if (Cache.LoginUserInfoCache.getLoginUserInfo() != null)
                strBuffer.append("&user_id="
                        + Cache.LoginUserInfoCache.getLoginUserInfo()
                        .getUserID());
            String url = strBuffer.toString();
            Log.e("media_url", "delMyCollection() url:" + url);
            StringRequest getRequest = new StringRequest(StringRequest.Method.GET,
                    url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    VolleyLog.v("Response:%n %s", response.toString());

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // For this endpoint success is read from rs.issta, not from the top-level
                        // state; a missing rs throws and no callback runs.
                        JSONObject rsJson = jsonObject.getJSONObject("rs");
                        // getString turns a numeric 1 into "1", so issta matches whether the
                        // server sends it as a number or a string. Any other value, such as 0,
                        // reports false together with the server's message.
                        if (rsJson.getString("issta").toString().equals("1")) {
                            callBack.requestCallBack(true,
                                    rsJson.getString("message"));
                        } else {
                            callBack.requestCallBack(false,
                                    rsJson.getString("message"));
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

            });
            NetworkManager.getInstance().addToRequestQueue(getRequest);
        } else {
            // The local deletion answers synchronously with fixed messages, 删除成功 for success and
            // 删除失败 for failure, in place of a server message.
            boolean flag = UserManager.delCollectionVideo(media_ids);
            if (flag) {
                callBack.requestCallBack(true, "删除成功");
            } else {
                callBack.requestCallBack(false, "删除失败");
            }
        }

    }

    /*
     * 设置异步请求的删除我的收藏的回调接口
     */
    public interface delMyCollectRequestCallBack {
        /**
         * result is true only when the server's issta is 1 or the local deletion succeeded.
         * message is the server's text or the fixed local one.
         */
        public void requestCallBack(boolean result, String message);

        public void onError(VolleyError error);
    }

    public interface getmycollectdelCallBack {
        public void requestCallBack(List<CollectionVideo> collections);

        public void onError(VolleyError error);
    }

    /**
     * 系统消息接口
     */
    public static void requestGetsystemmessage(final getsystemmessageCallBack callBack) {
        // Unlike the favourites request, this one is sent whether or not a user is logged in. The
        // user id part of the URL comes entirely from URLDefine.getUserIdParams().
        StringBuffer strBuffer = new StringBuffer(
                "https://api2.videoportal.example/index/getsystemmessage");
        strBuffer.append(URLDefine.getBaseParams());
        strBuffer.append(URLDefine.getUserIdParams());
        String url = strBuffer.toString();
        Log.e("media_url", "requestGetsystemmessage() url:" + url);

        StringRequest getRequest = new StringRequest(StringRequest.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                VolleyLog.v("Response:%n %s", response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    System.out.println(jsonObject + "-----系统消息列表请求");

                    // The parser returns null when the body has no envelope or no rs value, and
                    // that null is reported as onError.
                    List<GetsystemmessageBean> systemmessage = getsystemmessageParse(response.toString());
                    if (systemmessage != null) {
                        callBack.requestCallBack(systemmessage);
                    } else {
                        callBack.onError(new VolleyError());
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
                // Builds the base parameter map plus user_id. It uses the cached user's id when
                // logged in and the literal value 7080 otherwise.
                Map<String, String> hashMap = URLDefine.getBaseHashMapParams();
                if (Cache.LoginUserInfoCache.getLoginUserInfo() != null) {
                    hashMap.put("user_id", Cache.LoginUserInfoCache
                            .getLoginUserInfo().getUserID());
                } else {
                    hashMap.put("user_id", "7080");
                }
                return hashMap;
            }
        };

        NetworkManager.getInstance().addToRequestQueue(getRequest);
    }

    /*
     * 设置异步请求的系统消息列表的回调接口
     */
    public interface getsystemmessageCallBack {
        public void requestCallBack(List<GetsystemmessageBean> messages);

        public void onError(VolleyError error);
    }

    /**
     * 系统消息详情接口
     */
    public static void requestGetsystemNewsDetail(String notice_id,
                                                  final getsytemnewsdetailCallBack callBack) {
        // Same envelope and request shape as the message list, but it fetches one notice and hands
        // a single bean to the callback.
        StringBuffer strBuffer = new StringBuffer(
                "https://api2.videoportal.example/index/get_system_info");
        strBuffer.append(URLDefine.getBaseParams());
        strBuffer.append(URLDefine.getUserIdParams());
        // notice_id is appended as given, without encoding; a null argument becomes the text null
        // in the URL through Java string concatenation.
        strBuffer.append("&notice_id=" + notice_id);
        String url = strBuffer.toString();
        Log.e("media_url", "requestGetsystemNewsDetail() url:" + url);

        StringRequest getRequest = new StringRequest(StringRequest.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                VolleyLog.v("Response:%n %s", response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    System.out.println(jsonObject + "-----系统消息列表请求");

                    // Null here means the body had no envelope or its rs was absent or JSON null;
                    // either case becomes onError.
                    GetsystemmessageBean systemmessage = getsystemmessageDetailParse(response
                            .toString());
                    if (systemmessage != null) {
                        callBack.requestCallBack(systemmessage);
                    } else {
                        callBack.onError(new VolleyError());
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
                if (Cache.LoginUserInfoCache.getLoginUserInfo() != null) {
                    hashMap.put("user_id", Cache.LoginUserInfoCache
                            .getLoginUserInfo().getUserID());
                } else {
                    hashMap.put("user_id", "7080");
                }
                return hashMap;
            }
        };

        NetworkManager.getInstance().addToRequestQueue(getRequest);
    }

    /*
     * 设置异步请求的系统消息详情的回调接口
     */
    public interface getsytemnewsdetailCallBack {
        public void requestCallBack(GetsystemmessageBean message);

        public void onError(VolleyError error);
    }

    /**
     * 解析系统消息列表信息
     * <p/>
     * 返回的结果是 系统消息的集合（Collection）
     */
    private static List<GetsystemmessageBean> getsystemmessageParse(String jsonString) {
        @SuppressWarnings("null")
        List<GetsystemmessageBean> systeInfo = null;
        Gson gson = new Gson();
        // Gson returns null for an empty body, which the check below turns into a null result.
        // Malformed JSON instead throws Gson's unchecked JsonSyntaxException, which this method
        // does not catch.
        ReturnDataBean rm = gson.fromJson(jsonString, ReturnDataBean.class);
        if (rm != null && rm.getRs() != null) {
            // Converts the loosely typed rs value into a GetsystemmessageBean by writing it back
            // to JSON text and parsing that text as the bean class.
            GetsystemmessageBean homeResMsg = gson.fromJson(
                    gson.toJson(rm.getRs()), GetsystemmessageBean.class);
            // The bean's list is returned as it is. If getList gives null, the listener reports
            // onError just as it does for a missing rs.
            systeInfo = homeResMsg.getList();
            System.out.println(systeInfo + "----------systeInfo");
        }
        return systeInfo;
    }

    /**
     * 解析系统消息详情信息
     */
    private static GetsystemmessageBean getsystemmessageDetailParse(String jsonString) {
        GetsystemmessageBean systeInfo = null;
        Gson gson = new Gson();
        ReturnDataBean rm = gson.fromJson(jsonString, ReturnDataBean.class);
        // Only rm is checked here. If rs is missing, gson.toJson(null) yields the text null and
        // parsing that gives a null bean, so the method still returns null and the caller gets
        // onError.
        if (rm != null) {
            systeInfo = gson.fromJson(
                    gson.toJson(rm.getRs()), GetsystemmessageBean.class);
            System.out.println(systeInfo + "----------systeInfo");
        }
        return systeInfo;
    }

    /**
     * 解析用户反馈接口返回的提示信息
     */
    @SuppressWarnings("null")
    public static String getAddfeedback(String json) {
        // Parses only the envelope's message. It returns null for an empty body or a body with no
        // message key, otherwise the server's text unchanged.
        String message = null;
        Gson gson = new Gson();
        ReturnDataBean rm = gson.fromJson(json, ReturnDataBean.class);
        if (rm != null && rm.getMessage() != null) {
            message = rm.getMessage();
        }
        return message;
    }

    /**
     * 我的订阅列表的接口
     * <p/>
     * 用户必须登录之后才调用
     */
    public static void requestGetmysubscribe(final getmysubscribeCallBack callBack) {
        // With no cached login the method returns without sending a request or calling back, so a
        // caller must not wait for a callback while logged out.
        if (Cache.LoginUserInfoCache.getLoginUserInfo() != null) {
            StringBuffer stringBuffer = new StringBuffer(
                    "https://api2.videoportal.example/index/getmysubscribe");
            stringBuffer.append(URLDefine.getBaseParams());
            if (Cache.LoginUserInfoCache.getLoginUserInfo() != null) {
                stringBuffer.append("&user_id="
                        + Cache.LoginUserInfoCache.getLoginUserInfo().getUserID());
            }
            String url = stringBuffer.toString();

            Log.e("media_url", "requestGetmysubscribe() url:" + url);
            StringRequest getRequest = new StringRequest(StringRequest.Method.GET, url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    VolleyLog.v("Response:%n %s", response.toString());
                    // There is no try block here because getmysubscribeParse catches JSONException
                    // itself and signals failure by returning null.
                    List<AttentionDetailBean> infos = getmysubscribeParse(response.toString());
                    if (infos != null) {
                        callBack.requestCallBack(infos);
                    } else {
                        callBack.onError(new VolleyError());
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.e("Error:", error.getMessage());
                    callBack.onError(error);
                }
            });
            NetworkManager.getInstance().addToRequestQueue(getRequest);
        }
    }

    /**
     * 解析我的订阅列表信息
     * <p/>
     * 返回的结果是 我的订阅的集合（Collection）
     */
    private static List<AttentionDetailBean> getmysubscribeParse(String jsonString) {
        List<AttentionDetailBean> attentionInfo = null;

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // Only state 1 creates the list; any other state, or a missing key, leaves the result
            // null and the caller gets onError.
            if (jsonObject.getInt("state") == 1) {
                JSONObject result = jsonObject.getJSONObject("rs");
                // Created before the loop, so a successful response with no subscriptions yields
                // an empty list, not null.
                attentionInfo = new ArrayList<AttentionDetailBean>();
                JSONArray array = result.getJSONArray("list");
                int child = array.length();
                for (int i = 0; i < child; i++) {
                    JSONObject data = array.getJSONObject(i);
                    AttentionDetailBean attentionDetailBean = new AttentionDetailBean();
                    attentionDetailBean.setAttention_title(data
                            .getString("username"));
                    attentionDetailBean.setAttention_thumbUrl(data
                            .getString("userpic"));
                    attentionDetailBean.setAttention_text(data
                            .getString("userfensi"));
                    // num, isvip and parent_id are read as strings and then parsed, so both 3 and
                    // "3" become 3. A non-numeric value throws NumberFormatException, which is not
                    // a JSONException, so it leaves this method.
                    attentionDetailBean.setAttention_unreadNum(Integer
                            .parseInt(data.getString("num")));
                    attentionDetailBean.setAttention_isVip(Integer.parseInt(data
                            .getString("isvip")));
                    attentionDetailBean.setAttention_pagentId(Integer.parseInt(data
                            .getString("parent_id")));

                    attentionInfo.add(attentionDetailBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return attentionInfo;
    }

    /*
     * 设置异步请求的我的订阅列表的调借口
     */
    public interface getmysubscribeCallBack {
        public void requestCallBack(List<AttentionDetailBean> infos);

        public void onError(VolleyError error);
    }

    /**
     * 我的订阅列表详细的接口，parent_id 作为 user_id 参数传给服务器
     * <p/>
     * 用户必须登录之后才调用
     */
    public static void requestGetmysubscribeinfo(
            final getmysubscribeinfoCallBack callBack, final int parent_id) {
        // Same login guard as the subscription list: while logged out nothing is sent and no
        // callback runs.
        if (Cache.LoginUserInfoCache.getLoginUserInfo() != null) {
            StringBuffer stringBuffer = new StringBuffer(
                    "https://api2.videoportal.example/index/getmysubscribeinfo");
            stringBuffer.append(URLDefine.getBaseParams());

            // Inside the login branch this check always holds, so user_id always carries parent_id
            // here.
            if (Cache.LoginUserInfoCache.getLoginUserInfo() != null) {
                stringBuffer.append("&user_id=" + parent_id);
            }
            String url = stringBuffer.toString();

            Log.e("media_url", "requestGetmysubscribeinfo()" + url);
            StringRequest getRequest = new StringRequest(StringRequest.Method.GET, url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    VolleyLog.v("Response:%n %s", response.toString());
                    // getmysubscribeinfoParse returns null for an empty list as well as for
                    // failures, so a subscription with no videos reaches the caller as onError,
                    // not as an empty list.
                    List<MySubscribeInfo> infos = getmysubscribeinfoParse(response.toString());
                    if (infos != null) {
                        callBack.requestCallBack(infos);
                    } else {
                        callBack.onError(new VolleyError());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.e("Error:", error.getMessage());
                    callBack.onError(error);
                }
            });
            NetworkManager.getInstance().addToRequestQueue(getRequest);
        }
    }

    /**
     * 解析我的订阅详细列表信息
     * <p/>
     * 返回的结果是 订阅视频的集合（Collection），列表为空时返回 null
     */
    private static List<MySubscribeInfo> getmysubscribeinfoParse(String jsonString) {
        List<MySubscribeInfo> mySubscribeInfos = null;

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.getInt("state") == 1) {
                JSONObject result = jsonObject.getJSONObject("rs");

                JSONArray array = result.getJSONArray("list");
                int child = array.length();
                // The list exists only when there is at least one entry. For zero entries the loop
                // body never runs, so the null from above is returned.
                if (child > 0) {
                    mySubscribeInfos = new ArrayList<MySubscribeInfo>();
                }
                for (int i = 0; i < child; i++) {
                    JSONObject data = array.getJSONObject(i);
                    MySubscribeInfo mySubscribeInfo = new MySubscribeInfo();
                    mySubscribeInfo.setMedia_id(Integer.parseInt(data
                            .getString("media_id")));
                    mySubscribeInfo.setCreate_time(Integer.parseInt(data
                            .getString("create_time")));
                    mySubscribeInfo.setFile_url(data.getString("file_url"));
                    // play_num goes through getInt, which also accepts a decimal such as 12.0 by
                    // truncating it to 12. The parseInt fields reject a string like "12.0".
                    mySubscribeInfo.setPlay_num(data.getInt("play_num"));
                    mySubscribeInfo.setThumb_url(data.getString("thumb_url"));
                    mySubscribeInfo.setVname(data.getString("vname"));
                    mySubscribeInfo.setMediaTime(Integer.parseInt(data
                            .getString("mediatime")));

                    mySubscribeInfos.add(mySubscribeInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mySubscribeInfos;
    }

    /*
     * 设置异步请求的我的订阅列表详细的回调接口
     */
    public interface getmysubscribeinfoCallBack {
        public void requestCallBack(List<MySubscribeInfo> infos);

        public void onError(VolleyError error);
    }

    /**
     * 删除我的播放记录接口
     * <p/>
     * 未登录时删除本地播放记录
     */
    public static void delPlayRecord(List<String> look_ids,
                                     final delMyPlayRecordRequestCallBack callBack) {
        // Logged-in users delete play records on the server. Otherwise UserManager removes them
        // locally and the callback runs synchronously.
        if (Cache.LoginUserInfoCache.getLoginUserInfo() != null) {
            StringBuffer strBuffer = new StringBuffer(
                    "https://api2.videoportal.example/Userinfo/del_play_sreel");
            strBuffer.append(URLDefine.getBaseParams());
            if (Cache.LoginUserInfoCache.getLoginUserInfo() != null)
                strBuffer.append("&user_id="
                        + Cache.LoginUserInfoCache.getLoginUserInfo()
                        .getUserID());
            else
                strBuffer.append("&user_id=7080");

            // Same comma join as the other delete methods: ["5","9"] becomes 5,9 and an empty list
            // sends look_id with no value.
            StringBuffer idList = new StringBuffer();
            int cnt = look_ids.size();
            for (int i = 0; i < cnt; i++) {
                if (i == cnt - 1) {
                    idList.append(look_ids.get(i));
                } else {
                    idList.append(look_ids.get(i) + ",");
                }
            }
            strBuffer.append("&look_id=" + idList);
            String url = strBuffer.toString();

            Log.e("media_url", "MeManager delPlayRecord() url:" + url);
            StringRequest getRequest = new StringRequest(StringRequest.Method.GET, url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    VolleyLog.v("Response:%n %s", response.toString());
                    try {
                        JSONObject dataJson = new JSONObject(response);
                        // This endpoint decides the result from the top-level state rather than
                        // rs.issta. rs must still be present, because a missing rs throws before
                        // any callback runs.
                        int success = dataJson.getInt("state");
                        JSONObject rsJson = dataJson.getJSONObject("rs");
                        if (success == 1) {
                            callBack.requestCallBack(true,
                                    rsJson.getString("message"));
                        } else {
                            callBack.requestCallBack(false,
                                    rsJson.getString("message"));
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
            });
            NetworkManager.getInstance().addToRequestQueue(getRequest);
        } else {
            // The local deletion reports with fixed success or failure messages, just like the
            // offline branch of delMyCollection.
            boolean flag = UserManager.delPlayRecord(look_ids);
            if (flag) {
                callBack.requestCallBack(true, "删除成功");
            } else {
                callBack.requestCallBack(false, "删除失败");
            }
        }

    }

    /*
     * 设置异步请求的我的播放记录列表的回调接口
     */
    public interface delMyPlayRecordRequestCallBack {
        public void requestCallBack(boolean result, String message);

        public void onError(VolleyError error);
    }

    /**
     * 获取我的播放记录接口
     * <p/>
     * 未登录时读取本地播放记录
     */
    public static void getPlayVideoRecords(final int newnub,
                                           final requestPlayVideosCallBack callBack) {
        // Logged-in users read history from the server. Otherwise UserManager's local records are
        // returned synchronously.
        if (Cache.LoginUserInfoCache.getLoginUserInfo() != null) {
            StringBuffer strBuffer = new StringBuffer(
                    "https://api2.videoportal.example/Userinfo/play_sreel");
            strBuffer.append(URLDefine.getBaseParams());
            if (Cache.LoginUserInfoCache.getLoginUserInfo() != null)
                strBuffer.append("&user_id="
                        + Cache.LoginUserInfoCache.getLoginUserInfo()
                        .getUserID());
            // newnub is sent as the plain decimal form of the int, for example &newnub=0.
            strBuffer.append("&newnub=" + newnub);
            String url = strBuffer.toString();

            Log.e("media_url", "getPlayVideoRecords() url:" + url);
            StringRequest getRequest = new StringRequest(StringRequest.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    VolleyLog.v("Response:%n %s", response.toString());

                    System.out.println(response.toString() + "----------播放记录");

                    List<VideoPlayInfo> videos = parsePlayVideoRecords(response
                            .toString());
                    // A successful but empty history is reported as onError, because
                    // requestCallBack is only reached with at least one record. Callers must treat
                    // onError both as a failure and as "nothing to show".
                    if (videos != null && videos.size() > 0) {
                        callBack.requestCallBack(videos);
                    } else {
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
        } else {
            // Offline, a null list produces no callback at all, while a non-null list, even an
            // empty one, goes to requestCallBack.
            List<VideoPlayInfo> videos = UserManager.getAllPlayInfos();
            if (videos != null) {
                callBack.requestCallBack(videos);
            }
        }
    }

    /*
     * 设置异步请求的我的播放记录的回调接口
     */
    public interface requestPlayVideosCallBack {
        public void requestCallBack(List<VideoPlayInfo> videos);

        public void onError(VolleyError error);
    }

    /**
     * 解析我的播放历史 返回值：视频信息的集合
     */
    private static List<VideoPlayInfo> parsePlayVideoRecords(String jsonString) {
        List<VideoPlayInfo> videoInfoList = null;
        try {

            JSONObject dataJson = new JSONObject(jsonString);
            int success = dataJson.getInt("state"); // 1表示成功
            if (1 == success) {
                JSONObject dataObject = dataJson.getJSONObject("rs");
                videoInfoList = new ArrayList<VideoPlayInfo>();
                JSONArray array = dataObject.getJSONArray("list");
                int cnt = array.length();
                for (int i = 0; i < cnt; i++) {
                    JSONObject data = array.getJSONObject(i);

                    VideoPlayInfo videoInfo = new VideoPlayInfo();
                    videoInfo.setMedia_id(data.getString("media_id"));
                    videoInfo.setThumb_url(data.getString("thumb_url"));
                    videoInfo.setVname(data.getString("vname"));
                    // The server's play_time is stored as the look time, and creat_time below,
                    // spelled without the e, becomes the add time. Every key must match the
                    // response exactly, since a missing one throws and cuts the list short.
                    videoInfo.setLook_time(data.getString("play_time"));
                    videoInfo.setLook_id(data.getString("look_id"));
                    videoInfo.setFile_url(data.getString("file_url"));
                    videoInfo.setAdd_time(Integer.parseInt(data
                            .getString("creat_time")));
                    videoInfo.setDevice(data.getString("device"));
                    videoInfo.setType(data.getString("type"));
                    // episode must be a numeric string or number. A non-numeric value throws
                    // NumberFormatException, which the JSONException catch does not cover.
                    videoInfo.setEpisode(Integer.parseInt(data.getString("episode")));
                    videoInfoList.add(videoInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return videoInfoList;
    }

    /*
     * 获取我收到的评论列表的接口
     */
    public static void getReplyCommitInfoList(int pageNum,
                                              final VideoDetailManager.commitRequestCallBack callBack) {
        // Sent whether or not a user is logged in; pageNum is appended as the page parameter.
        StringBuffer strBuffer = new StringBuffer(
                "https://api2.videoportal.example/Userinfo/getuserdiscusslist");
        strBuffer.append(URLDefine.getBaseParams());
        strBuffer.append("&page=" + pageNum);
        // Without a login the literal user_id 7080 is sent, so the request still goes out and
        // returns that id's comments.
        if (Cache.LoginUserInfoCache.getLoginUserInfo() != null)
            strBuffer.append("&user_id="
                    + Cache.LoginUserInfoCache.getLoginUserInfo().getUserID());
        else
            strBuffer.append("&user_id=7080");
        String url = strBuffer.toString();

        Log.e("media_url", "getReplyCommitInfoList() url:" + url);
        StringRequest getRequest = new StringRequest(StringRequest.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                VolleyLog.v("Response:%n %s", response.toString());

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    System.out.println("我收到的-----------" + jsonObject);
                    // Null from the parser means a state other than 1 and becomes onError. An
                    // empty page with state 1 arrives as an empty list.
                    List<CommitInfo> commitInfos = parseReplyCommitInfos(response
                            .toString());
                    if (commitInfos != null) {
                        callBack.requestCallBack(commitInfos);
                    } else {
                        callBack.onError(new VolleyError());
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
        });
        NetworkManager.getInstance().addToRequestQueue(getRequest);
    }

    /**
     * 解析我收到的评论的返回的信息 返回值：评论信息的集合
     */
    private static List<CommitInfo> parseReplyCommitInfos(String jsonString) {
        List<CommitInfo> commitInfoList = null;
        try {
            JSONObject dataJson = new JSONObject(jsonString);

            int success = dataJson.getInt("state"); // 1表示成功
            if (1 == success) {
                JSONObject dataObject = dataJson.getJSONObject("rs");
                commitInfoList = new ArrayList<CommitInfo>();
                JSONArray array = dataObject.getJSONArray("list");
                int cnt = array.length();
                for (int i = 0; i < cnt; i++) {
                    JSONObject data = array.getJSONObject(i);

                    CommitInfo commitInfo = new CommitInfo();
                    commitInfo.setContent(data.getString("comment_content"));
                    commitInfo.setCreateTime(data.getString("create_time"));
                    // logo becomes the commenter's image URL. This is the field that differs from
                    // parseMyCommitInfos, which reads user_id instead of logo.
                    commitInfo.setUserImageServelURL(data.getString("logo"));
                    commitInfo.setUserNickName(data.getString("nickName"));
                    commitInfo.setVname(data.getString("vname"));

                    commitInfo.setMedia_id(data.getString("media_id"));
                    commitInfo.setComment_id(data.getString("comment_id"));
                    commitInfo.setM_user_id(data.getString("m_user_id"));
                    commitInfo.setP_user_id(data.getString("p_user_id"));
                    commitInfoList.add(commitInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return commitInfoList;
    }

    /**
     * 我发出的评论接口
     */
    public static void getMyCommitInfoList(int pageNum,
                                           final VideoDetailManager.commitRequestCallBack callBack) {
        // There is no login guard. When nobody is logged in, the URL carries only the base
        // parameters and the page.
        StringBuffer strBuffer = new StringBuffer(
                "https://api2.videoportal.example/Userinfo/postuserdiscusslist");
        strBuffer.append(URLDefine.getBaseParams());
        strBuffer.append("&page=" + pageNum);
        // This endpoint takes the key userid, not the user_id used by the received-comments
        // request.
        if (Cache.LoginUserInfoCache.getLoginUserInfo() != null)
            strBuffer
                    .append("&userid="
                            + Cache.LoginUserInfoCache.getLoginUserInfo()
                            .getUserID());
        String url = strBuffer.toString();

        Log.e("media_url", "getMyCommitInfoList() url:" + url);

        StringRequest getRequest = new StringRequest(StringRequest.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                VolleyLog.v("Response:%n %s", response.toString());
                System.out.println(response.toString() + "---------我发出的");
                // No try block is needed here, since parseMyCommitInfos catches JSONException and
                // returns null, which becomes onError.
                List<CommitInfo> commitInfos = parseMyCommitInfos(response
                        .toString());
                if (commitInfos != null) {
                    callBack.requestCallBack(commitInfos);
                } else {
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
     * 解析我发出的评论的返回的信息 返回值：评论信息的集合
     */
    private static List<CommitInfo> parseMyCommitInfos(String jsonString) {
        // Same envelope handling as parseReplyCommitInfos: null unless state is 1, and an empty
        // list for zero entries.
        List<CommitInfo> commitInfoList = null;
        try {
            JSONObject dataJson = new JSONObject(jsonString);

            int success = dataJson.getInt("state"); // 1表示成功
            if (1 == success) {
                JSONObject dataObject = dataJson.getJSONObject("rs");
                commitInfoList = new ArrayList<CommitInfo>();
                JSONArray array = dataObject.getJSONArray("list");
                int cnt = array.length();
                for (int i = 0; i < cnt; i++) {
                    JSONObject data = array.getJSONObject(i);

                    CommitInfo commitInfo = new CommitInfo();
                    commitInfo.setContent(data.getString("comment_content"));
                    commitInfo.setCreateTime(data.getString("create_time"));
                    commitInfo.setUserNickName(data.getString("nickName"));
                    commitInfo.setVname(data.getString("vname"));

                    commitInfo.setMedia_id(data.getString("media_id"));
                    commitInfo.setComment_id(data.getString("comment_id"));
                    commitInfo.setM_user_id(data.getString("m_user_id"));
                    commitInfo.setP_user_id(data.getString("p_user_id"));
                    commitInfo.setUser_id(data.getString("user_id"));
                    commitInfoList.add(commitInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return commitInfoList;
    }

    /**
     * 删除我的评论接口
     * <p/>
     * 一次删除多个
     */
    public static void requestDelMyCommit(List<String> commit_ids,
                                          final delMyCollectRequestCallBack callBack) {
        // Results go through delMyCollectRequestCallBack, the same interface that delMyCollection
        // uses.
        if (Cache.LoginUserInfoCache.getLoginUserInfo() != null) {
            StringBuffer strBuffer = new StringBuffer(
                    "https://api2.videoportal.example/Userinfo/deldiscuss");
            strBuffer.append(URLDefine.getBaseParams());

            StringBuffer idList = new StringBuffer();
            int cnt = commit_ids.size();
            for (int i = 0; i < cnt; i++) {
                if (i == cnt - 1) {
                    idList.append(commit_ids.get(i));
                } else {
                    idList.append(commit_ids.get(i) + ",");
                }
            }
            // The comment ids are comma-joined the same way as media ids: ["7","8"] becomes 7,8.
            strBuffer.append("&comment_id=" + idList);
            if (Cache.LoginUserInfoCache.getLoginUserInfo() != null)
                strBuffer
                        .append("&userid="
                                + Cache.LoginUserInfoCache.getLoginUserInfo()
                                .getUserID());
            String url = strBuffer.toString();

            Log.e("media_url", "MeManager requestDelMyCommit() url:" + url);
            StringRequest getRequest = new StringRequest(StringRequest.Method.GET, url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {

                    VolleyLog.v("Response:%n %s", response.toString());
                    try {
                        JSONObject dataJson = new JSONObject(response);
                        // The state value is discarded. The call only makes a missing or
                        // non-numeric state throw, which ends the listener without any callback.
                        dataJson.getInt("state");
                        JSONObject rsJson = dataJson.getJSONObject("rs");
                        // getInt accepts 1 or "1". Any other number, such as 0, reports false with
                        // the server's message.
                        int issta = rsJson.getInt("issta");
                        if (issta == 1) {
                            callBack.requestCallBack(true,
                                    rsJson.getString("message"));
                        } else {
                            callBack.requestCallBack(false,
                                    rsJson.getString("message"));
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
            });
            NetworkManager.getInstance().addToRequestQueue(getRequest);
        } else {
            boolean flag = UserManager.delCollectionVideo(commit_ids);
            if (flag) {
                callBack.requestCallBack(true, "删除成功");
            } else {
                callBack.requestCallBack(false, "删除失败");
            }
        }
    }

    /*
     * 删除我的评论的回调接口
     */
    public interface delMyCommitRequestCallBack {
        public void requestCallBack(boolean result, String message);

        public void onError(VolleyError error);
    }

    /**
     * 我的上传接口
     */
    public static void requestGetMyUploadlist(
            final requestMyUploadCallBack callBack) {
        // Sent whether or not a user is logged in; user_id is appended only when login info is
        // cached.
        StringBuffer strBuffer = new StringBuffer(
                "https://api2.videoportal.example/Userinfo/get_uplist");
        strBuffer.append(URLDefine.getBaseParams());
        if (Cache.LoginUserInfoCache.getLoginUserInfo() != null)
            strBuffer.append("&user_id="
                    + Cache.LoginUserInfoCache.getLoginUserInfo().getUserID());
        String url = strBuffer.toString();

        Log.e("media_url", "requestGetMyUploadlist() url:" + url);

        StringRequest getRequest = new StringRequest(StringRequest.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                VolleyLog.v("Response:%n %s", response.toString());

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    System.out.println(jsonObject + "-----我的上传列表请求");
                    // getMyUploadParse returns null for an empty list too, so a user with no
                    // uploads sees onError, not an empty list.
                    List<UploadVideo> uploadVideos = getMyUploadParse(response
                            .toString());
                    if (uploadVideos != null) {
                        callBack.requestCallBack(uploadVideos);
                    } else {
                        callBack.onError(new VolleyError());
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
        });
        NetworkManager.getInstance().addToRequestQueue(getRequest);
    }

    /**
     * 解析我的上传列表信息
     * <p/>
     * 返回的结果是 视频信息的集合（Collection），列表为空时返回 null
     */
    private static List<UploadVideo> getMyUploadParse(String jsonString) {
        List<UploadVideo> uploadInfoList = null;
        try {
            JSONObject dataJson = new JSONObject(jsonString);
            int success = dataJson.getInt("state");
            if (1 == success) {
                JSONObject result = dataJson.getJSONObject("rs");
                JSONArray array = result.getJSONArray("list");
                int cnt = array.length();
                // The list is created and returned only when at least one entry exists. With zero
                // entries execution falls through to the final return, which returns the initial
                // null.
                if (cnt > 0) {
                    uploadInfoList = new ArrayList<UploadVideo>();
                    for (int i = 0; i < cnt; i++) {
                        JSONObject data = array.getJSONObject(i);

                        UploadVideo videoInfo = new UploadVideo();
                        // cat_id, create_time, mediatime, album_id and video_status must all be
                        // numeric. A non-numeric string throws NumberFormatException, which is not
                        // caught here.
                        videoInfo.setCat_id(Integer.parseInt(data
                                .getString("cat_id")));
                        videoInfo.setCreateTime(Integer.parseInt(data
                                .getString("create_time")));
                        videoInfo.setThumb_url(data.getString("thumb_url"));
                        videoInfo.setMedia_id(data.getString("media_id"));
                        videoInfo.setMedia_Time(Integer.parseInt(data
                                .getString("mediatime")));
                        videoInfo.setAlbum_id(Integer.parseInt(data
                                .getString("album_id")));
                        videoInfo.setVideo_status(Integer.parseInt(data
                                .getString("video_status")));
                        // The server key desc fills the description field.
                        videoInfo.setDescription(data.getString("desc"));
                        videoInfo.setVname(data.getString("vname"));

                        uploadInfoList.add(videoInfo);
                    }
                    return uploadInfoList;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return uploadInfoList;
    }

    /*
     * 请求 异步我的上传列表的回调接口
     */
    public interface requestMyUploadCallBack {
        public void requestCallBack(List<UploadVideo> uploadVideos);

        public void onError(VolleyError error);
    }

    /**
     * 删除我的上传接口
     * <p/>
     * 一次删除多个
     */
    public static void delMyUpload(List<String> media_ids,
                                   final delMyCollectRequestCallBack callBack) {
        // Same structure as delMyCollection but against the upload endpoint. The user key is
        // userid, and the URL is not logged.
        if (Cache.LoginUserInfoCache.getLoginUserInfo() != null) {
            StringBuffer strBuffer = new StringBuffer(
                    "https://api2.videoportal.example/Userinfo/del_uplist");
            strBuffer.append(URLDefine.getBaseParams());

            StringBuffer idList = new StringBuffer();
            int cnt = media_ids.size();
            for (int i = 0; i < cnt; i++) {
                if (i == cnt - 1) {
                    idList.append(media_ids.get(i));
                } else {
                    idList.append(media_ids.get(i) + ",");
                }
            }
            // Ids joined as 12,34 are sent without encoding, and an empty list sends media_id with
            // no value.
            strBuffer.append("&media_id=" + idList);
            if (Cache.LoginUserInfoCache.getLoginUserInfo() != null)
                strBuffer
                        .append("&userid="
                                + Cache.LoginUserInfoCache.getLoginUserInfo()
                                .getUserID());
            String url = strBuffer.toString();

            StringRequest getRequest = new StringRequest(StringRequest.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    VolleyLog.v("Response:%n %s", response.toString());
                    try {
                        JSONObject dataJson = new JSONObject(response);
                        // As in requestDelMyCommit, state is read only so that a missing or
                        // non-numeric value throws and suppresses the callback.
                        dataJson.getInt("state");
                        JSONObject rsJson = dataJson.getJSONObject("rs");
                        int issta = rsJson.getInt("issta");
                        if (issta == 1) {
                            callBack.requestCallBack(true,
                                    rsJson.getString("message"));
                        } else {
                            callBack.requestCallBack(false,
                                    rsJson.getString("message"));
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
            });
            NetworkManager.getInstance().addToRequestQueue(getRequest);
        } else {
            boolean flag = UserManager.delCollectionVideo(media_ids);
            if (flag) {
                callBack.requestCallBack(true, "删除成功");
            } else {
                callBack.requestCallBack(false, "删除失败");
            }
        }
    }

    /**
     * 显示用户头像，优先使用缓存中的圆形头像
     */
    public static void getUserHeadImage(String path,
                                        final ImageView userHeadIconImage) {
        // As long as Cache holds a head photo, path is ignored and no request is made, so the
        // displayed photo comes from the cache.
        if (Cache.UserHeadPhotoCache.getHeadPhoto() != null) {
            userHeadIconImage.setImageBitmap((Cache.UserHeadPhotoCache
                    .getHeadPhoto()));
        } else {

            // The placeholder is shown at once, so the view is never left showing an earlier image
            // while the download runs.
            userHeadIconImage.setImageResource(R.drawable.tt_title_icon);
            // A max width and height of 0 make Volley decode the image at full size. RGB_565 uses
            // 2 bytes per pixel and has no alpha channel.
            ImageRequest imageRequest = new ImageRequest(path,

                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap response) {
                            // The rounded bitmap is both shown and cached, so the next call takes
                            // the cache branch above without downloading again.
                            Bitmap circleBitmap = BitmapProvider
                                    .makeRoundBitmap(response);
                            userHeadIconImage.setImageBitmap(circleBitmap);
                            // 设置缓存中的图片信息
                            Cache.UserHeadPhotoCache.setHeadPhoto(circleBitmap);

                            // The downloaded bitmap is recycled after the rounded one is shown and
                            // cached. This requires makeRoundBitmap to return a separate bitmap,
                            // or the view would be left drawing a recycled one.
                            if (response != null && !response.isRecycled()) {
                                response.recycle();
                            }
                        }
                    },

                    0, 0, Bitmap.Config.RGB_565,

                    new Response.ErrorListener() {
                        // Download errors are ignored, so the placeholder stays in place and
                        // nothing is cached.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }

            );

            NetworkManager.getInstance().addToRequestQueue(imageRequest);
        }
    }

    /*
     * 得到未读的系统消息个数的接口，结果写入缓存
     */
    public static void getUnReadSysNewsCnt() {
        // There is no callback. The count is only written to Cache.SystemNewsCache, and when no
        // user is logged in nothing is sent and the cached count is left unchanged.
        if (Cache.LoginUserInfoCache.getLoginUserInfo() != null) {
            StringBuffer strBuffer = new StringBuffer(
                    "https://api2.videoportal.example/index/system_unread_num");
            strBuffer.append(URLDefine.getBaseParams());
            strBuffer.append(URLDefine.getUserIdParams());
            String url = strBuffer.toString();
            Log.e("media_url", "MeManager getUnReadSysNewsCnt() url:" + url);

            StringRequest getRequest = new StringRequest(StringRequest.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    VolleyLog.v("Response:%n %s", response.toString());
                    try {
                        JSONObject dataJson = new JSONObject(response);
                        // The state value is discarded; the call only makes a missing state throw,
                        // which skips the cache update.
                        dataJson.getString("state");
                        JSONObject rsJson = dataJson.getJSONObject("rs");
                        // Starts at "0", but it is written to the cache only inside the issta
                        // branch below.
                        String unreadNum = "0";
                        // Only an issta of "1" updates the cache; any other value leaves the
                        // previously stored count in place.
                        if ("1".equals(rsJson.getString("issta"))) {
                            unreadNum = rsJson.getString("unread_num");
                            // An empty unread_num becomes "0" because Integer.parseInt("") throws.
                            // A value like "4" stores 4.
                            if ("".equals(unreadNum)) {
                                unreadNum = "0";
                            }
                            // A non-numeric unread_num throws NumberFormatException, which is
                            // outside the JSONException catch.
                            Cache.SystemNewsCache.setUnReadCnt(Integer.parseInt(unreadNum));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.e("Error: ", error.getMessage());
                }
            });
            NetworkManager.getInstance().addToRequestQueue(getRequest);
        }
    }

    public interface getUnReadSysNewsCntRequestCallBack {
        public void requestCallBack(int unReadCnt);

        public void onError(VolleyError error);
    }

    /**
     * 清除系统消息的接口
     */

    public static void clearSysNews(String noticeIdList,
                                    final delSysNewsCntRequestCallBack callBack) {
        // Only logged-in users can clear messages; while logged out nothing is sent and no
        // callback runs.
        if (Cache.LoginUserInfoCache.getLoginUserInfo() != null) {
            StringBuffer strBuffer = new StringBuffer(
                    "https://api2.videoportal.example/index/delsystemmessage");
            strBuffer.append(URLDefine.getBaseParams());
            strBuffer.append(URLDefine.getUserIdParams());
            // noticeIdList is appended verbatim, so the caller must pass it already in the form
            // the server expects; null becomes the text null.
            strBuffer.append("&notice_id=" + noticeIdList);
            String url = strBuffer.toString();
            Log.e("media_url", "MeManager delSysNews() url:" + url);

            StringRequest getRequest = new StringRequest(StringRequest.Method.GET, url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    VolleyLog.v("Response:%n %s", response.toString());
                    try {
                        JSONObject dataJson = new JSONObject(response);
                        // Read only as a presence check: a body without state throws and neither
                        // callback method runs.
                        dataJson.getString("state");
                        JSONObject rsJson = dataJson.getJSONObject("rs");

                        // issta is handed over as a raw string, for example "1", so the caller
                        // does its own success comparison.
                        String success = rsJson.getString("issta");
                        String msg = rsJson.getString("message");
                        callBack.requestCallBack(success, msg);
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
            });
            NetworkManager.getInstance().addToRequestQueue(getRequest);
        }
    }

    /*
     * 删除系统消息的回调接口, 返回为是否成功
     */
    public interface delSysNewsCntRequestCallBack {
        /**
         * success is the server's raw issta string, not a boolean; message is the server's text.
         */
        public void requestCallBack(String success, String message);

        public void onError(VolleyError error);
    }

    /**
     * 个人获取 积分
     */
    public static void requestMyPersonalScore(int action,
                                              final requestMyScoreRequestCallBack callBack) {
        // Only logged-in users are queried; otherwise the method returns with no request and no
        // callback.
        if (Cache.LoginUserInfoCache.getLoginUserInfo() != null) {
            StringBuffer strBuffer = new StringBuffer(
                    "https://api2.videoportal.example/index/integral");
            strBuffer.append(URLDefine.getBaseParams());
            strBuffer.append(URLDefine.getUserIdParams());
            // action is sent as the decimal form of the int argument.
            strBuffer.append("&action=" + action);
            String url = strBuffer.toString();
            Log.e("media_url", "MeManager getMyScore() url:" + url);
            System.out.println("MeManager getMyScore() url:" + url);
            StringRequest getRequest = new StringRequest(StringRequest.Method.GET, url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    VolleyLog.v("Response:%n %s", response.toString());
                    try {
                        JSONObject dataJson = new JSONObject(response);
                        // getString turns a numeric state 1 into "1", so the equals check below
                        // works for a number or a string.
                        String state = dataJson.getString("state");
                        JSONObject rsJson = dataJson.getJSONObject("rs");
                        // For any state other than "1" no callback runs, so the caller hears
                        // nothing even though the request succeeded at the HTTP level.
                        if (state.equals("1")) {
                            String success = rsJson.getString("issta");
                            // score is passed on as the raw string, and issta as the success flag,
                            // in that order.
                            String score = rsJson.getString("score");
                            callBack.requestCallBack(success, score);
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
            });
            NetworkManager.getInstance().addToRequestQueue(getRequest);
        }
    }

    /*
     * 异步的获取积分的回调接口
     */
    public interface requestMyScoreRequestCallBack {
        /**
         * Both arguments are raw strings from rs: issta first, then score.
         */
        public void requestCallBack(String success, String score);

        public void onError(VolleyError error);
    }

    /*
     * 请求开通会员充值信息
     */
    public static void requestVipRecharge(
            final requestVipRechargeRequestCallBack callBack) {

        // Only logged-in users get the recharge list; otherwise nothing is sent and no callback
        // runs.
        if (null != Cache.LoginUserInfoCache.getLoginUserInfo()) {
            StringBuffer strBuffer = new StringBuffer(
                    "https://api2.videoportal.example/Userinfo/get_viplist");
            strBuffer.append(URLDefine.getBaseParams());
            strBuffer.append(URLDefine.getUserIdParams());

            String url = strBuffer.toString();
            Log.e("media_url", "MeManager getMyScore() url:" + url);
            System.out.println("MeManager getMyScore() url:" + url);

            StringRequest getRequest = new StringRequest(StringRequest.Method.GET, url, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    VolleyLog.v("Response:%n %s", response.toString());
                    System.out.println(response.toString() + "开通会员充值信息");
                    // getVipRecharge returns null for an empty list as well as for a state other
                    // than 1, so both reach the caller as onError.
                    List<VipRechargeBean> uploadVideos = getVipRecharge(response
                            .toString());
                    if (uploadVideos != null) {
                        callBack.requestCallBack(uploadVideos);
                    } else {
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
    }

    /*
     * 异步的 开通会员充值的回调接口
     */
    public interface requestVipRechargeRequestCallBack {
        public void requestCallBack(List<VipRechargeBean> vipRecharges);

        public void onError(VolleyError error);
    }

    /*
     * 解析开通会员信息分类，列表为空时返回 null
     */

    private static List<VipRechargeBean> getVipRecharge(String jsonString) {
        List<VipRechargeBean> uploadInfoList = null;
        try {
            JSONObject dataJson = new JSONObject(jsonString);
            int success = dataJson.getInt("state");
            if (1 == success) {
                JSONObject result = dataJson.getJSONObject("rs");
                uploadInfoList = null;
                JSONArray array = result.getJSONArray("list");
                int cnt = array.length();
                // A non-empty list is built and returned from inside this block. With zero entries
                // or a failed parse the method returns null.
                if (cnt > 0) {
                    uploadInfoList = new ArrayList<VipRechargeBean>();
                    for (int i = 0; i < cnt; i++) {
                        JSONObject data = array.getJSONObject(i);
                        VipRechargeBean videoInfo = new VipRechargeBean();
                        // The ipad_img and ipad_title keys fill the pad image and text, and
                        // phone_img and phone_title fill the phone ones. price and type are kept
                        // as strings, so no numeric conversion can fail here.
                        videoInfo.setPad_Img(data.getString("ipad_img"));
                        videoInfo.setPad_Text(data.getString("ipad_title"));
                        videoInfo.setPhone_Img(data.getString("phone_img"));
                        videoInfo.setPhone_Text(data.getString("phone_title"));
                        videoInfo.setPrice(data.getString("price"));
                        videoInfo.setType(data.getString("type"));
                        uploadInfoList.add(videoInfo);
                    }
                    return uploadInfoList;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return uploadInfoList;
    }

}
