/*
 * A login screen that checks the typed account and password, posts them, and on a success answer
 * saves the login state, records the account for the recent-accounts drop-down and then fetches
 * the profile before leaving. The arrow toggles a list filled from DBManager's login records;
 * picking a row fills the account field and hides the list. The success path of UserLogin sets the
 * field info, which getUserInfo reads, so getUserInfo may only run after a successful login
 * answer. When the starting intent carries a back_code extra the screen finishes with RESULT_OK;
 * otherwise it returns to MainActivity through HealthApplication.
 */
package com.zalnoro.www.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.zalnoro.www.base.BaseActivity;
import com.zalnoro.www.base.HealthApplication;
import com.zalnoro.www.beans.LoginRecordListBean;
import com.zalnoro.www.beans.ReturnDataBean;
import com.zalnoro.www.beans.UserInfoBean;
import com.zalnoro.www.beans.UserLoginInfo;
import com.zalnoro.www.business.adv.MeManager;
import com.zalnoro.www.business.net.NetworkManager;
import com.zalnoro.www.business.net.URLDefine;
import com.zalnoro.www.db.dao.DBManager;
import com.zalnoro.www.util.Cache;
import com.zalnoro.www.util.SharedPreferences_storage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录页面：账号密码登录，下拉选择最近登录过的账号
 */
public class LoginActivity extends BaseActivity {

