/*
 * Builds HTTP requests against a fixed API host, queues them on the NetworkManager singleton's
 * queue, and turns the replies into VideoInfo, VideoPlayInfo, GetNewMovies or GetrecommendliveBean
 * objects handed to caller-supplied callback interfaces. Each public request method pairs with a
 * private or public parser: the list and episode endpoints are parsed by hand with org.json and
 * need a top-level state of 1, while the search and recommendation endpoints are read by Gson into
 * ReturnDataBean and then again into the target class. requestAdVideo, requestCatVideo,
 * requestPlayingVideo and requestEpisodes save a usable reply through FileUtil under the full
 * request URL and, on a network error, parse the saved reply instead. Results reach callers only
 * through requestCallBack or onError, after the request method has already returned.
 */
package com.zalnoro.www.business.adv;

import android.graphics.Bitmap;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.zalnoro.business.download.DownLoadManager;
import com.zalnoro.business.download.OffLineVideoCache;
import com.zalnoro.www.beans.AdvertismentVideoInfo;
import com.zalnoro.www.beans.EpisodeInfo;
import com.zalnoro.www.beans.GetNewMovies;
import com.zalnoro.www.beans.GetrecommendliveBean;
import com.zalnoro.www.beans.PauseAdPicInfo;
import com.zalnoro.www.beans.ReturnDataBean;
import com.zalnoro.www.beans.VideoInfo;
import com.zalnoro.www.beans.VideoPlayInfo;
import com.zalnoro.www.business.net.NetworkManager;
import com.zalnoro.www.business.net.URLDefine;
import com.zalnoro.www.util.FileUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static methods and nested interfaces and no fields. Separate calls share only the
 * NetworkManager queue and the replies saved through FileUtil.
 */
public class AdVideoManager {

