/*
 * Collects a feedback message, a contact value and one of six question types, then posts them as a
 * form request through a Volley queue. Six radio buttons share one change listener that leaves a
 * single type code in list and paints the chosen button orange and the rest gray. The commit click
 * checks the message and list, joins the codes into asktypes, picks a thank-you text by login
 * state, and hands all four values to commitFeedback. The JSON state in the server's answer
 * decides whether that text appears in a confirm dialog that leads back to MainActivity, or an
 * error toast appears.
 */
package com.zalnoro.www.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zalnoro.www.base.BaseActivity;
import com.zalnoro.www.base.HealthApplication;
import com.zalnoro.www.beans.UserLoginInfo;
import com.zalnoro.www.business.net.URLDefine;
import com.zalnoro.www.util.Cache;
import com.zalnoro.www.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on BaseActivity for the title bar, the inherited pDialog, the waiting dialog, the confirm
 * dialog and showToast.
 */
public class FeedBackActivity extends BaseActivity {
	/**
	 * feedback_et_num is the contact field and is sent as tel_tt; for a logged-in user it is
	 * locked and holds the user name.
	 */
	private EditText feedback_et_num, feedback_et_text;
	private Button feedback_bt_commit;
	private RadioButton feedback_radioButton1, feedback_radioButton2,
			feedback_radioButton3, feedback_radioButton4,
			feedback_radioButton5, feedback_radioButton6;
	/**
	 * The type code of the checked button, "1" to "6": each check clears it before adding its own.
	 */
	private List<String> list = new ArrayList<String>();
	/**
	 * Set to null at each commit; the commit loop appends to it, which is why asktypes drops the
	 * first four characters.
	 */
	private String type;
	private String asktypes;
	/**
	 * Created once in onCreate; commitFeedback adds every request to this queue.
	 */
	private RequestQueue mQueue;
	/**
	 * Holds one list entry at a time while the commit loop builds type.
	 */
	private String temp;
	/**
	 * Thank-you text chosen at commit by login state, shown only when the server answers with
	 * state 1.
	 */
	private String hint;
	/**
	 * Read from the "login" preferences; only "1" counts as logged in, so the empty default means
	 * guest.
	 */
	private String isstra;// 是否登录
	private UserLoginInfo loginInfo;
	/**
	 * Stays null when the login cache returns nothing.
	 */
	String userName;// 用户名

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		// The queue exists before initView attaches the commit listener, so a commit can never
		// find mQueue unset.
		mQueue = Volley.newRequestQueue(this);
		initTitleBar(getResources().getString(R.string.goback), getResources()
				.getString(R.string.feedback_question));
		// initView must run before the login check below, because that check changes
		// feedback_et_num.
		initView();
		isstra = getSharedPreferences("login", MODE_PRIVATE).getString("isstra", "");
		loginInfo = Cache.LoginUserInfoCache.getLoginUserInfo();
		if (loginInfo != null) {
			userName = loginInfo.getUserName();
			System.out.println(userName + "------------tt");
		}
		// Logged-in users get their name locked into the contact field. If no cached login info
		// exists, userName is still null and the field shows the text "null".
		if (isstra.equals("1")) {
			feedback_et_num.setText(userName + "");
			// Removing focus keeps the user from editing the name; the 15 pixel left padding lines
			// the text up on the login background.
			feedback_et_num.setFocusable(false);
			feedback_et_num.setBackgroundResource(R.drawable.feed_login_bg);
			feedback_et_num.setPadding(15, 0, 0, 0);
		}

	}

	/**
	 * Binds the views, makes button 1 the default by coloring it and seeding list with "1", then
	 * attaches the shared listeners. The seed lets a user who never touches the buttons still pass
	 * the list check at commit.
	 */
	private void initView() {
		feedback_bt_commit = (Button) findViewById(R.id.feedback_bt_commit);
		feedback_et_num = (EditText) findViewById(R.id.feedback_et_num);
		feedback_et_text = (EditText) findViewById(R.id.feedback_et_text);
		feedback_radioButton1 = (RadioButton) findViewById(R.id.feedback_check1);
		feedback_radioButton2 = (RadioButton) findViewById(R.id.feedback_check2);
		feedback_radioButton3 = (RadioButton) findViewById(R.id.feedback_check3);
		feedback_radioButton4 = (RadioButton) findViewById(R.id.feedback_check4);
		feedback_radioButton5 = (RadioButton) findViewById(R.id.feedback_check5);
		feedback_radioButton6 = (RadioButton) findViewById(R.id.feedback_check6);
		feedback_radioButton1.setTextColor(getResources()
				.getColor(R.color.orange));
		feedback_radioButton1.setButtonDrawable(R.drawable.checked_bg);
		list.add(String.valueOf(1));
		feedback_radioButton1.setOnCheckedChangeListener(checkedChangeListener);
		feedback_radioButton2.setOnCheckedChangeListener(checkedChangeListener);
		feedback_radioButton3.setOnCheckedChangeListener(checkedChangeListener);
		feedback_radioButton4.setOnCheckedChangeListener(checkedChangeListener);
		feedback_radioButton5.setOnCheckedChangeListener(checkedChangeListener);
		feedback_radioButton6.setOnCheckedChangeListener(checkedChangeListener);
		feedback_bt_commit.setOnClickListener(clickListener);
	}

	/**
	 * Each check clears list, highlights the sender, unchecks the other five, grays them and
	 * appends the sender's code. Every setChecked(false) call re-enters this listener with
	 * isChecked false, and that call falls through its case without touching list. So after button
	 * 4 is checked, list is exactly ["4"].
	 */
	public CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		// Resources.getColor(int) without a theme is deprecated on newer API levels; the
		// annotation hides that warning.
		@SuppressWarnings("deprecation")
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				list.clear();
			}
			// The cases differ only in which button is highlighted and which code, from 1 to 6, is
			// appended last.
			switch (buttonView.getId()) {
			case R.id.feedback_check1:
				if (isChecked) {
					feedback_radioButton1.setTextColor(getResources().getColor(
							R.color.orange));
					feedback_radioButton1
							.setButtonDrawable(R.drawable.checked_bg);
					// Each of these calls fires this listener again for a button whose state
					// changes, with isChecked false.
					feedback_radioButton2.setChecked(false);
					feedback_radioButton3.setChecked(false);
					feedback_radioButton4.setChecked(false);
					feedback_radioButton5.setChecked(false);
					feedback_radioButton6.setChecked(false);

					feedback_radioButton2
							.setTextColor(getResources().getColor(
									R.color.lightdarkgray));
					feedback_radioButton2
							.setButtonDrawable(R.drawable.check_bg);
					feedback_radioButton6
							.setTextColor(getResources().getColor(
									R.color.lightdarkgray));
					feedback_radioButton6
							.setButtonDrawable(R.drawable.check_bg);
					feedback_radioButton3
							.setTextColor(getResources().getColor(
									R.color.lightdarkgray));
					feedback_radioButton3
							.setButtonDrawable(R.drawable.check_bg);
					feedback_radioButton4
							.setTextColor(getResources().getColor(
									R.color.lightdarkgray));
					feedback_radioButton4
							.setButtonDrawable(R.drawable.check_bg);
					feedback_radioButton5
							.setTextColor(getResources().getColor(
									R.color.lightdarkgray));
					feedback_radioButton5
							.setButtonDrawable(R.drawable.check_bg);
					list.add(String.valueOf(1));

				}

				break;
			case R.id.feedback_check2:
				if (isChecked) {

					feedback_radioButton2.setTextColor(getResources().getColor(
							R.color.orange));
					feedback_radioButton2
							.setButtonDrawable(R.drawable.checked_bg);
					feedback_radioButton1.setChecked(false);
					feedback_radioButton3.setChecked(false);
					feedback_radioButton4.setChecked(false);
					feedback_radioButton5.setChecked(false);
					feedback_radioButton6.setChecked(false);

					feedback_radioButton1
							.setTextColor(getResources().getColor(
									R.color.lightdarkgray));
					feedback_radioButton1
							.setButtonDrawable(R.drawable.check_bg);
					feedback_radioButton6
							.setTextColor(getResources().getColor(
									R.color.lightdarkgray));
					feedback_radioButton6
							.setButtonDrawable(R.drawable.check_bg);
					feedback_radioButton3
							.setTextColor(getResources().getColor(
									R.color.lightdarkgray));
					feedback_radioButton3
							.setButtonDrawable(R.drawable.check_bg);
					feedback_radioButton4
							.setTextColor(getResources().getColor(
									R.color.lightdarkgray));
					feedback_radioButton4
							.setButtonDrawable(R.drawable.check_bg);
					feedback_radioButton5
							.setTextColor(getResources().getColor(
									R.color.lightdarkgray));
					feedback_radioButton5
							.setButtonDrawable(R.drawable.check_bg);
					list.add(String.valueOf(2));

				}
				break;
			case R.id.feedback_check3:
				if (isChecked) {
					feedback_radioButton3.setTextColor(getResources().getColor(
							R.color.orange));
					feedback_radioButton3
							.setButtonDrawable(R.drawable.checked_bg);
					feedback_radioButton1.setChecked(false);
					feedback_radioButton2.setChecked(false);
					feedback_radioButton4.setChecked(false);
					feedback_radioButton5.setChecked(false);
					feedback_radioButton6.setChecked(false);

					feedback_radioButton1
							.setTextColor(getResources().getColor(
									R.color.lightdarkgray));
					feedback_radioButton1
							.setButtonDrawable(R.drawable.check_bg);
					feedback_radioButton6
							.setTextColor(getResources().getColor(
									R.color.lightdarkgray));
					feedback_radioButton6
							.setButtonDrawable(R.drawable.check_bg);
					feedback_radioButton2
							.setTextColor(getResources().getColor(
									R.color.lightdarkgray));
					feedback_radioButton2
							.setButtonDrawable(R.drawable.check_bg);
					feedback_radioButton4
							.setTextColor(getResources().getColor(
									R.color.lightdarkgray));
					feedback_radioButton4
							.setButtonDrawable(R.drawable.check_bg);
					feedback_radioButton5
							.setTextColor(getResources().getColor(
									R.color.lightdarkgray));
					feedback_radioButton5
							.setButtonDrawable(R.drawable.check_bg);
					list.add(String.valueOf(3));

				}
				break;
			case R.id.feedback_check4:
				if (isChecked) {
					feedback_radioButton4.setTextColor(getResources().getColor(
							R.color.orange));
					feedback_radioButton4
							.setButtonDrawable(R.drawable.checked_bg);
					feedback_radioButton1.setChecked(false);
					feedback_radioButton2.setChecked(false);
					feedback_radioButton3.setChecked(false);
					feedback_radioButton5.setChecked(false);
					feedback_radioButton6.setChecked(false);

					feedback_radioButton1
							.setTextColor(getResources().getColor(
									R.color.lightdarkgray));
					feedback_radioButton1
							.setButtonDrawable(R.drawable.check_bg);
					feedback_radioButton6
							.setTextColor(getResources().getColor(
									R.color.lightdarkgray));
					feedback_radioButton6
							.setButtonDrawable(R.drawable.check_bg);
					feedback_radioButton3
							.setTextColor(getResources().getColor(
									R.color.lightdarkgray));
					feedback_radioButton3
							.setButtonDrawable(R.drawable.check_bg);
					feedback_radioButton2
							.setTextColor(getResources().getColor(
									R.color.lightdarkgray));
					feedback_radioButton2
							.setButtonDrawable(R.drawable.check_bg);
					feedback_radioButton5
							.setTextColor(getResources().getColor(
									R.color.lightdarkgray));
					feedback_radioButton5
							.setButtonDrawable(R.drawable.check_bg);
					list.add(String.valueOf(4));

				}
				break;
			case R.id.feedback_check5:
				if (isChecked) {
					feedback_radioButton5.setTextColor(getResources().getColor(
							R.color.orange));
					feedback_radioButton5
							.setButtonDrawable(R.drawable.checked_bg);
					feedback_radioButton1.setChecked(false);
					feedback_radioButton2.setChecked(false);
					feedback_radioButton3.setChecked(false);
					feedback_radioButton4.setChecked(false);
					feedback_radioButton6.setChecked(false);

					feedback_radioButton1
							.setTextColor(getResources().getColor(
									R.color.lightdarkgray));
					feedback_radioButton1
							.setButtonDrawable(R.drawable.check_bg);
					feedback_radioButton6
							.setTextColor(getResources().getColor(
									R.color.lightdarkgray));
					feedback_radioButton6
							.setButtonDrawable(R.drawable.check_bg);
					feedback_radioButton3
							.setTextColor(getResources().getColor(
									R.color.lightdarkgray));
					feedback_radioButton3
							.setButtonDrawable(R.drawable.check_bg);
					feedback_radioButton4
							.setTextColor(getResources().getColor(
									R.color.lightdarkgray));
					feedback_radioButton4
							.setButtonDrawable(R.drawable.check_bg);
					feedback_radioButton2
							.setTextColor(getResources().getColor(
									R.color.lightdarkgray));
					feedback_radioButton2
							.setButtonDrawable(R.drawable.check_bg);
					list.add(String.valueOf(5));

				}
				break;
			case R.id.feedback_check6:

				if (isChecked) {
					feedback_radioButton6.setTextColor(getResources().getColor(
							R.color.orange));
					feedback_radioButton6
							.setButtonDrawable(R.drawable.checked_bg);
					feedback_radioButton1.setChecked(false);
					feedback_radioButton2.setChecked(false);
					feedback_radioButton3.setChecked(false);
					feedback_radioButton4.setChecked(false);
					feedback_radioButton5.setChecked(false);

					feedback_radioButton1
							.setTextColor(getResources().getColor(
									R.color.lightdarkgray));
					feedback_radioButton1
							.setButtonDrawable(R.drawable.check_bg);

					feedback_radioButton2
							.setTextColor(getResources().getColor(
									R.color.lightdarkgray));
					feedback_radioButton2
							.setButtonDrawable(R.drawable.check_bg);
					feedback_radioButton3
							.setTextColor(getResources().getColor(
									R.color.lightdarkgray));
					feedback_radioButton3
							.setButtonDrawable(R.drawable.check_bg);
					feedback_radioButton4
							.setTextColor(getResources().getColor(
									R.color.lightdarkgray));
					feedback_radioButton4
							.setButtonDrawable(R.drawable.check_bg);
					feedback_radioButton5
							.setTextColor(getResources().getColor(
									R.color.lightdarkgray));
					feedback_radioButton5
							.setButtonDrawable(R.drawable.check_bg);
					list.add(String.valueOf(6));

				}
				break;
			}
		}
	};
	/**
	 * Only the commit button gets this listener in initView, so the default branch does nothing
	 * here.
	 */
	public View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.feedback_bt_commit:
				// The contact value is never checked, so a guest may send an empty tel_tt.
				String num = feedback_et_num.getText().toString();
				String text = feedback_et_text.getText().toString();
				type = null;
				// When offline, the base class's confirm dialog shows a no-network message, and
				// its button only cancels pDialog.
				if (!Utils.isNetworkConnected(getApplicationContext())) {
					initConfirmDailogEvent1("当前无网络，请检查您的网络设置")
							.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (pDialog != null) {
								pDialog.cancel();
							}

						}
					});

				}
				// The guest and logged-in branches run the same checks and the same loop. Only the
				// hint differs: the logged-in text adds a line about 5 bonus points.
				if (!isstra.equals("1")) {

					// An empty message or an empty list stops the commit with a toast before any
					// request is built.
					if (("".equals(text) || text == null)
							|| list.size() == 0) {
						Toast.makeText(getApplicationContext(), "请输入内容或者选择问题", Toast.LENGTH_SHORT)
								.show();
						return;
					} else if (!("".equals(text) || text == null)
							|| list.size() != 0 || list.size() != 0) {
						// With button 3 checked, type becomes "null3" and asktypes "3".
						for (int i = 0; i < list.size(); i++) {
							temp = list.get(i);
							if (temp != null) {
								type += temp;
							}
						}
						hint = "感谢您的宝贵意见,TT视频会继续努力!";

					}

				} else {// 登录
					if (("".equals(text) || text == null)
							|| list.size() == 0) {
						Toast.makeText(getApplicationContext(), "请输入内容或者选择问题", Toast.LENGTH_SHORT)
								.show();
						return;
					} else if (!("".equals(text) || text == null)
							|| list.size() != 0 || list.size() != 0) {
						for (int i = 0; i < list.size(); i++) {
							temp = list.get(i);
							if (temp != null) {
								type += temp;
							}
						}
						hint = "感谢您的宝贵意见,TT视频会继续努力!为了鼓励您多提宝贵意见,系统赠送您5积分.";

					}
				}
				// type starts as null, so the concatenation begins with "null"
				asktypes = type.substring(4);
				// asktypes carries the joined codes, for example "3", as the asktype parameter.
				commitFeedback(text,num, asktypes,hint);
				System.out.println(asktypes + "--------------asktypes");

				break;

			default:
				break;
			}

		}
	};

	/**
	 * Builds a Volley POST whose form fields come from getParams, queues it on mQueue and returns
	 * at once; the listeners run later on the main thread. The parameters are final so the
	 * anonymous classes can capture them.
	 */
	public void commitFeedback(final String content,final String tel,final String type,final String hint) {
		// Opens the base class's waiting dialog; both the success listener and the error listener
		// dismiss it.
		initDailog();
		StringRequest postRequest = new StringRequest(Request.Method.POST,
				"https://api.video-service.example/index/" + "addfeedback",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The dialog is dismissed before parsing, so a malformed response still
						// closes it; a JSONException is only printed.
						dismissDialog();

						try {
							JSONObject jsonObject = new JSONObject(response);
							System.out.println(jsonObject+"---------反馈问题------");
							// getInt throws JSONException when state is missing. A state other
							// than 1 or 0 shows nothing.
							int state = jsonObject.getInt("state");
							  if(state==1){
								  initConfirmDailogEvent1(hint)
										.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View arg0) {
											if (pDialog != null) {
												pDialog.cancel();
											}
											// After the dialog closes, MainActivity.class is
											// handed to HealthApplication.ExitToActivity.
											HealthApplication.ExitToActivity(MainActivity.class);
										}
									});  
							  }else if(state==0){
								  showToast(FeedBackActivity.this, "错了", Toast.LENGTH_SHORT);
							  }
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network or server error only closes the waiting dialog; no message
						// reaches the user.
						dismissDialog();
					}
				}) {
			// Volley calls this when it encodes the form body of the POST, so the captured values
			// are read at send time.
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				// tel_tt carries the contact field, which holds the user name for logged-in users.
				// user_id names the sender as the base parameters do: the logged-in user, or the guest.
				params.put("tel_tt", tel);
				params.put("asktype", type);
				params.put("message", content);
				params.put("user_id", URLDefine.getBaseHashMapParams().get("token_userid"));

				return params;
			}
		};
		// Queuing starts the request in the background; nothing here waits for the answer.
		mQueue.add(postRequest);
	}

	/**
	 * The Delete key is reported as unhandled without reaching BaseActivity; every other key goes
	 * to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			return false;

		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
