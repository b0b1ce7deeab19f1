/*
 * Shows and edits the logged-in user's profile, and changes the user's avatar. On create it reads
 * the cached login data and the "first" preference, then fetches the profile over HTTP and fills
 * the views. The title-bar button switches nickname editing on and off; saving posts the nickname
 * and then fetches the profile again. Tapping the avatar opens a bottom sheet for a gallery image
 * or a camera shot; the result returns through onActivityResult, goes to the system crop screen,
 * is written to a JPEG and uploaded as a multipart request. A successful upload caches the round
 * avatar, sets uphead_pic and posts the profile again, so the next refresh can request the
 * first-upload score once.
 */
package com.zalnoro.www.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.zalnoro.www.base.BaseActivity;
import com.zalnoro.www.beans.ReturnDataBean;
import com.zalnoro.www.beans.RsBean;
import com.zalnoro.www.beans.UserInfoBean;
import com.zalnoro.www.beans.UserLoginInfo;
import com.zalnoro.www.business.adv.MeManager;
import com.zalnoro.www.business.adv.MeManager.requestMyScoreRequestCallBack;
import com.zalnoro.www.business.dao.ExStorageFileConfig;
import com.zalnoro.www.business.net.NetworkManager;
import com.zalnoro.www.business.net.URLDefine;
import com.zalnoro.www.fragment.MainFragmentMe;
import com.zalnoro.www.util.BitmapProvider;
import com.zalnoro.www.util.Cache;
import com.zalnoro.www.util.SharedPreferences_storage;
import com.zalnoro.www.widget.TimeViewHelper.OnFinishListener;
import com.volley.upimage.MultiPartStack;
import com.volley.upimage.MultiPartStringRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class UserDataActivity extends BaseActivity implements OnClickListener, OnFinishListener {
	
	/**
	 * Tag used for every Log call in this activity.
	 */
	private static String TAG = "UserDataActivity";
	
	private Context context;
	private RelativeLayout bottomDialog;
	
	private RelativeLayout alterPdLayout;
	private EditText nickname;
	private TextView idvalue, sexvalue, phonevalue, mailboxvalue, phonebinding, mailboxbinding, gradevalue;
	private Button btn_right2;
	private ImageView me_iv_title;
	
	/**
	 * Login data read from the cache in onCreate; it supplies the user id for both posts and the
	 * user name shown in the ID field.
	 */
	private UserLoginInfo userInfo;
	/**
	 * Holds 0 until the first-upload score has been requested. It is read from the "first"
	 * preferences under key "photo" and set to 1 in memory once the bonus request is made.
	 */
	private int first;
	/**
	 * Flipped by btn_right2; true while the nickname field is editable.
	 */
	private boolean isEdit = false;
	private UserInfoBean infodata = null;
	/**
	 * Set true only by a successful upload response; getUserInfo requests the bonus only when this
	 * is true and first is 0.
	 */
	private boolean uphead_pic = false;  // 是否上传头像
	/**
	 * Round avatar returned by getCircleHeadPhoto; it is shown only after the upload succeeds.
	 */
	Bitmap bitmap = null; // 获取本地图片显示
	byte[] in2b = null;
	/**
	 * Written by doTakePhoto as the camera's output file and by dealPhotoPicture as the gallery
	 * file's path, then replaced by the cropped file's path before the upload.
	 */
	private String tempPhotoPath;// 上传头像时使用该图片的路径
	/**
	 * Set by getCircleHeadPhoto and put into the head-photo cache when an upload succeeds.
	 */
	private Bitmap circleBitmap; // 头像圆图
	String data;
	String url;
	/**
	 * Volley queue built with MultiPartStack. dealModifyHeadPhoto creates it before
	 * addPutUploadFileRequest adds to it, so that order must be kept.
	 */
	private static RequestQueue mSingleQueue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userdata);
		initTitleBar2("返回", "修改个人资料", "编辑");
		context = this;
		
		// Views are bound before anything else because the getUserInfo callbacks write into them.
		initView();
		
		// Both caches are read before getUserInfo, because its response handler uses
		// userInfo.getUserName().
		userInfo = Cache.LoginUserInfoCache.getLoginUserInfo();
        infodata = Cache.LoginUserDataInfoCache.getUserDataInfo();

		// 首次赠送积分标志
		SharedPreferences sp = getSharedPreferences("first",Context.MODE_PRIVATE);
		// A missing key gives 0, so the bonus counts as not yet granted.
		first = sp.getInt("photo", 0); // 提交头像是否赠送积分
		
		getUserInfo();
	}
	
	private void initView(){
        alterPdLayout = (RelativeLayout) findViewById(R.id.useralterPd_layout);
        nickname = (EditText) findViewById(R.id.nickname);
        idvalue = (TextView) findViewById(R.id.idvalue);
        sexvalue = (TextView) findViewById(R.id.sexvalue);
        phonevalue = (TextView) findViewById(R.id.phonevalue);
        mailboxvalue = (TextView) findViewById(R.id.mailboxvalue);
        phonebinding = (TextView) findViewById(R.id.phonebinding);
        mailboxbinding = (TextView) findViewById(R.id.mailboxbinding);
        gradevalue = (TextView) findViewById(R.id.gradevalue);
        btn_right2 = (Button) findViewById(R.id.btn_right2);
        me_iv_title = (ImageView) findViewById(R.id.me_iv_title);
        
        me_iv_title.setOnClickListener(this);
        btn_right2.setOnClickListener(this);
        alterPdLayout.setOnClickListener(this);
    }
	/**
	 * 获取个人账号信息
	 */
	public void getUserInfo() {
        // A progress dialog is shown here and closed by both the success listener and the error
        // listener.
        initDailog();
        StringBuffer strBuffer = new StringBuffer("https://api.example/userinfo/get_userinfo");
        strBuffer.append(URLDefine.getBaseParams());
        UserLoginInfo userLoginInfo = Cache.LoginUserInfoCache.getLoginUserInfo();
        // The user id comes from the login cache at call time; when no one is logged in, a fixed
        // id is sent instead.
        if (userLoginInfo != null) {
            strBuffer.append("&userid=" + userLoginInfo.getUserID());
        } else {
            strBuffer.append("&userid=7080");
        }
        String url = strBuffer.toString();
        StringRequest getRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        try {
                            // The JSONObject is used only for logging. A response that is not JSON
                            // throws here, and the catch below swallows the exception, so the
                            // views stay unchanged.
                            JSONObject jsonObject = new JSONObject(response);
                            System.out.println(jsonObject + "----------获取个人信息");
                            Gson gson = new Gson();
                            // Gson reads the envelope first; its rs part is then turned back into
                            // JSON and parsed as UserInfoBean.
                            ReturnDataBean rm = gson.fromJson(response,
                                    ReturnDataBean.class);
                            if (rm != null) {
                                UserInfoBean info = gson.fromJson(
                                        gson.toJson(rm.getRs()),
                                        UserInfoBean.class);
                                nickname.setText(info.getNickName());
                                idvalue.setText(userInfo.getUserName());
                                sexvalue.setText(info.getSex());
                                // A null mobile number counts as unbound and greys out the label;
                                // any other value is shown together with the bound label.
                                if (info.getMobile() == null) {
                                    phonebinding.setText("未绑定");
                                    phonebinding.setTextColor(getResources().getColor(R.color.gray));
                                } else {
                                    phonevalue.setText(info.getMobile());
                                    phonebinding.setText("已绑定");
                                }
                                // An exp value of "0" shows the ordinary-user label; any other
                                // value is shown as it is.
                                if ("0".equals(info.getExp())) {
                                    gradevalue.setText("普通用户");
                                } else {
                                    gradevalue.setText(info.getExp());
                                }
                                if (info.getEmail().equals("")) {
                                    mailboxbinding.setText("未绑定");
                                    mailboxbinding.setTextColor(getResources().getColor(R.color.gray));
                                } else {
                                    mailboxvalue.setText(info.getEmail());
                                    mailboxbinding.setText("已绑定");
                                }

                                // 获取用户头像
                                if (Cache.UserHeadPhotoCache.getHeadPhoto() == null) {
                                    me_iv_title.setImageResource(R.drawable.tt_title_icon);
                                } else {
                                    me_iv_title.setImageBitmap(Cache.UserHeadPhotoCache
                                            .getHeadPhoto());
                                    // 如果第一次上传成功，送积分，并改变sp标记
                                    if (first == 0 && uphead_pic) {
                                        getMyPersonalScore();
                                        SharedPreferences_storage
                                                .setFirstUploadHeadPhoto(context, 1);
                                        first = 1;
                                    }
                                }
                                // The freshly parsed profile replaces the cached one.
                                Cache.LoginUserDataInfoCache.setUserDataInfo(info);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissDialog();
                        showToast(context, "获取失败！", Toast.LENGTH_SHORT);
                    }
                });
        NetworkManager.getInstance().addToRequestQueue(getRequest);
    }

	
	private void getMyPersonalScore(){
		MeManager.requestMyPersonalScore(2, new requestMyScoreRequestCallBack() {
			
			@Override
			public void requestCallBack(String isSuccess, String msg) {
				// The success flag is accepted as "1" or "1.0"; msg is then read as the awarded
				// score, and the toast appears only when that score is positive.
				if(isSuccess.equals("1") || isSuccess.equals("1.0")){
					int score = Integer.parseInt(msg);
					if(score > 0){
						showToast(context, "恭喜您上传头像成功，获取系统赠送的" + score + "积分", Toast.LENGTH_SHORT);
					}
				}
			}
			
			@Override
			public void onError(VolleyError error) {
				
			}
		});
	}
	/**
	 * 上传个人信息到服务器
	 */
	public void up_userinfo() {
		initDailog();
		StringRequest getRequest = new StringRequest(Request.Method.POST, "https://api.example/"
				.concat("userinfo/" + "up_userinfoes"),new Response.Listener<String>(){

			@Override
			public void onResponse(String response) {
				dismissDialog();
				try {
					JSONObject jsonObject = new JSONObject(response);
					System.out.println(jsonObject + "----------修改个人信息");
					// Success is followed by a full reload, which is also where the first-upload
					// bonus check runs after an avatar change.
					getUserInfo();// 刷新界面
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}, new Response.ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				showToast(context, "网络异常", Toast.LENGTH_SHORT);
			}
			
		}){
			// Volley calls getParams when it builds the body, so the nickname is read at send
			// time.
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> param = URLDefine.getBaseHashMapParams();
				param.put("userid", String.valueOf(userInfo.getUserID()));
				param.put("nickName", nickname.getText().toString().trim());
				return param;
			}
		};
		
		NetworkManager.getInstance().addToRequestQueue(getRequest);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.me_iv_title:
			changeHeadPhoto();
		    break;
	    
		case R.id.useralterPd_layout:
			onIntent(context, UserDataAlterPd.class, null);
		    break;
		
		case R.id.btn_right2:
			// Entering edit mode enables the field and moves the cursor to the end of any existing
			// text.
			isEdit = !isEdit;
			if (isEdit) {
				btn_right2.setText("保存");
				nickname.setEnabled(true);
				if(nickname.length() > 0){
					nickname.setSelection(nickname.getText().toString().length());
				}
			} else {
				// When leaving edit mode, a blank trimmed nickname puts isEdit back to true and
				// leaves the button reading save, so the next tap tries again; a non-blank one
				// locks the field and posts it.
				if(!nickname.getText().toString().trim().equals("")){
					nickname.setEnabled(false);
					btn_right2.setText("编辑");
					up_userinfo();
				} else {
                    isEdit = true;
                    showToast("昵称不能为空!");
				}
			}
		    break;

		}
	}


	/**
	 * 修改头像
	 */
	private void changeHeadPhoto(){
		// The sheet is inflated and laid over the content only once; later calls just make it
		// visible again.
		if(null == bottomDialog){
			bottomDialog = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.bottom_diaglog_layout, null);
			LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			addContentView(bottomDialog, params );
			
			// Each choice starts its action and hides the sheet; tapping the background or cancel
			// only hides it.
			bottomDialog.findViewById(R.id.popup_tv_photo_choice).setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					doSelectImageFromLoacal();
					bottomDialog.setVisibility(View.GONE);
				}
				
			});
			
			bottomDialog.findViewById(R.id.popup_tv_takephoto).setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					doTakePhoto();
					bottomDialog.setVisibility(View.GONE);
				}
				
			});
			
			bottomDialog.findViewById(R.id.contentLayout).setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					bottomDialog.setVisibility(View.GONE);
				}
				
			});
			
			bottomDialog.findViewById(R.id.popup_tv_cancel).setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					bottomDialog.setVisibility(View.GONE);
				}
				
			});
		}
		bottomDialog.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 从本地选择图片
	 */
	private void doSelectImageFromLoacal() {
		try {
			Intent localIntent = new Intent();
			localIntent.setType("image/*");
			localIntent.setAction("android.intent.action.GET_CONTENT");
			// A chooser for GET_CONTENT image pickers; the result comes back under the
			// PHOTO_PICKED_WITH_DATA ordinal.
			Intent localIntent2 = Intent.createChooser(localIntent, "浏览相册");
			startActivityForResult(
					localIntent2,
					MainFragmentMe.RequestCode.PHOTO_PICKED_WITH_DATA
							.ordinal());
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 拍照修改头像
	 */
	private void doTakePhoto() {
		try {
			// A plain file sitting at the camera path is deleted; when nothing is there, the
			// directories are created.
			File file = new File(ExStorageFileConfig.CAMERA_PATH);
			if (file.exists()) {
				if (file.isFile()) {
					file.delete();
				}
			} else {
				file.mkdirs();
			}
			// The capture file gets a timestamp name. Its path is kept in tempPhotoPath because,
			// with EXTRA_OUTPUT set, dealCameraPicture reads the picture from that path rather
			// than from the returned intent.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmssms",
					Locale.SIMPLIFIED_CHINESE);
			tempPhotoPath = new StringBuilder(file.getAbsolutePath())
					.append("/").append(sdf.format(new Date())).append(".jpg")
					.toString();
			File tempfile = new File(tempPhotoPath);
			if (tempfile.isFile()) {
				tempfile.delete();
			}
			Uri Imagefile = Uri.fromFile(tempfile);

			Intent cameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Imagefile);
			startActivityForResult(cameraIntent,
					MainFragmentMe.RequestCode.CAMERA_WITH_DATA.ordinal());
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK, such as a cancel, are ignored.
		if (resultCode == RESULT_OK) {
			try {
				// Request codes are RequestCode ordinals and are mapped back through values(); an
				// out-of-range code throws, and the outer catch absorbs it.
				MainFragmentMe.RequestCode code = MainFragmentMe.RequestCode
						.values()[requestCode];
				switch (code) {
				// Camera and gallery results both lead to cutPicture; only the crop result is
				// written to a file and uploaded.
				case CAMERA_WITH_DATA:
					try {
						dealCameraPicture();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case PHOTO_PICKED_WITH_DATA:
					try {
						dealPhotoPicture(data);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case RESULT_PICTURE_ACTIVITY:
					tempPhotoPath = createCutPicturePath(data);
					dealModifyHeadPhoto();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 处理修改头像
	 */
	private void dealModifyHeadPhoto() {
        // The multipart queue is created here, before addPutUploadFileRequest uses it.
        mSingleQueue = Volley.newRequestQueue(this, new MultiPartStack());
		// The round bitmap is prepared now but shown only when the server reports success.
		bitmap = getCircleHeadPhoto(tempPhotoPath);
		System.out.println(tempPhotoPath + "----------------tempPhotoPath");
		Map<String, File> files = new HashMap<String, File>();
		// The image goes in the "usernamepic" file part, and user_id is added to the base string
		// parameters.
		files.put("usernamepic", new File(tempPhotoPath));
		Map<String, String> params = URLDefine.getBaseHashMapParams();
        params.put("user_id",String.valueOf(userInfo.getUserID()));
		String uri = "https://api.example/".concat("Upload/upload");
		addPutUploadFileRequest(uri, files, params,mResonseListenerString, mErrorListener, null);
	}

	Response.Listener<JSONObject> mResonseListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			Log.i(TAG, " on response json" + response.toString());
		}
	};

	Response.Listener<String> mResonseListenerString = new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			Log.i(TAG, " on response String" + response.toString());
			Gson gson = new Gson();
			// The upload counts as successful only when the rs part's issta equals 1.
			ReturnDataBean rm = gson.fromJson(response, ReturnDataBean.class);
			if (rm != null) {
				RsBean info = gson
						.fromJson(gson.toJson(rm.getRs()), RsBean.class);
				if (info.getIssta() == 1) {
					initDailog2("头像上传成功!");
					me_iv_title.setImageBitmap(bitmap);
					uphead_pic = true;
					Cache.UserHeadPhotoCache.setHeadPhoto(circleBitmap);
					// 提交资料并刷新界面，首次上传时送积分
                    up_userinfo();
					Toast.makeText(UserDataActivity.this, "头像上传成功!",
							3).show();
				} else {
					initDailog2("头像上传失败,请重试!");
					Toast.makeText(UserDataActivity.this, "头像上传失败,请重试!",
							3).show();
				}
				// The status dialog from initDailog2 is closed by a Timer task after 1000 ms,
				// whether the upload succeeded or failed.
				Timer timer = new Timer();
				TimerTask t = new TimerTask() {
					@Override
					public void run() {
						dismissDialog();
					}
				};
				timer.schedule(t, 1000);
			}
		}
	};

	Response.ErrorListener mErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// The server's response body is logged when there is one; any non-null error shows the
			// network toast.
			if (null != error) {
				if (null != error.networkResponse) {
					Log.i(TAG, " error " + new String(error.networkResponse.data));
				}
				showToast(context, "网络异常", Toast.LENGTH_SHORT);
			}
		}
	};

	public void addPutUploadFileRequest(final String url,
			final Map<String, File> files,
			final Map<String, String> params,
			Response.Listener<String> responseListener,
			Response.ErrorListener errorListener, final Object tag) {
		// A missing URL or response listener makes the call return without queueing anything.
		if (url == null || responseListener == null) {
			return;
		}
		// The anonymous request hands the given maps back as its file parts and string parts.
		MultiPartStringRequest multiPartRequest = new MultiPartStringRequest(
				Request.Method.POST, url, responseListener,
				errorListener) {
			@Override
			public Map<String, File> getFileUploads() {
				return files;
			}

			@Override
			public Map<String, String> getStringUploads() {
				return params;
			}
		};
		Log.i(TAG, " volley put : uploadFile " + url);
		mSingleQueue.add(multiPartRequest);
	}

	/**
	 * 获取圆形头像图并保存
	 */
	private Bitmap getCircleHeadPhoto(String path) {
		Bitmap bitmap;

		// An empty or null path falls back to the bundled icon; otherwise the file is decoded with
		// sampling aimed at 200 by 200.
		if (path == null || "".equals(path)) {
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.tt_icon);
		} else {
			bitmap = BitmapProvider.decodeSampledBitmapFromResource(path, 200,
					200);
		}

		// A round copy is kept in circleBitmap and the source is recycled. If decoding returns
		// null, the previous circleBitmap is returned.
		if (bitmap != null) {
			circleBitmap = BitmapProvider.makeRoundBitmap(bitmap);
			if (!bitmap.isRecycled()) // 若未被回收则回收
			{
				bitmap.recycle();
			}
		}
		return circleBitmap;
	}

	/**
	 * 裁剪图片
	 */
	public void cutPicture(Uri uri) {
		// 调用剪切功能
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("return-data", true);
		startActivityForResult(
				intent,
				MainFragmentMe.RequestCode.RESULT_PICTURE_ACTIVITY
						.ordinal());
	}
	
	/**
	 * 拍照处理图片
	 */
	private void dealCameraPicture() {
		if (tempPhotoPath == null || "".equals(tempPhotoPath)) {
			return;
		}
		// Only the file extension, found by substring match, decides whether the photo goes on to
		// cropping.
		if (tempPhotoPath.contains(".jpg") || tempPhotoPath.contains(".png")
				|| tempPhotoPath.contains(".PNG")
				|| tempPhotoPath.contains(".JPG")) {
			cutPicture(Uri.fromFile(new File(tempPhotoPath)));
		} else {
			showToast(this, "图片格式错误！", Toast.LENGTH_LONG);
		}
	}
	
	/**
	 * 从本地获取图片处理
	 */
	private void dealPhotoPicture(Intent data) {
		Uri selectedImageUri = data.getData();
		if (null != selectedImageUri) {
			String[] proj = { MediaStore.Images.Media.DATA };
			// The gallery URI is resolved to a file path through the MediaStore DATA column. With
			// no cursor or no row, tempPhotoPath keeps its previous value.
			Cursor cursor = managedQuery(selectedImageUri, proj, null, null,
					null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					tempPhotoPath = cursor
							.getString(cursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				}
			}

			if (null == tempPhotoPath || "".equals(tempPhotoPath)) {
				return;
			}

			if (tempPhotoPath.contains(".jpg")
					|| tempPhotoPath.contains(".png")
					|| tempPhotoPath.contains(".jpeg")
					|| tempPhotoPath.contains(".PNG")
					|| tempPhotoPath.contains(".JPG")
					|| tempPhotoPath.contains(".JPEG")) {
				// The crop screen receives the original content URI; the resolved path served only
				// for the format check.
				cutPicture(data.getData());
			} else {
				showToast(this, "图片格式错误！", Toast.LENGTH_LONG);
			}
		}
	}

	/**
	 * 创建裁剪后的文件
	 * 
	 * @return 新图片路径
	 */
	private String createCutPicturePath(Intent data) {
		String cutPicturePath = "";
		File cutPictureFile = null;
		File file = new File(ExStorageFileConfig.CAMERA_PATH);
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			}
		} else {
			file.mkdirs();
		}
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap tempPhoto = extras.getParcelable("data");
			FileOutputStream fOut = null;
			try {
				// Every crop is written to the same fixed file name, which replaces the previous
				// one, at JPEG quality 60.
				cutPictureFile = new File(ExStorageFileConfig.CAMERA_PATH + "/"
						+ "tempcutpicture.jpg");
				cutPictureFile.createNewFile();
				fOut = new FileOutputStream(cutPictureFile);
				tempPhoto.compress(Bitmap.CompressFormat.JPEG, 60, fOut);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (tempPhoto != null && !tempPhoto.isRecycled()) {
						tempPhoto.recycle();
					}
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// With no extras in the result, the empty string is returned, and getCircleHeadPhoto
			// then falls back to the bundled icon.
			cutPicturePath = cutPictureFile.getAbsolutePath();
		}
		return cutPicturePath;
	}
}
