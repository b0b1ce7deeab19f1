/*
 * Registers a phone-number account and then signs it in. One click listener serves three views:
 * the agreement link opens AgreementActivity, the code link posts a verification-code request, and
 * the register button validates the input and posts the registration. A successful registration
 * calls UserLogin with the same phone and password. A successful login saves state and cache,
 * stores the parsed result in the info field, and queues the score and profile requests.
 * getUserInfo reads that field, so it runs only after login has filled it, and its success moves
 * the app to MainActivity.
 */
package com.zalnoro.www.ui;

import android.content.Context;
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
import com.zalnoro.www.business.adv.MeManager;
import com.zalnoro.www.business.net.NetworkManager;
import com.zalnoro.www.business.net.URLDefine;
import com.zalnoro.www.util.Cache;
import com.zalnoro.www.util.SharedPreferences_storage;
import com.zalnoro.www.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

	private Context context;
	private Button register_btn_register;
	private EditText register_et_pass;
	private EditText register_name;
	private TextView agreement;
	private TextView getkey_tv,register_key;
	private String phoneNum, pwNum,keyNum;
	/**
	 * Set only by the login response in UserLogin, and getUserInfo reads its user id from here.
	 * The same-named locals inside the click listener's callbacks do not touch it, so it stays
	 * null until a login succeeds.
	 */
	UserLoginInfo info=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initTitleBar(getResources().getString(R.string.goback), "注册");
		
		context = this;
		register_btn_register = (Button) findViewById(R.id.register_btn_register);
		register_et_pass = (EditText) findViewById(R.id.register_et_pass);
		register_name = (EditText) findViewById(R.id.register_name);
		agreement = (TextView) findViewById(R.id.agreement);
		getkey_tv = (TextView) findViewById(R.id.getkey_tv);
		register_key=(TextView) findViewById(R.id.register_key);
		
	   // The three views share clickListener, which branches on the view id.
	   agreement.setOnClickListener(clickListener);
	   getkey_tv.setOnClickListener(clickListener);
	   register_btn_register.setOnClickListener(clickListener);
	   
		
	}
	public View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		   
			// The three fields are refreshed on every click, including clicks on the agreement
			// link. The request bodies built later therefore use the latest typed values.
			phoneNum=register_name.getText().toString().trim();
			pwNum=register_et_pass.getText().toString().trim();
			keyNum = register_key.getText().toString().trim();
			 switch (v.getId()) {
			 case R.id.agreement://用户协议 
				 onIntent(context, AgreementActivity.class, null);
				 break;
			 case R.id.getkey_tv://获取验证码
				 // The empty check comes before the format check, so a blank field gets the "enter
				 // phone number" message rather than the "enter correct number" one.
				 if (phoneNum.equals("")) {
						Toast.makeText(getApplicationContext(), "请输入手机号码", Toast.LENGTH_SHORT)
								.show();
					}else if(!Utils.isMobileNO(phoneNum)){
						Toast.makeText(getApplicationContext(), "请输入正确的手机号码", Toast.LENGTH_SHORT)
						        .show();
					}else{
						initDailog();
							StringRequest getKeyRequest = new StringRequest(Request.Method.POST,
									"https://api.app.example/Login/" + "sendmsg", new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									// The dialog is dismissed before parsing, so it closes even
									// when the body is not valid JSON and the catch below only
									// prints the error.
									dismissDialog();
									try {
										JSONObject jsonObject = new JSONObject(response);
										System.out.println(jsonObject+"----------获取验证码");
										Gson gson=new Gson();
										ReturnDataBean rm = gson.fromJson(response, ReturnDataBean.class);
										if(rm!=null){
											// The rs payload is serialized back to JSON and parsed
											// again as UserLoginInfo. Only its message is shown,
											// whatever the status.
											UserLoginInfo info=gson.fromJson(gson.toJson(rm.getRs()), UserLoginInfo.class);
											showToast(RegisterActivity.this.context, info.getMessage(), Toast.LENGTH_SHORT);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									dismissDialog();
									showToast(context, "网络异常", Toast.LENGTH_SHORT);
								}
							}) {
								@Override
								protected Map<String, String> getParams() {
									// getParams reads the phoneNum field when Volley builds the
									// body, and adds type 3 and tel to the shared base parameters.
									Map<String, String> params = URLDefine.getBaseHashMapParams();
									params.put("type", "3");
									params.put("tel", phoneNum);
									return params;
								}
								
							};
							NetworkManager.getInstance().addToRequestQueue(getKeyRequest);
						
					}
				 break;
			 case R.id.register_btn_register://注册
				 
				 // Checks run in this order: phone, password, code, length below 6, then
				 // Utils.isNum. For example, with phone and code filled and password abc, the
				 // length check stops it and nothing is sent.
				 boolean isNum = Utils.isNum(pwNum);
					
					if (phoneNum.equals("")) {
						showToast(getApplicationContext(), "请输入手机号码", Toast.LENGTH_SHORT);
					} else if (pwNum.equals("")) {
						showToast(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT);
					} else if(keyNum.equals("")){
						showToast(getApplicationContext(), "请输入激活码", Toast.LENGTH_SHORT);
					}else if (pwNum.length() < 6) {
						showToast(getApplicationContext(), "请输入最少6位以上密码", Toast.LENGTH_SHORT);
					}else if (keyNum.equals("")) {
						showToast(getApplicationContext(), "请输入激活码", Toast.LENGTH_SHORT);
					}else if (!isNum) {
						showToast(RegisterActivity.this,"密码不可使用纯数字，请输入6—16位数字和字母组合",Toast.LENGTH_SHORT);
					}else {
						initDailog();
						StringRequest getRequest = new StringRequest(Request.Method.POST,
								"https://api.app.example/Login/" + "register", new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								dismissDialog();
								try {
									JSONObject jsonObject = new JSONObject(response);
									System.out.println(jsonObject+"----------注册返回");
									Gson gson=new Gson();
									ReturnDataBean rm = gson.fromJson(response, ReturnDataBean.class);
									if(rm!=null){
										UserLoginInfo info=gson.fromJson(gson.toJson(rm.getRs()), UserLoginInfo.class);
										// Status 0 shows the server's message. Any other status
										// signs in at once with the same phone and password. A
										// null status throws and ends in the catch.
										if(info.getIssta().equals("0")){
											showToast(RegisterActivity.this.context, info.getMessage(), Toast.LENGTH_SHORT);
										}else{
											UserLogin(phoneNum, pwNum);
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
								showToast(context, "网络异常", Toast.LENGTH_SHORT);
							}
						}) {
							@Override
							protected Map<String, String> getParams() {
								Map<String, String> params = URLDefine.getBaseHashMapParams();
								// The code is sent as verify and the password as passwd, alongside
								// the base parameters.
								params.put("tel", phoneNum);
								params.put("verify", keyNum);
								params.put("passwd", pwNum);
								return params;
							}
							
						};
						NetworkManager.getInstance().addToRequestQueue(getRequest);
					    
					}
				 break;
			 }
				
		}
	};
	/**
	 * 注册成功后，取系统赠送积分
	 */
	private void getMyPersonalScore() {
		// Runs after a successful login. Errors are ignored, so a failed score request shows
		// nothing.
		MeManager.requestMyPersonalScore(1, new MeManager.requestMyScoreRequestCallBack() {
			@Override
			public void requestCallBack(String isSuccess, String msg) {
				// Success is accepted as either 1 or 1.0, so both integer and decimal forms of the
				// status count.
				if (isSuccess.equals("1") || isSuccess.equals("1.0")) {
					int score = Integer.parseInt(msg);
					// msg carries the score as an integer string. A score of zero or below
					// produces no toast.
					if (score > 0) {
						showToast(context, "恭喜您登陆成功，获取系统赠送的" + score + "积分", Toast.LENGTH_SHORT);
					}
				}
			}

			@Override
			public void onError(VolleyError error) {

			}
		});
	}
	/**
	 * 用户登陆
	 */
	public void UserLogin(final String usname,final String pd) {
		initDailog();
		StringRequest getRequest = new StringRequest(Request.Method.POST,
				"https://api.app.example/Login/" + "loginnew", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					System.out.println(jsonObject+"----------登录返回");
					Gson gson=new Gson();
					ReturnDataBean rm = gson.fromJson(response, ReturnDataBean.class);
					if(rm!=null){
		    			// This assigns the field, not a local, so getUserInfo, called a few lines
		    			// below, can read the user id.
		    			info=gson.fromJson(gson.toJson(rm.getRs()), UserLoginInfo.class);
		    			if(info.getIssta().equals("0")){
		    				showToast(RegisterActivity.this.context, info.getMessage(), Toast.LENGTH_SHORT);
		    			}else{
		    				showToast(RegisterActivity.this.context, info.getMessage(), Toast.LENGTH_SHORT);
		    				// On success the status and credentials are persisted and the login
		    				// result is cached, then the score and profile requests are queued
		    				// independently.
		    				SharedPreferences_storage.SetIsstra(RegisterActivity.this, info.getIssta());
		    				SharedPreferences_storage.set_state(RegisterActivity.this,usname,pd);
		    				Cache.LoginUserInfoCache.setLoginUserInfo(info);
		    				getMyPersonalScore();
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
				showToast(context, "网络异常", Toast.LENGTH_SHORT);
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				// Unlike the other requests, this body is a plain map holding only name and
				// passwd, without URLDefine's base parameters.
				Map<String, String> params = new HashMap<String, String>();
				params.put("name",  usname);
				params.put("passwd", pd);
				return params;
			}
				
			
		};
		NetworkManager.getInstance().addToRequestQueue(getRequest);
	  }

	/**
	 * 查询个人信息
	 */
	public void getUserInfo() {
		StringRequest getRequest = new StringRequest(Request.Method.POST,
				"https://api.app.example/Userinfo/" + "get_userinfo", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					System.out.println(jsonObject+"----------获取个人信息");
					Gson gson=new Gson();
					ReturnDataBean rn = gson.fromJson(response, ReturnDataBean.class);
					if(rn!=null){
						UserInfoBean infoBean=gson.fromJson(gson.toJson(rn.getRs()), UserInfoBean.class);
						// Only status 1 caches the profile and exits to MainActivity. Any other
						// status, a parse error or a network failure leaves this screen open with
						// no message. The constant-first equals also avoids a throw when the
						// status is null.
						if ("1".equals(infoBean.getIssta())) {
							Cache.LoginUserDataInfoCache.setUserDataInfo(infoBean);
							HealthApplication.ExitToActivity(MainActivity.class);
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
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = URLDefine.getBaseHashMapParams();
				// Requires info to have been set by a successful login before this request is
				// built.
				params.put("userid", String.valueOf(info.getUserID()));
				return params;
			}
		};
		NetworkManager.getInstance().addToRequestQueue(getRequest);
	}
    
}
