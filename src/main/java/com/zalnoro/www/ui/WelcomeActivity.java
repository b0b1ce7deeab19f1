/*
 * Splash and first-run guide screen that decides where the app goes next. When the "sign" value in
 * the "isfirst" preferences is 0, it shows a four-page guide whose last page carries an enter
 * button to MainActivity. Otherwise it shows the network type, logs in with the stored credentials
 * when online, requests the ad list after 2 seconds and falls back to MainActivity after 9
 * seconds. The isSwitch and isStop flags are shared by the timer, the Volley callbacks, the enter
 * button and the back key, so that at most one of these paths normally moves the user on.
 */
package com.zalnoro.www.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.zalnoro.business.download.DownLoadManager;
import com.zalnoro.www.actor.MyViewPager;
import com.zalnoro.www.adapter.MyViewPagerAdapter;
import com.zalnoro.www.base.BaseHomeActivity;
import com.zalnoro.www.base.HealthApplication;
import com.zalnoro.www.beans.AdvertageInfo;
import com.zalnoro.www.beans.ReturnDataBean;
import com.zalnoro.www.beans.UserInfoBean;
import com.zalnoro.www.beans.UserLoginInfo;
import com.zalnoro.www.business.adv.MeManager;
import com.zalnoro.www.business.net.NetworkManager;
import com.zalnoro.www.business.net.URLDefine;
import com.zalnoro.www.util.Cache;
import com.zalnoro.www.util.SharedPreferences_storage;
import com.zalnoro.www.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseHomeActivity implements View.OnClickListener {

	private ImageView welcome;
	private Bitmap circleBitmap;// 圆形图片
	private MyViewPager viewPager;
	private Button bt_enter;

	/**
	 * Stored login name and password, read from the "login" preferences in onCreate; UserLogin's
	 * success path saves name again.
	 */
	private String name;
	private String pd;
	/**
	 * Login result from the last successful UserLogin response, kept so the response handler can
	 * read its issta value.
	 */
	private UserLoginInfo info = null;
	private Context context;
	private SharedPreferences sharedPreferences;
	private TextView network;
	private ProgressBar progressBar;
	/**
	 * Guide pages in display order, filled by initViewPager; index 3 is the page with the enter
	 * button.
	 */
	private List<View> list = new ArrayList<View>();
	/**
	 * Set once the back key is pressed; every pending navigation path checks it so no screen opens
	 * after the user leaves.
	 */
	private boolean isStop = false;
	/**
	 * Set when some path has already started the next screen; the 9-second fallback and the ad
	 * image success path skip navigation when it is true.
	 */
	private boolean isSwitch = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		context = this;
		network = (TextView) findViewById(R.id.network);
		welcome = (ImageView) findViewById(R.id.mainImageView);
		progressBar = (ProgressBar) findViewById(R.id.pb_loading);
		SharedPreferences sp = getSharedPreferences("isfirst", MODE_PRIVATE);
		int sign = sp.getInt("sign", 0);
		// 第一次启动应用程序显示引导页
		if (sign == 0) {
			initViewPager();
			viewPager.setVisibility(View.VISIBLE);
			welcome.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			// Records the first entry so later launches take the splash branch instead of showing
			// the guide again.
			SharedPreferences_storage.setFirstEnter(context, 1);
		} else {
			network.setVisibility(View.VISIBLE);
			boolean isnetConnection = Utils.isNetworkConnected(this);
			if (!isnetConnection) {
				Toast.makeText(this, "请检查网络连接是否正确", Toast.LENGTH_SHORT).show();
				// With no network the stored login flag is reset to "0", but the ad timer and the
				// fallback below are still scheduled, so the ad request's error listener or the
				// 9-second handler moves on.
				SharedPreferences_storage.SetIsstra(context, "0");
			} else {
				netCheck();
				sharedPreferences = context.getSharedPreferences("login",
						Context.MODE_PRIVATE);
				pd = sharedPreferences.getString("password", "");
				name = sharedPreferences.getString("name", "");
				System.out.println("name------------->" + name);
				// A login is attempted only when both stored strings are non-empty; otherwise the
				// user is treated as logged out.
				if (pd.equals("") || name.equals("")) {
					SharedPreferences_storage.SetIsstra(context, "0");
				} else {
					UserLogin(name, pd);
				}
			}

			// One-shot timer: the ad list is requested 2 seconds after start. The request only
			// enqueues Volley work, so running it on the timer thread is fine.
			Timer timer = new Timer();
			TimerTask t = new TimerTask() {
				@Override
				public void run() {
					requestAdvertage();
				}
			};
			timer.schedule(t, 2000);

			// 跳转页面
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!isSwitch && !isStop) {
						isSwitch = true;
						Intent intent = new Intent(WelcomeActivity.this,
								MainActivity.class);
						startActivity(intent);
					}
				}
			}, 9000);
		}
	}

	/**
	 * 初始化 ViewPager
	 */
	private void initViewPager() {
		viewPager = (MyViewPager) findViewById(R.id.guidePager);

		View view1 = View.inflate(this, R.layout.guid_page_view, null);
		ImageView image1 = (ImageView) view1.findViewById(R.id.guideView1);
		image1.setBackgroundResource(R.drawable.guide1);
		list.add(view1);

		View view2 = View.inflate(this, R.layout.guid_page_view, null);
		ImageView image2 = (ImageView) view2.findViewById(R.id.guideView1);
		image2.setBackgroundResource(R.drawable.guide2);
		list.add(view2);

		View view3 = View.inflate(this, R.layout.guid_page_view, null);
		ImageView image3 = (ImageView) view3.findViewById(R.id.guideView1);
		image3.setBackgroundResource(R.drawable.guide3);
		list.add(view3);

		View view4 = View.inflate(this, R.layout.guid_page_view, null);
		ImageView image4 = (ImageView) view4.findViewById(R.id.guideView1);
		image4.setBackgroundResource(R.drawable.guide4);
		// The enter button lives only on the fourth page; select shows it when that page becomes
		// current.
		bt_enter = (Button) view4.findViewById(R.id.button_enter);
		bt_enter.setEnabled(true);
	    bt_enter.setOnClickListener(this);
		list.add(view4);

		viewPager.setAdapter(new MyViewPagerAdapter(list));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 引导页选择
	 * 
	 * @param posi
	 */
	private void select(int posi) {
		// Position 3 is the fourth and last guide page, for example after swiping three times from
		// page 0.
		if (posi == 3) {
			bt_enter.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 请求图片信息
	 */
	private void requestAdvertage(){		
		// Base query parameters are appended to the fixed endpoint to build the GET url.
		StringBuffer strBuffer = new StringBuffer(
				"https://api2.videoapp.example/index/staad");
		strBuffer.append(URLDefine.getBaseParams());
		String url = strBuffer.toString();
	
		StringRequest getRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					
					@Override
					public void onResponse(String response) {
						VolleyLog.v("Response:%n %s", response.toString());
						try {
							JSONObject dataJson = new JSONObject(response);
							int state = dataJson.getInt("state");
							// Ads are shown only when both the outer state and rs.issta equal 1;
							// any other value, a JSON error or a network error sends the user
							// straight to MainActivity unless back was pressed.
							if(state == 1){
								JSONObject rsJson = dataJson.getJSONObject("rs");
								int success = rsJson.getInt("issta");
								if(success == 1){
									
									JSONArray array = rsJson.getJSONArray("list");
									int cnt = array.length();
									// Screen size is used as the maximum decode size for each ad
									// image request.
									List<AdvertageInfo> advInfoList = new ArrayList<AdvertageInfo>();
									//获取手机屏幕尺寸
									DisplayMetrics dm = new DisplayMetrics();
									getWindowManager().getDefaultDisplay().getMetrics(dm);
									int screenWidth = dm.widthPixels;
									int screenHeight = dm.heightPixels;
									
									for(int i=0;i<cnt;i++){
										JSONObject data = array.getJSONObject(i);
										AdvertageInfo advertageInfo = new AdvertageInfo();
										advertageInfo.setText(data.getString("name"));
										advertageInfo.setImageURL(data.getString("adurl"));
										advertageInfo.setLook_time(data.getInt("looktime"));
										advInfoList.add(advertageInfo);
									}
									// The list is cached before any bitmap arrives;
									// requestAdvImage later fills each entry's bitmap in place on
									// these same objects.
									Cache.FirstPageAdvInfoCache.setAdvInfoList(advInfoList);
									// Only the last entry is flagged: with three ads, i = 0 and 1
									// pass false and i = 2 passes true. With an empty list no
									// image is requested, and the 9-second fallback takes over.
									for(int i=0;i<cnt;i++){
										AdvertageInfo advertageInfo = advInfoList.get(i);
										if (i == cnt - 1) {
											requestAdvImage(advertageInfo, screenWidth, screenHeight, true);
										} else {
											requestAdvImage(advertageInfo, screenWidth, screenHeight, false);
										}										
									}									
								} else {
									if (!isStop) {
										isSwitch = true;
										Intent intent = new Intent(
												WelcomeActivity.this,
												MainActivity.class);
										startActivity(intent);
									}
								}
								
							} else {
								if (!isStop) {
									isSwitch = true;
									Intent intent = new Intent(
											WelcomeActivity.this,
											MainActivity.class);
									startActivity(intent);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if (!isStop) {
								isSwitch = true;
								Intent intent = new Intent(
										WelcomeActivity.this,
										MainActivity.class);
								startActivity(intent);
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.e("Error: ", error.getMessage());
						if (!isStop) {
							isSwitch = true;
							Intent intent = new Intent(
									WelcomeActivity.this,
									MainActivity.class);
							startActivity(intent);
						}
					}
				}) {
			@Override
			public RetryPolicy getRetryPolicy() {
				// A 2000 ms timeout with one retry and backoff multiplier 1.0, so the retry also
				// waits 2000 ms.
				RetryPolicy retryPolicy = new DefaultRetryPolicy(2000,
						1,
						1.0F);
				return retryPolicy;
			}

		};
		NetworkManager.getInstance().addToRequestQueue(getRequest);
	}
	
	/**
	 * Loads one ad image scaled to fit within width by height; isLast marks the request whose
	 * outcome decides navigation.
	 */
	private void requestAdvImage(final AdvertageInfo advInfo, int width, int height, final boolean isLast) {
		ImageRequest imageRequest = new ImageRequest(
				advInfo.getImageURL(),
				new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap bitmap) {
						// The bitmap is stored on the shared AdvertageInfo, which is the object
						// held in the cached list.
						advInfo.setBitmap(bitmap);						
						// Only the request flagged as last opens AdvertPage; success of any other
						// image just stores its bitmap.
						if (isLast) {
							if (!isStop && !isSwitch) {
								isSwitch = true;
								Intent intent = new Intent(WelcomeActivity.this, AdvertPage.class);
			            		startActivity(intent);
							}
						}
					}
				},
				width, height,
				Bitmap.Config.ARGB_8888,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.e("Error: ", error.getMessage());
						// An error on the last image leads to MainActivity instead of the ad page;
						// errors on earlier images are only logged.
						if (isLast && !isStop) {
							isSwitch = true;
							Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
			            	startActivity(intent);
						}
					}
				}) {
			@Override
			public RetryPolicy getRetryPolicy() {
				RetryPolicy retryPolicy = new DefaultRetryPolicy(2000,
						1,
						1.0F);
				return retryPolicy;
			}
		};
		NetworkManager.getInstance().addToRequestQueue(imageRequest);
	}

	private void netCheck() {
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the label text is set here; whether to go online was already decided by
		// Utils.isNetworkConnected.
		NetworkInfo mobNetInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null) {
			if (networkInfo.isConnected() && wifiNetInfo != null && wifiNetInfo.isConnected()) {
				network.setText("当前网络为WIFI");
			}
			// Checked after the Wi-Fi test, so when both report connected the cellular text
			// overwrites the Wi-Fi text.
			if (networkInfo.isConnected() && mobNetInfo != null && mobNetInfo.isConnected()) {
				network.setText("当前网络为蜂窝数据");
			}
		}
	}

	/**
	 * Posts the credentials with the base form parameters; on success it stores the login state,
	 * caches the login info and starts getUserInfo and the unread message count.
	 */
	public void UserLogin(final String usname, final String pd) {
		StringRequest getRequest = new StringRequest(Request.Method.POST,
				"https://api2.videoapp.example/Login/loginnew", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							System.out.println(jsonObject + "----------登录返回");
							Gson gson = new Gson();
							ReturnDataBean rm = gson.fromJson(response,
									ReturnDataBean.class);
							if (rm != null) {
								// rs is converted back to JSON and parsed again to get a typed
								// UserLoginInfo from the generic ReturnDataBean.
								info = gson.fromJson(gson.toJson(rm.getRs()),
										UserLoginInfo.class);
								// Both "1" and "1.0" count as success; taking charAt(0) turns
								// either into "1" before it is stored.
								if (info.getIssta().equals("1")
										|| info.getIssta().equals("1.0")) {
									String isstra = String.valueOf(info
											.getIssta().charAt(0));
									SharedPreferences_storage.SetIsstra(
											context, isstra);
									SharedPreferences_storage.set_state(
											context, name, pd);
									Cache.LoginUserInfoCache
											.setLoginUserInfo(info);
									getUserInfo();
									// 获取未读系统消息数
									MeManager.getUnReadSysNewsCnt();
								} else {
									// Any other issta value is stored unchanged; a failed request
									// reaches neither branch and leaves the stored flag as it was.
									SharedPreferences_storage.SetIsstra(
											context, info.getIssta());
								}
							}
						} catch (Exception e) {
							// Parse failures, including a missing rs that leaves info or its issta
							// null, end here and are only printed.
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
				Map<String, String> params = URLDefine.getBaseHashMapParams();
				params.put("name", usname);
				params.put("passwd", pd);
				return params;
			}
		};
		NetworkManager.getInstance().addToRequestQueue(getRequest);
	}

	/**
	 * Fetches the profile for the cached login user and caches it only when its issta is "1" or
	 * "1.0".
	 */
	public void getUserInfo() {
		StringBuffer strBuffer = new StringBuffer(
				"https://api2.videoapp.example/userinfo/get_userinfo");
		strBuffer.append(URLDefine.getBaseParams());
		// Without cached login info, a fixed user id is sent instead.
		if (Cache.LoginUserInfoCache.getLoginUserInfo() != null) {
			strBuffer.append("&userid="
					+ Cache.LoginUserInfoCache.getLoginUserInfo().getUserID());
		} else {
			strBuffer.append("&userid=7080");
		}
		String url = strBuffer.toString();
		StringRequest getRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							System.out.println(jsonObject + "----------获取个人信息");
							Gson gson = new Gson();
							ReturnDataBean rm = gson.fromJson(response,
									ReturnDataBean.class);
							if (rm != null) {
								UserInfoBean infoBean = gson.fromJson(
										gson.toJson(rm.getRs()),
										UserInfoBean.class);
								// Comparing from the constant side means a null issta simply fails
								// the test instead of throwing.
								if ("1".equals(infoBean.getIssta())
										|| "1.0".equals(infoBean.getIssta())) {
									Cache.LoginUserDataInfoCache
											.setUserDataInfo(infoBean);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		NetworkManager.getInstance().addToRequestQueue(getRequest);
	}

	/**
	 * 引导页滑动改变监听类
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			select(position);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_enter:
			// Marks navigation as done and disables the button so further taps do not start
			// MainActivity again.
			isSwitch = true;
			Intent i = new Intent(WelcomeActivity.this, MainActivity.class);
			startActivity(i);
			bt_enter.setEnabled(false);	    	
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Setting isStop before anything else keeps the delayed handler and any Volley
			// callback that arrives later from opening another screen.
			isStop = true;
			onFinishAnim(this);
			HealthApplication.exitApp();
	        DownLoadManager.getInstance().pauseDownAllVideo();
			break;
		}
		// The default back handling still runs after the app exit and the download pause.
		return super.onKeyDown(keyCode, event);
	}
}
