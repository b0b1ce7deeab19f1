/*
 * Lets a logged-in user change their password, then signs them back in and reloads their profile.
 * onClick checks the three fields and POSTs the old and new passwords. When the server's issta
 * flag is non-zero, UserLogin runs with the new password, stores the session, and calls
 * getUserInfo. getUserInfo caches the profile and returns to MainActivity. The three requests are
 * chained, so each one starts only from the previous one's success callback, and the info field
 * links the last two.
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
import com.zalnoro.www.base.HealthApplication;
import com.zalnoro.www.beans.ReturnDataBean;
import com.zalnoro.www.beans.UserAlterPd;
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

public class UserDataAlterPd extends BaseActivity implements View.OnClickListener {

    private Button alterpdBut;
    private EditText rawPd;
    private EditText newPd;
    private EditText againPd;
    /**
     * Trimmed field texts are copied here on each click because the request's getParams override
     * reads them later, when Volley builds the POST body.
     */
    private String rawPdValue;
    private String newPdValue;
    private String againPdValue;
    private Context context;
    /**
     * Logged-in user taken from the cache in onCreate; its user name is sent to both the
     * password-change and login endpoints.
     */
    private UserLoginInfo userInfo;
    /**
     * Set by UserLogin's success callback and read by getUserInfo for the user ID, so getUserInfo
     * must only run after a login response has filled it.
     */
    UserLoginInfo info = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alterpd);
        initTitleBar("返回", "修改密码");
        context = this;
        // Cached once at creation, so the name sent to the server comes from the session that
        // existed when the screen opened.
        userInfo = Cache.LoginUserInfoCache.getLoginUserInfo();
        initView();
    }

    private void initView() {
        alterpdBut = (Button)findViewById(R.id.alterpd_but);
        alterpdBut.setOnClickListener(this);
        rawPd = (EditText)findViewById(R.id.rawPd);
        newPd = (EditText)findViewById(R.id.newPd);
        againPd = (EditText)findViewById(R.id.againPd);
    }

    @Override
    public void onClick(View v) {
        rawPdValue = rawPd.getText().toString().trim();
        newPdValue = newPd.getText().toString().trim();
        againPdValue = againPd.getText().toString().trim();
        // Computed for every click before the branch chain; the request is sent only when
        // Utils.isNum returns true for both new-password values.
        boolean isNum1 = Utils.isNum(newPdValue);
        boolean isNum2 = Utils.isNum(againPdValue);
        switch (v.getId()){
            case R.id.alterpd_but:
                // Checks run in order and only the first failure shows a toast. For example, new
                // "abc12" stops at the six-character check, and a non-empty old "abc123" with new
                // "abc123" and repeat "abc124" reaches the mismatch branch.
                if (rawPdValue.equals("")){
                    showToast(getApplicationContext(),"请输入原密码",Toast.LENGTH_SHORT);
                }else if (newPdValue.equals("")){
                    showToast(getApplicationContext(),"请输入新密码",Toast.LENGTH_SHORT);
                }else if (newPdValue.length() < 6){
                    showToast(getApplicationContext(),"密码最少为6位数",Toast.LENGTH_SHORT);
                }else if (againPdValue.length() < 6){
                    showToast(getApplicationContext(),"密码最少为6位数",Toast.LENGTH_SHORT);
                }else if (againPdValue.equals("")){
                    showToast(getApplicationContext(),"请再次输入新密码",Toast.LENGTH_SHORT);
                }else if (!newPdValue.equals(againPdValue)){
                    showToast(getApplicationContext(),"密码输入不匹配",Toast.LENGTH_SHORT);
                    // Both new-password fields are cleared on a mismatch, but the old password is
                    // kept.
                    newPd.setText("");
                    againPd.setText("");
                }else if (isNum1 && isNum2){
                    initDailog();
                    // The loading dialog opened by initDailog is closed in both the success and
                    // error listeners, so each path ends with dismissDialog.
                    StringRequest getRequest = new StringRequest(Request.Method.POST,"https://api2.media-portal.example/".concat("userinfo/up_passwd"),
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    dismissDialog();
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        System.out.println(jsonObject + "----------用户资料修改密码返回");
                                        Gson gson = new Gson();
                                        // The whole body is parsed into ReturnDataBean, then its
                                        // rs part is serialized back to JSON and parsed again into
                                        // the specific bean. The same two-step pattern is used in
                                        // all three callbacks.
                                        ReturnDataBean rm = gson.fromJson(response, ReturnDataBean.class);
                                        if (rm!=null){
                                            UserAlterPd info = gson.fromJson(gson.toJson(rm.getRs()), UserAlterPd.class);
                                            // A zero status means the server refused the change
                                            // and its message is shown; any other value counts as
                                            // success and triggers a fresh login.
                                            if (info.getIssta() == 0){
                                                showToast(context,info.getMessage(),Toast.LENGTH_SHORT);
                                            }else{
                                                //修改密码成功，再次登录，获取用户信息
                                                UserLogin(userInfo.getUserName(), newPdValue);
                                            }
                                        }
                                    } catch (Exception e) {
                                        // A malformed body, or a null rs that makes info null,
                                        // ends here with only a stack trace, and the dialog is
                                        // already gone.
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dismissDialog();
                            showToast(context,"网络异常",Toast.LENGTH_SHORT);
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            // Starts from the shared base parameters and adds the user name plus
                            // the old and new passwords captured at click time.
                            Map<String, String> params = URLDefine.getBaseHashMapParams();
                            params.put("userName", userInfo.getUserName());
                            params.put("oldPassword", rawPdValue);
                            params.put("newPassword", newPdValue);
                            return params;
                        }
                    };
                    NetworkManager.getInstance().addToRequestQueue(getRequest);
                }else{
                    showToast(getApplicationContext(),"新密码不可使用纯数字，请输入6—16位数字和字母组合",Toast.LENGTH_SHORT);
                }
                break;
        }
    }
    /*
    * 用户登录接口
    * */
    public void UserLogin(final String usname, final String pd) {
        // Opens a second loading dialog because the password callback has already dismissed the
        // first one.
        initDailog();
        final StringRequest getRequest = new StringRequest(Request.Method.POST, "https://api2.media-portal.example/".concat("Login/loginnew"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            System.out.println(jsonObject + "----------登录返回");
                            Gson gson = new Gson();
                            ReturnDataBean rm = gson.fromJson(response, ReturnDataBean.class);
                            if(rm!=null){
                                // Stored in the field rather than a local so getUserInfo can read
                                // the user ID afterwards.
                                info = gson.fromJson(gson.toJson(rm.getRs()),UserLoginInfo.class);
                                // The status is compared as text and both "0" and "0.0" are
                                // accepted, since a number passed through gson.toJson and back may
                                // come out in decimal form.
                                if (info.getIssta().equals("0") || info.getIssta().equals("0.0")){
                                    showToast(context,info.getMessage(),Toast.LENGTH_SHORT);
                                }else{
                                    //登录成功获取用户信息
                                    showToast(context,info.getMessage(),Toast.LENGTH_SHORT);
                                    // Saves the logged-in flag and the user name with the new
                                    // password, so the stored credentials match what the server
                                    // now accepts.
                                    SharedPreferences_storage.SetIsstra(UserDataAlterPd.this, "1");
                                    SharedPreferences_storage.set_state(UserDataAlterPd.this, usname, pd);
                                    Cache.LoginUserInfoCache.setLoginUserInfo(info);
                                    // Called only after the cache and info are set, because
                                    // getUserInfo builds its URL from info.getUserID().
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
                // A failed re-login only closes the dialog, leaving the user on this screen with
                // no message.
                dismissDialog();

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
    public void getUserInfo() {
        StringBuffer strBuffer = new StringBuffer("https://api2.media-portal.example/userinfo/get_userinfo");
        strBuffer.append(URLDefine.getBaseParams());
        // The user ID is appended after the base query string, so the URL already carries the base
        // parameters before this one.
        strBuffer.append("&userid="+info.getUserID()); // 登录ID
        String url = strBuffer.toString();
        Log.e("ttmv_url", "LoginActivity getUserInfo() url:"+url);
        StringRequest getRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            System.out.println(jsonObject + "----------获取个人信息");
                            Gson gson = new Gson();
                            ReturnDataBean rm = gson.fromJson(response, ReturnDataBean.class);
                            if(rm!=null){
                                UserInfoBean infoBean = gson.fromJson(gson.toJson(rm.getRs()),UserInfoBean.class);
                                // Only a status of "1" or "1.0" caches the profile and leaves the
                                // screen; any other status, or a failed request, keeps the user
                                // here without feedback.
                                if("1".equals(infoBean.getIssta()) || "1.0".equals(infoBean.getIssta())){
                                    // The profile is cached before
                                    // HealthApplication.ExitToActivity runs, so MainActivity can
                                    // read it from Cache.LoginUserDataInfoCache.
                                    Cache.LoginUserDataInfoCache.setUserDataInfo(infoBean);
                                    //返回主界面
                                    HealthApplication.ExitToActivity(MainActivity.class);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // Network errors on the profile request are ignored, and no dialog was opened for this
            // request, so there is nothing to dismiss.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        NetworkManager.getInstance().addToRequestQueue(getRequest);
    }
}
