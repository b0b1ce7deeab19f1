package com.zalnoro.www.ui;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.lantavan.ttplayer.play.TTMediaViewListener;
import com.zalnoro.www.base.BaseActivity;
import com.zalnoro.www.beans.CollectionVideo;
import com.zalnoro.www.beans.EpisodeInfo;
import com.zalnoro.www.beans.PauseAdPicInfo;
import com.zalnoro.www.beans.UserLoginInfo;
import com.zalnoro.www.beans.VideoInfo;
import com.zalnoro.www.beans.VideoPlayInfo;
import com.zalnoro.www.business.adv.AdVideoManager;
import com.zalnoro.www.business.adv.VideoDetailManager;
import com.zalnoro.www.util.Cache;
import com.zalnoro.www.util.Utils;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import java.util.ArrayList;
import java.util.List;

public class FilmActivity extends BaseActivity implements View.OnClickListener, MediaPlayer.OnPreparedListener, TTMediaViewListener, SeekBar.OnSeekBarChangeListener, MediaPlayer.OnCompletionListener{
	String ad_path;// 广告播放地址
	private  String media_id; // 当前剧的id号
	
	private EpisodeInfo loadEpisodeInfo  = null;	// 当前加载的剧集
	private String curEpisodeUrl = ""; // 当前播放地址
	private int iscoll; // 是否收藏返回
	private String curEpisodeName = "";// 标题名称
	private List<PauseAdPicInfo> pic_list;
	private String curNetUrl  = ""; // 有网的情况下地址
	private String clarify;
	private TextView nowName;

	private WebView picView;
	
	private int curPosition = 1;// 当前集数
	private int allNumber; // 总集数
	private View mVideoTitleView;
	private List<String> jump_url;
	private List<String> play_time;
	int mtype;
	private Button pause_pic_bt; // 跳转调转地址
	private Button pause_ad_close; // 关闭暂停广告
	private TextView videorefresh;
	private RelativeLayout bottomfunLayout;
	private ImageView details_return;
	private AnimationDrawable play_anim ; 
	float width;  
	//调整设置音量
	private AudioManager mAudioManager;
	private String curEpisodeImage="";
	
