package com.telnoren.foodsafety.Tools.View;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.telnoren.foodsafety.R;
import com.telnoren.foodsafety.Tools.Util.Functions;

/**
 * Waiting dialog that shows an optional "text" extra and closes itself after the delay.
 */
public class DialogActivity extends mActivity {

	private TextView title;
	public static DialogActivity instance = null;
	public Boolean isActivity = true;
	/**
	 * 30 × 1000 = 30 000 ms.
	 */
	private long delay = 30L*1000L;
	private Handler handler = new Handler();



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setKey_shield(true);
		setContentView(R.layout.waitingdialog);

        title = (TextView) findViewById(R.id.textView_dialog_title);

		// instance holds the most recently created dialog; the delayed close below finishes this
		// dialog itself, not a newer one.
		instance = this;
		isActivity = true;

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			title.setText(bundle.getString("text"));
		}

		//delay close. A dialog closed earlier takes its pending close with it (onDestroy).
		handler.postDelayed(new Runnable() {
			public void run() {
				Functions.setHideActivity(false);
				DialogActivity.this.finish();
			}
		}, delay);
	}

	@Override
	public void onDestroy() {
		isActivity = false;
		// Clears the hide flag on every destroy path, not only after the timeout.
		Functions.setHideActivity(false);
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
