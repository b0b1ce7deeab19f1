/*
 * Shows the account page and switches it between a guest layout and a signed-in layout. On each
 * resume it reads the cached login and profile, and Login() picks a layout from the network state,
 * the "isstra" flag in the "login" shared preferences and the profile. getUserIntegralNum() sends
 * a GET request for the point balance and writes the answer into the points text when it arrives.
 * onClick sends each button or row to its activity. Views are bound in initView() during
 * onActivityCreated, so onResume and onFragmentRefresh must not run before it.
 */
package com.zalnoro.www.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.zalnoro.www.base.BaseFragment;
import com.zalnoro.www.beans.UserInfoBean;
import com.zalnoro.www.beans.UserLoginInfo;
import com.zalnoro.www.business.adv.MeManager;
import com.zalnoro.www.business.net.NetworkManager;
import com.zalnoro.www.business.net.URLDefine;
import com.zalnoro.www.ui.AboutActivity;
import com.zalnoro.www.ui.LoginActivity;
import com.zalnoro.www.ui.MeComment;
import com.zalnoro.www.ui.MePiccActivity;
import com.zalnoro.www.ui.MeUploadActivity;
import com.zalnoro.www.ui.MessageList;
import com.zalnoro.www.ui.MyAttentionActivity;
import com.zalnoro.www.ui.MyCollectionActivity;
import com.zalnoro.www.ui.MyExchangeActivity;
import com.zalnoro.www.ui.R;
import com.zalnoro.www.ui.RegisterActivity;
import com.zalnoro.www.ui.SettingActivity;
import com.zalnoro.www.ui.UserDataActivity;
import com.zalnoro.www.util.Cache;
import com.zalnoro.www.util.SharedPreferences_storage;
import com.zalnoro.www.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class MainFragmentMe extends BaseFragment implements View.OnClickListener {
	/**
	 * 登录
	 */
	private Button login;
	/**
	 * 注册
	 */
	private Button register;
	/**
	 * 我的收藏
	 */
	private RelativeLayout me_ll_collect;
	/**
	 * 我的订阅
	 */
	private RelativeLayout me_ll_subscription;
	/**
	 * 我的兑换
	 */
	private RelativeLayout me_ll_exchange;
	/**
	 * 设置
	 */
	private RelativeLayout me_ll_setting;
	/**
	 * 关于
	 */
	private RelativeLayout me_ll_about;
	/**
	 * 首次创建标记
	 */
	private boolean isFirst = true;
	/**
	 * 我的评论
	 */
	private RelativeLayout me_ll_comment;
	/**
	 * 登录信息
	 */
	private UserLoginInfo loginInfo;
	private ImageView me_iv_title;
	/**
	 * 登录后控件的隐藏布局
	 */
	private LinearLayout me_ll_tab_login;
	/**
	 * 是否登录标志
	 */
	int isLogin;
	/**
	 * 消息
	 */
	private RelativeLayout me_ll_message;
	/**
	 * 未读消息条目数
	 */
	private TextView unReadNewsCntView;
	/** 上传 */
	private RelativeLayout me_ll_upload;
	private RelativeLayout me_ll_picc;
	/** TB币 */
	private TextView tm;
	/** 用户积分 */
	private TextView integral;
	/** 我的积分 */
	private String integral_num;
	/** 用户名 */
	private TextView userName;
	private ImageView vipIv;
	/**
	 * Last VIP level parsed in Login(). 0 shows the no-VIP sign. Levels 1 to 4 each pick a tier
	 * icon; any other non-zero value shows the VIP sign and the tier view without setting an icon
	 * for it.
	 */
	int vip;
	/**
	 * 用户头像
	 */
	private Bitmap userLogo;

	/**
	 * Profile read from the cache on every onResume. Null makes Login() show the guest layout even
	 * when the flag says signed in.
	 */
	private UserInfoBean infodata = null;

	// 枚举请求,响应码
	public enum RequestCode {
		PHOTO_PICKED_WITH_DATA, CAMERA_WITH_DATA, RESULT_PICTURE_ACTIVITY
	}

	/**
	 * Visible only in the signed-in layout, where its background is set to the novip or yesvip
	 * drawable.
	 */
	private ImageView vip_sign;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only inflates the layout. Views are looked up later in initView(), because getView()
		// returns the view only after this method has returned.
		return inflater.inflate(R.layout.layout_me_page, container, false);
	}

	/**
	 * Set in onActivityCreated. Login() uses it to open shared preferences, so it must be set
	 * before the first onResume.
	 */
	private Context context;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		initView();
		// From here on onFragmentRefresh may touch the views; before this point it does nothing.
		isFirst = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("MainFragmentMe---------onResume");
		// A cached login starts a points request here, before Login() has decided the layout.
		loginInfo = Cache.LoginUserInfoCache.getLoginUserInfo();
		if (loginInfo != null) {
			System.out.println(loginInfo.getUserID()
					+ "------------------>getUserID");
			getUserIntegralNum();
		}
		// Must be loaded before Login(), which reads this field instead of the cache.
		infodata = Cache.LoginUserDataInfoCache.getUserDataInfo();
		Login();
	}

	String haspass;
	/**
	 * Assigned only in Login(). onClick reads it when the avatar is tapped, which depends on
	 * onResume having run Login() first.
	 */
	SharedPreferences sharedPreferences;
	private String isstra;

	private void Login() {
		sharedPreferences = context.getSharedPreferences(
				"login", Context.MODE_PRIVATE);
		// "1" marks a signed-in user. A missing key gives "", which falls through to the guest
		// layout.
		isstra = sharedPreferences.getString("isstra", "");
		System.out.println(isstra + "---------------isstra");
		if (!Utils.isNetworkConnected(getActivity())) {
			//离线时清空登录缓存，界面恢复为游客状态
			Cache.LoginUserInfoCache.setLoginUserInfo(null);
			Cache.LoginUserDataInfoCache.setUserDataInfo(null);
			me_ll_tab_login.setVisibility(View.VISIBLE);
			me_iv_title.setImageResource(R.drawable.tt_title_icon);
			// Stores "0" through the storage helper, so the offline guest state is also persisted
			// and not only shown.
			SharedPreferences_storage.SetIsstra(getActivity(), "0");
			tm.setText("0" + "T币");
			integral.setText("0" + "分");
			userName.setText("游客");
			vipIv.setVisibility(View.GONE);
			vip_sign.setVisibility(View.GONE);
			unReadNewsCntView.setVisibility(View.GONE);
			
		} else {
			// This branch reads infodata, which onResume() loads from the cache just before this
			// call; until the profile has arrived the page shows the guest.
			if (isstra.equals("1") && infodata != null) {
				me_ll_tab_login.setVisibility(View.GONE);
				// The badge shows the raw count, for example 3 unread gives "3". A count of 0
				// hides it.
				if (Cache.SystemNewsCache.getUnReadCnt() > 0) {
					unReadNewsCntView.setVisibility(View.VISIBLE);
					unReadNewsCntView.setText(Cache.SystemNewsCache
							.getUnReadCnt() + "");
				} else {
					unReadNewsCntView.setVisibility(View.GONE);
				}
				System.out.println(infodata.getLogo() + "------------logo");
				MeManager.getUserHeadImage(infodata.getLogo(), me_iv_title);
				userName.setText(infodata.getNickName());

				getUserIntegralNum();

				vip_sign.setVisibility(View.VISIBLE);

				// The level comes from a string. "2" becomes 2, while a value that does not parse,
				// such as "abc", is caught and becomes 0.
				if (infodata.getUser_Vip() != null
						|| !"".equals(infodata.getUser_Vip())) {
					try {
						vip = Integer.parseInt(infodata.getUser_Vip());
					} catch (Exception e) {
						e.printStackTrace();
						vip = 0;
					}

				}
				// Example: level 3 sets the yesvip sign, shows the tier view and gives it the
				// bannian_vip drawable.
				if (vip == 0) {
					vip_sign.setBackgroundResource(R.drawable.novip);
				} else {
					vip_sign.setBackgroundResource(R.drawable.yesvip);
					vipIv.setVisibility(View.VISIBLE);
					if (vip == 1) {
						vipIv.setBackgroundResource(R.drawable.yiyue_vip);
					} else if (vip == 2) {
						vipIv.setBackgroundResource(R.drawable.yiji_vip);
					} else if (vip == 3) {
						vipIv.setBackgroundResource(R.drawable.bannian_vip);
					} else if (vip == 4) {
						vipIv.setBackgroundResource(R.drawable.yinian_vip);
					}
				}
			} else {
				// Guest layout while online shows the login tab, clears the cached head photo and
				// shows both counters as a bare "0" with no unit suffix, unlike the offline
				// branch.
				me_ll_tab_login.setVisibility(View.VISIBLE);
				me_iv_title.setImageResource(R.drawable.tt_title_icon);
				Cache.UserHeadPhotoCache.setHeadPhoto(null);
				tm.setText("0");
				integral.setText("0");
				userName.setText("游客");
				System.out.println(userName + "-----------userName");
				vipIv.setVisibility(View.GONE);
				vip_sign.setVisibility(View.GONE);
				unReadNewsCntView.setVisibility(View.GONE);
			}
		}
	}

	/***
	 * 获取用户积分
	 */
	private void getUserIntegralNum() {
		// Sends nothing when no login is cached, so the points text keeps whatever was shown
		// before.
		if (Cache.LoginUserInfoCache.getLoginUserInfo() != null) {

			StringBuffer strBuffer = new StringBuffer(
					"https://api2.videoapp.example/userinfo/getuserintegral");
			// The base query parameters come first, then "&userid=" with the cached user ID.
			strBuffer.append(URLDefine.getBaseParams());
			if (Cache.LoginUserInfoCache.getLoginUserInfo() != null) {
				strBuffer.append("&userid="
						+ Cache.LoginUserInfoCache.getLoginUserInfo()
								.getUserID());
			}
			String url = strBuffer.toString();

			Log.e("ttmv_url", "requestGetmycollectlist() url:" + url);
			System.out.println(url + "------------url");

			// The request is asynchronous. The listeners below only set the points text and never
			// change the layout or the caches.
			StringRequest getRequest = new StringRequest(Request.Method.GET,
					url, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							VolleyLog.v("Response:%n %s", response.toString());
							try {
								JSONObject jsonObject = new JSONObject(response);
								System.out.println(jsonObject + "-----我的积分请求");
								// The reply must hold an "rs" object with an "issta" flag. For
								// example {"rs":{"issta":"1","integral_num":"120"}} shows "120分".
								// A missing key throws JSONException, which is caught, so the text
								// stays as it was.
								JSONObject rs = jsonObject.getJSONObject("rs");
								String success = rs.getString("issta");
								// A flag of "1" or "1.0" counts as success. Any other value shows
								// "0分".
								if (success.equals("1") || success.equals("1.0")) {

									integral_num = rs.getString("integral_num");
									if (integral_num == null
											|| "".equals(integral_num)) {
										integral.setText("0" + "分");
									} else {
										integral.setText(integral_num + "分");
									}
									System.out.println(integral_num
											+ "-----我的积分");
								} else {
									integral.setText("0" + "分");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// A network or server error also resets the display to "0分".
							VolleyLog.e("Error: ", error.getMessage());
							integral.setText("0" + "分");
						}
					});

			// Add the request to the RequestQueue.
			NetworkManager.getInstance().addToRequestQueue(getRequest);
		}
	}

	private void initView() {

		// getView() is non-null here because initView() runs from onActivityCreated, after
		// onCreateView has returned the inflated layout.
		login = (Button) getView().findViewById(R.id.login);
		register = (Button) getView().findViewById(R.id.register);
		me_ll_collect = (RelativeLayout) getView().findViewById(
				R.id.me_ll_collect);
		me_ll_subscription = (RelativeLayout) getView().findViewById(
				R.id.me_ll_subscription);
		me_ll_exchange = (RelativeLayout) getView().findViewById(
				R.id.me_ll_exchange);
		me_ll_setting = (RelativeLayout) getView().findViewById(
				R.id.me_ll_setting);
		me_ll_about = (RelativeLayout) getView().findViewById(R.id.me_ll_about);
		me_iv_title = (ImageView) getView().findViewById(R.id.me_iv_title);
		me_ll_comment = (RelativeLayout) getView().findViewById(
				R.id.me_ll_comment);
		me_ll_tab_login = (LinearLayout) getView().findViewById(
				R.id.me_ll_tab_login);
		me_ll_message = (RelativeLayout) getView().findViewById(
				R.id.me_ll_message);
		unReadNewsCntView = (TextView) getView().findViewById(R.id.message_num);
		me_ll_upload = (RelativeLayout) getView()
				.findViewById(R.id.me_ll_upload);
		me_ll_picc = (RelativeLayout) getView().findViewById(R.id.me_ll_picc);
		tm = (TextView) getView().findViewById(R.id.me_tv_tbcount);
		integral = (TextView) getView().findViewById(R.id.me_tv_user_fen);
		userName = (TextView) getView().findViewById(R.id.me_tv_user_name);
		vipIv = (ImageView) getView().findViewById(R.id.vipIv);
		vip_sign = (ImageView) getView().findViewById(R.id.vip_sign);
		me_ll_picc.setOnClickListener(this);
		me_iv_title.setOnClickListener(this);
		login.setOnClickListener(this);
		register.setOnClickListener(this);
		me_ll_collect.setOnClickListener(this);
		me_ll_subscription.setOnClickListener(this);
		me_ll_exchange.setOnClickListener(this);
		me_ll_setting.setOnClickListener(this);
		me_ll_about.setOnClickListener(this);
		me_ll_comment.setOnClickListener(this);
		me_ll_message.setOnClickListener(this);
		me_ll_upload.setOnClickListener(this);
		// The request only starts here. On the first creation integral_num is still null, so the
		// lines below show "0分" until a response overwrites it.
		getUserIntegralNum();
		if (integral_num == null || "".equals(integral_num)) {
			integral.setText("0" + "分");
		} else {
			integral.setText(integral_num + "分");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.me_iv_title:
			// The flag is read again at tap time, so the avatar opens the profile only while
			// "isstra" is "1". Other taps do nothing.
			isstra = sharedPreferences.getString("isstra", "");
			if (isstra.equals("1")) {
				onIntent(getActivity(), UserDataActivity.class, null);
			}
			break;
		case R.id.login:
			// The remaining cases each open one activity with no extras, chosen by the ID of the
			// tapped view.
			onIntent(getActivity(), LoginActivity.class, null);
			break;
		case R.id.register:
			onIntent(getActivity(), RegisterActivity.class, null);
			break;
		case R.id.me_ll_message:
			onIntent(getActivity(), MessageList.class, null);
			break;
		case R.id.me_ll_upload:
			onIntent(getActivity(), MeUploadActivity.class, null);
			break;
		case R.id.me_ll_collect:
			onIntent(getActivity(), MyCollectionActivity.class, null);
			break;
		case R.id.me_ll_comment:
			onIntent(getActivity(), MeComment.class, null);
			break;
		case R.id.me_ll_subscription:
			onIntent(getActivity(), MyAttentionActivity.class, null);
			break;
		case R.id.me_ll_exchange:
			onIntent(getActivity(), MyExchangeActivity.class, null);
			break;
		case R.id.me_ll_picc:
			onIntent(getActivity(), MePiccActivity.class, null);
			break;
		case R.id.me_ll_setting:
			onIntent(getActivity(), SettingActivity.class, null);
			break;
		case R.id.me_ll_about:
			onIntent(getActivity(), AboutActivity.class, null);
			break;
		default:
			break;
		}
	}

	@Override
	public void onFragmentRefresh() {
		super.onFragmentRefresh();
		// Refreshes that arrive before the views exist are ignored. After that, points are
		// requested again only if the last resume found a cached profile.
		if (!isFirst) {
			loginInfo = Cache.LoginUserInfoCache.getLoginUserInfo();
			if (infodata != null) {
				getUserIntegralNum();
			}
		}
	}

}