	private int hottheme ;// 专题类型活动展示
	/**
	 * Shows the loading view and requests the episode list for media_id. The callback reads the
	 * episode at curPosition-1 and then either plays a local file, plays over Wi-Fi, asks before
	 * using mobile data, or shows the no-network layout.
	 */
	private void loadEpisodeInfos(){
		loading_detail.setVisibility(View.VISIBLE);
		AdVideoManager.requestEpisodes(media_id, new AdVideoManager.VideoEpisodesInfoCallBack(){

			@Override
			public void requestCallBack(VideoInfo videoInfo) {
				// Drops the result if the activity is already finishing, so no views of a closing
				// screen are touched.
				if(isFinishing()) return;
				episodeVideo = videoInfo;
				allNumber = episodeVideo.getNumber();
				// A null or empty episode list leaves every field as it was, and nothing starts
				// playing.
				if(episodeVideo.getEpisodeInfos() != null && episodeVideo.getEpisodeInfos().size() > 0){
					pic_list = new ArrayList<PauseAdPicInfo>();
					// curPosition counts from 1, so the list index is curPosition-1. A curPosition
					// of 1 reads the first episode, and it must stay between 1 and the list size.
					curEpisodeName = episodeVideo.getEpisodeInfos().get(curPosition-1).getVname();
					curNetUrl = episodeVideo.getEpisodeInfos().get(curPosition-1).getFile_url(); // 网络地址
					curEpisodeImage = episodeVideo.getEpisodeInfos().get(curPosition-1).getImageUrl();
					loadEpisodeInfo = episodeVideo.getEpisodeInfos().get(curPosition-1);
					clarify= episodeVideo.getEpisodeInfos().get(curPosition-1).getDefinition();
					iscoll = episodeVideo.getEpisodeInfos().get(curPosition-1).isCollected();
					mtype = episodeVideo.getEpisodeInfos().get(curPosition-1).getVideoType();
					// Requires every episode to carry an advertisement info object, since its
					// fields are read directly here.
					ad_path = episodeVideo.getEpisodeInfos().get(curPosition-1).getAdvertismentVideoInfos().getVideo_url(); // 集数广告地址
					play_time = episodeVideo.getEpisodeInfos().get(curPosition-1).getAdvertismentVideoInfos().getPlay_time(); // 集数广告时间
					jump_url = episodeVideo.getEpisodeInfos().get(curPosition-1).getAdvertismentVideoInfos().getJump_url();
					pic_list = episodeVideo.getEpisodeInfos().get(curPosition-1).getPauseAdPicInfos();
					
					
					System.out.println(mtype +"------------------Type类型");
					episodeActor.showData(allNumber);
					
					// Only the value 1 counts as collected; any other value shows the uncollected
					// icon.
					if(iscoll == 1){
						collectIV.setImageResource(R.drawable.collect_pre_icon);
						mCollectBt.setSelected(true);
					}else{
						collectIV.setImageResource(R.drawable.collect_nor_icon);
						mCollectBt.setSelected(false);
					}
					
					//加载播放地址
					if (!Utils.isNetworkConnected(context)) {//没网
						curEpisodeUrl = loadEpisodeInfo.getLocal_file_url();// 本地地址
						System.out.println(curEpisodeUrl + "--------------curEpisodeUrl");
						if( curEpisodeUrl != null ){
							initTTPlayer(curEpisodeUrl);// 本地地址
							System.out.println("loadEpisodeInfos()      没网-->执行本地url_____" + curEpisodeUrl);
						}else{
							System.out.println("loadEpisodeInfos()      没网-->本地url为空-->显示没有网络布局_____");
							netlayout.setVisibility(View.VISIBLE);
							progressBarLinear.setVisibility(View.GONE);
							nowlayout.setVisibility(View.GONE);
						}
					}else{// 有网
						System.out.println(loadEpisodeInfo.getLocal_file_url()+"--------------loadEpisodeInfo.getLocal_file_url()");
						// When online, a local copy still wins over the network url. The ad runs
						// first only when ad_path is non-empty, with the video container hidden
						// behind the ad layout.
						if( loadEpisodeInfo.getLocal_file_url() != null){// 本地地址
							curEpisodeUrl = loadEpisodeInfo.getLocal_file_url();// 本地地址
							System.out.println("loadEpisodeInfos()      有网-->执行本地url_____" + curEpisodeUrl);
							if(!TextUtils.isEmpty(ad_path)){
								container.setVisibility(View.INVISIBLE);
								ad_play_layout.setVisibility(View.VISIBLE);
								PlayAdvertisement();
							}else{
								initTTPlayer(curEpisodeUrl);
							}
						}else{//获取不到本地地址，执行网络视频
							curEpisodeUrl = episodeVideo.getEpisodeInfos().get(curPosition-1).getFile_url();// 网络地址
							// The active network decides between asking and playing directly.
							// Mobile is checked first, so if both mobile and Wi-Fi report
							// connected, the data-charge prompt is shown. An active network that
							// is neither connected mobile nor Wi-Fi starts nothing.
							final ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
							final android.net.NetworkInfo mobNetInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
							final android.net.NetworkInfo wifiNetInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
							NetworkInfo currentNw = connMgr.getActiveNetworkInfo();
							if(currentNw != null){
								if (currentNw.isConnected() && mobNetInfo != null && mobNetInfo.isConnected()) { // 手机网络 // 有网
									//弹框提示是否执行网络实现
									initConfirmDailogEvent2("TT视频提示您，当前您正在使用2G/3G/4G网络，播放将产生流量费用")
											.setOnClickListener(new View.OnClickListener() {// 播放网络视频
										@Override
										public void onClick(View v) {
											// Playback on mobile data waits for this confirmation.
											// The dialog is closed before the ad or the player
											// starts.
											if(pDialog != null){
												pDialog.cancel(); // 关闭提示框
											}
											System.out.println("loadEpisodeInfos()      有网-->执行手机网络url_____" + curEpisodeUrl);
											if(!TextUtils.isEmpty(ad_path)){
												container.setVisibility(View.INVISIBLE);
												ad_play_layout.setVisibility(View.VISIBLE);
												PlayAdvertisement();
											} else {
												initTTPlayer(curEpisodeUrl);
											}
										}
									});
								}else if(currentNw.isConnected() && wifiNetInfo != null && wifiNetInfo.isConnected()){
									System.out.println("loadEpisodeInfos()      有网-->执行WIFI网络url_____" + curEpisodeUrl);
									if(!TextUtils.isEmpty(ad_path)){
										container.setVisibility(View.INVISIBLE);
										ad_play_layout.setVisibility(View.VISIBLE);
										PlayAdvertisement();
									}else{
										initTTPlayer(curEpisodeUrl);
									}
								}
							}
						}
					}
				}
			}

			@Override
			public void onError(VolleyError error) {
				// On a failed request, hides the progress and loading views and shows the status
				// layout with a "no video resource" message.
				episodeActor.dealLoadFail();
				progressBarLinear.setVisibility(View.GONE);
				nowlayout.setVisibility(View.VISIBLE);
				play_ig.setVisibility(View.GONE);
				nowName.setText("没有获得视频资源");
				loading_detail.setVisibility(View.GONE);
			}
			
		});
		
	}
	
