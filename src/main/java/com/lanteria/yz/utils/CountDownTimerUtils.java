/*
 * Runs a countdown on a text view. Each tick makes the view unclickable and shows the whole
 * seconds left. The finish restores clickability and the finish text, which defaults to the view's
 * text at construction. It cancels itself once the given activity is finishing.
 */
package com.lanteria.yz.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down on a "get code" button: disabled and showing the seconds left, then enabled again
 * with its text (or the given finish text).
 */
public class CountDownTimerUtils extends CountDownTimer {

    private TextView textView;
    private String finishText;
    private Activity activity;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval, Activity activity) {
        // The default finish text is read now, so the button's text must be set before the timer
        // is built.
        this(textView, millisInFuture, countDownInterval, textView.getText().toString(), activity);
    }

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval, String finishText, Activity activity) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.finishText = finishText;
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (activity.isFinishing()) {
            cancel();
            return;
        }
        textView.setClickable(false);
        // Integer division rounds down: 59,900 ms left shows as 59s.
        textView.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        textView.setText(finishText);
        textView.setClickable(true);
    }
}
