/*
 * Runs the app's four-tab main screen. Tab fragments swap in one container under a shared title
 * bar, and a fifth, second-level channel fragment opens through the FragmentInterface callback.
 * onCreate reads the cached login info, binds the title and tab buttons, creates the fragments
 * with only home added, then posts a version check whose reply can start an UpdateManager. Tab
 * state lives in index, currentTabIndex and lastTabIndex; lastTabIndex 4 means the second-level
 * page is showing, and onTabSelect, the back key and the title clicks read it to return. A bottom
 * overlay offers picking or recording a video.
 */
package com.zalnoro.www.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.zalnoro.business.download.DownLoadManager;
import com.zalnoro.www.base.BaseHomeActivity;
import com.zalnoro.www.base.HealthApplication;
import com.zalnoro.www.beans.ChannelListBean;
import com.zalnoro.www.beans.ReturnDataBean;
import com.zalnoro.www.beans.UserLoginInfo;
import com.zalnoro.www.beans.VersionsBean;
import com.zalnoro.www.business.adv.MeManager;
import com.zalnoro.www.business.net.NetworkManager;
import com.zalnoro.www.business.net.URLDefine;
import com.zalnoro.www.fragment.FragmentInterface;
import com.zalnoro.www.fragment.MainFragmentChannel;
import com.zalnoro.www.fragment.MainFragmentFind;
import com.zalnoro.www.fragment.MainFragmentHome;
import com.zalnoro.www.fragment.MainFragmentMe;
import com.zalnoro.www.fragment.MainFragmentSecondChannel;
import com.zalnoro.www.util.Cache;
import com.zalnoro.www.util.UpdateManager;
import com.zalnoro.www.util.Utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseHomeActivity implements FragmentInterface {

    /**
     * Tab buttons in the same order as the fragments array, so one index selects both the button
     * and its fragment.
     */
    private Button[] mTabs;
    /**
     * Shared by the album pick and the camera capture, so the request code alone does not tell the
     * two results apart.
     */
    private static final int REQUEST_TAKE_VIDEO = 0x01; // 请求码
    private String mCurrentVideoPath;
    
    
    
    private MainFragmentHome homeFragment; // 主界面页面
    private MainFragmentChannel channelFragment; // 频道页面
    /**
     * Kept outside the fragments array; shown only by switchSecondChannel and hidden by
     * onTabSelect while lastTabIndex is 4.
     */
    private MainFragmentSecondChannel secondChannelFrgment; // 二级频道页面
    private MainFragmentMe meFragment; // 我的页面
    private MainFragmentFind findFragment; // 发现页面
    /**
     * Stays null until showUploadVideoDialog first inflates it, which is why the back key handler
     * checks for null.
     */
    private RelativeLayout bottomDialog;
    /**
     * Indexed 0 home, 1 channel, 2 find, 3 me, matching mTabs and the flag values of switchTitle.
     */
    private Fragment[] fragments;
    /**
     * Kept between calls, so onTabSelect(null) reuses the last tab chosen.
     */
    private int index;
    private int currentTabIndex;// 当前fragment的index
    /**
     * Only ever set to 0 or 4 here; 4 marks that the second-level channel page covers the current
     * tab.
     */
    private int lastTabIndex;
    
    private LinearLayout head_linear;
    private ImageView logoImageView;
    private TextView leftTitle;
    private UserLoginInfo loginInfo;

    /**
     * Starts at 0, so the first back press always gives a difference above 2000 ms and shows the
     * exit hint.
     */
    private long exitTime = 0;

    private UpdateManager mUpdateManager;
	private long start_time;

	private long end_time;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Read once; a null value later makes onDestroy skip the score request.
        loginInfo=Cache.LoginUserInfoCache.getLoginUserInfo();
        initView();
        initTab();
        // Runs last because its reply may build an UpdateManager on this activity, which needs the
        // layout already set.
        VersionReq();      
    }
    private void VersionReq() {
		StringRequest request = new StringRequest(Request.Method.POST,"https://api.vod.example/".concat("Upload/version"),new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								try {
									// Parsed here only for the log line, but a malformed body
									// throws JSONException at this point, so Gson below never runs
									// on it.
									JSONObject jsonObject = new JSONObject(response);
									System.out.println(jsonObject+"---------------版本号");
									Gson gson=new Gson();
									ReturnDataBean rm = gson.fromJson(response, ReturnDataBean.class);
									if(rm!=null&&rm.getRs()!=null){
										// Re-serializes the rs field to JSON so whatever Gson
										// produced for it can be mapped onto VersionsBean.
										VersionsBean info=gson.fromJson(gson.toJson(rm.getRs()),VersionsBean.class);
					                      // Only issta equal to 1 starts the update check; any
					                      // other value leaves the screen as it is.
					                      if(info.getIssta()==1){
					                    	mUpdateManager = new UpdateManager(MainActivity.this,info.getFile_url(),info.getUptext(),info.getIs_update());
					                  		mUpdateManager.checkUpdateInfo();
					                      }
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
							}
						}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = URLDefine
						.getBaseHashMapParams();
				//url/Upload/version(post方式，提交字段:name)
				params.put("name",Utils.getLocalVersionName(MainActivity.this));
				return params;
			}
		};
		NetworkManager.getInstance().addToRequestQueue(request);
	}

	private void initView() {
    	initTitle();
    	mTabs = new Button[4];
    	mTabs[0] = (Button) findViewById(R.id.btn_home);
    	mTabs[1] = (Button) findViewById(R.id.btn_channel);
    	mTabs[2] = (Button) findViewById(R.id.btn_find);
    	mTabs[3] = (Button) findViewById(R.id.btn_me);
        // 把第一个tab设为选中状态
    	mTabs[0].setSelected(true);
    	// Session start for the usage time measured in onDestroy.
    	start_time = System.currentTimeMillis();
    }


    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	end_time = System.currentTimeMillis();
    	// Without a logged-in user no score is requested.
    	if(loginInfo==null){
    		return;
    	}
    	// Milliseconds are truncated to whole seconds, so 1,830,500 ms gives 1830, which is above
    	// 1800 (30 minutes) and triggers the request; 1,800,999 ms gives 1800 and does not.
    	int usedSeconds=(int)((end_time-start_time)/1000);
    	if(usedSeconds>1800){
    		getMyPersonalScore();
    	}
    }
	private void getMyPersonalScore(){
        MeManager.requestMyPersonalScore(13, new MeManager.requestMyScoreRequestCallBack() {
			@Override
			public void requestCallBack(String isSuccess, String msg) {
				// Accepts the success flag written either as "1" or as "1.0".
				if(isSuccess.equals("1")||isSuccess.equals("1.0")){
					Integer score=Integer.parseInt(msg);
				}
			}
			@Override
			public void onError(VolleyError error) {				
			}
		});   
    }
	
	private void initTab() {
    	homeFragment = new MainFragmentHome();
    	// Only home and channel receive this activity as their FragmentInterface.
    	homeFragment.setFragmentInterface(this);
    	meFragment = new MainFragmentMe();
    	findFragment = new MainFragmentFind();
    	channelFragment = new MainFragmentChannel();
    	channelFragment.setFragmentInterface(this);
    	secondChannelFrgment=new MainFragmentSecondChannel();
    		
    	fragments = new Fragment[] { homeFragment, channelFragment, findFragment, meFragment };
		// Only home is added now; the other tabs are added on first selection, which is why
		// onTabSelect checks isAdded before adding.
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, homeFragment).commit();
    }

    public void onTabSelect(View view) {
    	
    	// A null view or an unknown id leaves index unchanged, so the previously selected tab is
    	// shown again.
    	if(view != null){
    		switch (view.getId()) {
    		case R.id.btn_home:
    			index = 0;
    			break;
    		case R.id.btn_channel:
    			index = 1;
    			break;
    		case R.id.btn_find:
    			index = 2;
    			break;
    		case R.id.btn_me:
    			index = 3;
    			break;
    		}
    	}
        FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
        // Leaving the second-level page only hides it; the tab under it was already hidden by
        // switchSecondChannel, and with a null view index still equals currentTabIndex, so that
        // same tab reappears.
        if (lastTabIndex == 4) {// 从二级频道页面返回
        	lastTabIndex = 0;
        	trx.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
        	trx.hide(secondChannelFrgment);
        	if(!fragments[index].isAdded()){
        		trx.add(R.id.fragment_container, fragments[index]);
        	}
        	trx.show(fragments[index]).commit();
        }
        else if (currentTabIndex != index) {        	
        	// The slide direction follows tab order: going from 1 to 3 slides left, going from 3
        	// to 1 slides right.
        	if(index > currentTabIndex){
        		trx.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
        	}
        	else{
        		trx.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
        	}
        	trx.hide(fragments[currentTabIndex]);
        	if(!fragments[index].isAdded()){
        		trx.add(R.id.fragment_container, fragments[index]);
        	}
        	trx.show(fragments[index]).commit();
        }
        
        // The me tab is refreshed on every selection, even when it is already current.
        if(index == 3){
        	meFragment.onFragmentRefresh();
        }
        // Deselect before select, so when index equals currentTabIndex the button still ends
        // selected.
        mTabs[currentTabIndex].setSelected(false);//置为成未选中
        mTabs[index].setSelected(true);
        currentTabIndex = index;
        // The channel title argument is only used for flag 4, so tabs pass an empty string.
        switchTitle(index, "");
    }  
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
    		// Back first closes the video overlay, then leaves the second-level page, and only
    		// then counts toward exiting.
    		if(bottomDialog != null && bottomDialog.getVisibility() == View.VISIBLE){
    			bottomDialog.setVisibility(View.GONE);
    		}
    		
    		else{
    			if(lastTabIndex == 4){
    				onTabSelect(null);
    			}
    			else{
    				// Two presses within 2000 ms exit: a press at t shows the hint and stores t; a
    				// press at t+1500 exits, while one at t+2500 shows the hint again and restarts
    				// the window.
    				if((System.currentTimeMillis()-exitTime) > 2000){
		    			showToast("两秒内再按一次退出");
		    			exitTime = System.currentTimeMillis();
		    		}else{
			    		onFinishAnim(this);
			    		HealthApplication.exitApp();
						//暂停所有下载
						DownLoadManager.getInstance().pauseDownAllVideo();
		    		}
    			}
    		}
    		
    		
    		// The back key is consumed here, so the default handling never finishes the activity
    		// directly.
    		return true;
    	}
		else if(keyCode == KeyEvent.KEYCODE_MENU){
			// The menu key wires the view returned by initExitDailogEvent to dismiss pDialog and
			// open settings, then falls through to the default handling.
			initExitDailogEvent(this)
			.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (pDialog != null) {
						pDialog.dismiss();
					}
					Intent i = new Intent(MainActivity.this,SettingActivity.class);
					startActivity(i);
				}
			});
		}
		
		return super.onKeyDown(keyCode, event);
    }
    
	/**
	 * 初始化头部标题
	 */
	private void initTitle() {
		head_linear = (LinearLayout) findViewById(R.id.head_linear);
		logoImageView = (ImageView) findViewById(R.id.head_logo);
		head_linear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The header reacts only on the second-level page, acting as a back button there.
				if(lastTabIndex == 4)
				onTabSelect(null);
			}
		});
		logoImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// switchTitle shows the logo only on home and the second-level page, so the else
				// branch scrolls the home list to the top.
				if(lastTabIndex == 4)
				onTabSelect(null);
				else
				homeFragment.dragListView.setSelection(0);
			}
		});
		leftTitle = (TextView) findViewById(R.id.title_left);
		ImageView head_search = (ImageView) findViewById(R.id.head_search);
		ImageView head_record = (ImageView) findViewById(R.id.head_record);
		ImageView head_download = (ImageView) findViewById(R.id.head_download);
		head_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				Intent intent=new Intent(MainActivity.this, SearchActivity.class);
				startActivity(intent);
			}
		});
		head_record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MainActivity.this, PlayRecordActivity.class);
				startActivity(intent);
			}
		});
		head_download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 Intent intent=new Intent(MainActivity.this, DownloadActivity.class);
				 startActivity(intent);
			}
		});
	}
	/**
	 * 通过uri得到其绝对路径
	 * @param contentUri
	 * @return
	 */
	public String getRealPathFromURI(Uri contentUri) {
		// Reads the DATA column of the first row, which for a single-item content URI is that
		// item's file path.
		String proj[] = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}
	
	// 从相册中选择视频
	private void PhotoAlbum() {
		// Picks from the external video collection under the same request code as takeVideo.
		Intent picture = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(picture, REQUEST_TAKE_VIDEO);
	}
	
	private void showUploadVideoDialog() {
		// Inflated and attached over the whole content only once; later calls just make the
		// existing overlay visible.
		if (bottomDialog == null) {
			bottomDialog = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.bottom_diaglog_layout, null);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			this.addContentView(bottomDialog, params);
			// 选择相册
			bottomDialog.findViewById(R.id.popup_tv_photo_choice).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PhotoAlbum();
					// Each option hides the overlay right after launching its intent.
					bottomDialog.setVisibility(View.GONE);
				}
			});
			// 拍视频
			bottomDialog.findViewById(R.id.popup_tv_takephoto).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					takeVideo();
					bottomDialog.setVisibility(View.GONE);
				}
			});
			// 点击空白处关闭
			bottomDialog.findViewById(R.id.contentLayout).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bottomDialog.setVisibility(View.GONE);
				}
			});
			bottomDialog.findViewById(R.id.popup_tv_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bottomDialog.setVisibility(View.GONE);
				}
			});
		}
		bottomDialog.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 拍视频
	 */
	private void takeVideo() {
		Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		startActivityForResult(takeVideoIntent, REQUEST_TAKE_VIDEO);
	}
	
	@Override
	public void switchSecondChannel(ChannelListBean channelBean) {
		// Set before the transaction so the back key and title clicks route to onTabSelect(null)
		// from now on.
		lastTabIndex = 4;
		// Stored on this activity's own intent, where code reading getIntent() can find the
		// channel type.
		getIntent().putExtra("secondChannelType", channelBean.getType());//传递参数
		FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
		trx.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
		// Hides the current tab without changing currentTabIndex, so returning shows the same tab
		// again.
		trx.hide(fragments[currentTabIndex]);
		if(!secondChannelFrgment.isAdded()){
			trx.add(R.id.fragment_container, secondChannelFrgment);
		}
		trx.show(secondChannelFrgment).commit();
		// Flag 4 shows the channel name with the back icon in place of the logo.
		switchTitle(lastTabIndex, channelBean.getName());
		// 根据频道类别获取标签的数据
		secondChannelFrgment.initChannelTag(channelBean.getType());
	}
	
	/**
	 * 根据不同界面切换标题
	 * @param flagIndex 主页面0, 频道1, 发现2, 个人中心3, 二级频道4
	 * @param channelTitle 二级频道标题
	 */
	private void switchTitle(int flagIndex, String channelTitle) {
		// Any flag outside 0 to 4 leaves the title bar unchanged.
		if(flagIndex == 4){// 二级频道页面
			leftTitle.setVisibility(View.VISIBLE);
			logoImageView.setVisibility(View.VISIBLE);
			logoImageView.setImageResource(R.drawable.search_back_icon);
			leftTitle.setText(channelTitle);
		}
		else if(flagIndex == 1){// 频道页面
			logoImageView.setVisibility(View.GONE);
			leftTitle.setVisibility(View.VISIBLE);
			leftTitle.setText("频道");
		}
		else if(flagIndex == 2){// 发现页面
			logoImageView.setVisibility(View.GONE);
			leftTitle.setVisibility(View.VISIBLE);
			leftTitle.setText("发现");
		}
		else if(flagIndex == 3){// 个人中心页面
			logoImageView.setVisibility(View.GONE);
			leftTitle.setVisibility(View.VISIBLE);
			leftTitle.setText("个人");
		}
		else if(flagIndex == 0){// 主页面
			logoImageView.setVisibility(View.VISIBLE);
			leftTitle.setVisibility(View.GONE);
			logoImageView.setImageResource(R.drawable.logo1);
		}
	}
}