	private Context context;
	private CommitActor commitActor;
	private EpisodeActor episodeActor;
	
	private ImageView divider1;
	private ImageView divider2;
	private ImageView divider3;
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	
	private FrameLayout container;
	private VideoInfo episodeVideo;
	private ImageView shareIcon;
	private ImageView collectIV;
	
		//播放按住控件
	private ImageView videoBackIv;
	private TextView vName;
	private ImageView logo_portrait;
	private ImageView logo_landscape;
	private Button mCollectBt;
	private ImageView ad_voice;
	private RelativeLayout ad_play_layout;
	private RelativeLayout ad_play_video;
	private RelativeLayout ad_detail;
	private ImageView ad_full_screen;
	private RelativeLayout pause_ad;
	
	
	/**
	 * Tab header click: index 0 to 2 selects the matching pager page and closes the comment edit
	 * dialog.
	 */
	private class MyOnClickListener implements View.OnClickListener{ 
        private int index=0; 
        public MyOnClickListener(int position){
            index=position; 
         } 
      
        public void onClick(View v) { 
        	viewPager.setCurrentItem(index); 
        	commitActor.hideEditDialog();
         } 
    }
	private LinearLayout viewPaperLayout;
	private LinearLayout viewPagerLinearLayout;
	private LinearLayout nowlayout;
	private LinearLayout netlayout;
	private ImageView play_ig;
	private TextView count_down;

	private boolean isCollectFlag;

	
	private VideoPlayInfo videoDtailInfo;
	GridView episodeGridView;
	private LinearLayout episodeDialgog;
	private GridView episodeGrideView;
	

	private LinearLayout progressBarLinear;
	private RelativeLayout loading_detail;
	private UserLoginInfo loginInfo;

	
	
	//所有分享sdk对接导入 
	private UMWXHandler wxCircleHandler;
	private LinearLayout right_widget_layout; 
	private int curEpisodeIndex;

