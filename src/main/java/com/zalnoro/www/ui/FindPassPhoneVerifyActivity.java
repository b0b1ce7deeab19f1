/*
 * First step of password recovery: the user types a phone number, asks the server to text a
 * verification code, then submits the number and code together. Both buttons share one click
 * handler, which reads the two input fields into phoneNum and keyNum, validates them, shows a
 * progress dialog and queues a POST StringRequest through NetworkManager. Each response is parsed
 * with Gson into ReturnDataBean, and its rs part is converted into UserLoginInfo, whose message is
 * shown to the user. Only a submit whose status is 1 opens FindPassPhoneActivity, passing the
 * phone number in a Bundle.
 */
package com.zalnoro.www.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.zalnoro.www.base.BaseActivity;
import com.zalnoro.www.beans.ReturnDataBean;
import com.zalnoro.www.beans.UserLoginInfo;
import com.zalnoro.www.business.net.NetworkManager;
import com.zalnoro.www.business.net.URLDefine;
import com.zalnoro.www.util.Utils;

import java.util.Map;

import org.json.JSONObject;

public class FindPassPhoneVerifyActivity extends BaseActivity implements android.view.View.OnClickListener {

	/**
	 * Holds this activity so the anonymous Volley listeners can show toasts and start the next
	 * screen.
	 */
	private Context context;
	private Button find_bt_commit;
	private EditText find_et_inputphone;
	private EditText find_key_et;
	/**
	 * getParams reads these fields when Volley builds the request body, not values captured at
	 * click time.
	 */
	private String phoneNum;
	private String keyNum;
	private Button getKayBut;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_pass_phone_verify);
		context = FindPassPhoneVerifyActivity.this;
		initTitleBar(getResources().getString(R.string.goback), getResources()
				.getString(R.string.find_pass));
		initView();
	}

	private void initView() {
		find_bt_commit = (Button) findViewById(R.id.find_bt_commit);
		find_bt_commit.setOnClickListener(this);
		find_et_inputphone = (EditText) findViewById(R.id.find_et_inputphone);
		find_key_et = (EditText) findViewById(R.id.find_key_et);
		getKayBut = (Button) findViewById(R.id.find_phonenum);
		getKayBut.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both fields are read before the switch, so each branch checks the text as it is at the
		// moment of the click.
		phoneNum = find_et_inputphone.getText().toString();
		keyNum = find_key_et.getText().toString();
		switch (v.getId()) {
		case R.id.find_phonenum:
			// Checks run in order: empty first, then format through Utils.isMobileNO, so only a
			// well-formed number reaches the network.
			if (phoneNum.equals("")) {
				showToast(getApplicationContext(), "请输入手机号码", Toast.LENGTH_SHORT);
			} else if (!Utils.isMobileNO(phoneNum)) {
				showToast(getApplicationContext(), "手机号输入错误", Toast.LENGTH_SHORT);
			} else {
				// Both the success and error listeners call dismissDialog first, so the dialog
				// closes however the request ends.
				initDailog();
				final String url = "https://api2.service.example/" + "Login/sendmsg";
				// 把参数用POST形式传递
				StringRequest getKeyRequest = new StringRequest(
						Request.Method.POST, url,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								dismissDialog();
								JSONObject jsonObject = null;
								try {
									// The JSONObject is only logged; a body that is not JSON
									// throws here and is swallowed by the catch, leaving no toast.
									jsonObject = new JSONObject(response);
									System.out.println(jsonObject
											+ "----------获取验证码");
									Gson gson = new Gson();
									ReturnDataBean rm = gson.fromJson(response,
											ReturnDataBean.class);
									if (rm != null) {
										// Serializing getRs back to JSON and parsing it again
										// turns whatever Gson produced for rs into a typed
										// UserLoginInfo.
										UserLoginInfo info = gson.fromJson(
												gson.toJson(rm.getRs()),
												UserLoginInfo.class);
										Toast.makeText(context,
												info.getMessage(),
												Toast.LENGTH_SHORT).show();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								dismissDialog();
								Toast.makeText(context, "网络异常,请重新加载",
										Toast.LENGTH_SHORT).show();
							}
						}) {
					@Override
					protected Map<String, String> getParams() {
						Map<String, String> params = URLDefine.getBaseHashMapParams();
						// Starts from the shared base parameters from URLDefine and adds a fixed
						// type value plus the phone number.
						params.put("type", "4");
						params.put("tel", phoneNum);
						return params;
					}
				};
				NetworkManager.getInstance().addToRequestQueue(getKeyRequest);
			}
			break;
		case R.id.find_bt_commit:

			if (phoneNum.equals("")) {
				showToast(getApplicationContext(), "请输入手机号码", Toast.LENGTH_SHORT);
			} else if (!Utils.isMobileNO(phoneNum)) {
				showToast(getApplicationContext(), "手机号输入错误", Toast.LENGTH_SHORT);
			} else if (keyNum.equals("")) {
				showToast(getApplicationContext(), "请输入激活码", Toast.LENGTH_SHORT);
			} else {

				initDailog();
				String url = "https://api2.service.example/"+"Login/forgetpasswd";
				// 把参数用POST形式传递
				StringRequest getSubmitRequest = new StringRequest(
						Request.Method.POST, url, new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								dismissDialog();
								JSONObject jsonObject = null;
								try {
									jsonObject = new JSONObject(response);
									System.out.println(jsonObject
											+ "----------找回密码--〉提交手机号");
									Gson gson = new Gson();
									ReturnDataBean rm = gson.fromJson(response,
											ReturnDataBean.class);
									if (rm != null) {
										UserLoginInfo info = gson.fromJson(
												gson.toJson(rm.getRs()),
												UserLoginInfo.class);
										// Both "1" and "1.0" count as success, since a numeric 1
										// can come back as "1.0" after the Gson round trip above;
										// a missing issta throws and is caught silently.
										if (info.getIssta().equals("1")
												|| info.getIssta().equals(
														"1.0")) {
											showToast(context,
													info.getMessage(),
													Toast.LENGTH_SHORT);
											// 验证码正确，进入下一个找回密码页面
											Bundle bundle = new Bundle();
											// The next screen reads the number under the
											// "phonenum" key.
											bundle.putString("phonenum",
													phoneNum);
											onIntent(context,
													FindPassPhoneActivity.class,
													bundle);

										} else {
											showToast(context,
													info.getMessage(),
													Toast.LENGTH_SHORT);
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
								showToast(context, "网络异常,请重新加载",
										Toast.LENGTH_SHORT);
							}
						}) {
					@Override
					protected Map<String, String> getParams() {
						Map<String, String> params = URLDefine.getBaseHashMapParams();
						// Sends the typed code as "verify" together with the same phone number
						// that was validated.
						params.put("verify", keyNum);
						params.put("tel", phoneNum);
						return params;
					}
				};
				NetworkManager.getInstance().addToRequestQueue(getSubmitRequest);
			}
			break;
		default:
			break;
		}
	}

}
