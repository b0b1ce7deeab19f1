/*
 * Runs the settings screen: it shows stored playback, download and notification preferences,
 * launches SelectType to change the choice-type settings, clears the cache and logs out. onCreate
 * calls initView to bind views and listeners, then fillData to load values from the "login"
 * SharedPreferences. The three choice rows start SelectType with request codes 10, 20 and 30, and
 * onActivityResult writes the returned value to both the label and storage. The three checkboxes
 * are saved on every onPause. The cache row shows the formatted size of the external cache
 * directory, and that size is measured again after clearing.
 */
package com.zalnoro.www.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnoro.www.base.BaseActivity;
import com.zalnoro.www.util.Cache;
import com.zalnoro.www.util.DataCleanManager;
import com.zalnoro.www.util.SharedPreferences_storage;

import java.io.File;
import java.text.DecimalFormat;

/**
 * @ClassName: SettingActivity
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private TextView play_priority;
	private TextView down_priority;
	private LinearLayout ram_layout;// 缓存
	private TextView down_num;
	/**
	 * Static, so the last measured size is shared by all instances; onClick reads it to skip the
	 * clear dialog when the size is "0M".
	 */
	private static String cacheFileSizeString;
	private TextView ram_size;// 内存数据
	private LinearLayout one_layout;
	private LinearLayout two_layout;
	private LinearLayout three_layout;
	private CheckBox setting_playtitles;// 播放标题
	private CheckBox set_allowhoneycomb;// 2g网允许播放和下载
	private CheckBox set_infopush;// 消息推送
	private LinearLayout login_lin_exit;
	/**
	 * Follows the 2G checkbox: it is loaded in fillData, and onClick sets it to true only inside
	 * the confirm listener.
	 */
	private boolean isAllow2GNetwork;
	private String isstra;// 判断是否登录
	private Boolean playtitles, allowhoneycomb, infopush;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initTitleBar(this.getResources().getString(R.string.goback), "设置");
		initTitleBar("返回", "设置");

		// initView must run first, because fillData writes into the views it finds.
		initView();
		fillData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		one_layout = (LinearLayout) findViewById(R.id.one_layout);
		one_layout.setOnClickListener(this);
		two_layout = (LinearLayout) findViewById(R.id.two_layout);
		two_layout.setOnClickListener(this);
		three_layout = (LinearLayout) findViewById(R.id.three_layout);
		three_layout.setOnClickListener(this);

		ram_size = (TextView) findViewById(R.id.ram_size);
		ram_layout = (LinearLayout) findViewById(R.id.ram_layout);
		ram_layout.setOnClickListener(this);

		login_lin_exit = (LinearLayout) findViewById(R.id.lin_login_exit);
		login_lin_exit.setOnClickListener(this);

		play_priority = (TextView) this.findViewById(R.id.play_priority);
	
		down_num = (TextView) this.findViewById(R.id.down_num);
		down_priority = (TextView) this.findViewById(R.id.down_priority);
		setting_playtitles = (CheckBox) findViewById(R.id.setting_playtitles);
		set_allowhoneycomb = (CheckBox) findViewById(R.id.set_allowhoneycomb);// 2g网允许播放和下载
		set_infopush = (CheckBox) findViewById(R.id.set_infopush);// 是否消息推送

		setting_playtitles.setOnClickListener(this);
		set_allowhoneycomb.setOnClickListener(this);
		set_infopush.setOnClickListener(this);
		SharedPreferences sharedPreferences = getSharedPreferences("login",
				MODE_PRIVATE);
		// A missing key gives "", which is not "1", so the logout row stays hidden.
		isstra = sharedPreferences.getString("isstra",// isstra 判断是否登录,0:否,1:是
				"");
		if (isstra.equals("1")) {
			login_lin_exit.setVisibility(View.VISIBLE);
		} else {
			login_lin_exit.setVisibility(View.GONE);
		}
	}

	/**
	 * 填充数据
	 */
	private void fillData() {
		getSize();
		SharedPreferences sharedPreferences = getSharedPreferences("login",
				MODE_PRIVATE);
		// These defaults are used until a value has been stored; the play and down labels use the
		// same quality strings that SelectType offers.
		String playprior = sharedPreferences.getString("play", "流畅");
		String downprior = sharedPreferences.getString("down", "流畅");
		String playnum = sharedPreferences.getString("playnum", "5");
		playtitles = sharedPreferences.getBoolean("playtitles", true);
		allowhoneycomb = sharedPreferences.getBoolean("allowhoneycomb", false);
		isAllow2GNetwork = allowhoneycomb;
		infopush = sharedPreferences.getBoolean("infopush", true);

		play_priority.setText(playprior);
		down_priority.setText(downprior);
		down_num.setText(playnum);
		setting_playtitles.setChecked(playtitles);
		set_allowhoneycomb.setChecked(allowhoneycomb);
		set_infopush.setChecked(infopush);

	}

	@Override
	protected void onPause() {
		// Checkbox states are written every time the screen leaves the foreground, so toggles
		// persist without a save action; the choice settings are stored in onActivityResult
		// instead.
		super.onPause();
		SharedPreferences_storage.setplaytitles(this,
				setting_playtitles.isChecked());
		SharedPreferences_storage.setallowhoneycomb(this,
				set_allowhoneycomb.isChecked());
		SharedPreferences_storage.setinfopush(this,
				set_infopush.isChecked());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.one_layout:// 播放优先
			Intent one = new Intent(SettingActivity.this, SelectType.class);
			one.putExtra("type", "one");
			// The current label text is sent as "name" so that SelectType can preselect it.
			one.putExtra("name", play_priority.getText().toString());
			startActivityForResult(one, 10);
			break;
		case R.id.ram_layout:// 缓存
			// The dialog appears unless the last measurement came out at exactly zero bytes; a
			// null string, left when getSize failed every time, also shows it.
			if (!"0M".equals(cacheFileSizeString)) {
				// The listener is set on the view returned by initConfirmDailogEvent2 and runs the
				// cleanup when that view is clicked.
				initConfirmDailogEvent2("您看过的图片会缓存起来，方便再次浏览或离线浏览。确定要清除缓存吗?")
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (pDialog != null) {
									pDialog.cancel();
								}
								DataCleanManager
										.cleanInternalCache(SettingActivity.this);
								DataCleanManager
										.cleanExternalCache(SettingActivity.this);
								// Measures again after cleaning so ram_size shows the new size.
								getSize();
								showToast(getApplicationContext(), "缓存数据已清理",
										Toast.LENGTH_LONG);
							}
						});

			}
			break;
		case R.id.two_layout:// 下载优先
			Intent two = new Intent(SettingActivity.this, SelectType.class);
			two.putExtra("type", "two");
			two.putExtra("name", down_priority.getText().toString());
			startActivityForResult(two, 20);
			break;

		case R.id.three_layout:// 同时下载任务数
			Intent three = new Intent(SettingActivity.this, SelectType.class);
			three.putExtra("type", "three");
			three.putExtra("name", down_num.getText().toString());
			startActivityForResult(three, 30);
			break;

		case R.id.lin_login_exit:// 退出
			initConfirmDailogEvent2("您确定要退出登录吗？").setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (pDialog != null) {
								pDialog.cancel();
							}
							// Stores empty state and sets isstra to "0", so initView hides the
							// logout row the next time this screen opens.
							SharedPreferences_storage.set_state(
									SettingActivity.this, "", "");
							SharedPreferences_storage.SetIsstra(
									SettingActivity.this, "0");
							showToast(SettingActivity.this, "成功退出登录！", Toast.LENGTH_SHORT);
							Cache.LoginUserInfoCache.setLoginUserInfo(null);
							Cache.LoginUserDataInfoCache.setUserDataInfo(null);
							login_lin_exit.setVisibility(View.GONE);
							finish();
							onFinishAnim(SettingActivity.this);

						}

					});
			break;

		case R.id.set_allowhoneycomb:// 2g网允许播放和下载
			// Turning off takes effect at once. Turning on is deferred: the click has already
			// toggled the CheckBox to checked, so it is reset here and checked again only in the
			// confirm listener.
			if (isAllow2GNetwork) {
				isAllow2GNetwork = false;
				set_allowhoneycomb.setBackgroundResource(R.drawable.toggle_off);
			} else {
				set_allowhoneycomb.setChecked(false);
				set_allowhoneycomb
						.setBackgroundResource(R.drawable.toggle_off);
				initConfirmDailogEvent2("开启会消耗较多的流量，确认开启吗？").setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (pDialog != null) {
									pDialog.cancel();
								}
								isAllow2GNetwork = true;
								set_allowhoneycomb.setChecked(true);
								set_allowhoneycomb
										.setBackgroundResource(R.drawable.toggle_on);
							}
						});
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Leaving SelectType without a tap gives no RESULT_OK, so the labels and storage stay
		// unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == 30) {
				// Request 30 updates the download count, 20 the download quality and 10 the play
				// quality; each updates the label and its stored value together.
				down_num.setText(data.getExtras().getString("value"));

			SharedPreferences_storage.setplaynum(this, data.getExtras()
						.getString("value"));
			} else if (requestCode == 20) {
				down_priority.setText(data.getExtras().getString("value"));

				SharedPreferences_storage.setDownPrior(this, data.getExtras()
						.getString("value"));

			} else if (requestCode == 10) {
				play_priority.setText(data.getExtras().getString("value"));

				SharedPreferences_storage.setPlayPrior(this, data.getExtras()
						.getString("value"));
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Recursively adds up file lengths under f, counting each subdirectory through its contents;
	 * e.g. a 300-byte file plus a subfolder holding 700 bytes gives 1000.
	 */
	public static long getFileSize(File f) throws Exception {
		long size = 0;
		File[] flist = f.listFiles();
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getFileSize(flist[i]);
			} else {
				size = size + flist[i].length();
			}
		}
		return size;

	}

	/**
	 * Anything from 1 byte to just under 1 MiB shows as "1M"; larger sizes get two decimals, e.g.
	 * 1,572,864 bytes becomes "1.50M" and 3,221,225,472 bytes becomes "3.00G".
	 */
	public static String FormetFileSize(long fileS) {// 转换文件大小
		String fileSizeString = "";
		if (fileS == 0) {
			fileSizeString = "0M";
		} else if (fileS < (1024 * 1024)) {
			fileSizeString = "1M";
		} else {
			DecimalFormat df = new DecimalFormat("#.00");
			// 1024*1024*1024 is 1,073,741,824, which still fits in an int before it is compared
			// with the long.
			if (fileS < (1024 * 1024 * 1024)) {
				fileSizeString = df.format(fileS / (double) (1024 * 1024))
						+ "M";
			} else {
				fileSizeString = df.format((double) fileS
						/ (double) (1024 * 1024 * 1024))
						+ "G";
			}
		}
		return fileSizeString;
	}

	public void getSize() {
		try {
			// Only the external cache is measured, although cleaning also clears the internal
			// cache; on an exception, the label and the static string keep their earlier values.
			cacheFileSizeString = FormetFileSize(getFileSize(getExternalCacheDir()));
			System.out.println(cacheFileSizeString+"-------------cacheFileSizeString");
			ram_size.setText(cacheFileSizeString);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