	/**
	 * Registers the share handlers with the social SDK. The second WeChat handler differs only by
	 * setToCircle(true), so each target needs its own instance. The QQ and QZone handlers take the
	 * activity itself rather than the stored context.
	 */
	private void registerShareSDK(){
		String wxAppId = "YOUR_WX_APP_ID";
		String wxAppSecret = "YOUR_WX_APP_SECRET";
		UMWXHandler wxHandler = new UMWXHandler(context, wxAppId,wxAppSecret);
		wxHandler.addToSocialSDK();
		wxCircleHandler = new UMWXHandler(context, wxAppId,wxAppSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		String QQappId = "YOUR_QQ_APP_ID";
		String QQAppSecret = "YOUR_QQ_APP_KEY";
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, QQappId, QQAppSecret);
		qZoneSsoHandler.addToSocialSDK();
		UMQQSsoHandler QQSsohandler = new UMQQSsoHandler(this, QQappId, QQAppSecret);
		QQSsohandler.addToSocialSDK();
	}
	
	
	private void initView(){
		// Screen width in pixels, used to scale the playback placeholder image.
		int w = getWindowManager().getDefaultDisplay().getWidth();
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		viewPaperLayout = (LinearLayout) findViewById(R.id.viewPaperLayout);
		container = (FrameLayout) findViewById(R.id.view);
		textView1 = (TextView) findViewById(R.id.text1);
		textView2 = (TextView) findViewById(R.id.text2);
		textView3 = (TextView) findViewById(R.id.text3);
		textView1.setOnClickListener(new MyOnClickListener(0));
		textView2.setOnClickListener(new MyOnClickListener(1));
		textView3.setOnClickListener(new MyOnClickListener(2));
		// hottheme 0 uses episode tab titles and 1 uses topic tab titles. Any other value keeps
		// the titles from the layout.
		if(hottheme == 0){
			textView1.setText("剧集");
			textView2.setText("详情评论");
			textView3.setText("猜你喜欢");
		}else if(hottheme == 1){
			textView1.setText("专题列表");
			textView2.setText("专题详情");
			textView3.setText("猜你喜欢");
		}
		
		divider1 = (ImageView) findViewById(R.id.firstTabLine);
		divider2 = (ImageView) findViewById(R.id.secondTabLine);
		divider3 = (ImageView) findViewById(R.id.threeTabLine);
		progressBarLinear = (LinearLayout) findViewById(R.id.progressBarLinear);
		
		
		netlayout = (LinearLayout) findViewById (R.id.netlayout);
		nowlayout = (LinearLayout) findViewById (R.id.nowlayout);
		loading_detail = (RelativeLayout)findViewById(R.id.loadingLayout_film);
		
		
		play_ig = (ImageView) findViewById(R.id.nowpro);
		// Placeholder width is 300/720 of the screen width. Multiplying before dividing keeps
		// integer precision: 720 px gives 300, and 1080 px gives 450.
		int ww = w*300/720;
		play_ig.getLayoutParams().width = ww;
		
		// The animation must be set as the background before getBackground() can be cast to
		// AnimationDrawable.
		play_ig.setBackgroundResource(R.anim.play_anim);
		play_anim = (AnimationDrawable) play_ig.getBackground();
		play_anim.start();
		
		//视频播放结束
		videorefresh = (TextView) findViewById(R.id.videorefresh);
		videorefresh.setOnClickListener(this);

		nowName = (TextView) findViewById(R.id.nowName);
		ad_play_layout = (RelativeLayout) findViewById(R.id.play_ad_layout);// 广告显示
		count_down = (TextView) findViewById(R.id.count_down); // 时间倒计时
		ad_detail = (RelativeLayout) findViewById(R.id.detail_info);
		ad_detail.setOnClickListener(this);
		ad_full_screen = (ImageView) findViewById(R.id.ad_full_screen);//全屏按钮
		ad_full_screen.setOnClickListener(this);		
		ad_voice = (ImageView) findViewById(R.id.ad_voice); // 音量按钮
		ad_voice.setOnClickListener(this);
		ad_play_video = (RelativeLayout) findViewById (R.id.play_ad_video);
		right_widget_layout = (LinearLayout) findViewById(R.id.right_widget_layout);//控件调整区域
		pause_ad = (RelativeLayout) findViewById(R.id.pause_ad);
		pause_pic_bt = (Button) findViewById(R.id.pause_pic_bt); // 暂停广告图片
		pause_ad_close = (Button) findViewById(R.id.pause_ad_close);
		picView = (WebView) findViewById(R.id.pause_pic);
		initWebView();
		pause_pic_bt.setOnClickListener(this);
		pause_ad_close.setOnClickListener(this);
		// logo 图标
		logo_landscape = (ImageView) findViewById(R.id.video_logo_landscape);
		logo_portrait = (ImageView) findViewById(R.id.video_logo_portrait);
		// 收藏取消操作
		mCollectBt = (Button) findViewById(R.id.collect_bt);
		// ----------------------- 播放控件初始化 -----------------------//
		/**选集*/
		//弹出的选集布局
		episodeDialgog = (LinearLayout) findViewById(R.id.xjLayout);
		
		//选集
		episodeGrideView = (GridView) episodeDialgog.findViewById(R.id.episodeGridView);
		/**视频标题*/
		mVideoTitleView = findViewById(R.id.video_title_view);
		videoBackIv = (ImageView) mVideoTitleView.findViewById(R.id.video_back_iv);
		vName = (TextView) mVideoTitleView.findViewById(R.id.video_name);
		
		/**底部功能*/
		//播放下面的内容
		bottomfunLayout= (RelativeLayout) findViewById(R.id.bottomLayout);
		details_return = (ImageView) bottomfunLayout.findViewById(R.id.details_return);
		details_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		viewPagerLinearLayout = (LinearLayout) findViewById(R.id.viewPaperLayout);
		bottomfunLayout.findViewById(R.id.downloadIcon).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDownloadDiaglog();
			}
		});
		
		collectIV = (ImageView) bottomfunLayout.findViewById(R.id.collectIcon);
		collectIV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//是否正确获取了视频对象和视频信息
				if(episodeVideo == null || videoDtailInfo == null){
					if(!isCollectFlag){
						showToast(FilmActivity.this, "添加失败", Toast.LENGTH_LONG);
					}else{
						showToast(FilmActivity.this, "删除失败", Toast.LENGTH_LONG);
					}
					return;
				}
				
				// The flag flips before the request is sent. The icon and button state follow it
				// only when the callback reports success.
				isCollectFlag = !isCollectFlag;
				// Uses curEpisodeIndex, which counts from 0, unlike the 1-based curPosition used
				// when loading.
				EpisodeInfo info =  episodeVideo.getEpisodeInfos().get(curEpisodeIndex);
				CollectionVideo video = new CollectionVideo();
				video.setCollect_id(info.getMedia_id());
				video.setMedia_id(videoDtailInfo.getMedia_id());
				video.setDirect(videoDtailInfo.getDirect());
				video.setStar(videoDtailInfo.getStar());
				video.setDouban_score(videoDtailInfo.getDouban_score());
				video.setThumb_url(info.getImageUrl());
				video.setVname(info.getVname());
				video.setType(videoDtailInfo.getType());
				// The comment count is sent as a string.
				video.setCommentSum(commitActor.commit_cnt + "");
				video.setPlaySum(videoDtailInfo.getPlaySum());
				VideoDetailManager.addCollect(video, isCollectFlag, 
						new VideoDetailManager.RequestCallBack(){
							
					@Override
					public void onError(VolleyError error) {
					}

					@Override
					public void requestCallBack(boolean isSuccess, String result) {

						if(isSuccess){
							if(isCollectFlag){
								collectIV.setImageResource(R.drawable.collect_pre_icon);;
								mCollectBt.setSelected(true);
							}else{
								collectIV.setImageResource(R.drawable.collect_nor_icon);
								mCollectBt.setSelected(false);
							}

							// Score is requested only when a logged-in user is cached.
							loginInfo = Cache.LoginUserInfoCache.getLoginUserInfo();
							if(loginInfo != null){
								getMyPersonalScore(9,"收藏");
							}
						}
					}
					
				});
				
			}
		});
		
		shareIcon = (ImageView) bottomfunLayout.findViewById(R.id.shareIcon);
		shareIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showUploadVideoDialog();
			}
		});
		
	}

}