    /**
     * 请求广告信息的数据
     *
     * @param requestInfo
     * @param callBack
     */
    public static void requestAdVideo(VideoRequestInfo requestInfo,
                                      final VideoRequestCallBack callBack) {

        // The endpoint is followed directly by URLDefine.getBaseParams(). The finished string is
        // passed both to saveResponseFile and to getResponseFile, so the offline lookup uses
        // exactly the URL string of the current request.
        StringBuffer strBuffer = new StringBuffer("https://api.example/index/getcarousel");
        strBuffer.append(URLDefine.getBaseParams());
        final String url = strBuffer.toString();
        Log.e("ttmv_url", "requestAdVideo() url:" + url);

        // Volley calls the success listener with the reply text, or the error listener with a
        // VolleyError. Both listeners capture url and callBack from this call.
        StringRequest getRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        VolleyLog.v("Response:%n %s", response.toString());
                        // Parsing, saving and the callback all happen in dealAdVideoResponse. The
                        // offline path below uses the same method, so fresh and saved replies pass
                        // the same state check.
                        AdVideoManager.dealAdVideoResponse(url, response, callBack);
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());
                // On any network error, the reply saved under this exact URL is tried instead. If
                // it parses, the caller gets requestCallBack as if the request had succeeded.
                String response = FileUtil.getResponseFile(url);
                if (response != null) {
                    // If the saved body no longer parses, the caller gets the new empty
                    // VolleyError from dealAdVideoResponse, not the network error.
                    dealAdVideoResponse(url, response, callBack);
                } else {
                    // The real network error reaches the caller only when nothing was saved for
                    // this URL.
                    callBack.onError(error);
                }
            }
        });

        // The method returns right after queueing. The callback runs later from the Volley
        // listeners, so no result exists when this call returns.
        NetworkManager.getInstance().addToRequestQueue(getRequest);

    }

    /**
     * 处理广告数据的返回结果，解析成功时缓存到本地
     *
     * @param url
     * @param jsonString
     * @param callBack
     */
    private static void dealAdVideoResponse(String url, String jsonString,
                                            VideoRequestCallBack callBack) {
        // A null result means the reply was unusable: the state was not 1, or a JSON error
        // happened before the list was created. An empty list is not a failure here, unlike in the
        // channel and language-list handlers, so a state-1 reply with an empty list is saved and
        // delivered.
        List<VideoInfo> videoInfos = AdVideoManager.parseAdVideo(jsonString
                .toString());
        if (videoInfos != null) {
            // The reply is saved before the callback runs. It is also saved when it came from the
            // offline path, so the same text is written back under the same URL.
            FileUtil.saveResponseFile(url, jsonString);
            callBack.requestCallBack(videoInfos);
        } else {
            callBack.onError(new VolleyError());// 返回错误
        }
    }

    /**
     * Returns null unless the top-level state is 1. The list is created before "list" is read, so
     * a JSONException after that point returns the entries read so far, not null. For example, a
     * missing "message" in the third entry gives a two-item list.
     */
    private static List<VideoInfo> parseAdVideo(String data) {
        List<VideoInfo> videoInfos = null;
        try {

            JSONObject object = new JSONObject(data);
            // state is read with getInt here, so a numeric state works. The episode and
            // guess-you-like parsers compare it as the text "1" instead.
            int state = object.getInt("state");
            if (state == 1) {
                JSONObject rsObject = object.getJSONObject("rs");
                videoInfos = new ArrayList<VideoInfo>();
                JSONArray jsonArray = rsObject.getJSONArray("list");
                int videoSum = jsonArray.length();
                for (int i = 0; i < videoSum; i++) {
                    JSONObject jsObject = jsonArray.getJSONObject(i);
                    VideoInfo videoInfo = new VideoInfo();
                    // Each field is read with getString, which throws when the key is absent, so
                    // an entry missing any of the six fields ends the loop at that entry.
                    videoInfo.setMedia_id(jsObject.getString("media_id"));
                    videoInfo.setVname(jsObject.getString("vname"));
                    videoInfo.setSimple(jsObject.getString("simple"));
                    videoInfo.setThumb_url(jsObject.getString("thumb_url"));
                    videoInfo.setUrl(jsObject.getString("url"));
                    videoInfo.setMessage(jsObject.getString("message"));
                    videoInfos.add(videoInfo);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return videoInfos;
    }


    /**
     * 请求频道影片信息列表
     *
     * @param requestInfo
     * @param callBack
     */
    public static void requestCatVideo(VideoRequestInfo requestInfo,
                                       final VideoRequestCallBack callBack) {

        // typeid and page are always appended, num only when it is positive. For type 2, num 0 and
        // pageCnt 1 the tail is "&typeid=2&page=1". With num 20 it becomes
        // "&typeid=2&num=20&page=1".
        StringBuffer strBuffer = new StringBuffer("https://api.example/index/getchannelindex");
        strBuffer.append(URLDefine.getBaseParams());
        strBuffer.append("&typeid=" + requestInfo.type);
        if (requestInfo.num > 0) {
            strBuffer.append("&num=" + requestInfo.num);
        }
        strBuffer.append("&page=" + requestInfo.pageCnt);
        // type, num and page are part of the URL, so each page of each channel is saved and looked
        // up separately.
        final String url = strBuffer.toString();
        Log.e("ttmv_url", "requestCatVideo() url:" + url);

        StringRequest getRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        VolleyLog.v("Response:%n %s", response.toString());
                        AdVideoManager.dealCatVideoResponse(url, response, callBack);
                    }

                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());
                // The offline path only finds a reply for a channel and page combination that was
                // fetched and parsed before with the same URL.
                String response = FileUtil.getResponseFile(url);
                if (response != null) {
                    dealCatVideoResponse(url, response, callBack);
                } else {
                    callBack.onError(error);
                }
            }
        });

        NetworkManager.getInstance().addToRequestQueue(getRequest);
    }

    /**
     * 处理CatVideo的返回数据
     *
     * @param url
     * @param jsonString
     * @param callBack
     */
    private static void dealCatVideoResponse(String url, String jsonString,
                                             VideoRequestCallBack callBack) {
        // Unlike dealAdVideoResponse, an empty list counts as failure. Nothing is saved, and
        // onError gets an empty VolleyError, so a page with no entries reaches the caller as an
        // error.
        List<VideoInfo> videoInfos = AdVideoManager.parseCatVideo((jsonString
                .toString()));
        if (videoInfos != null && videoInfos.size() > 0) {
            FileUtil.saveResponseFile(url, jsonString);
            callBack.requestCallBack(videoInfos);
        } else {
            callBack.onError(new VolleyError());
        }
    }

    /**
     * Reads nine string fields per entry, with "play" stored as playSum. The list exists as soon
     * as state is 1, so a broken entry cuts the list short. A broken first entry gives an empty
     * list, which dealCatVideoResponse turns into onError.
     */
    private static List<VideoInfo> parseCatVideo(String data) {
        List<VideoInfo> videoInfos = null;
        try {
            JSONObject object = new JSONObject(data);
            int state = object.getInt("state");
            if (state == 1) {
                JSONObject jsonObject = object.getJSONObject("rs");
                videoInfos = new ArrayList<VideoInfo>();
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                int videoSum = jsonArray.length();
                for (int i = 0; i < videoSum; i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    VideoInfo videoInfo = new VideoInfo();
                    videoInfo.setMedia_id(obj.getString("media_id"));
                    videoInfo.setVname(obj.getString("vname"));
                    videoInfo.setThumb_url(obj.getString("thumb_url"));
                    videoInfo.setSimple(obj.getString("simple"));
                    videoInfo.setKeywords(obj.getString("keywords"));
                    videoInfo.setMessage(obj.getString("message"));
                    videoInfo.setPlaySum(obj.getString("play"));
                    videoInfo.setStyle(obj.getString("style"));
                    videoInfo.setType(obj.getString("type"));
                    videoInfos.add(videoInfo);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return videoInfos;
    }

    /**
     * 请求首页语言分类列表
     *
     * @param callBack
     */
    public static void requestPlayingVideo(final VideoRequestCallBack callBack) {
        // There is no request info here. The URL is just the endpoint plus base params, so every
        // call shares one saved reply.
        StringBuffer strBuffer = new StringBuffer("https://api.example/index/getindexlanguagelist");
        strBuffer.append(URLDefine.getBaseParams());
        final String url = strBuffer.toString();
        Log.e("ttmv_url", "requestPlayingVideo() url:" + url);
        StringRequest getRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        VolleyLog.v("Response:%n %s", response.toString());
                        AdVideoManager.dealPlayingVideoResponse(url, response,
                                callBack);
                    }

                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the other cached requests, the network error is not logged before the
                // saved reply is tried.
                String response = FileUtil.getResponseFile(url);
                if (response != null) {
                    dealPlayingVideoResponse(url, response, callBack);
                } else {
                    callBack.onError(error);
                }

            }

        });

        NetworkManager.getInstance().addToRequestQueue(getRequest);

    }

    /**
     * 处理语言分类列表的返回数据
     * @param url
     * @param response
     * @param callBack
     */
    private static void dealPlayingVideoResponse(String url, String response,
                                                 VideoRequestCallBack callBack) {
        // A null list and an empty list both go to onError, and neither reply is saved.
        List<VideoInfo> videoInfos = parsePlayingVideo((response
                .toString()));
        if (videoInfos != null && videoInfos.size() > 0) {
            FileUtil.saveResponseFile(url, response);
            callBack.requestCallBack(videoInfos);
        } else {
            callBack.onError(new VolleyError());
        }

    }

    /**
     * Each entry supplies only media_id, vname, simple, message, style and type. A JSON error
     * partway returns the entries read so far, as in parseCatVideo.
     */
    private static List<VideoInfo> parsePlayingVideo(String data) {
        List<VideoInfo> videoInfos = null;
        JSONObject object;
        try {
            object = new JSONObject(data);
            int state = object.getInt("state");
            if (state == 1) {
                JSONObject jsonObject = object.getJSONObject("rs");
                videoInfos = new ArrayList<VideoInfo>();
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                int videoSum = jsonArray.length();
                for (int i = 0; i < videoSum; i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    VideoInfo videoInfo = new VideoInfo();
                    videoInfo.setMedia_id(obj.getString("media_id"));
                    videoInfo.setVname(obj.getString("vname"));
                    videoInfo.setSimple(obj.getString("simple"));
                    videoInfo.setMessage(obj.getString("message"));
                    videoInfo.setStyle(obj.getString("style"));
                    videoInfo.setType(obj.getString("type"));
                    videoInfos.add(videoInfo);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return videoInfos;
    }

    /**
     * 请求视频详情
     *
     * @param mediaID
     * @param callBack
     */
    public static void requestVideoDetail(String mediaID,
                                          final VideoDetailRequestCallBack callBack) {
        // The media id is appended to the query string exactly as given.
        StringBuffer strBuffer = new StringBuffer("https://api.example/index/getinfolist");
        strBuffer.append(URLDefine.getBaseParams());
        strBuffer.append("&media_id="+mediaID);
        final String url = strBuffer.toString();
        Log.e("ttmv_url", "requestVideoDetail() url:" + url);
        // This request has no offline copy: neither the success path nor the error path touches
        // FileUtil.
        StringRequest getRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        VolleyLog.v("Response:%n %s", response.toString());
                        System.out.println("视频详情："+response.toString());
                        // parseVideoDetail returns a VideoPlayInfo, and the language allows
                        // holding it as a VideoInfo. The callback therefore receives that
                        // VideoPlayInfo instance.
                        VideoInfo videoInfo = AdVideoManager
                                .parseVideoDetail(response.toString());
                        if (videoInfo != null) {
                            callBack.requestCallBack(videoInfo);
                        } else {
                            callBack.onError(new VolleyError());
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());
                // The network error is passed on unchanged, with no saved-reply fallback.
                callBack.onError(error);
            }
        });

        NetworkManager.getInstance().addToRequestQueue(getRequest);

    }

    /**
     * 解析视频详情
     *
     * @param data
     * @return
     */
    private static VideoPlayInfo parseVideoDetail(String data) {
        // Only one object is kept. Each pass of the loop replaces videoInfo, so when "list" has
        // three entries the result holds the third. An empty list or a state other than 1 returns
        // null, which the listener reports through onError.
        JSONObject object;
        VideoPlayInfo videoInfo = null;
        try {
            object = new JSONObject(data);
            int state = object.getInt("state");
            if (state == 1) {
                JSONObject obj = object.getJSONObject("rs");
                JSONArray array = obj.getJSONArray("list");
                int sum = array.length();
                for (int i = 0; i < sum; i++) {
                    videoInfo = new VideoPlayInfo();
                    JSONObject jsonObject = array.getJSONObject(i);
                    videoInfo.setMedia_id(jsonObject.getString("media_id"));
                    videoInfo.setType(jsonObject.getString("type"));
                    videoInfo.setContent_type(jsonObject.getString("content_type"));
                    videoInfo.setStyle(jsonObject.getString("style"));
                    videoInfo.setVname(jsonObject.getString("vname"));
                    // good_num, step_num and from arrive as strings and go through
                    // Integer.parseInt. A NumberFormatException is caught below like a
                    // JSONException.
                    videoInfo.setLikeSum(Integer.parseInt(jsonObject
                            .getString("good_num")));
                    videoInfo.setDislikeSum(Integer.parseInt(jsonObject
                            .getString("step_num")));
                    // good_num, step_num and from are the only fields turned into ints. Every
                    // other field is stored as the string that was sent, including play_num and
                    // comment_num.
                    videoInfo.setFrom(Integer.parseInt(jsonObject.getString("from")));//视频来源
                    videoInfo.setDirect(jsonObject.getString("direct"));
                    videoInfo.setDouban_score(jsonObject.getString("douban_score"));
                    videoInfo.setStar(jsonObject.getString("star"));//主演
                    videoInfo.setMessage(jsonObject.getString("message"));
                    videoInfo.setSubject(jsonObject.getString("subject"));
                    videoInfo.setPlaySum(jsonObject.getString("play_num"));
                    videoInfo.setCommentSum(jsonObject
                            .getString("comment_num"));
                    videoInfo.setVcreate_user_id(jsonObject.getString("create_user_id"));
                    videoInfo.setYear(jsonObject.getString("year"));//年份
                    videoInfo.setRegion(jsonObject.getString("region"));
                    videoInfo.setLanguage(jsonObject.getString("language"));//语言

                }
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
        return videoInfo;
    }

    /**
     * 视频的分集信息，如视频类型判断，广告视频等
     *
     * @param mediaID
     * @param callBack
     */
    public static void requestEpisodes(String mediaID,
                                       final VideoEpisodesInfoCallBack callBack) {
        // The URL includes media_id, so each title has its own saved episode reply.
        StringBuffer strBuffer = new StringBuffer("https://api.example/index/videocollect");
        strBuffer.append(URLDefine.getBaseParams());
        strBuffer.append("&media_id="+mediaID);
        final String url = strBuffer.toString();
        Log.e("ttmv_url", "requestEpisodes() url:" + url);
        StringRequest getRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        VolleyLog.v("Response:%n %s", response.toString());
                        JSONObject jsonObject;
                        try {
                            // This object is built only for the log line. A body that is not a
                            // JSON object throws here, and the catch below calls onError.
                            jsonObject = new JSONObject(response);
                            System.out.println("请求剧集信息列表---------->"+jsonObject);
                            // A reply counts only if it yields at least one episode. Only then is
                            // the body saved, so this URL only ever has a reply with episodes
                            // saved under it.
                            VideoInfo videoInfo = AdVideoManager
                                    .parseEpisodeInfos(response.toString());
                            if (videoInfo != null
                                    && videoInfo.getEpisodeInfos() != null
                                    && videoInfo.getEpisodeInfos().size() > 0) {
                                FileUtil.saveResponseFile(url, response);
                                callBack.requestCallBack(videoInfo);
                            } else {
                                callBack.onError(new VolleyError());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callBack.onError(new VolleyError());
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());
                // 网络失败时尝试使用本地缓存
                try {
                    // The offline path checks the same non-empty condition as the success path.
                    // Unlike the shared deal methods of the other requests, it does not save the
                    // reply again.
                    String response = FileUtil.getResponseFile(url);
                    if (response != null) {
                        VideoInfo video = AdVideoManager
                                .parseEpisodeInfos(response.toString());
                        if (video != null && video.getEpisodeInfos() != null
                                && video.getEpisodeInfos().size() > 0) {
                            callBack.requestCallBack(video);
                        } else {
                            callBack.onError(new VolleyError());
                        }
                    } else {
                        // With no saved reply, the original network error is passed on.
                        callBack.onError(error);
                    }
                } catch (Exception e) {
                    // Any exception in the offline path is printed and goes no further, including
                    // one thrown by the caller's own callback.
                    e.printStackTrace();
                }
            }
        });

        NetworkManager.getInstance().addToRequestQueue(getRequest);

    }

    /**
     * 解析分集信息列表
     *
     * @param object
     * @return
     */
    private static VideoInfo parseEpisodeInfos(String object) {
        // Returns a VideoInfo with an episode list only when state is "1" and issta is "1" or
        // "1.0". Any other value returns null. Both callers also require a non-empty list, so a
        // null from here and an empty "collect" array both end in onError.
        JSONObject jsonObject;
        VideoInfo videoInfo = null;
        try {
            jsonObject = new JSONObject(object);
            String state = jsonObject.getString("state");
            if ("1".equals(state)) {
                JSONObject response = jsonObject.getJSONObject("rs");
                String issta = response.getString("issta");
                // issta is compared as text and accepts both "1" and "1.0". state above must be
                // exactly "1".
                if (issta.equals("1") || issta.equals("1.0")) {
                    videoInfo = new VideoInfo();
                    List<EpisodeInfo> episodeInfos;
                    EpisodeInfo episodeInfo;
                    JSONArray array = response.getJSONArray("collect");
                    int number = array.length();
                    // The count comes from the length of "collect" before any episode is parsed.
                    // If an episode throws a JSONException or a NumberFormatException, the list is
                    // never attached below, and both callers of this method send the result to
                    // onError.
                    videoInfo.setNumber(number);
                    episodeInfos = new ArrayList<EpisodeInfo>();
                    for (int i = 0; i < number; i++) {
                        episodeInfo = new EpisodeInfo();
                        JSONObject episodeObject = array.getJSONObject(i);
                        // Integer.parseInt throws NumberFormatException, which is handled like a
                        // JSONException: a non-numeric id, duration, mtype or is_coll drops the list.
                        episodeInfo.setId(Integer.parseInt(episodeObject.getString("id")));
                        episodeInfo.setMedia_id(episodeObject
                                .getString("media_id"));
                        episodeInfo.setFile_url(episodeObject
                                .getString("file_url"));
                        episodeInfo.setImageUrl(episodeObject
                                .getString("thumb_url"));
                        episodeInfo.setDuration(Integer.parseInt(episodeObject
                                .getString("duration")));
                        episodeInfo.setVname(episodeObject.getString("vname"));
                        // mtype is stored as the episode's videoType, and is_coll as its collected
                        // flag. Both must be numeric text.
                        episodeInfo.setVideoType(Integer.parseInt(episodeObject.getString("mtype")));
                        episodeInfo.setPlayCnt(episodeObject.getString("play_num"));
                        episodeInfo.setDefinition(episodeObject.getString("clarify"));
                        episodeInfo.setCollected(Integer.parseInt(episodeObject.getString("is_coll")));
                        // Every episode gets an advertisement object, even when ads_video is
                        // absent or broken. The inner try catches all exceptions, so these errors
                        // never reach the outer catch and never drop the episode list. A failure
                        // partway keeps the fields set before it, for example video_url without
                        // play times.
                        AdvertismentVideoInfo adinfo = new AdvertismentVideoInfo();

                        try {
                            JSONObject advideo = episodeObject.getJSONObject("ads_video");
                            adinfo.setVideo_url(advideo.getString("video_url"));
                            JSONArray time = advideo.getJSONArray("play_time");
                            List<String> playtime = new ArrayList<String>();
                            // play_time and jump_url are copied into two separate string lists,
                            // and their lengths are not compared.
                            for (int j = 0; j < time.length(); j++) {
                                playtime.add(time.getString(j));
                            }
                            adinfo.setPlay_time(playtime);
                            JSONArray jump = advideo.getJSONArray("jump_url");
                            List<String> jumpurl = new ArrayList<String>();
                            for (int j = 0; j < jump.length(); j++) {
                                jumpurl.add(jump.getString(j));
                            }
                            adinfo.setJump_url(jumpurl);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        episodeInfo.setAdvertismentVideoInfos(adinfo);
                        //获取暂停广告的图片
                        List<PauseAdPicInfo> pic_list = new ArrayList<PauseAdPicInfo>();
                        // The pause-image list starts empty and keeps the images read before any
                        // error. An episode without "ads_img" gets an empty list, not null.
                        try {
                            JSONArray pauseAdPic = episodeObject.getJSONArray("ads_img");
                            for (int j = 0; j < pauseAdPic.length(); j++) {
                                PauseAdPicInfo pauseAdPicInfo = new PauseAdPicInfo();
                                JSONObject pic_data = pauseAdPic.getJSONObject(j);
                                pauseAdPicInfo.setImg_url(pic_data.getString("img_url"));
                                pauseAdPicInfo.setJump_url(pic_data.getString("jump_url"));
                                pic_list.add(pauseAdPicInfo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        episodeInfo.setPauseAdPicInfos(pic_list);
                        // The download lookup runs each time a reply is parsed, including saved
                        // replies. The state therefore shows local downloads at parse time, not at
                        // the time the reply was saved. An episode with no download record keeps
                        // its default state and gets no local path.
                        OffLineVideoCache offLineVideoSave = DownLoadManager.getInstance().getVideoById(episodeInfo.getMedia_id());
                        if(offLineVideoSave != null){
                            episodeInfo.setDownState(offLineVideoSave.getDownState());
                            // 下载状态为3时使用本地文件路径
                            if(offLineVideoSave.getDownState() == 3){
                                episodeInfo.setLocal_file_url(DownLoadManager.getInstance().getLocalFilePath(episodeInfo.getFile_url()));
                            }
                        }

                        episodeInfos.add(episodeInfo);
                    }
                    videoInfo.setEpisodeInfos(episodeInfos);

                }
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
        return videoInfo;
    }

    /**
     * 请求猜你喜欢的数据
     *
     * @param callBack
     */
    public static void requestGuessYouLikeVideo(String media_id, int pageNum,
                                                final VideoRequestCallBack callBack) {
        // page is appended before media_id. This request neither saves nor reads a reply, and a
        // network error reaches the caller unchanged.
        StringBuffer strBuffer = new StringBuffer("https://api.example/index/getcommendllive");
        strBuffer.append(URLDefine.getBaseParams());
        strBuffer.append("&page=" + pageNum);
        strBuffer.append("&media_id=" + media_id);
        final String url = strBuffer.toString();
        Log.e("ttmv_url", "requestGuessYouLikeVideo() url:" + url);
        StringRequest getRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        VolleyLog.v("Response:%n %s", response.toString());
                        JSONObject jsObject;
                        try {
                            // No cache is written or read for this request. A body that is not a
                            // JSON object throws here and goes to onError.
                            jsObject = new JSONObject(response);
                            System.out.println("视频详情页蔡你喜欢-------------" + jsObject);
                            List<VideoInfo> videoInfo = AdVideoManager
                                    .parseGuessYouLikeVideos(response.toString());
                            // An empty list is reported as onError, and this includes the empty
                            // list returned when issta is not "1".
                            if (videoInfo != null && videoInfo.size() > 0) {
                                callBack.requestCallBack(videoInfo);
                            } else {
                                callBack.onError(new VolleyError());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callBack.onError(new VolleyError());
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());
                callBack.onError(error);
            }
        });

        NetworkManager.getInstance().addToRequestQueue(getRequest);

    }

    /**
     * state and issta are both compared as the text "1". The list is created before the issta
     * check, so state "1" with any other issta returns an empty list instead of null. The "number"
     * field is stored as playSum.
     */
    private static List<VideoInfo> parseGuessYouLikeVideos(String data) {
        List<VideoInfo> videoInfos = null;
        try {
            JSONObject jsonObject = new JSONObject(data);
            String state = jsonObject.getString("state");
            if ("1".equals(state)) {
                JSONObject response = jsonObject.getJSONObject("rs");
                videoInfos = new ArrayList<VideoInfo>();
                String issta = response.getString("issta");
                if ("1".equals(issta)) {
                    JSONArray videoArray = response.getJSONArray("list");
                    int number = videoArray.length();
                    for (int i = 0; i < number; i++) {
                        JSONObject object = videoArray.getJSONObject(i);
                        VideoInfo videoInfo = new VideoInfo();
                        videoInfo.setMedia_id(object.getString("media_id"));
                        videoInfo.setVname(object.getString("vname"));
                        videoInfo.setCreate_time(object.getString("create_time"));
                        videoInfo.setType(object.getString("type"));
                        videoInfo.setStyle(object.getString("style"));
                        videoInfo.setThumb_url(object.getString("thumb_url"));
                        videoInfo.setFile_url(object.getString("file_url"));
                        videoInfo.setMessage(object.getString("message"));
                        videoInfo.setPlaySum(object.getString("number"));
                        videoInfos.add(videoInfo);

                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return videoInfos;
    }

    //请求猜你喜欢的推荐数据
    public static void requestSearchLike(
            final getrecommendliveCallBack callBack) {
        // There is no paging or id. The URL is the endpoint plus base params, and there is no
        // offline copy.
        StringBuffer strBuffer = new StringBuffer("https://api.example/Userinfo/my_like");
        strBuffer.append(URLDefine.getBaseParams());
        final String url = strBuffer.toString();
        Log.e("ttmv_url", "requestSearchLike() url:" + url);
        StringRequest getRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        VolleyLog.v("Response:%n %s", response.toString());
                        JSONObject jsObject;
                        try {
                            jsObject = new JSONObject(response);
                            System.out.println(jsObject + "-----猜你喜欢请求");

                            List<GetrecommendliveBean> recommendlive = getrecommendliveParse(response.toString());
                            // Only null counts as failure here, so a reply with an empty list is
                            // delivered through requestCallBack.
                            if (recommendlive != null) {
                                callBack.requestCallBack(recommendlive);
                            } else {
                                callBack.onError(new VolleyError());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callBack.onError(new VolleyError());
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());
                callBack.onError(error);
            }
        });

        NetworkManager.getInstance().addToRequestQueue(getRequest);
    }

    private static List<GetrecommendliveBean> getrecommendliveParse(String data) {
        List<GetrecommendliveBean> recommendlive = null;

        // The body is read with Gson, not org.json. Before this runs, the listener's JSONObject
        // only rejects bodies that are not JSON objects.
        Gson gson = new Gson();
        // Gson returns null for empty input, and then this method returns null, as it does for a
        // reply without "rs". Otherwise "rs" is written back to JSON and read again as
        // GetrecommendliveBean, so its fields map onto that class.
        ReturnDataBean rm = gson.fromJson(data, ReturnDataBean.class);
        if (rm != null && rm.getRs() != null) {
            GetrecommendliveBean homeResMsg = gson.fromJson(gson.toJson(rm.getRs()), GetrecommendliveBean.class);
            // A null from getList is returned unchanged and leads to onError in the listener.
            recommendlive = homeResMsg.getList();
            System.out.println(recommendlive + "----------recommendlive");
        }
        return recommendlive;
    }


    /**
     * 关键字请求
     */
    public static void requestKeyWord(
            final KeywordRequestCallBack callBack,
            final String title) {

        // Unlike the GET requests, no base params go into the URL. They travel in the POST body
        // built by getParams.
        StringBuffer strBuffer = new StringBuffer("https://api.example/Userinfo/search");

        final String url = strBuffer.toString();
        Log.e("ttmv_url", "AdVideoManager requestKeyWord() url:" + url);

        // For this POST request, Volley sends the map returned by getParams as a form-encoded
        // body.
        StringRequest getRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        JSONObject jsObject;
                        try {
                            jsObject = new JSONObject(response);
                            System.out.println(jsObject + "--------关键字搜索请求");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Parsing runs even when the logging conversion above fails. In the other
                        // Gson-based requests, a JSONException goes straight to onError.
                        List<GetNewMovies> key = AdVideoManager.parseKeyword(response.toString());
                        // Only a null list means failure, so an empty search result is delivered
                        // as an empty list.
                        if (key != null) {
                            callBack.requestCallBack(key);
                        } else {
                            callBack.onError(new VolleyError());
                        }
                    }

                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());
                callBack.onError(error);
            }

        }) {

            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the body, after the request is queued, and
                // title is captured from the enclosing call. put replaces any "title" entry
                // already in the base map.
                Map<String, String> params = URLDefine.getBaseHashMapParams();
                params.put("title", title);
                return params;
            }

        };
        NetworkManager.getInstance().addToRequestQueue(getRequest);
    }

    /**
     * Public, unlike the other parsers, so code outside this class can turn a search reply body
     * into its list directly.
     */
    public static List<GetNewMovies> parseKeyword(String data) {
        List<GetNewMovies> key = null;

        Gson gson = new Gson();
        // Gson returns null for empty input, which leads to onError, as does a reply without "rs".
        // Otherwise "rs" is read again as GetNewMovies and its list is returned.
        ReturnDataBean rm = gson.fromJson(data, ReturnDataBean.class);
        if (rm != null && rm.getRs() != null) {
            GetNewMovies homeResMsg = gson.fromJson(gson.toJson(rm.getRs()), GetNewMovies.class);
            key = homeResMsg.getList();
        }
        return key;
    }

    /**
     * 最新电影请求
     */
    public static void requestGetNewMovies(final getNewMoviesCallBack callBack) {

        // A plain GET with base params and no offline copy. A body that is not a JSON object leads
        // to onError with an empty VolleyError.
        StringBuffer strBuffer = new StringBuffer("https://api.example/Userinfo/new_movies");
        strBuffer.append(URLDefine.getBaseParams());
        final String url = strBuffer.toString();
        Log.e("ttmv_url", "AdVideoManager requestGetNewMovies() url:" + url);

        StringRequest getRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        VolleyLog.v("Response:%n %s", response.toString());

                        JSONObject jsObject;
                        try {
                            jsObject = new JSONObject(response);
                            System.out.println(jsObject + "-----最新电影请求");

                            List<GetNewMovies> newmovies = getNewMoviesParse(response.toString());
                            // Only null counts as failure, so an empty movie list is delivered.
                            if (newmovies != null) {
                                callBack.requestCallBack(newmovies);
                            } else {
                                callBack.onError(new VolleyError());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callBack.onError(new VolleyError());
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {


            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());
                callBack.onError(error);
            }
        });

        NetworkManager.getInstance().addToRequestQueue(getRequest);

    }

    private static List<GetNewMovies> getNewMoviesParse(String data) {
        List<GetNewMovies> newmovies = null;

        Gson gson = new Gson();
        // "rs" is written back to JSON and read again as GetNewMovies. Gson returns null for empty
        // input, and this method then returns null, as it does for a reply without "rs".
        ReturnDataBean rm = gson.fromJson(data, ReturnDataBean.class);
        if (rm != null && rm.getRs() != null) {
            GetNewMovies homeResMsg = gson.fromJson(gson.toJson(rm.getRs()), GetNewMovies.class);
            newmovies = homeResMsg.getList();
            System.out.println(newmovies + "----------newmovies");
        }
        return newmovies;
    }


    /**
     * 初次进入搜索页面的请求
     */
    public static void requestGetFirstHot(final getFirstHotCallBack callBack) {

        // Follows the same flow as requestGetNewMovies, with its own endpoint and
        // getFirstHotCallBack. The result is again a list of GetNewMovies items.
        StringBuffer strBuffer = new StringBuffer("https://api.example/Userinfo/initsearch");
        strBuffer.append(URLDefine.getBaseParams());
        final String url = strBuffer.toString();
        Log.e("ttmv_url", "AdVideoManager requestGetFirstHot() url:" + url);

        StringRequest getRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        VolleyLog.v("Response:%n %s", response.toString());

                        JSONObject jsObject;
                        try {
                            jsObject = new JSONObject(response);
                            System.out.println(jsObject + "-----初次进入热门搜索请求");

                            List<GetNewMovies> firsthot = getFirstHotParse(response.toString());
                            // As with new movies, an empty list is delivered and only null goes to
                            // onError.
                            if (firsthot != null) {
                                callBack.requestCallBack(firsthot);
                            } else {
                                callBack.onError(new VolleyError());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callBack.onError(new VolleyError());
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {


            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());
                callBack.onError(error);
            }
        });

        NetworkManager.getInstance().addToRequestQueue(getRequest);

    }

    private static List<GetNewMovies> getFirstHotParse(String data) {
        List<GetNewMovies> firsthot = null;

        Gson gson = new Gson();
        // Same two-step Gson read as getNewMoviesParse: the result is null for empty input or a
        // reply without "rs", otherwise it is the list inside "rs".
        ReturnDataBean rm = gson.fromJson(data, ReturnDataBean.class);
        if (rm != null && rm.getRs() != null) {
            GetNewMovies homeResMsg = gson.fromJson(gson.toJson(rm.getRs()), GetNewMovies.class);
            firsthot = homeResMsg.getList();
            System.out.println(firsthot + "----------firsthot");
        }
        return firsthot;
    }


    /**
     * 请求结果的回调接口
     *
     */
    public interface VideoRequestCallBack {
        /**
         * Receives lists from requestAdVideo, requestCatVideo, requestPlayingVideo and
         * requestGuessYouLikeVideo. Of these, only requestAdVideo can deliver an empty list.
         */
        public abstract void requestCallBack(List<VideoInfo> videoInfos);

        /**
         * Gets either Volley's own network error or, for a reply that could not be used, a
         * VolleyError built with no arguments, whose message is null.
         */
        public abstract void onError(VolleyError error);
    }

    /**
     * Fed only by requestSearchLike. requestCallBack gets a list that is never null but may be
     * empty.
     */
    public interface getrecommendliveCallBack {
        public abstract void requestCallBack(
                List<GetrecommendliveBean> getrecommendliveInfos);

        public abstract void onError(VolleyError error);

    }

    /**
     * Fed by requestGetNewMovies with a non-null, possibly empty list.
     */
    public interface getNewMoviesCallBack {
        public abstract void requestCallBack(
                List<GetNewMovies> getnewmoviesInfos);

        public abstract void onError(VolleyError error);

    }

    /**
     * Same shape as getNewMoviesCallBack, fed by requestGetFirstHot.
     */
    public interface getFirstHotCallBack {
        public abstract void requestCallBack(
                List<GetNewMovies> getnewmoviesInfos);

        public abstract void onError(VolleyError error);

    }

    /**
     * 获取视频详情的接口回调
     */
    public interface VideoDetailRequestCallBack {
        /**
         * Receives the VideoPlayInfo built by parseVideoDetail, typed as VideoInfo. It is never
         * null when passed here.
         */
        public abstract void requestCallBack(VideoInfo videoInfo);

        public abstract void onError(VolleyError error);
    }

    /**
     * 获取分集信息的回调
     */
    public interface VideoEpisodesInfoCallBack {
        /**
         * Receives a VideoInfo whose episode list holds at least one episode, built from either a
         * fresh reply or a saved one.
         */
        public abstract void requestCallBack(VideoInfo videoInfo);

        public abstract void onError(VolleyError error);
    }

    /**
     * 图片加载回调
     */
    public interface VideoImageRequestCallBack {
        public abstract void onImageLoad(VideoInfo videoInfo, Bitmap bitmap);
    }

    /**
     * 搜索关键字
     */
    public interface KeywordRequestCallBack {
        /**
         * Receives the non-null, possibly empty list from requestKeyWord.
         */
        public abstract void requestCallBack(List<GetNewMovies> keywordInfos);

        public abstract void onError(VolleyError error);
    }

}
