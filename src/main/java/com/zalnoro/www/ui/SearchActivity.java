/*
 * Runs the search screen: before any search it shows saved keywords from the local database and a
 * three-tab pager of hot, recommended and newest titles, each loading its own list. A keyword from
 * the search icon, the keyboard's search action or a history entry is posted by keyWordSearch. On
 * success it stores the keyword with a timestamp, fetches the channel menu and shows a result page
 * built from resultList. Otherwise it shows a fallback list taken from the same response. Tapping
 * a channel either restores resultList (id "0") or posts a channel search whose rows come from
 * resultClassifyList. Each result page reads its list once when constructed, so the list must be
 * assigned before the pager is rebuilt.
 */
package com.zalnoro.www.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.zalnoro.www.adapter.CommonListAdapter;
import com.zalnoro.www.adapter.ListRow;
import com.zalnoro.www.adapter.MyViewPagerAdapter;
import com.zalnoro.www.adapter.RowContent;
import com.zalnoro.www.adapter.SearchTypeAdapter;
import com.zalnoro.www.base.BaseActivity;
import com.zalnoro.www.beans.GetNewMovies;
import com.zalnoro.www.beans.GetchannelinfolistBean;
import com.zalnoro.www.beans.GetrecommendliveBean;
import com.zalnoro.www.beans.ReturnDataBean;
import com.zalnoro.www.beans.SearchRecordListBean;
import com.zalnoro.www.business.adv.AdVideoManager;
import com.zalnoro.www.business.net.NetworkManager;
import com.zalnoro.www.business.net.URLDefine;
import com.zalnoro.www.db.dao.DBManager;
import com.zalnoro.www.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/** 搜索 */

public class SearchActivity extends BaseActivity implements OnClickListener {

    // 存放View对象
    private List<View> views = new ArrayList<View>();
    // 导航条
    private TextView  textView1, textView2, textView3;
    /**
     * Underline images for the three tabs; select makes exactly one of them visible for an index
     * from 0 to 2.
     */
    private ImageView divider1, divider2, divider3;

    /**
     * Top pager holding HotSearch, GuessLike and NewestFilm in that order, so page index 0 to 2
     * matches the tab index given to MyOnClickListener and select.
     */
    private ViewPager viewPager;
    private LinearLayout page_layout;
    /**
     * Shown only after a successful keyword search; keyWordSearch toggles it against
     * noresult_layout, no_search_layout and page_layout.
     */
    private LinearLayout has_rslt_layout;
    private LinearLayout no_search_layout;
    private LinearLayout noresult_layout;
    private ImageView search_iv, searchDel;
    /**
     * Holds the result count, taken from the size of the full keyword result list rather than a
     * channel-filtered one.
     */
    private TextView num;
    private TextView recordempty;
    private EditText search_content;
    /**
     * Grid of saved keywords; a tapped position indexes recordListBean directly.
     */
    private GridView recordList;
    private RelativeLayout recordsLayout;

    private GridView noresult_gridview;
    /**
     * One row per entry of noResultList. The adapter is built over this same list object, so it is
     * cleared and refilled rather than reassigned.
     */
    private List<ListRow> noResultRows = new ArrayList<ListRow>();
    private GetNewMovies noResultBean;
    private CommonListAdapter noResultCommonListAdapter;
    private HotSearch hotSearchActivity;
    private GuessLike guessLike;
    private NewestFilm newestFilm;
    private ArrayList<SearchRecordListBean> recordListBean;
    private GetchannelinfolistBean channelListBean;
    private SearchTypeAdapter recordAdapter;
    private DBManager dbManager;
    /**
     * Last keyword read from the box or from a history entry; each listener writes it just before
     * deciding whether to search.
     */
    private String searchContent;
    // the keyword whose results are on screen, which the channel filter narrows
    private String resultWord;
    private int keysNum;
    private TextView search_err;

    /**
     * Found lazily in showRsltLayout. Its adapter is replaced wholesale whenever the shown set
     * changes: full results, one channel, or the no-data page.
     */
    ViewPager hasRsltPager;
    /**
     * Single-row channel strip; showChannelMenuItem gives it one column per channel.
     */
    private GridView menuGridView;
    private List<ListRow> menuRows = new ArrayList<ListRow>();
    private CommonListAdapter menuAdapter; //频道菜单Adapter
    /**
     * Makes the findViewById lookups in showRsltLayout happen once, on the first successful
     * search.
     */
    private boolean isInitRlstView = false;
    private List<GetNewMovies> keys = new ArrayList<GetNewMovies>();

