/*
 * Shows the app's About screen, with the installed version name and three rows that check for an
 * update or open the help and feedback screens. Tapping the update row sends a GET request through
 * the shared Volley queue. The request URL is built from a fixed endpoint, the common base
 * parameters and the local version name. The response is parsed twice with Gson: first into a
 * generic wrapper, then its rs payload into a version record. An issta of 1 passes the download
 * URL, update text and is_update flag to UpdateManager and shows the new version name. Any other
 * value shows the server message and reveals the status label.
 */
package com.zalnoro.www.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.zalnoro.www.base.BaseActivity;
import com.zalnoro.www.beans.ReturnDataBean;
import com.zalnoro.www.beans.VersionsBean;
import com.zalnoro.www.business.net.NetworkManager;
import com.zalnoro.www.business.net.URLDefine;
import com.zalnoro.www.util.UpdateManager;
import com.zalnoro.www.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout help_, feedback_question, version_update; // 帮助
	/**
	 * Created anew on each response that reports an update, so it holds only the most recent
	 * check.
	 */
	private UpdateManager mUpdateManager;
	private Intent intent;
	private TextView versionNum,upstate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initTitleBar(getResources().getString(R.string.goback), "关于");
		initView();
	}

	private void initView() {
		version_update = (RelativeLayout) findViewById(R.id.version_update);
		version_update.setOnClickListener(this);
		help_ = (RelativeLayout) findViewById(R.id.help);
		feedback_question = (RelativeLayout) findViewById(R.id.feedback);
		// 显示版本号
		versionNum = (TextView) findViewById(R.id.about_tv_version_num);
		versionNum.setText(Utils.getLocalVersionName(this));
		upstate=(TextView) findViewById(R.id.about_tv_version_state);
		feedback_question.setOnClickListener(this);
		help_.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.version_update://打开网络请求
			StringBuffer sbf = new StringBuffer("https://api2.videoapp.example/Upload/version");
			sbf.append(URLDefine.getBaseParams());
			// The name parameter is joined with an ampersand after the base parameters, which come
			// first in the query string.
			sbf.append("&name=" + Utils.getLocalVersionName(this));
			String url=sbf.toString();
			StringRequest stringRequest = new StringRequest(Request.Method.GET,url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								System.out.println(jsonObject+"---------------版本号");
								Gson gson = new Gson();
								ReturnDataBean rm = gson.fromJson(response, ReturnDataBean.class);//解析
								// A null wrapper or a null rs payload leaves the screen unchanged.
								if (null != rm && null != rm.getRs()) {
									// rs comes back as an untyped object, so it is turned back
									// into JSON and parsed again to get a typed VersionsBean.
									VersionsBean info = gson.fromJson(gson.toJson(rm.getRs()), VersionsBean.class);
									if (info.getIssta()==1) {//有更新
										mUpdateManager=new UpdateManager(AboutActivity.this,info.getFile_url(), info.getUptext(), info.getIs_update());
										versionNum.setText(info.getName());
										mUpdateManager.checkUpdateInfo();
									} else {//没有更新
										showToast(AboutActivity.this,info.getMessage(), Toast.LENGTH_SHORT);
										upstate.setVisibility(View.VISIBLE);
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
			});
			NetworkManager.getInstance().addToRequestQueue(stringRequest);
			break;

		case R.id.help:

			onIntent(AboutActivity.this, HelpActivity.class, null);
			break;

		case R.id.feedback:
			onIntent(AboutActivity.this, FeedBackActivity.class,null);
			break;
		}
	}
}
