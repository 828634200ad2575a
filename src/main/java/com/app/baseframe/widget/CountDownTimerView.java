/*
 * CountDownTimer that writes the remaining time to a TextView as hh:mm:ss, with a day count in
 * front when a day or more is left. When it finishes, it shows 00:00:00 and notifies its listener
 * if one is set.
 */
package com.app.baseframe.widget;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.util.Locale;

/**
 * 倒计时：每次计时把剩余时间写入 TextView，结束时回调 timeFinish
 */
public class CountDownTimerView extends CountDownTimer {

    public interface countDownTimerListener {
        void timeFinish();
    }

    private final TextView textView;
    private countDownTimerListener listener;

    public CountDownTimerView(long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    public void setCountDownTimerListener(countDownTimerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        long seconds = millisUntilFinished / 1000;
        long days = seconds / 86400;
        // For example, 90061000 ms is 90061 s: that is 1 day with 3661 s left, shown as
        // 1天01:01:01.
        String time = String.format(Locale.CHINA, "%02d:%02d:%02d", seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60);
        textView.setText(days > 0 ? days + "天" + time : time);
    }

    @Override
    public void onFinish() {
        textView.setText("00:00:00");
        if (listener != null) {
            listener.timeFinish();
        }
    }
}
