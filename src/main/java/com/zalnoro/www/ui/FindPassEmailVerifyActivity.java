/*
 * Runs the email step of password recovery: it loads a captcha image, keeps the session value the
 * server sets with it, and posts the email, the typed captcha and that value to the sendemail
 * endpoint. onCreate requests the first captcha, and the exchange text requests a new one; each
 * response overwrites cookie from its headers. Submission is refused locally until the email is
 * non-empty and well formed and a captcha is typed. A success status from the server leads to
 * HealthApplication.ExitToActivity with MainActivity.
 */
package com.zalnoro.www.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.zalnoro.www.base.BaseActivity;
import com.zalnoro.www.base.HealthApplication;
import com.zalnoro.www.beans.ReturnDataBean;
import com.zalnoro.www.beans.UserLoginInfo;
import com.zalnoro.www.business.net.NetworkManager;
import com.zalnoro.www.business.net.URLDefine;
import com.zalnoro.www.util.Utils;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 找回密码1邮箱验证
 */
public class FindPassEmailVerifyActivity extends BaseActivity {
	
	private TextView changgerKey;
	private EditText find_key_et;//输入邮箱
	private EditText find_et_inputphone;//输入手机
	private EditText find_emailkey;//输入邮箱验证码
	/**
	 * emailStr and keyNum are refreshed at each commit click, so getParams sends the latest text.
	 */
	private String inputphone,emailStr;
	private String keyNum;//验证码
	private String key;
	private ImageView keyIv;
	private Button commit;
	private Context context;
	
	/**
	 * Session value cut from the captcha response's Set-Cookie header and sent as picsid; it stays
	 * empty until a captcha response has been parsed, and each new captcha replaces it.
	 */
	private String cookie = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_pass_email_verify);
		context = this;
		initTitleBar(getResources().getString( R.string.goback),
				getResources().getString(R.string.find_pass)); 
		initView();
		getVerify();
	}

	private void initView() {
		commit = (Button) findViewById(R.id.find_email_bt_commit);
		find_key_et = (EditText) findViewById(R.id.find_key_et);
		find_et_inputphone = (EditText) findViewById(R.id.find_et_inputphone);
		find_emailkey = (EditText) findViewById(R.id.find_emailkey);
		keyIv = (ImageView) findViewById(R.id.find_iv_verifi_icon);
		changgerKey = (TextView) findViewById(R.id.find_tv_exchange);
		changgerKey.setOnClickListener(new View.OnClickListener() {
			//常规验证码
			@Override
			public void onClick(View v) {
				if(!Utils.isNetworkConnected(context)){
					showToast(getApplicationContext(), "请检查网络连接",Toast.LENGTH_SHORT);
				}
				getVerify();
			}
		});
		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				emailStr = find_key_et.getText().toString().trim();
				keyNum = find_emailkey.getText().toString().trim();
				switch (v.getId()) {
				case R.id.find_email_bt_commit:
					if(emailStr.equals("")){
						showToast(getApplicationContext(), "邮箱不能为空", Toast.LENGTH_SHORT);
					}else if(!emailStr.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")){
						showToast(getApplicationContext(), "邮箱格式不正确", Toast.LENGTH_SHORT);
					}else if(keyNum.equals("")){
						showToast(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT);
					}else{
						initDailog();
						StringBuffer buffer = new StringBuffer("https://api.video.example/".concat("login/sendemail"));
						String url = buffer.toString();
						StringRequest getRequest = new StringRequest(
								Request.Method.POST, url,
								new Response.Listener<String>() {
									@Override
									public void onResponse(String response) {
										dismissDialog();
										try {
											JSONObject jsonObject = new JSONObject(response);
											System.out.println(jsonObject+"----------邮箱提交返回");
											Gson gson = new Gson();
											ReturnDataBean rm = gson.fromJson(response, ReturnDataBean.class);
											if(rm != null){
												UserLoginInfo info = gson.fromJson(gson.toJson(rm.getRs()), UserLoginInfo.class);
												// Both "0" and "0.0" count as failure, so a status
												// that comes back as a decimal still matches; any
												// other status shows the message and leaves for
												// MainActivity.
												if(info.getIssta().equals("0") || info.getIssta().equals("0.0")){
													showToast(context,info.getMessage(), Toast.LENGTH_SHORT);
												}else{
													showToast(context,info.getMessage(), Toast.LENGTH_SHORT);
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
										dismissDialog();
										showToast(context,"网络异常", Toast.LENGTH_SHORT);
									}
								}) {
							@Override
							protected Map<String, String> getParams(){
								Map<String, String> params = URLDefine.getBaseHashMapParams();
								params.put("email", emailStr);
								params.put("verify", keyNum);
								params.put("picsid", cookie);
								return params;
							}
							
						};
						NetworkManager.getInstance().addToRequestQueue(getRequest);
					}
					break;
				}
			}
		});
	}
	
	
	
	private void getVerify() {
		// Each call queues a new image request; on failure the default verification drawable is
		// shown instead.
		StringBuffer strBuffer = new StringBuffer("https://api.video.example/login/verify");
		strBuffer.append(URLDefine.getBaseParams());
		String url = strBuffer.toString();
		ImageRequest getRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap response) {
				keyIv.setImageBitmap(response);
			}
		}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				keyIv.setImageResource(R.drawable.verification_def);
			}
		}){
			@Override
			protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
				// The regex runs over the string form of the whole header map, not a single
				// header. Example: text containing Set-Cookie=sid=ab12; path=/ matches
				// Set-Cookie=sid=ab12; then lastIndexOf("=") and the final ";" cut out ab12.
				String mHeader = response.headers.toString();
				Log.w("LOG","get headers in parseNetworkResponse " + response.headers.toString());	
				Pattern pattern = Pattern.compile("Set-Cookie.*?;", Pattern.CASE_INSENSITIVE);
				Matcher m=pattern.matcher(mHeader);
				// 取出验证码会话的cookie值,提交时作为picsid
				if(m.find()){
					cookie = m.group();
					int index = cookie.lastIndexOf("=");
					cookie =cookie.substring(index+1, cookie.lastIndexOf(";"));
					Log.w("LOG", "cookie from server "+cookie);
				}
				// Decoding of the bitmap is left to ImageRequest; only the cookie is taken here.
				return super.parseNetworkResponse(response);
			}
		};
		NetworkManager.getInstance().addToRequestQueue(getRequest);
	}
}
