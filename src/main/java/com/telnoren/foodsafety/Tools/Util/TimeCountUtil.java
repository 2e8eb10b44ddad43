package com.telnoren.foodsafety.Tools.Util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

import com.telnoren.foodsafety.R;

/**
 * 验证码
 * 
 */
public class TimeCountUtil extends CountDownTimer {
	private Activity mActivity;
	private Button btn;

	/**
	 * millisInFuture is the total countdown length. countDownInterval is the time between onTick
	 * calls, both in ms.
	 */
	public TimeCountUtil(Activity mActivity, long millisInFuture, long countDownInterval, Button btn) {
		super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		this.mActivity = mActivity;
		this.btn = btn;
	}

	@SuppressLint("NewApi")
	@Override
	public void onTick(long millisUntilFinished) {
		btn.setClickable(false);//设置不能点击
		// Integer division drops the remainder, e.g. 59 500 ms left shows 59.
		btn.setText(millisUntilFinished / 1000 + "秒后可重新发送");//设置倒计时时间
		//设置按钮为灰色，这时是不能点击的
		btn.setBackground(mActivity.getResources().getDrawable(R.drawable.duck_btn));

		Spannable span = new SpannableString(btn.getText().toString());  //获取按钮的文字
		// Colours the first two characters red. That covers both digits for 10–99 seconds, but one
		// digit plus the next character below 10.
		span.setSpan(new ForegroundColorSpan(Color.RED), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		btn.setText(span);
	}

	@SuppressLint("NewApi")
	@Override
	public void onFinish() {
        // Restores the clickable state and normal background that onTick replaced. Callers also
        // call it on a failed send, so the countdown is stopped here too.
        cancel();
        btn.setText("重新获取验证码");
		btn.setClickable(true);//重新获得点击
		btn.setBackground(mActivity.getResources().getDrawable(R.drawable.new_btn_selector));
	}
}
