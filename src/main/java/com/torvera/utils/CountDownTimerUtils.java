package com.torvera.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down on the "get code" button: shows the seconds left and disables it, then restores
 * its label and enables it again.
 */
public class CountDownTimerUtils extends CountDownTimer {
	private TextView mTextView;
	private CharSequence mLabel;

	public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.mTextView = textView;
		this.mLabel = textView.getText();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		mTextView.setEnabled(false);
		mTextView.setText(millisUntilFinished / 1000 + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		mTextView.setText(mLabel);
		mTextView.setEnabled(true);
	}
}
