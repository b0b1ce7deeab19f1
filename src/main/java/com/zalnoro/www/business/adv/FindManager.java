/*
 * Fetches the discovery page's data sets from a fixed API host with Volley GET requests: ranking,
 * channel categories, activities, hot specials, recommended apps and one special's detail. Each
 * request method builds a URL from a path, URLDefine's common parameters and any arguments, queues
 * it on NetworkManager's shared queue and returns at once. The result arrives later on the
 * caller's callback, either requestCallBack with parsed data or onError. Most parsers read a
 * ReturnDataBean envelope, turn its rs back into JSON and read that into a list bean. Only the
 * channel list keeps a file cache keyed by URL, used when the network fails.
 */
package com.zalnoro.www.business.adv;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zalnoro.www.beans.ActivitysListBean;
import com.zalnoro.www.beans.EpisodeInfo;
import com.zalnoro.www.beans.GetchannelinfolistBean;
import com.zalnoro.www.beans.HotSubjectBean;
import com.zalnoro.www.beans.HotSubjectDetailBean;
import com.zalnoro.www.beans.RankingListBean;
import com.zalnoro.www.beans.RecommendListBean;
import com.zalnoro.www.beans.ReturnDataBean;
import com.zalnoro.www.business.net.NetworkManager;
import com.zalnoro.www.business.net.URLDefine;
import com.zalnoro.www.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***********
 * 发现页数据业务管理
 */
public class FindManager {

