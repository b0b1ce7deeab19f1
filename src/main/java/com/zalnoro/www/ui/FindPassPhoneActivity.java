/*
 * Runs the last step of password recovery for a phone number passed in the phonenum extra: it
 * checks two new password entries, posts them to the stapasswd endpoint, then logs in with the new
 * password and fetches the user's profile. The calls chain in order: a status other than "0" from
 * stapasswd calls UserLogin. UserLogin's success stores the login in SharedPreferences_storage and
 * Cache, sets the info field and calls getUserInfo, which needs that field for the userid. Only a
 * profile status of 1 leads to HealthApplication.ExitToActivity with MainActivity.
 */
package com.zalnoro.www.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.zalnoro.www.base.BaseActivity;
import com.zalnoro.www.base.HealthApplication;
import com.zalnoro.www.beans.ReturnDataBean;
import com.zalnoro.www.beans.UserInfoBean;
import com.zalnoro.www.beans.UserLoginInfo;
import com.zalnoro.www.business.net.NetworkManager;
import com.zalnoro.www.business.net.URLDefine;
import com.zalnoro.www.util.Cache;
import com.zalnoro.www.util.SharedPreferences_storage;
import com.zalnoro.www.util.Utils;
import com.umeng.socialize.utils.Log;

import java.util.Map;

import org.json.JSONObject;

/**
 * 找回密码手机页面
 */
public class FindPassPhoneActivity extends BaseActivity {

