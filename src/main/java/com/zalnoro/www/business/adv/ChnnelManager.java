/*
 * Fetches channel data over HTTP and hands the parsed result to a caller-supplied callback. Each
 * request builds a GET URL from a fixed endpoint plus URLDefine.getBaseParams(), queues a Volley
 * StringRequest through NetworkManager, and returns at once; the listeners later parse the reply
 * and call either the success or the error method. The channel list and channel-type requests save
 * a reply that parses well through FileUtil under its full URL and, on a network error, parse that
 * saved copy instead. The video-by-type request writes its reply to a file but has no such
 * fallback. The static channels field holds the most recent channel-list parse result.
 */
package com.zalnoro.www.business.adv;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.zalnoro.www.beans.ChannelListBean;
import com.zalnoro.www.beans.ChannelType;
import com.zalnoro.www.beans.ReturnDataBean;
import com.zalnoro.www.beans.VideoInfo;
import com.zalnoro.www.business.net.NetworkManager;
import com.zalnoro.www.business.net.URLDefine;
import com.zalnoro.www.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChnnelManager {

    /**
     * Replaced by every dealChannelResponse call, including with null when a reply fails to parse,
     * so it holds the latest parse result rather than the last good list.
     */
    static List<ChannelListBean> channels;

    /**
     * In every path through requestCh's two listeners exactly one of these methods is called.
     */
    public interface ChannelRequestCallBack {
        /**
         * 请求成功返回
         *
         * @param channelList
         */
        void requestCallBack(final List<ChannelListBean> channelList);

        /**
         * 请求失败时调用的借口
         */
        void onError(final VolleyError volleyError);
    }

    /**
     * 获得频道的信息
     *
     * @param callBack 请求结果的回调
     */
    public static void requestCh(final ChannelRequestCallBack callBack) {
        // The finished URL is also the key passed to both FileUtil.saveResponseFile and
        // FileUtil.getResponseFile, so the error fallback finds a saved reply only when the same
        // base parameters yield the same URL.
        StringBuffer strBuffer = new StringBuffer("https://api2.svod.example/index/getchannellist");
        strBuffer.append(URLDefine.getBaseParams());
        final String url = strBuffer.toString();
        Log.e("ttmv_url", "requestCh() url:" + url);
        StringRequest getRequest = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                VolleyLog.v("Response:%n %s", response.toString());
                dealChannelResponse(url, response, callBack);


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());

                // 网络失败时使用缓存的响应
                String response = FileUtil
                        .getResponseFile(url);
                // A saved copy is run through the same handler as a fresh reply; it is therefore
                // saved again if it parses, and if it fails to parse the caller gets a new empty
                // VolleyError rather than the original network error.
                if (response != null) {
                    dealChannelResponse(url, response, callBack);
                } else {
                    callBack.onError(error);
                }

            }
        });

        // The request runs asynchronously, so requestCh returns before either callback method
        // runs.
        NetworkManager.getInstance().addToRequestQueue(getRequest);
    }

    /**
     * Only a reply that parses to a non-null list is saved, so an error body never overwrites a
     * good saved copy; an empty but non-null list still counts as success, unlike the channel-type
     * handler, which requires at least one entry.
     */
    private static void dealChannelResponse(final String url, final String response, final ChannelRequestCallBack callBack) {
        channels = parseChannelList(response.toString());

        if (null != channels) {
            FileUtil
                    .saveResponseFile(url, response);
            callBack.requestCallBack(channels);
        } else {
            callBack.onError(new VolleyError());
        }
    }


    /**
     * Decodes in two steps: the reply becomes a ReturnDataBean envelope, then its rs part is read
     * as a ChannelListBean whose list is returned. Unlike the org.json parsers below, no state
     * value is checked. Any exception, for example malformed JSON or an rs that decodes to null so
     * that getList() throws, is caught and gives null.
     */
    public static List<ChannelListBean> parseChannelList(String jsonString) {
        List<ChannelListBean> channelFirstInfo = null;
        try {
            Gson gson = new Gson();
            ReturnDataBean rm = gson.fromJson(jsonString, ReturnDataBean.class);

            if (rm != null) {
                // Re-encoding rs to JSON and decoding it again lets it be read as a
                // ChannelListBean, whatever object Gson built for it inside the envelope.
                ChannelListBean homeResMsg = gson.fromJson(gson
                        .toJson(rm.getRs()), ChannelListBean.class);
                channelFirstInfo = homeResMsg.getList();

                System.out.println(channelFirstInfo + "----------channelFirstInfo");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelFirstInfo;
    }


    /**
     * On success the list holds up to four inner lists, in the index order billboard, site, hot,
     * year, as built by parseChannelTypeList.
     */
    public interface ChannelTypeRequestCallBack {
        /**
         * 请求成功返回
         *
         * @param selectType
         */
        public void requestCallBack(final List<List<ChannelType>> selectType);

        /**
         * 请求失败时调用的借口
         */
        public void onError(final VolleyError volleyError);
    }

    /**
     * 获取频道的分类列表
     */
    public static void getChannelTypeList(final String type, final ChannelTypeRequestCallBack callBack) {
        // The type value is appended as is, with no URL encoding, and is part of the URL that
        // serves as the saved-reply key, so each type has its own saved copy.
        StringBuffer strBuffer = new StringBuffer("https://api2.svod.example/index/setchannelconf");
        strBuffer.append(URLDefine.getBaseParams());
        strBuffer.append("&type=" + type);
        final String url = strBuffer.toString();
        Log.e("ttmv_url", "getChannelTypeList() url:" + url);
        StringRequest getRequest = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                VolleyLog.v("Response:%n %s", response.toString());
                System.out.println("列表分类：" + response.toString());
                dealChannelTypeResponse(url, response, callBack);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Same fallback as requestCh: a saved copy for this exact URL is parsed as if it
                // were fresh, and the network error reaches the caller only when no copy exists.
                String response = FileUtil
                        .getResponseFile(url);
                if (response != null) {
                    dealChannelTypeResponse(url, response, callBack);
                } else {
                    callBack.onError(error);
                }
            }
        });

        // Turns on Volley's own response cache for this request, which is separate from the
        // FileUtil copy used in the error listener.
        getRequest.setShouldCache(true);

        NetworkManager.getInstance().addToRequestQueue(getRequest);

    }

    /**
     * Fails for both a null result (state not 1, or a parse error before typeList was created) and
     * an empty one.
     */
    private static void dealChannelTypeResponse(final String url, final String response, final ChannelTypeRequestCallBack callBack) {
        List<List<ChannelType>> selectTypeArray = parseChannelTypeList(response.toString());
        if (selectTypeArray != null && selectTypeArray.size() > 0) {
            FileUtil
                    .saveResponseFile(url, response);
            callBack.requestCallBack(selectTypeArray);
        } else {
            callBack.onError(new VolleyError());
        }
    }

    /**
     * 解析分类列表，每项格式为 "名称|id"
     */
    public static List<List<ChannelType>> parseChannelTypeList(String jsonString) {
        // Returns null unless state is 1. typeList is created before the four arrays are read, so
        // a missing array or a bad item stops parsing but still returns the lists completed so
        // far; a caller may therefore receive fewer than four.
        List<List<ChannelType>> typeList = null;
        try {
            JSONObject dataJson = new JSONObject(jsonString);
            // getInt throws JSONException when state is missing or not numeric, which ends in a
            // null result.
            int success = dataJson.getInt("state");
            if (success == 1) {
                typeList = new ArrayList<List<ChannelType>>(1);
                JSONObject dataObject = dataJson.getJSONObject("rs");
                JSONArray billboardArray = dataObject.getJSONArray("billboard");
                int billboardCnt = billboardArray.length();
                List<ChannelType> billboardList = new ArrayList<ChannelType>();
                for (int i = 0; i < billboardCnt; i++) {
                    ChannelType billboard = new ChannelType();
                    // The key becomes the query parameter name and the id its value when
                    // getChannelVideoByType builds its URL, e.g. a billboard item with id 7 adds
                    // &billboard=7.
                    billboard.setKey("billboard");
                    String str = billboardArray.get(i).toString();
                    // The id is what follows the last "|", so a name may itself contain "|":
                    // "a|b|7" gives name "a|b" and id "7". An item with no "|" gives splitPos -1,
                    // and substring then throws StringIndexOutOfBoundsException, which the catch
                    // below handles like a JSONException.
                    int splitPos = str.lastIndexOf("|");
                    billboard.setName(str.substring(0, splitPos));
                    billboard.setId(str.substring(splitPos + 1, str.length()));
                    billboardList.add(billboard);
                }
                // The order of these adds fixes each category's index in the result: 0 billboard,
                // 1 site, 2 hot, 3 year.
                typeList.add(billboardList);

                // Site, hot and year items use the same name|id format, the same split on the last
                // "|" and the category name as key.
                JSONArray siteArray = dataObject.getJSONArray("site");
                int siteCnt = siteArray.length();
                List<ChannelType> siteList = new ArrayList<ChannelType>();
                for (int i = 0; i < siteCnt; i++) {
                    ChannelType site = new ChannelType();
                    site.setKey("site");
                    String str = siteArray.get(i).toString();
                    int splitPos = str.lastIndexOf("|");
                    site.setName(str.substring(0, splitPos));
                    site.setId(str.substring(splitPos + 1, str.length()));
                    siteList.add(site);
                }
                typeList.add(siteList);

                JSONArray hotArray = dataObject.getJSONArray("hot");
                int hotCnt = hotArray.length();
                List<ChannelType> hotList = new ArrayList<ChannelType>();
                for (int i = 0; i < hotCnt; i++) {
                    ChannelType hot = new ChannelType();
                    hot.setKey("hot");
                    String str = hotArray.get(i).toString();
                    int splitPos = str.lastIndexOf("|");
                    hot.setName(str.substring(0, splitPos));
                    hot.setId(str.substring(splitPos + 1, str.length()));
                    hotList.add(hot);
                }
                typeList.add(hotList);

                JSONArray yearArray = dataObject.getJSONArray("year");
                int yearCnt = yearArray.length();
                List<ChannelType> yearList = new ArrayList<ChannelType>();
                for (int i = 0; i < yearCnt; i++) {
                    ChannelType year = new ChannelType();
                    year.setKey("year");
                    String str = yearArray.get(i).toString();
                    int splitPos = str.lastIndexOf("|");
                    year.setName(str.substring(0, splitPos));
                    year.setId(str.substring(splitPos + 1, str.length()));
                    yearList.add(year);
                }
                typeList.add(yearList);
            }
        } catch (JSONException | StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return typeList;
    }

    /**
     * 按分类条件请求频道视频
     *
     * @param type
     * @param channelTypeList
     * @param videoCallBack
     */
    public static void getChannelVideoByType(final String type, List<ChannelType> channelTypeList, final AdVideoManager.VideoRequestCallBack videoCallBack) {
        // Each ChannelType adds one &key=id pair after the type, e.g. type 1 with billboard id 7
        // and year id 3 gives ...&type=1&billboard=7&year=3. Values are appended without encoding,
        // so type and ids must already be URL-safe, and two entries with the same key send that
        // parameter twice.
        StringBuffer strBuffer = new StringBuffer("https://api2.svod.example/index/getchanneltypelist");
        strBuffer.append(URLDefine.getBaseParams());
        strBuffer.append("&type=" + type);
        // With a null list only the base parameters and type are sent.
        if (channelTypeList != null) {
            for (int i = 0; i < channelTypeList.size(); i++) {
                ChannelType channelType = channelTypeList.get(i);
                strBuffer.append("&" + channelType.getKey() + "=" + channelType.getId());
            }
        }
        final String url = strBuffer.toString();
        Log.e("ttmv_url", "getChannelVideoByType() url:" + url);
        StringRequest getRequest = new StringRequest(
                Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                VolleyLog.v("Response:%n %s", response.toString());
                System.out.println("请求各个频道的信息-------" + response.toString());
                JSONObject jsonObject;

                // A reply that is not a JSON object is logged and reported through onError.
                // Unlike the other two requests, this one has no file fallback on network error.
                try {
                    jsonObject = new JSONObject(response);
                    // The reply is written to channel.txt in its re-serialized JSON form whatever
                    // its state value, before it is checked or parsed.
                    FileUtil.writeFiles(jsonObject.toString(), "channel.txt");
                    // The raw reply string is parsed a second time here; a null or empty result,
                    // including a state other than 1, is reported to the caller as a new empty
                    // VolleyError.
                    List<VideoInfo> channelVideos = parseChannelVideos(response.toString());
                    if (channelVideos != null && channelVideos.size() > 0) {
                        videoCallBack.requestCallBack(channelVideos);
                    } else {
                        videoCallBack.onError(new VolleyError());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    videoCallBack.onError(new VolleyError());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());
                // The network error is passed straight to the caller.
                videoCallBack.onError(error);
            }
        });
        NetworkManager.getInstance().addToRequestQueue(getRequest);
    }

    /**
     * Returns null unless the top-level state is 1. Each item must have all seven string fields,
     * since getString throws when one is missing; the list is created before the loop, so such an
     * exception stops parsing and returns only the items read before the bad one, possibly none.
     */
    public static List<VideoInfo> parseChannelVideos(String jsonString) {
        List<VideoInfo> videoInfoList = null;
        try {
            JSONObject dataJson = new JSONObject(jsonString);
            int success = dataJson.getInt("state");
            if (success == 1) {
                JSONObject dataObject = dataJson.getJSONObject("rs");
                videoInfoList = new ArrayList<VideoInfo>();
                JSONArray array = dataObject.getJSONArray("list");
                int cnt = array.length();
                for (int i = 0; i < cnt; i++) {
                    JSONObject data = array.getJSONObject(i);
                    VideoInfo videoInfo = new VideoInfo();
                    videoInfo.setThumb_url(data.getString("thumb_url"));
                    videoInfo.setMedia_id(data.getString("media_id"));
                    videoInfo.setVname(data.getString("vname"));
                    // The server field num is stored as the play count through setPlaySum.
                    videoInfo.setPlaySum(data.getString("num"));
                    videoInfo.setType(data.getString("type"));
                    videoInfo.setStyle(data.getString("style"));
                    videoInfo.setSimple(data.getString("simple"));
                    videoInfoList.add(videoInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return videoInfoList;
    }

}