	/**
	 * Set to this activity in onCreate and used for toasts, intents and inflating list rows.
	 */
	private Context context;
	private EditText login_userid_et; // 账号
	private EditText login_pass_et; // 密码
	private ImageView record_select; // 最近登录账号的下拉箭头
	private ListView login_record_list;
	/**
	 * Backs the adapter; showRecords(true) refills it from the database each time the list opens.
	 */
	private List<LoginRecordListBean> records = new ArrayList<LoginRecordListBean>();
	private RecordAdapter recordAdapter;
	/**
	 * The trimmed values taken on the last login click.
	 */
	private String name, pwd;
	/**
	 * Stays null until a login answer is parsed; getUserInfo reads its user ID.
	 */
	UserLoginInfo info = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initTitleBar("返回", "登录");
		context = this;
		// initView looks views up by ID, so it must run after setContentView.
		initView();
	}

	private void initView() {
		login_userid_et = (EditText) findViewById(R.id.login_userid_et);
		login_pass_et = (EditText) findViewById(R.id.login_pass_et);
		record_select = (ImageView) findViewById(R.id.record_select);
		login_record_list = (ListView) findViewById(R.id.login_record_list);
		Button login_btn_login = (Button) findViewById(R.id.login_btn_login);
		TextView login_tv_register = (TextView) findViewById(R.id.login_tv_register);
		TextView login_tv_findpass = (TextView) findViewById(R.id.login_tv_findpass);

		// Prefills the account with the value saved under "name" in the "login" preferences, or
		// leaves it empty when none is stored.
		login_userid_et.setText(getSharedPreferences("login", Context.MODE_PRIVATE).getString("name", ""));
		record_select.setImageResource(R.drawable.login_down_icon);
		// The list starts hidden, which matches the down arrow set just above.
		login_record_list.setVisibility(View.GONE);
		recordAdapter = new RecordAdapter();
		login_record_list.setAdapter(recordAdapter);
		login_record_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 选中最近登录的账号
				login_userid_et.setText(records.get(position).getUsername());
				// The password is cleared so a password typed for another account is not sent with
				// the picked one.
				login_pass_et.setText("");
				showRecords(false);
			}
		});

		record_select.setOnClickListener(clickListener);
		login_btn_login.setOnClickListener(clickListener);
		login_tv_register.setOnClickListener(clickListener);
		login_tv_findpass.setOnClickListener(clickListener);
	}

	public View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.record_select:// 最近登录的账号
				// A visible list is hidden, while a hidden or gone list is reloaded and shown.
				showRecords(login_record_list.getVisibility() != View.VISIBLE);
				break;
			case R.id.login_btn_login:// 登录
				// Both fields are trimmed before the empty checks, so whitespace-only input counts
				// as empty. The account is checked first, so with both fields empty only the
				// account prompt shows.
				name = login_userid_et.getText().toString().trim();
				pwd = login_pass_et.getText().toString().trim();
				if (name.equals("")) {
					showToast(getApplicationContext(), "请输入账号", Toast.LENGTH_SHORT);
				} else if (pwd.equals("")) {
					showToast(getApplicationContext(), "请输入密码", Toast.LENGTH_SHORT);
				} else {
					UserLogin(name, pwd);
				}
				break;
			case R.id.login_tv_register:// 注册
				onIntent(context, RegisterActivity.class, null);
				break;
			case R.id.login_tv_findpass:// 找回密码
				onIntent(context, FindPassActivity.class, null);
				break;
			}
		}
	};

	/**
	 * 显示或隐藏最近登录的账号
	 */
	private void showRecords(boolean show) {
		if (show) {
			// Clearing before adding keeps rows from doubling on repeated openings;
			// notifyDataSetChanged then redraws with the fresh rows.
			records.clear();
			records.addAll(DBManager.getInstance().loginRecordSelect(true));
			recordAdapter.notifyDataSetChanged();
			login_record_list.setVisibility(View.VISIBLE);
			record_select.setImageResource(R.drawable.login_up_icon);
		} else {
			login_record_list.setVisibility(View.GONE);
			record_select.setImageResource(R.drawable.login_down_icon);
		}
	}

	/**
	 * 用户登陆
	 */
	public void UserLogin(final String usname, final String pd) {
		// Shows the dialog that both the success and the error listener dismiss first.
		initDailog();
		StringRequest getRequest = new StringRequest(Request.Method.POST,
				"https://api2.videoapp.example/Login/loginnew", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						try {
							JSONObject jsonObject = new JSONObject(response);
							System.out.println(jsonObject + "----------登录返回");
							Gson gson = new Gson();
							// The whole body is read as ReturnDataBean, then its rs part is
							// serialized again and read as UserLoginInfo, which turns the loosely
							// typed value into the bean.
							ReturnDataBean rm = gson.fromJson(response, ReturnDataBean.class);
							if (rm != null) {
								info = gson.fromJson(gson.toJson(rm.getRs()), UserLoginInfo.class);
								// The server's message is shown whether or not the login
								// succeeded.
								showToast(context, info.getMessage(), Toast.LENGTH_SHORT);
								// A status of "1" or "1.0" counts as success; any other status
								// leaves nothing saved and the screen open.
								if (info.getIssta().equals("1") || info.getIssta().equals("1.0")) {
									// Only the first character is stored, so both accepted forms
									// are saved as "1".
									String isstra = String.valueOf(info.getIssta().charAt(0));
									SharedPreferences_storage.SetIsstra(context, isstra);
									// Saves the account and password that were sent with the
									// request, not what the fields hold when the answer arrives.
									SharedPreferences_storage.set_state(context, usname, pd);
									Cache.LoginUserInfoCache.setLoginUserInfo(info);
									LoginRecordListBean record = new LoginRecordListBean();
									record.setUsername(usname);
									// Adds the account to the records that showRecords later
									// offers.
									DBManager.getInstance().insertLoginRecordData(record);
									// These requests are queued one after another without waiting;
									// only getUserInfo's answer closes the screen.
									getMyPersonalScore();
									getUserInfo();
									// 获取未读系统消息数
									MeManager.getUnReadSysNewsCnt();
								}
							}
						} catch (Exception e) {
							// A body that fails to parse is only printed; the dialog is already
							// gone and no toast appears.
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
				// The login fields are added on top of the shared base parameters from URLDefine.
				Map<String, String> params = URLDefine.getBaseHashMapParams();
				params.put("name", usname);
				params.put("passwd", pd);
				return params;
			}
		};
		NetworkManager.getInstance().addToRequestQueue(getRequest);
	}

	/**
	 * 登录成功后，取系统赠送积分
	 */
	private void getMyPersonalScore() {
		// Asks with 1; the callback shows a toast only on a success status with a positive score,
		// e.g. msg "20" names 20 points, while "0" shows nothing.
		MeManager.requestMyPersonalScore(1, new MeManager.requestMyScoreRequestCallBack() {
			@Override
			public void requestCallBack(String isSuccess, String msg) {
				if (isSuccess.equals("1") || isSuccess.equals("1.0")) {
					int score = Integer.parseInt(msg);
					if (score > 0) {
						showToast(context, "恭喜您登陆成功，获取系统赠送的" + score + "积分", Toast.LENGTH_SHORT);
					}
				}
			}

			// A failed score request is ignored, since the login has already been saved.
			@Override
			public void onError(VolleyError error) {

			}
		});
	}

	/**
	 * 查询个人信息，成功后返回
	 */
	public void getUserInfo() {
		StringBuffer strBuffer = new StringBuffer("https://api2.videoapp.example/userinfo/get_userinfo");
		strBuffer.append(URLDefine.getBaseParams());
		// Takes the user ID from info, so this request needs a parsed successful login.
		strBuffer.append("&userid=" + info.getUserID());
		String url = strBuffer.toString();
		StringRequest getRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							System.out.println(jsonObject + "----------获取个人信息");
							Gson gson = new Gson();
							ReturnDataBean rm = gson.fromJson(response, ReturnDataBean.class);
							if (rm != null) {
								UserInfoBean infoBean = gson.fromJson(gson.toJson(rm.getRs()), UserInfoBean.class);
								// Written as "1".equals(...) so a null status just fails the check
								// instead of throwing.
								if ("1".equals(infoBean.getIssta()) || "1.0".equals(infoBean.getIssta())) {
									// The profile is cached before the screen leaves so the next
									// screen can read it.
									Cache.LoginUserDataInfoCache.setUserDataInfo(infoBean);
									// A caller that passed back_code gets RESULT_OK and this
									// screen finishes; any other caller is sent back to
									// MainActivity.
									if (getIntent().hasExtra("back_code")) {
										setResult(RESULT_OK);
										finish();
									} else {
										HealthApplication.ExitToActivity(MainActivity.class);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					// On failure the screen stays open, with the login state already saved.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		NetworkManager.getInstance().addToRequestQueue(getRequest);
	}

	/**
	 * 最近登录账号列表，点删除从记录中去掉
	 */
	private class RecordAdapter extends BaseAdapter {

		/**
		 * Count and items come straight from records, so the rows always match the last
		 * showRecords load; item IDs are just positions.
		 */
		@Override
		public int getCount() {
			return records.size();
		}

		@Override
		public Object getItem(int position) {
			return records.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when no recycled view is given; its text and delete listener
			// are bound again on every call so a reused row shows its new account.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.login_record_item, parent, false);
			}
			final String username = records.get(position).getUsername();
			((TextView) convertView.findViewById(R.id.username)).setText(username);
			convertView.findViewById(R.id.del_username).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes the account from the database and reloads through showRecords(true),
					// which keeps the list open with the row gone.
					DBManager.getInstance().usernameDelete(username);
					showRecords(true);
				}
			});
			return convertView;
		}
	}
}