	private Context context;
	private EditText find_newspass; // 新密码
	private EditText find_newspass_again; // 再次输入
	private Button find_phone_bt_commit; // 提交
	private TextView showPhoneNum;
	/**
	 * Taken from the phonenum extra in onCreate; it is shown on screen, sent as tel, and reused as
	 * the login name.
	 */
	private String phoneNum;
	private String newspass,newspass_again;
	Intent intent;
	/**
	 * Set only by UserLogin's success branch; getUserInfo reads the user id from it, so it must
	 * run after that assignment.
	 */
	UserLoginInfo info = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_pass_phone);
		context = this;
		intent=getIntent();
		phoneNum=intent.getStringExtra("phonenum");
		initTitleBar(getResources().getString(R.string.goback),
				getResources().getString(R.string.find_pass)); 
		initView();
	}

	private void initView() {
		showPhoneNum = (TextView) findViewById(R.id.showPhoneNum);
		find_newspass = (EditText) findViewById(R.id.find_phone_newspass_et);
		find_newspass_again = (EditText) findViewById(R.id.find_phone_newspass_again_et);
		find_phone_bt_commit = (Button) findViewById(R.id.find_phone_bt_commit);
		showPhoneNum.setText(phoneNum);
		find_phone_bt_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newspass = find_newspass.getText().toString().trim();
				newspass_again = find_newspass_again.getText().toString().trim();
				boolean isNum1= Utils.isNum(newspass);
				boolean isNum2= Utils.isNum(newspass_again);
				switch (v.getId()) {
				case R.id.find_phone_bt_commit:// 提交
					// The empty check fires only when both entries are empty; if just one is
					// empty, the mismatch check below catches it.
					if ("".equals(newspass) && "".equals(newspass_again)) {
						showToast(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT);
					} else if(!newspass_again.equals(newspass)){
						showToast(getApplicationContext(), "两次输入不一致,请重新输入", Toast.LENGTH_SHORT);
					}else if(newspass.length()<6){
						showToast(getApplicationContext(), "密码最少为6位数", Toast.LENGTH_SHORT);
					}else{
						
						// The request is sent only when Utils.isNum returns true for both entries;
						// otherwise the toast below is shown and nothing is posted.
						if(isNum1 && isNum2){
							initDailog();
							StringRequest getRequest = new StringRequest(Request.Method.POST, "https://api.video.example/".concat("Login/stapasswd"),
									new Response.Listener<String>() {
										@Override
										public void onResponse(String response) {
											dismissDialog();
											try {
												JSONObject jsonObject = new JSONObject(response);
												System.out.println(jsonObject+"----------提交密码----〉");
												Gson gson = new Gson();
												ReturnDataBean rm = gson.fromJson(response, ReturnDataBean.class);
												if (rm != null) {
													// A local variable, so the info field stays unset
													// until UserLogin succeeds.
													UserLoginInfo info = gson.fromJson(gson.toJson(rm.getRs()), UserLoginInfo.class);
													// Only the exact text "0" counts as failure here;
													// any other status, including "0.0", goes on to log
													// in.
													if (info.getIssta().equals("0")){
														showToast(context,info.getMessage(), Toast.LENGTH_SHORT);
													}else{
														UserLogin(phoneNum,newspass);
													}
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}, new Response.ErrorListener() {
										@Override
										public void onErrorResponse(VolleyError error) {
											dismissDialog();
											showToast(context, "网络异常,请重新加载",Toast.LENGTH_SHORT);
										}
									}) {
								@Override
								protected Map<String, String> getParams(){
									Map<String, String> params = URLDefine.getBaseHashMapParams();
									params.put("tel", phoneNum);
									params.put("passwd", newspass);
									return params;
								}
							};
							NetworkManager.getInstance().addToRequestQueue(getRequest);
						}else{
							showToast(FindPassPhoneActivity.this, "密码不可使用纯数字，请输入6—16位数字和字母组合", Toast.LENGTH_SHORT);
						}

					}
					break;
				}
			}
		});
	}
	//登录
	public void UserLogin(final String usname,final String pd) {
		// Posts name and password to loginnew; usname and pd are final so the listener and
		// getParams can use them.
		initDailog();
		StringRequest getRequest = new StringRequest(Request.Method.POST,"https://api.video.example/".concat("Login/loginnew"),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						try {
							JSONObject jsonObject = new JSONObject(response);
							System.out.println(jsonObject+"----------登录返回");
							Gson gson = new Gson();
							ReturnDataBean rm = gson.fromJson(response, ReturnDataBean.class);
							if (rm != null) {
								info = gson.fromJson(gson.toJson(rm.getRs()),UserLoginInfo.class);
								if(info.getIssta().equals("0")){
									showToast(context,info.getMessage(), Toast.LENGTH_SHORT);
								}else{
									showToast(context,info.getMessage(), Toast.LENGTH_SHORT);
									// Only the first character of the status is stored, so "1.0"
									// is kept as "1".
									char c=info.getIssta().charAt(0);
									String isstra=String.valueOf(c);
									//记住登录
									SharedPreferences_storage.SetIsstra(FindPassPhoneActivity.this, isstra);
									// Storage happens before getUserInfo, which reads the info
									// field just assigned above.
									SharedPreferences_storage.set_state(FindPassPhoneActivity.this,usname,pd);
									Cache.LoginUserInfoCache.setLoginUserInfo(info);
									getUserInfo();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDialog();
						showToast(context, "网络异常,请重新加载", Toast.LENGTH_SHORT);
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
	public void getUserInfo(){
		StringBuffer strBuffer = new StringBuffer("https://api.video.example/userinfo/get_userinfo");
		strBuffer.append(URLDefine.getBaseParams());
		// Requires info to be set by UserLogin first; with info still null this line would throw a
		// NullPointerException.
		strBuffer.append("&userid=" + info.getUserID());
		String url = strBuffer.toString();
		Log.e("ttmv_url","FindPassPhoneActivity getUserInfo() url:"+url);
		StringRequest getRequest = new StringRequest(Request.Method.GET,url, 
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					System.out.println(jsonObject+"----------获取个人信息");
					Gson gson = new Gson();
					ReturnDataBean rm = gson.fromJson(response, ReturnDataBean.class);
					if(rm!=null){
						UserInfoBean infoBean = gson.fromJson(gson.toJson(rm.getRs()),UserInfoBean.class);
						// Both "1" and "1.0" mean success, covering a status read back as a
						// decimal; the profile is cached before leaving for MainActivity.
						if("1".equals(infoBean.getIssta())||"1.0".equals(infoBean.getIssta())){
							Cache.LoginUserDataInfoCache.setUserDataInfo(infoBean);
							HealthApplication.ExitToActivity(MainActivity.class);
						}else{
							showToast(context, "获取个人信息失败！", Toast.LENGTH_SHORT);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			// No dialog is dismissed here because getUserInfo opens none of its own; UserLogin's
			// dialog is already gone.
			@Override
			public void onErrorResponse(VolleyError error) {
				showToast(context, "网络异常,请重新加载", Toast.LENGTH_SHORT);
			}
		});
		NetworkManager.getInstance().addToRequestQueue(getRequest);
	}
}