    // 请求发现页排行榜数据
    public static void requestRanking(final FindRankRequestCallBack callBack, String id) {
        // The URL is the path, then the common parameters, then the id as given, then page fixed
        // at 1; for id "5" it ends in "&id=5&page=1", so only the first page is ever asked for.
        StringBuffer strBuffer = new StringBuffer("https://api.mediaservice.example/index/getseniority");
        // 加上公共参数
        strBuffer.append(URLDefine.getBaseParams());
        strBuffer.append("&id=" + id);
        strBuffer.append("&page=1");

        String url = strBuffer.toString();
        Log.e("ttmv_url", "requestRanking() url:" + url);
        // Volley calls one of the two listeners for this request, and each branch ends in a single
        // call on callBack, so the caller hears back once per request.
        StringRequest getRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        VolleyLog.v("Response:%n %s", response.toString());
                        System.out.println(response.toString() + "----------rankInfo排行榜");
                        // A body that is empty, is not JSON or lacks rs parses to null and goes to
                        // onError as an empty VolleyError, so the caller's error branch covers bad
                        // data as well as failed transport.
                        List<RankingListBean> ranks = parseRankList(response.toString());
                        if (ranks != null) {
                            callBack.requestCallBack(ranks);
                        } else {
                            callBack.onError(new VolleyError());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());
                // Transport failures such as a timeout or an HTTP error status pass through
                // unchanged; unlike the channel list there is no cached reply to fall back on.
                callBack.onError(error);
            }
        });
        // The request only runs once added to the shared queue; this method returns before any
        // reply, so no data is available when it returns.
        NetworkManager.getInstance().addToRequestQueue(getRequest);

    }

    /** The reply's envelope; null for an empty body or one that is not JSON, such as an HTML error page. */
    private static ReturnDataBean envelope(Gson gson, String jsonString) {
        try {
            return gson.fromJson(jsonString, ReturnDataBean.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    // 解析排行榜
    private static List<RankingListBean> parseRankList(String jsonString) {
        List<RankingListBean> rankInfo = null;
        Gson gson = new Gson();
        // Gson returns null for an empty body, so the method returns null and the caller reports
        // onError; so does a reply without "rs".
        ReturnDataBean rm = envelope(gson, jsonString);
        // rs is turned back into JSON with toJson and read again as RankingListBean, which turns
        // whatever Gson built for rs into the typed bean; the same class serves as both the
        // wrapper and the item type of the list getList returns.
        if (rm != null && rm.getRs() != null) {

            RankingListBean homeResMsg = gson.fromJson(gson.toJson(rm.getRs()),
                    RankingListBean.class);
            // If getList yields null because rs carries no list, null is returned and
            // requestRanking reports onError.
            rankInfo = homeResMsg.getList();
            System.out.println(rankInfo+"----------rankInfo排行榜");
        }
        return rankInfo;
    }

    /**
     * requestCallBack only ever gets a non-null list, which may be empty; onError gets either
     * Volley's own error or an empty VolleyError for an unusable body.
     */
    public interface FindRankRequestCallBack {
        void requestCallBack(List<RankingListBean> ranks);

        public void onError(VolleyError err);
    }



    // 请求频道分类数据，失败时读取本地缓存
    public static void requestGetchannelinfolist(final getchannelinfolistCallBack callBack ) {
        // No arguments, so the URL is the path plus the common parameters, and that exact string
        // is also the cache key; if the common parameters change, the lookup uses a different key
        // and does not find the reply saved under the old one.
        StringBuffer strBuffer = new StringBuffer("https://api.mediaservice.example/index/getchannelinfolist");
        // 加上公共参数
        strBuffer.append(URLDefine.getBaseParams());
        // url is final so both anonymous listeners can capture it: the success path writes the
        // cache under it and the error path reads from it.
        final String url = strBuffer.toString();

        Log.e("ttmv_url", "requestGetchannelinfolist() url:" + url);
        StringRequest getRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        VolleyLog.v("Response:%n %s", response.toString());
                        try {
                            // Parsing into a JSONObject acts as a gate: a body that is not a JSON
                            // object throws JSONException before the cache is written or Gson
                            // runs, so only bodies that passed this check are saved.
                            JSONObject jsonObject = new JSONObject(response);

                            System.out.println(jsonObject+"-----排行榜请求");

                            // The body is cached under the full request URL, base parameters
                            // included, and only after it has parsed as a JSON object. A body that
                            // fails that check is not cached and goes to onError.
                            FileUtil.saveResponseFile(url, response);
                            // A body that is valid JSON but has no rs or no list is still cached
                            // before this returns null, so a later network failure replays it and
                            // again ends in onError.
                            List<GetchannelinfolistBean> ranks = getchannelinfolistParse(response.toString());
                            if (ranks != null) {
                                callBack.requestCallBack(ranks);
                            } else {
                                callBack.onError(new VolleyError());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callBack.onError(new VolleyError());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());
                // On a transport error the last reply saved under the same URL is parsed instead,
                // so requestCallBack can receive stale data with no sign that it came from the
                // cache.
                String response = FileUtil.getResponseFile(url);
                if (response != null) {
                    List<GetchannelinfolistBean> ranks = getchannelinfolistParse(response.toString());
                    if (ranks != null) {
                        callBack.requestCallBack(ranks);
                    } else {
                        callBack.onError(new VolleyError());
                    }
                } else {

                    // The original Volley error reaches the caller only when nothing is cached; a
                    // cached body that fails to parse yields an empty VolleyError instead.
                    callBack.onError(error);
                }
            }
        });
        NetworkManager.getInstance().addToRequestQueue(getRequest);

    }

    // 解析频道分类
    private static List<GetchannelinfolistBean> getchannelinfolistParse(String jsonString) {
        List<GetchannelinfolistBean> famInfo = null;
        Gson gson = new Gson();
        // Gson is called here without the envelope helper; the body has passed the JSONObject
        // check in requestGetchannelinfolist, whether fresh or cached by its success path.
        ReturnDataBean rm = gson.fromJson(jsonString, ReturnDataBean.class);
        if (rm != null && rm.getRs() != null) {

            GetchannelinfolistBean homeResMsg = gson.fromJson(gson.toJson(rm.getRs()),
                    GetchannelinfolistBean.class);
            // If getList yields null, null is returned and both callers treat it as an error.
            famInfo = homeResMsg.getList();
            System.out.println(famInfo+"----------famInfo");

        }
        return famInfo;
    }
    public interface getchannelinfolistCallBack {
        void requestCallBack(List<GetchannelinfolistBean> ranks);

        public void onError(VolleyError err);
    }

    /**
     * Same flow as the ranking request but with no arguments and no cache: the JSONObject check
     * sends a body that is not a JSON object to onError before parseActivityList runs.
     */
    public static void requestGetactivitylist(final getactivitylistRequestCallBack callBack) {
        StringBuffer strBuffer = new StringBuffer("https://api.mediaservice.example/index/getactivitylist");
        // 加上公共参数
        strBuffer.append(URLDefine.getBaseParams());

        final String url = strBuffer.toString();
        Log.e("ttmv_url", "requestGetactivitylist() url:" + url);
        StringRequest getRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        VolleyLog.v("Response:%n %s", response.toString());

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            System.out.println("活动---------->"+jsonObject);

                            List<ActivitysListBean> activitys = parseActivityList(response.toString());
                            if (activitys != null) {
                                callBack.requestCallBack(activitys);
                            } else {
                                callBack.onError(new VolleyError());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callBack.onError(new VolleyError());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());
                callBack.onError(error);
            }
        }) {

        };
        // 将请求加入全局队列中
        NetworkManager.getInstance().addToRequestQueue(getRequest);

    }
    // 解析活动
    private static List<ActivitysListBean> parseActivityList(String jsonString) {
        List<ActivitysListBean> activityInfo = null;
        Gson gson = new Gson();
        // As with the channel list, Gson runs directly because requestGetactivitylist has already
        // checked the body with JSONObject.
        ReturnDataBean rm = gson.fromJson(jsonString, ReturnDataBean.class);
        if (rm != null && rm.getRs() != null) {
            ActivitysListBean homeResMsg = gson.fromJson(gson.toJson(rm.getRs()),
                    ActivitysListBean.class);
            activityInfo = homeResMsg.getList();
        }
        return activityInfo;
    }
    public interface getactivitylistRequestCallBack {
        void requestCallBack(List<ActivitysListBean> ranks);

        public void onError(VolleyError err);
    }
    // 请求发现页专辑热点数据
    public static void requestHot(final FindHotRequestCallBack callBack ) {
        // No JSON check is made before parsing here, so an empty or HTML body reaches
        // parseHotList, whose envelope call turns it into null and thus into onError.
        StringBuffer strBuffer = new StringBuffer("https://api.mediaservice.example/index/getspeciallist");

        // 加上公共参数
        strBuffer.append(URLDefine.getBaseParams());

        String url = strBuffer.toString();
        Log.e("ttmv_url", "requestHot() url:" + url);
        StringRequest getRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        VolleyLog.v("Response:%n %s", response.toString());

                        List<HotSubjectBean> ranks = parseHotList(response.toString());
                        if (ranks != null) {
                            callBack.requestCallBack(ranks);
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
        // 将请求加入全局队列中
        NetworkManager.getInstance().addToRequestQueue(getRequest);

    }

    // 解析热点专辑
    private static List<HotSubjectBean> parseHotList(String jsonString) {
        List<HotSubjectBean> hotInfo = null;
        Gson gson = new Gson();
        ReturnDataBean rm = envelope(gson, jsonString);
        if (rm != null && rm.getRs() != null) {

            HotSubjectBean homeResMsg = gson.fromJson(gson.toJson(rm.getRs()),
                    HotSubjectBean.class);
            hotInfo = homeResMsg.getList();

        }
        return hotInfo;
    }

    public interface FindHotRequestCallBack {
        void requestCallBack(List<HotSubjectBean> ranks);

        public void onError(VolleyError err);
    }

    // 请求发现页应用推荐数据
    // getrecommendlist
    public static void requestApp(final FindAppRequestCallBack callBack) {
        StringBuffer strBuffer = new StringBuffer("https://api.mediaservice.example/index/getrecommendlist");
        // 加上公共参数
        strBuffer.append(URLDefine.getBaseParams());

        String url = strBuffer.toString();
        Log.e("ttmv_url", "requestApp() url:" + url);
        StringRequest getRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        VolleyLog.v("Response:%n %s", response.toString());

                        // This JSONObject parse only feeds the log; its JSONException is printed
                        // and swallowed, and parsing carries on whatever the outcome.
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            System.out.println(jsonObject+"-----应用推荐");


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // parseAppList goes through envelope, so a body the logging step rejected
                        // still ends as null here and reaches onError.
                        List<RecommendListBean> ranks = parseAppList(response.toString());
                        if (ranks != null) {
                            callBack.requestCallBack(ranks);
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
        // 将请求加入全局队列中
        NetworkManager.getInstance().addToRequestQueue(getRequest);

    }

    // 解析应用数据
    private static List<RecommendListBean> parseAppList(String jsonString) {
        List<RecommendListBean> recommendInfo = null;
        Gson gson = new Gson();
        ReturnDataBean rm = envelope(gson, jsonString);
        if (rm != null && rm.getRs() != null) {

            RecommendListBean homeResMsg = gson.fromJson(gson.toJson(rm.getRs()),
                    RecommendListBean.class);
            recommendInfo = homeResMsg.getList();
            System.out.println(recommendInfo+"-----------recommendInfo");
        }
        return recommendInfo;
    }

    public interface FindAppRequestCallBack {
        void requestCallBack(List<RecommendListBean> ranks);

        public void onError(VolleyError err);
    }

    // 请求热点专辑详情页
    public static void requestHotDetail(String media_id, final HotDetailRequestCallBack callBack) {
        // media_id is appended as given after the common parameters, and the reply is read by hand
        // with org.json rather than through the Gson envelope.
        StringBuffer strBuffer = new StringBuffer("https://api.mediaservice.example/index/getspecialdetaillist");

        // 加上公共参数
        strBuffer.append(URLDefine.getBaseParams());
        strBuffer.append("&media_id=" + media_id);

        String url = strBuffer.toString();

        Log.e("ttmv_url", "requestHotDetail() url:" + url);
        StringRequest getRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        VolleyLog.v("Response:%n %s", response.toString());

                        // A null bean and a bean without a list both count as failure:
                        // parseHotDetailList can return a bean with title and simple set but no
                        // list when a JSONException strikes partway, for example when the third
                        // item lacks url.
                        HotSubjectDetailBean detailInfo = parseHotDetailList(response.toString());
                        if (detailInfo != null && detailInfo.getList() != null) {
                            callBack.requestCallBack(detailInfo);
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
        // 将请求加入全局队列中
        NetworkManager.getInstance().addToRequestQueue(getRequest);
    }

    // 解析热点专辑详情
    private static HotSubjectDetailBean parseHotDetailList(String jsonString) {
        HotSubjectDetailBean detailBean = null;

        JSONObject result;
        try {
            // rs must be an object holding issta, title, simple and a list array, and each element
            // of list must carry media_id, title and url.
            result = new JSONObject(jsonString).getJSONObject("rs");
            String success = result.getString("issta");
            // Any issta other than "1" returns null without an exception, and requestHotDetail
            // then reports onError.
            if ("1".equals(success)) {
                detailBean = new HotSubjectDetailBean();
                detailBean.setTitle(result.getString("title"));
                detailBean.setSimple(result.getString("simple"));
                List<EpisodeInfo> videoInfoList = new ArrayList<EpisodeInfo>();
                JSONArray array = result.getJSONArray("list");
                int cnt = array.length();
                // Items keep the array's order; an empty list array gives a bean with an empty
                // list, which requestHotDetail passes on as success.
                for (int i = 0; i < cnt; i++) {
                    // 专辑中的单个视频
                    JSONObject data = array.getJSONObject(i);
                    EpisodeInfo videoInfo = new EpisodeInfo();
                    // Each item's title key fills vname and its url key fills file_url.
                    videoInfo.setMedia_id(data.getString("media_id"));
                    videoInfo.setVname(data.getString("title"));
                    videoInfo.setFile_url(data.getString("url"));
                    videoInfoList.add(videoInfo);
                }
                detailBean.setList(videoInfoList);
            }
        } catch (JSONException e) {
            // A missing key or a wrong type lands here; detailBean keeps whatever was set before
            // the failure, which is why requestHotDetail also checks getList.
            e.printStackTrace();
        }
        return detailBean;

    }

    //解析热点专辑详情点集合
    private static HotSubjectDetailBean parseHotDetailList1(String jsonString) {
        // Reads list as an object keyed "1", "2" and "3" instead of an array, takes exactly those
        // three entries in that order and ignores other keys; if any of them is absent, the
        // exception comes before setList and leaves the bean's list unset.
        HotSubjectDetailBean detailBean = null;


        JSONObject result;
        try {
            result = new JSONObject(jsonString).getJSONObject("rs");
            String success = result.getString("issta");
            if ("1".equals(success)) {
                detailBean = new HotSubjectDetailBean();
                detailBean.setTitle(result.getString("title"));
                detailBean.setSimple(result.getString("simple"));
                List<EpisodeInfo> videoInfoList = new ArrayList<EpisodeInfo>();
                JSONObject array = result.getJSONObject("list");

                JSONObject data = array.getJSONObject("1");
                EpisodeInfo videoInfo = new EpisodeInfo();
                videoInfo.setMedia_id(data.getString("media_id"));
                videoInfo.setVname(data.getString("title"));
                videoInfo.setFile_url(data.getString("url"));
                videoInfoList.add(videoInfo);


                data = array.getJSONObject("2");
                EpisodeInfo videoInfo1 = new EpisodeInfo();
                videoInfo1.setMedia_id(data.getString("media_id"));
                videoInfo1.setVname(data.getString("title"));
                videoInfo1.setFile_url(data.getString("url"));
                videoInfoList.add(videoInfo1);


                data = array.getJSONObject("3");
                EpisodeInfo videoInfo2 = new EpisodeInfo();
                videoInfo2.setMedia_id(data.getString("media_id"));
                videoInfo2.setVname(data.getString("title"));
                videoInfo2.setFile_url(data.getString("url"));
                videoInfoList.add(videoInfo2);

                detailBean.setList(videoInfoList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return detailBean;

    }


    /**
     * requestCallBack receives only a bean whose list is non-null; onError gets Volley's own error
     * or an empty VolleyError.
     */
    public interface HotDetailRequestCallBack {
        void requestCallBack(HotSubjectDetailBean hotDetail);

        public void onError(VolleyError err);
    }
}
