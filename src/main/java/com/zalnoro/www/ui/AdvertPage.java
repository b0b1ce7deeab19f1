/*
 * Splash screen that shows cached advertisements one after another with a countdown, then opens
 * MainActivity. onCreate adds every ad's look_time to a starting value of one and starts
 * CountDownThread; with no cached ads it goes straight to MainActivity. The thread shows each ad's
 * bitmap on the UI thread and sleeps one second per unit of look_time. Each second it decrements
 * time and posts message 1 so the handler redraws the counter. At the end it posts message 100,
 * which finishes the screen and launches MainActivity. isStop is shared with the Back key handler,
 * which ends the loop and keeps message 100 from launching MainActivity.
 */
package com.zalnoro.www.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalnoro.business.download.DownLoadManager;
import com.zalnoro.www.base.BaseHomeActivity;
import com.zalnoro.www.base.HealthApplication;
import com.zalnoro.www.beans.AdvertageInfo;
import com.zalnoro.www.util.Cache;

import java.util.List;

public class AdvertPage extends BaseHomeActivity implements View.OnClickListener {

    private ImageView advImageView;
    private List<AdvertageInfo> cacheAdvInfos;
    private int index;
    private TextView num;
    private ProgressBar progressBar;
    private Typeface typeface;
    /**
     * Starts at 1 and is floored at 1 by the thread, so the counter never shows zero; for example,
     * ads of 3 and 2 seconds start it at 6, and five decrements end it at 1.
     */
    private int time = 1;
    /**
     * Set only by the Back key; read by both the thread loop and the handler.
     */
    private boolean isStop = false;
    CountDownThread countDownThread;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/number.TTF");
        num = (TextView) findViewById(R.id.count_down);
        num.setTypeface(typeface);
        progressBar = (ProgressBar) this.findViewById(R.id.pb_loading);
        progressBar.setVisibility(View.GONE);
        advImageView = (ImageView) findViewById(R.id.mainImageView);
        cacheAdvInfos = Cache.FirstPageAdvInfoCache.getAdvInfoList();
        countDownThread = new CountDownThread();
        time = 1;
        if (cacheAdvInfos != null) {
            for (int i = 0; i < cacheAdvInfos.size(); i++) {
                time = time + cacheAdvInfos.get(i).getLook_time();
            }
            num.setVisibility(View.VISIBLE);
            num.setText(time + "");
            countDownThread.start();
        } else {
            Intent intent = new Intent(AdvertPage.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Created on the main thread, so messages posted from CountDownThread are handled where the
     * views can be touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    num.setText(time + "");
                    break;
                case 100:
                    // finish runs even after Back, so the screen closes either way; only the
                    // launch of MainActivity depends on isStop.
                    finish();
                    if (!isStop) {
                        Intent intent = new Intent(AdvertPage.this, MainActivity.class);
                        startActivity(intent);
                        onStartAnim(AdvertPage.this);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Besides stopping the countdown, Back exits the whole app and pauses every video
                // download.
                isStop = true;
                onFinishAnim(AdvertPage.this);
                HealthApplication.exitApp();
                DownLoadManager.getInstance().pauseDownAllVideo();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks the ad cache to clear its bitmaps once the splash screen is destroyed.
        Cache.FirstPageAdvInfoCache.clearBitmap();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


        }
    }

    class CountDownThread extends Thread {
        @Override
        public void run() {
            if (!isStop) {
                index = 0;
                while (index < cacheAdvInfos.size() && !isStop) {
                    try {
                        final AdvertageInfo adv = cacheAdvInfos.get(index);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null bitmap leaves the previous image on screen for this ad's
                                // time slot.
                                if (adv.getBitmap() != null) {
                                    advImageView.setImageBitmap(adv.getBitmap());
                                }
                            }
                        });
                        // The inner loop checks isStop every second, so Back takes effect within
                        // about one second.
                        for (int i = 1; i <= adv.getLook_time() && !isStop; i++) {
                            sleep(1000);
                            time--;
                            if (time < 1) {
                                time = 1;
                            }
                            Message message = Message.obtain();
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    index++;
                }
                Message message = Message.obtain();
                message.what = 100;
                handler.sendMessage(message);
            }

        }
    }

}
