package com.syravel.vkeeper.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Countdown on an SMS-code button: disabled and showing the seconds left ("59s"), then enabled
 * again with its text from before.
 */
public class TimerCount extends CountDownTimer {
    private Button button;
    private CharSequence text;

    public TimerCount(long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.text = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        button.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText(text);
    }
}