    private List<GetNewMovies> noResultList = new ArrayList<GetNewMovies>();
    /**
     * Full list from the last successful keyword search; RlstPagerItem builds rows from it and its
     * click handler indexes into it.
     */
    private List<GetNewMovies> resultList = new ArrayList<GetNewMovies>();
    /**
     * Channel-filtered list from getChannelSearch, read by RlstPagerClassify in the same way.
     */
    private List<GetNewMovies> resultClassifyList = new ArrayList<GetNewMovies>();
    /**
     * Channel list from chnnelInit. Menu positions index it, and a channel whose id is "0" stands
     * for the unfiltered results.
     */
    private List<GetchannelinfolistBean> chInfos = new ArrayList<GetchannelinfolistBean>();
    /**
     * Scratch field that the result pages overwrite for each row while building; it holds no
     * lasting state.
     */
    private GetNewMovies resultBean;
    private GetNewMovies resultClassifyBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initTitleBar("返回","搜索");
        // initView must run first: select(0) in initViewPager touches the dividers and tab texts,
        // and getRecordData uses recordList and recordsLayout.
        initView();
        initViewPager();
        // Loads the history grid and sets dbManager, which the clear action in onClick depends on.
        getRecordData();
        // 搜索历史搜索
        recordList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A history keyword is searched as stored, without the empty check used elsewhere.
                // It is also written into the box, where the TextWatcher filter applies only to
                // the box text, not to searchContent.
                searchContent = recordListBean.get(position).getKeywords().toString();
                // The network check comes first, so no request or dialog starts while offline.
                if (!Utils.isNetworkConnected(SearchActivity.this)) {
                    showToast(SearchActivity.this, "请检查网络状态", Toast.LENGTH_SHORT);
                } else {
                    search_content.setText(searchContent);
                    keyWordSearch(searchContent);
                }
            }
        });
        // 点击软键盘搜索
        search_content.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Trimmed as in onClick, so a blank-only entry such as "  " is refused below.
                searchContent = v.getText().toString().trim();
                // Only the search action starts a search. Returning false leaves the editor's
                // default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!Utils.isNetworkConnected(SearchActivity.this)) {
                        showToast(SearchActivity.this, "请检查网络状态", Toast.LENGTH_SHORT);
                    } else {
                        if (searchContent.equals("")) {
                            showToast(SearchActivity.this, "请输入关键字", Toast.LENGTH_SHORT);
                        } else {
                            keyWordSearch(searchContent);
                        }
                    }
                }
                return false;
            }
        });
        // 输入框删除
        search_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Strips the characters stringFilter rejects as the user types. setText re-enters
                // this watcher, and that second pass finds nothing left to strip, so the equals
                // check ends the recursion. For example, typing "ab@" gives "ab" after one nested
                // call.
                String stringTemp = search_content.getText().toString();
                String str = stringFilter(stringTemp);
                if(!stringTemp.equals(str)){
                    search_content.setText(str);
                }
                System.out.println("-----------onTextChanged");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                System.out.println("-----------beforeTextChanged");
            }

            @Override
            public void afterTextChanged(Editable s) {
                System.out.println("-----------afterTextChanged");
                // The delete icon shows only while there is text; emptying the box through the
                // searchdel click lands here too and hides it.
                if (s.length() > 0) {
                    searchDel.setVisibility(View.VISIBLE);
                } else {
                    searchDel.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initView() {
        textView1 = (TextView) findViewById(R.id.text1);
        textView2 = (TextView) findViewById(R.id.text2);
        textView3 = (TextView) findViewById(R.id.text3);

        // Read before initViewPager creates the pages, because every grid sizes its thumbnails
        // from this value.
        marginWidth = (int) getResources().getDimension(R.dimen.find_filmiv_height);

        search_content = (EditText) findViewById(R.id.search_content);
        search_iv = (ImageView) findViewById(R.id.search_iv);

        noresult_gridview = (GridView) findViewById(R.id.noresult_gridview);

        no_search_layout = (LinearLayout) findViewById(R.id.no_search_layout);
        noresult_layout = (LinearLayout) findViewById(R.id.noresult_layout);
        page_layout = (LinearLayout) findViewById(R.id.page_layout);
        num = (TextView) findViewById(R.id.num);

        recordList = (GridView) findViewById(R.id.search_recordsList);
        recordsLayout = (RelativeLayout) findViewById(R.id.recordsLayout);
        recordempty = (TextView) findViewById(R.id.recordempty);
        search_err = (TextView) findViewById(R.id.search_err);

        // 监听
        recordempty.setOnClickListener(this);

        // Each tab text carries its page index, 0 to 2, matching the pager order set in
        // initViewPager.
        textView1.setOnClickListener(new MyOnClickListener(0));
        textView2.setOnClickListener(new MyOnClickListener(1));
        textView3.setOnClickListener(new MyOnClickListener(2));

        search_iv.setOnClickListener(this);
        divider1 = (ImageView) findViewById(R.id.firstTabLine);
        divider2 = (ImageView) findViewById(R.id.secondTabLine);
        divider3 = (ImageView) findViewById(R.id.threeTabLine);

        has_rslt_layout = (LinearLayout) findViewById(R.id.hasRsltLayout);
        searchDel = (ImageView) findViewById(R.id.searchdel);
        searchDel.setOnClickListener(this);
        // 设置键盘
        findViewById(R.id.search_layout).setOnClickListener(this);
    }

    /**
     * Removes every character in the bracket class, ASCII and full-width punctuation alike.
     * Letters, digits, spaces, the ASCII hyphen, underscore and double quote are not in the class
     * and are kept. For example "a(b)，c" becomes "abc". The pattern is compiled on every call.
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        // 清除掉所有特殊字符
        String regEx = "[`~~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("");
    }
    // 无搜索结果数据
    private void noResultData() {
        setNoResultRowData();
    }

    private void setNoResultRowData() {
        // A null list leaves the rows empty, so the fallback grid shows nothing instead of
        // failing.
        noResultRows.clear();
        if (noResultList != null){
            for (int i = 0; i < noResultList.size(); i++) {
                ListRow row = new ListRow();
                // Only the title of each entry is shown; the rows keep the list order, so grid
                // positions match noResultList indexes.
                noResultBean = noResultList.get(i);
                row.setLayout_id(R.layout.text_item);
                row.setRowType(CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW0);
                List<RowContent> contents = new ArrayList<RowContent>();
                // 影片名称
                RowContent rowContent = new RowContent();
                rowContent.setType(CommonListAdapter.RowUtilsContent.TEXT);
                rowContent.setLayout_id(R.id.textView1);
                rowContent.setText(noResultBean.getVname());
                contents.add(rowContent);
                row.setRowContents(contents);
                noResultRows.add(row);
            }
        }
    }

    private void setNoResultAdapter(){
            // The first call binds the adapter to noResultRows; later calls only notify, which
            // works because setNoResultRowData refills that same list object.
            if (noResultCommonListAdapter == null) {
                noResultCommonListAdapter = new CommonListAdapter(this, noResultRows);
                noresult_gridview.setAdapter(noResultCommonListAdapter);
            } else {
                noResultCommonListAdapter.notifyDataSetChanged();
            }
    }

    /** 初始化附加页面 */
    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.vPager);
        views = new ArrayList<View>();
        // Each page starts its own request in its constructor, so all three lists begin loading
        // when the activity is created rather than when a tab is first opened.
        hotSearchActivity = new HotSearch(this);
        guessLike = new GuessLike(this);
        newestFilm = new NewestFilm(this);
        views.add(hotSearchActivity);
        views.add(guessLike);
        views.add(newestFilm);
        // 初始化adapter
        viewPager.setAdapter(new MyViewPagerAdapter(views));
        // The current item is set before the listener is attached, so no page callback fires;
        // select(0) below applies the first tab's styling directly.
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        select(0);
    }

    private void select(int item) {
        // Highlights the tab at item and dims the others. A value outside 0 to 2 changes no tab,
        // and in every case the keyboard is hidden if the input method is active.
        if (item == 0) {
            divider1.setVisibility(View.VISIBLE);
            divider2.setVisibility(View.INVISIBLE);
            divider3.setVisibility(View.INVISIBLE);
            textView1.setTextColor(getResources().getColor(R.color.tab_line_color));
            textView2.setTextColor(getResources().getColor(R.color.text_minor));
            textView3.setTextColor(getResources().getColor(R.color.text_minor));
        } else if (item == 1) {
            divider1.setVisibility(View.INVISIBLE);
            divider2.setVisibility(View.VISIBLE);
            divider3.setVisibility(View.INVISIBLE);
            textView1.setTextColor(getResources().getColor(R.color.text_minor));
            textView2.setTextColor(getResources().getColor(R.color.tab_line_color));
            textView3.setTextColor(getResources().getColor(R.color.text_minor));
        } else if (item == 2) {
            divider1.setVisibility(View.INVISIBLE);
            divider2.setVisibility(View.INVISIBLE);
            divider3.setVisibility(View.VISIBLE);
            textView1.setTextColor(getResources().getColor(R.color.text_minor));
            textView2.setTextColor(getResources().getColor(R.color.text_minor));
            textView3.setTextColor(getResources().getColor(R.color.tab_line_color));
        }
        // 设置键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // 得到InputMethodManager的实例
        if (imm.isActive()) {
            // 如果开启 隐藏键盘
            imm.hideSoftInputFromWindow(search_content.getApplicationWindowToken(), 0);
        }
    }

    /*************************** onClick *******************************/
    @Override
    public void onClick(View view) {
        // Every click overwrites searchContent with the trimmed text, even a click on the
        // background or the delete icon.
        searchContent = search_content.getText().toString().trim();
        // search_layout is the background container, so a tap outside the fields hides the
        // keyboard.
        switch (view.getId()) {
        case R.id.search_layout:
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // 隐藏键盘
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            break;
        case R.id.search_iv:
            // The network check runs before the empty check, so offline with an empty box shows
            // only the network toast.
            if (!Utils.isNetworkConnected(SearchActivity.this)) {
                showToast(SearchActivity.this, "请检查网络状态", Toast.LENGTH_SHORT);
            } else {
                if (searchContent.equals("")) {
                    showToast(SearchActivity.this, "请输入关键字", Toast.LENGTH_SHORT);
                } else {
                    keyWordSearch(searchContent);
                }
            }
            break;
        case R.id.searchdel:
            // Emptying the box fires the TextWatcher, which hides the delete icon.
            search_content.setText("");
            break;
        case R.id.recordempty:
            // Deletes all stored keywords, then reloads. With nothing returned, getRecordData
            // hides the history section.
            dbManager.deleteAll();
            getRecordData();
            break;
        }
    }
    // 关键字搜索
    private void keyWordSearch(final String word) {
        // Paired with dismissDialog, which the response and error listeners both call first.
        initDailog1();
        // POST whose body comes from getParams below; Volley calls that method when it builds the
        // request, which is why word is final.
        StringRequest getRequest = new StringRequest(Request.Method.POST, "https://api.example/Userinfo/search", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                JSONObject jsonObject;
                try {
                    // The JSONObject is only logged, but building it makes a body that is not a
                    // JSON object end in the JSONException catch before Gson runs.
                    jsonObject = new JSONObject(response);
                    System.out.println(jsonObject + "--------关键字搜索请求");

                    Gson gson = new Gson();
                    ReturnDataBean rm = gson.fromJson(response, ReturnDataBean.class);
                    if (rm != null) {
                        // rs is serialized back to JSON and parsed again as GetNewMovies, turning
                        // the generic payload into the typed bean.
                        GetNewMovies homeResMsg = gson.fromJson(gson.toJson(rm.getRs()), GetNewMovies.class);
                        // The success flag is accepted as either "1" or "1.0"; any other value,
                        // including null, takes the no-result branch.
                        if ("1".equals(homeResMsg.getIssta()) || "1.0".equals(homeResMsg.getIssta())) {
                            noresult_layout.setVisibility(View.GONE);
                            no_search_layout.setVisibility(View.GONE);
                            has_rslt_layout.setVisibility(View.VISIBLE);
                            page_layout.setVisibility(View.GONE);
                            // 初始化频道菜单
                            chnnelInit();
                            // 搜索结果
                            resultWord = word;
                            // Must be assigned before showRsltLayout, whose RlstPagerItem reads
                            // this list once in its constructor.
                            resultList = homeResMsg.getList();
                            // Counts the whole keyword result, so a list of 12 gives the count 12
                            // even after a channel is picked later.
                            num.setText("共搜索到" + homeResMsg.getList().size() + "个结果");
                            // Sets menuGridView on first use, before chnnelInit's response
                            // handler, which runs later, uses it.
                            showRsltLayout();
                            // 关键字存储数据库
                            SearchRecordListBean recordBean = new SearchRecordListBean();
                            recordBean.setKeywords(word);
                            Date now = new Date();
                            // Zero-padded fields in year-to-second order, with HH for 24-hour
                            // time, so these strings sort in time order.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                            String hehe = dateFormat.format(now);
                            recordBean.setSearchtime(hehe);
                            // Only successful keywords reach the database; a search with no
                            // results is not recorded.
                            saveDB(recordBean);
                        } else {
                            // Reads the "login" preferences with "" as default. Only "0" hides
                            // search_err; any other value leaves its visibility as it was.
                            SharedPreferences setting = getSharedPreferences("login", 0);
                            String isstra = setting.getString("isstra", "");
                            noresult_layout.setVisibility(View.VISIBLE);
                            // The history section is shown again alongside the fallback list.
                            no_search_layout.setVisibility(View.VISIBLE);
                            if (isstra.equals("0")) {
                                search_err.setVisibility(View.GONE);
                            }
                            page_layout.setVisibility(View.GONE);
                            has_rslt_layout.setVisibility(View.GONE);
                            // The fallback list comes from the same response as a failed search.
                            noResultList = homeResMsg.getList();
                            noResultData();
                            setNoResultAdapter();
                            // Set on every no-result response, replacing the previous listener. It
                            // reads noResultList at click time, which matches the rows just built
                            // from it.
                            noresult_gridview.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Intent i = new Intent(SearchActivity.this, FilmActivity.class);
                                    i.putExtra("video_id", noResultList.get(position).getMedia_id());
                                    startActivity(i);
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only closes the dialog; the screen keeps whatever it showed
                // before.
                dismissDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Common parameters from URLDefine plus the keyword under "title".
                Map<String, String> params = URLDefine.getBaseHashMapParams();
                params.put("title", word);
                return params;
            }
        };
        NetworkManager.getInstance().addToRequestQueue(getRequest);
    }

    /**获取频道信息*/
    private void chnnelInit() {
        // Opens a second dialog cycle while the keyword response is still being handled; this
        // response and its error path each close it.
        initDailog1();
        StringBuffer strBuffer = new StringBuffer("https://api.example/index/getchannelinfolist");
        /** 添加公共请求参数 */
        strBuffer.append(URLDefine.getBaseParams());
        String url = strBuffer.toString();
        Log.e("api_url", "SearchActivity chnnelInit() url:" + url);
        StringRequest getRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    System.out.println(jsonObject + "--------搜索分类请求");

                    Gson gson = new Gson();
                    ReturnDataBean rm = gson.fromJson(response, ReturnDataBean.class);
                    if (rm != null) {
                        GetchannelinfolistBean homeResMsg = gson.fromJson(gson.toJson(rm.getRs()), GetchannelinfolistBean.class);
                        // Replaces the channel list. The catch takes every Exception, so a null
                        // rs, bean or list also ends there without touching the menu.
                        chInfos = homeResMsg.getList();
                        // Highlights channel 0 and sizes the strip; this is the first point at
                        // which the menu is filled.
                        selectRlstItem(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
            }
        });
        NetworkManager.getInstance().addToRequestQueue(getRequest);
    }

    /**显示频道菜单*/
    private void showChannelMenuItem(int selectPos) {
        // Rebuilds menuRows in place, since menuAdapter was created over this list object.
        menuRows.clear();
        // One column per channel; with no channels the strip gets zero width and no rows.
        int cnt = chInfos.size();
        for (int i = 0; i < cnt; i++) {
            ListRow row = new ListRow();
            channelListBean = chInfos.get(i);
            row.setLayout_id(R.layout.channel_menu_item);
            row.setRowType(CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW0);
            List<RowContent> contents = new ArrayList<RowContent>();
            // 频道名称
            RowContent rowContent = new RowContent();
            rowContent.setLayout_id(R.id.textView);
            rowContent.setType(CommonListAdapter.RowUtilsContent.TEXT);
            rowContent.setText(channelListBean.getName());
            // The selected channel's text is orange, all others gray.
            if (i == selectPos){
                rowContent.setColor(getResources().getColor(R.color.orange));
            } else {
                rowContent.setColor(getResources().getColor(R.color.gray));
            }
            contents.add(rowContent);
            // 橙色的那条线
            rowContent = new RowContent();
            rowContent.setLayout_id(R.id.orangeLine);
            rowContent.setType(CommonListAdapter.RowUtilsContent.IMAGE);
            // The orange underline is visible only under the selected channel.
            if (i == selectPos) {
                rowContent.setVisible(true);
            } else {
                rowContent.setVisible(false);
            }
            contents.add(rowContent);
            row.setRowContents(contents);
            menuRows.add(row);
        }

        int width = (int) getResources().getDimension(R.dimen.channel_menu_item_width);
        // The strip is exactly cnt columns wide. For example, if the dimension resolves to 100 px
        // and there are 4 channels, it gets 400 px and 4 columns, so it lays out as one scrollable
        // row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cnt * width, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.menuGridView.setLayoutParams(params);
        this.menuGridView.setColumnWidth(width);
        this.menuGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        this.menuGridView.setNumColumns(cnt);
        // The adapter is created once; later calls only notify, because menuRows is refilled
        // rather than replaced.
        if (menuAdapter == null) {
            menuAdapter = new CommonListAdapter(this, menuRows);
            menuGridView.setAdapter(menuAdapter);
        } else {
            menuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Set once in initView and passed to Utils by every grid when sizing thumbnails.
     */
    int marginWidth; // 列表两边空白区域尺寸

    /** 显示搜索结果 */
    private void showRsltLayout() {
        // 初始化View
        if (!isInitRlstView) {
            // The flag keeps these two lookups to the first successful search.
            isInitRlstView = true;
            hasRsltPager = (ViewPager) findViewById(R.id.hasRsltPager);
            menuGridView = (GridView) findViewById(R.id.channel_menu_gridlist);
        }
        // Called on every successful search, so a new keyword replaces any channel or no-data page
        // that was showing.
        initHasRsltViewPager();

        // 监听
        menuGridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The menu is highlighted at once, before any channel request answers.
                hasRsltPager.setCurrentItem(position);
                showChannelMenuItem(position);

                // Id "0" rebuilds the full-results page from resultList without a request; any
                // other id asks the server for that channel's results.
                if ("0".equals(chInfos.get(position).getId())) {
                    initHasRsltViewPager();
                } else {
                    getChannelSearch(String.valueOf(chInfos.get(position).getId()));
                }
            }
        });
    }

    private void initClassifyRsltViewPager() {
        // Reassigns the views field to a new list, so the list object earlier handed to the top
        // pager's adapter is left as it was.
        views = new ArrayList<View>();
        views.add(new RlstPagerClassify(this));
        // A fresh adapter and page replace the previous ones; RlstPagerClassify reads
        // resultClassifyList when constructed.
        hasRsltPager.setAdapter(new MyViewPagerAdapter(views));
        hasRsltPager.setOnPageChangeListener(new RsltOnPageChangeListener());
    }

    /**
     * Shows the no-data layout as the only result page when a channel search fails its success
     * flag.
     */
    private void initNoRsltViewPager(){
                views = new ArrayList<View>();
                View noDataView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_nodata, null);
                views.add(noDataView);
                hasRsltPager.setAdapter(new MyViewPagerAdapter(views));
                hasRsltPager.setOnPageChangeListener(new RsltOnPageChangeListener());
    }
    /**
     * Shows a single page built from resultList.
     */
    private void initHasRsltViewPager() {
        views = new ArrayList<View>();
        views.add(new RlstPagerItem(this));
        hasRsltPager.setAdapter(new MyViewPagerAdapter(views));
        hasRsltPager.setOnPageChangeListener(new RsltOnPageChangeListener());
    }

    public class RsltOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int i2) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            // A swipe to another result page highlights the menu item at the same position.
            SearchActivity.this.selectRlstItem(position);
        }
    }

    /**
     * Only updates the menu highlight; it does not load any results.
     */
    private void selectRlstItem(int pos) {
        showChannelMenuItem(pos);
    }

    /***************************
     * 热门搜索
     *******************************/
    class HotSearch extends RelativeLayout {
        private CommonListAdapter commonListAdapter;
        GridView hotGridView;
        private List<ListRow> rows = new ArrayList<ListRow>();
        private GetNewMovies hotBean;
        private List<GetNewMovies> hotList = new ArrayList<GetNewMovies>();
        private Context context;

        /**
         * Inflates search_gridview into this layout, then requests the hot list; the grid stays
         * empty until the callback fills it.
         */
        public HotSearch(Context context) {
            super(context);
            this.context = context;
            LayoutInflater.from(context).inflate(R.layout.search_gridview, this, true);

            hotGridView = (GridView) findViewById(R.id.search_gridview);
            hotRequest();
            hotGridView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent i = new Intent(SearchActivity.this, FilmActivity.class);
                    // The position maps straight into hotList because setHotSearchRowData builds
                    // one row per entry, in list order.
                    i.putExtra("video_id", hotList.get(position).getMedia_id());
                    startActivity(i);
                }
            });

            // 绑定监听
            hotGridView.setOnScrollListener(new OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Any scroll state change hides the keyboard so it does not cover the grid.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        }

        private void hotRequest() {
            initDailog1();
            AdVideoManager.requestGetFirstHot(new AdVideoManager.getFirstHotCallBack() {
                @Override
                public void requestCallBack(List<GetNewMovies> infos) {
                    dismissDialog();
                    // Appends rather than replaces; hotRequest runs only from the constructor, so
                    // the list holds one response per page instance.
                    hotList.addAll(infos);
                    loadData();
                    setAdapter();
                }
                @Override
                public void onError(VolleyError error) {
                    dismissDialog();
                }
            });
        }

        /** 加载页面数据 */
        private void loadData() {
            setHotSearchRowData();
        }

        /** 设置Row数据 */
        private void setHotSearchRowData() {
            // Rows are rebuilt from the whole list each time, in place, because the adapter keeps
            // this list object.
            rows.clear();
            for (int i = 0; i < hotList.size(); i++) {
                ListRow row = new ListRow();
                hotBean = hotList.get(i);
                row.setLayout_id(R.layout.search_item);
                row.setRowType(CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW0);
                List<RowContent> contents = new ArrayList<RowContent>();
                // 频道图片-固定
                RowContent rowContent2 = new RowContent();
                rowContent2.setType(CommonListAdapter.RowUtilsContent.IMAGE);
                rowContent2.setLayout_id(R.id.search_imv);
                rowContent2.setImage_id(R.drawable.channel_icon_default_l);
                rowContent2.setImageURL(hotBean.getThumb_url());
                // Height and width come from Utils using marginWidth and the same fixed arguments
                // as every other grid here, so all thumbnails are sized alike.
                rowContent2.setHigth(Utils.ChannelPicLayoutParams.getPicHeightByWidth(SearchActivity.this, marginWidth, 204, 272, 3));
                rowContent2.setWidth(Utils.ChannelPicLayoutParams.getPicWidth(SearchActivity.this, marginWidth, 204, 272, 3));

                RowContent rowContent3 = new RowContent();
                rowContent3.setType(CommonListAdapter.RowUtilsContent.TEXT);
                rowContent3.setLayout_id(R.id.search_film_name);
                rowContent3.setText(hotBean.getVname());

                // The image goes before the name, matching the order used by the other grids.
                contents.add(rowContent2);
                contents.add(rowContent3);
                row.setRowContents(contents);
                rows.add(row);// 把整个Row对象加入Row列表中
            }
        }

        private void setAdapter() {
            // The first callback creates and binds the adapter; any later call only notifies it.
            if (commonListAdapter == null) {
                commonListAdapter = new CommonListAdapter(context, rows);
                hotGridView.setAdapter(commonListAdapter);
            } else {
                commonListAdapter.notifyDataSetChanged();
            }
        }
    }

    class GuessLike extends RelativeLayout {
        private CommonListAdapter commonListAdapter;
        GridView hotGridView;

        private List<ListRow> rows = new ArrayList<ListRow>();

        private GetrecommendliveBean likeBean;
        private List<GetrecommendliveBean> likeList = new ArrayList<GetrecommendliveBean>();
        private Context context;

        /**
         * Same structure as HotSearch, but its items are GetrecommendliveBean values from
         * requestSearchLike.
         */
        public GuessLike(Context context) {
            super(context);
            this.context = context;
            LayoutInflater.from(context).inflate(R.layout.search_gridview, this, true);

            hotGridView = (GridView) findViewById(R.id.search_gridview);

            GuessLikeInit();

            hotGridView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent i = new Intent(SearchActivity.this, FilmActivity.class);
                    // Indexes likeList by grid position, relying on one row per entry in the same
                    // order.
                    i.putExtra("video_id", likeList.get(position).getMedia_id());
                    startActivity(i);
                }
            });

            // 绑定滚动监听
            hotGridView.setOnScrollListener(new OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // 设置键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // 得到InputMethodManager的实例
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        }

        private void GuessLikeInit() {
            initDailog1();
            AdVideoManager.requestSearchLike(new AdVideoManager.getrecommendliveCallBack() {
                @Override
                public void requestCallBack(List<GetrecommendliveBean> infos) {
                    dismissDialog();
                    // Appended once per instance, since GuessLikeInit is called only from the
                    // constructor.
                    likeList.addAll(infos);
                    loadData();
                    setAdapter();
                }
                @Override
                public void onError(VolleyError error) {
                    dismissDialog();
                }
            });
        }

        /** 加载页面数据 */
        private void loadData() {
            setHotSearchRowData();
        }

        /** 设置Row数据 */
        private void setHotSearchRowData() {
            // Rebuilds rows in place from likeList so the bound adapter sees the change after
            // notify.
            rows.clear();
            for (int i = 0; i < likeList.size(); i++) {
                ListRow row = new ListRow();
                likeBean = likeList.get(i);
                row.setLayout_id(R.layout.search_item);
                row.setRowType(CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW0);
                List<RowContent> contents = new ArrayList<RowContent>();
                // 频道图片-固定
                RowContent rowContent2 = new RowContent();
                rowContent2.setType(CommonListAdapter.RowUtilsContent.IMAGE);
                rowContent2.setLayout_id(R.id.search_imv);
                rowContent2.setImage_id(R.drawable.channel_icon_default_l);
                rowContent2.setImageURL(likeBean.getThumb_url());
                rowContent2.setHigth(Utils.ChannelPicLayoutParams.getPicHeightByWidth(SearchActivity.this, marginWidth, 204, 272, 3));
                rowContent2.setWidth(Utils.ChannelPicLayoutParams.getPicWidth(SearchActivity.this, marginWidth, 204, 272, 3));

                RowContent rowContent3 = new RowContent();
                rowContent3.setType(CommonListAdapter.RowUtilsContent.TEXT);
                rowContent3.setLayout_id(R.id.search_film_name);
                rowContent3.setText(likeBean.getVname());

                contents.add(rowContent2);
                contents.add(rowContent3);
                row.setRowContents(contents);
                rows.add(row);// 把整个Row对象加入Row列表中
            }
        }

        private void setAdapter() {
            if (commonListAdapter == null) {
                commonListAdapter = new CommonListAdapter(context, rows);
                hotGridView.setAdapter(commonListAdapter);
            } else {
                commonListAdapter.notifyDataSetChanged();
            }
        }
    }

    /*****************************************************
     * 最新影片
     *******************************/
    class NewestFilm extends RelativeLayout {
        private CommonListAdapter commonListAdapter;
        GridView hotGridView;
        private List<ListRow> rows = new ArrayList<ListRow>();
        private GetNewMovies newMoviesBean;
        private List<GetNewMovies> newmovies = new ArrayList<GetNewMovies>();
        private Context context;

        /**
         * Same structure as HotSearch over the newest-movies list; unlike the other two pages, a
         * failed request also shows a toast.
         */
        public NewestFilm(Context context) {
            super(context);
            this.context = context;
            LayoutInflater.from(context).inflate(R.layout.search_gridview, this, true);

            hotGridView = (GridView) findViewById(R.id.search_gridview);
            newsRequest();

            hotGridView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent i = new Intent(SearchActivity.this, FilmActivity.class);
                    i.putExtra("video_id", newmovies.get(position).getMedia_id());
                    startActivity(i);
                }
            });

            hotGridView.setOnScrollListener(new OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                    // 设置键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // 得到InputMethodManager的实例
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        }

        private void newsRequest() {
            initDailog1();
            AdVideoManager.requestGetNewMovies(new AdVideoManager.getNewMoviesCallBack() {
                @Override
                public void requestCallBack(List<GetNewMovies> infos) {
                    dismissDialog();
                    // Appended once per instance, since newsRequest is called only from the
                    // constructor.
                    newmovies.addAll(infos);
                    loadData();
                    setAdapter();
                }

                @Override
                public void onError(VolleyError error) {
                    dismissDialog();
                    // The toast uses the page's own context, which is this activity.
                    showToast(context, "网络异常", Toast.LENGTH_LONG);
                }
            });
        }

        /** 加载页面数据 */
        private void loadData() {
            setHotSearchRowData();
        }

        /** 设置Row数据 */
        private void setHotSearchRowData() {
            rows.clear();
            // One row per movie in list order, so click positions index newmovies directly.
            for (int i = 0; i < newmovies.size(); i++) {
                ListRow row = new ListRow();
                newMoviesBean = newmovies.get(i);
                row.setLayout_id(R.layout.search_item);
                row.setRowType(CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW0);
                List<RowContent> contents = new ArrayList<RowContent>();
                // 频道图片-固定
                RowContent rowContent2 = new RowContent();
                rowContent2.setType(CommonListAdapter.RowUtilsContent.IMAGE);
                rowContent2.setLayout_id(R.id.search_imv);
                rowContent2.setImage_id(R.drawable.channel_icon_default_l);
                rowContent2.setImageURL(newMoviesBean.getThumb_url());
                rowContent2.setHigth(Utils.ChannelPicLayoutParams.getPicHeightByWidth(SearchActivity.this, marginWidth, 204, 272, 3));
                rowContent2.setWidth(Utils.ChannelPicLayoutParams.getPicWidth(SearchActivity.this, marginWidth, 204, 272, 3));

                RowContent rowContent3 = new RowContent();
                rowContent3.setType(CommonListAdapter.RowUtilsContent.TEXT);
                rowContent3.setLayout_id(R.id.search_film_name);
                rowContent3.setText(newMoviesBean.getVname());

                contents.add(rowContent2);
                contents.add(rowContent3);

                row.setRowContents(contents);
                rows.add(row);// 把整个Row对象加入Row列表中
            }
        }

        private void setAdapter() {
            if (commonListAdapter == null) {
                commonListAdapter = new CommonListAdapter(context, rows);
                hotGridView.setAdapter(commonListAdapter);
            } else {
                commonListAdapter.notifyDataSetChanged();
            }
        }
    }

    /** viewPager页面切换监听 */
    public class MyOnPageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // A page reached by swipe or by tab click restyles the tabs through select.
            SearchActivity.this.select(arg0);
        }
    }

    /** 切换不同页面 */
    private class MyOnClickListener implements OnClickListener {
        /**
         * Fixed per tab when the listener is built in initView.
         */
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        /**
         * Only moves the pager and hides the keyboard; the tab styling follows through
         * MyOnPageChangeListener, which calls select.
         */
        @Override
        public void onClick(View v) {
            // 点击的时候只需要修改viewPager的位置即可
            viewPager.setCurrentItem(index);
            // 设置键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // 得到InputMethodManager的实例
            if (imm.isActive()) {
                // 如果开启 隐藏键盘
                imm.hideSoftInputFromWindow(search_content.getApplicationWindowToken(), 0);
            }
        }
    };

    /*************** 以下方法为数据库相关操作 **********************/

    /*** 存储到数据库 **/
    private void saveDB(SearchRecordListBean recordBean) {
        // A new DBManager is made for each save, separate from the dbManager field.
        DBManager recordDB = new DBManager();
        recordDB.insertRecordData(recordBean);
    }

    private void getRecordData() { // 获取搜索记录数据
        // The empty list here is replaced by the database result two lines below.
        recordListBean = new ArrayList<SearchRecordListBean>();
        dbManager = new DBManager();
        // Keeps this DBManager in the field that the clear action in onClick uses.
        recordListBean = (ArrayList<SearchRecordListBean>) dbManager.select(true);
        // A null or empty result hides the whole history section.
        if (recordListBean != null && recordListBean.size() > 0) {
            // A new adapter is built on every load rather than notifying the old one.
            recordAdapter = new SearchTypeAdapter(this, recordListBean);
            recordList.setAdapter(recordAdapter);
        } else {
            recordsLayout.setVisibility(View.GONE);
        }
    }

    /** 搜索子类别请求 */
    public void getChannelSearch(final String type) {
        // Closed by dismissDialog in both the response and error listeners.
        initDailog1();

        StringRequest request = new StringRequest(Request.Method.POST, "https://api.example/Userinfo/stypesearch", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    System.out.println(jsonObject + "-----------SEARCH数据");
                    Gson gson = new Gson();
                    ReturnDataBean rm = gson.fromJson(response, ReturnDataBean.class);
                    if (rm != null) {
                        GetNewMovies homeResMsg = gson.fromJson(gson.toJson(rm.getRs()), GetNewMovies.class);
                        // Must set resultClassifyList before initClassifyRsltViewPager, as the
                        // existing note says; any other flag shows the no-data page instead.
                        if ("1".equals(homeResMsg.getIssta()) || "1.0".equals(homeResMsg.getIssta())) {
                            // Must be set before initClassifyRsltViewPager, whose page reads this list
                            // only when constructed.
                            resultClassifyList = homeResMsg.getList();
                            initClassifyRsltViewPager();
                        } else {
                            // Replaces whatever result page was shown, so the previous channel's
                            // rows do not remain under the new highlight.
                            initNoRsltViewPager();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the dialog closes; the menu keeps the highlight set
                // before the request.
                dismissDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = URLDefine.getBaseHashMapParams();
                // The keyword of the results on screen, not the box's text, which every click
                // copies into searchContent.
                params.put("title", resultWord);
                // 子类别区分搜索，添加参数styp
                params.put("styp", type);
                // The body therefore holds the common parameters, the shown keyword and the
                // channel id.
                return params;
            }
        };
        NetworkManager.getInstance().addToRequestQueue(request);
    }

    /**
     * Result page for the full keyword search; its rows are built synchronously from resultList in
     * the constructor, not through a request.
     */
    class RlstPagerItem extends RelativeLayout {
        private CommonListAdapter resultListAdapter;
        GridView hotGridView;
        private List<ListRow> all_rows = new ArrayList<ListRow>();

        private Context context;

        public RlstPagerItem(Context context) {
            super(context);
            this.context = context;
            LayoutInflater.from(context).inflate(R.layout.search_gridview, this, true);

            hotGridView = (GridView) findViewById(R.id.search_gridview);

            // Rows are built before the adapter is bound, so the grid shows every result on first
            // layout.
            loadData();
            setAdapter();
            hotGridView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent i = new Intent(SearchActivity.this, FilmActivity.class);
                    // Reads resultList at click time; a new search also rebuilds this page, so the
                    // positions stay in step.
                    i.putExtra("video_id", resultList.get(position).getMedia_id());
                    startActivity(i);
                }
            });
        }

        /** 加载页面数据 */
        private void loadData() {
            setRowData();
        }

        /** 设置Row数据 */
        private void setRowData() {
            all_rows.clear();
            for (int i = 0; i < resultList.size(); i++) {
                ListRow row = new ListRow();
                // Writes the activity-level scratch field for each row; only the current row uses
                // it.
                resultBean = resultList.get(i);
                row.setLayout_id(R.layout.search_item);
                row.setRowType(CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW0);
                List<RowContent> contents = new ArrayList<RowContent>();

                // 频道图片-固定
                RowContent rowContent2 = new RowContent();
                rowContent2.setType(CommonListAdapter.RowUtilsContent.IMAGE);
                rowContent2.setLayout_id(R.id.search_imv);
                rowContent2.setImage_id(R.drawable.channel_icon_default_l);
                rowContent2.setImageURL(resultBean.getThumb_url());
                rowContent2.setHigth(Utils.ChannelPicLayoutParams.getPicHeightByWidth(SearchActivity.this, marginWidth, 204, 272, 3));
                rowContent2.setWidth(Utils.ChannelPicLayoutParams.getPicWidth(SearchActivity.this, marginWidth, 204, 272, 3));

                RowContent rowContent3 = new RowContent();
                rowContent3.setType(CommonListAdapter.RowUtilsContent.TEXT);
                rowContent3.setLayout_id(R.id.search_film_name);
                rowContent3.setText(resultBean.getVname());

                contents.add(rowContent2);
                contents.add(rowContent3);

                row.setRowContents(contents);
                all_rows.add(row);// 把整个Row对象加入 列表中
            }
        }

        private void setAdapter() {
            if (resultListAdapter == null) {
                resultListAdapter = new CommonListAdapter(context, all_rows);
                hotGridView.setAdapter(resultListAdapter);
            } else {
                resultListAdapter.notifyDataSetChanged();
            }
        }

    }
    /**
     * Same as RlstPagerItem, but built from resultClassifyList after a channel search succeeds.
     */
    class RlstPagerClassify extends RelativeLayout {
        private CommonListAdapter commonListAdapter;
        GridView hotGridView;
        private List<ListRow> rows = new ArrayList<ListRow>();

        private Context context;

        public RlstPagerClassify(Context context) {
            super(context);
            this.context = context;
            LayoutInflater.from(context).inflate(R.layout.search_gridview, this, true);

            hotGridView = (GridView) findViewById(R.id.search_gridview);

            loadData();
            setAdapter();
            hotGridView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent i = new Intent(SearchActivity.this, FilmActivity.class);
                    // Indexes resultClassifyList by grid position; the rows were built from it in
                    // the same order.
                    i.putExtra("video_id",resultClassifyList.get(position).getMedia_id());
                    startActivity(i);
                }
            });
        }

        /** 加载页面数据 */
        private void loadData() {
            setRowData();
        }

        /** 设置Row数据 */
        private void setRowData() {
            rows.clear();
            for (int i = 0; i < resultClassifyList.size(); i++) {
                ListRow row = new ListRow();
                // Another activity-level scratch field, overwritten for each row.
                resultClassifyBean = resultClassifyList.get(i);
                row.setLayout_id(R.layout.search_item);
                row.setRowType(CommonListAdapter.RowType.ROW_TYPE_NORMAL_ROW0);
                List<RowContent> contents = new ArrayList<RowContent>();

                // 频道图片-固定
                RowContent rowContent2 = new RowContent();
                rowContent2.setType(CommonListAdapter.RowUtilsContent.IMAGE);
                rowContent2.setLayout_id(R.id.search_imv);
                rowContent2.setImage_id(R.drawable.channel_icon_default_l);
                rowContent2.setImageURL(resultClassifyBean.getThumb_url());
                rowContent2.setHigth(Utils.ChannelPicLayoutParams.getPicHeightByWidth(SearchActivity.this, marginWidth, 204, 272, 3));
                rowContent2.setWidth(Utils.ChannelPicLayoutParams.getPicWidth(SearchActivity.this, marginWidth, 204, 272, 3));

                RowContent rowContent3 = new RowContent();
                rowContent3.setType(CommonListAdapter.RowUtilsContent.TEXT);
                rowContent3.setLayout_id(R.id.search_film_name);
                rowContent3.setText(resultClassifyBean.getVname());

                contents.add(rowContent2);
                contents.add(rowContent3);

                row.setRowContents(contents);
                rows.add(row);// 把整个Row对象加入 列表中
            }
        }

        private void setAdapter() {
            // Each page instance binds its own adapter once; this page is rebuilt for every
            // channel result.
            if (commonListAdapter == null) {
                commonListAdapter = new CommonListAdapter(context, rows);
                hotGridView.setAdapter(commonListAdapter);
            } else {
                commonListAdapter.notifyDataSetChanged();
            }
        }

    }
}
