/*
 * Turns a TextView into a countdown control. start disables it, each tick shows the seconds left,
 * and when time runs out it is enabled again and the optional listener is notified.
 */
package com.zalnoro.www.widget;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

public class TimeViewHelper {
    private CountDownTimer countDownTimer;
    private View view;
    private OnFinishListener listener;

    public TimeViewHelper(final View view, int max, int interval) {
        this.view = view;
        // The tick is 10 ms shorter than the interval, and the +15 in onTick lifts remaining times
        // that fall a few ms short of a whole second. For example, with 58995 ms left the view
        // shows (58995+15)/1000 = 59, not 58.
        countDownTimer = new CountDownTimer(max * 1000, interval * 1000 - 10) {
            @Override
            public void onTick(long time) {
                ((TextView) view).setText(String.valueOf((time + 15) / 1000));
            }

            @Override
            public void onFinish() {
                view.setEnabled(true);
                // The listener field is read only when the timer ends, so a listener set after
                // start is still called.
                if (listener != null) {
                    listener.finish();
                }
            }

        };
    }

    public TimeViewHelper(final View view, final String defaultString, int max, int interval) {
        this.view = view;
        countDownTimer = new CountDownTimer(max * 1000, interval * 1000 - 10) {
            @Override
            public void onTick(long time) {
                ((TextView) view).setText(((time + 15) / 1000) + "秒");
            }

            @Override
            public void onFinish() {
                view.setEnabled(true);
                ((TextView) view).setText(defaultString);
                if (listener != null) {
                    listener.finish();
                }
            }

        };
    }

    public void start() {
        view.setEnabled(false);
        countDownTimer.start();
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public interface OnFinishListener {
        void finish();
    }
}
