/*
 * A full-width date picker with three wheels for year (1900 to 2050), month (1 to 12) and day,
 * seeded from the set_1, set_2 and set_3 string extras. One shared listener copies each wheel's
 * choice into set_1..set_3. It rebuilds the day list through changeDayByMonth when the month
 * moves, or when the year moves while February is shown. Tapping the finish text returns the three
 * strings as ret_1..ret_3, plus the caller's R_ID, with RESULT_OK. A touch that no view consumes
 * closes the activity without calling setResult.
 */
package com.telnoren.foodsafety.Tools.View;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnoren.foodsafety.R;
import com.telnoren.foodsafety.Tools.Wheel.ArrayWheelAdapter;
import com.telnoren.foodsafety.Tools.Wheel.OnWheelChangedListener;
import com.telnoren.foodsafety.Tools.Wheel.WheelView;

import java.util.ArrayList;

public class WheelPopupWindow extends Activity {

	private WheelView wheelView_1, wheelView_2, wheelView_3;
	private TextView textView_finish;
	private LinearLayout layout;
	/**
	 * Current year, month and day as decimal strings; they start from the extras and are what the
	 * finish button returns.
	 */
	private String set_1, set_2, set_3;
	private Intent intent;
	ArrayList<String> list_1;
	ArrayList<String> list_2;
	ArrayList<String> list_3;
	/**
	 * Shared loop counter field, reused by every fill loop here and in changeDayByMonth.
	 */
	private int index;
	
	/**
	 * Caller's R_ID, echoed back unchanged; 0 when the extra is absent.
	 */
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wheelpopupwindow);

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Stretches the window to the display width so the popup spans the screen.
		lp.width = display.getWidth();
		getWindow().setAttributes(lp);

		intent = getIntent();

		if (intent != null) {
			set_1 = intent.getStringExtra("set_1");
			set_2 = intent.getStringExtra("set_2");
			set_3 = intent.getStringExtra("set_3");
			
			id = intent.getIntExtra("R_ID", 0);
		}

		wheelView_1 = (WheelView) findViewById(R.id.wheelview_1);
		wheelView_2 = (WheelView) findViewById(R.id.wheelview_2);
		wheelView_3 = (WheelView) findViewById(R.id.wheelview_3);
		wheelView_1.setVisibleItems(5);
		wheelView_2.setVisibleItems(5);
		wheelView_3.setVisibleItems(5);
		wheelView_1.addChangingListener(m_wheellistener);
		wheelView_2.addChangingListener(m_wheellistener);
		wheelView_3.addChangingListener(m_wheellistener);
		
		list_1 = new ArrayList<String>();
		Integer.parseInt(set_1);
		// 151 entries with index 0 as "1900", so "2024" sits at index 124.
		for (index = 1900; index <= 2050; index++) {
			list_1.add(String.valueOf(index));
		}
		if (list_1 != null) {
			wheelView_1.setViewAdapter(new ArrayWheelAdapter<String>(this,
					list_1.toArray(new String[list_1.size()])));
			// indexOf gives -1 when set_1 is outside the list, e.g. "1899".
			wheelView_1.setCurrentItem(list_1.indexOf(set_1));
		}

		list_2 = new ArrayList<String>();
		for (index = 1; index <= 12; index++) {
			list_2.add(String.valueOf(index));
		}
		if (list_2 != null) {
			wheelView_2.setViewAdapter(new ArrayWheelAdapter<String>(this,
					list_2.toArray(new String[list_2.size()])));
			wheelView_2.setCurrentItem(list_2.indexOf(set_2));
		}

		list_3 = new ArrayList<String>();
		// Needs set_1, set_2 and wheelView_3 already assigned; it fills list_3 and sets the day
		// adapter, which the next lines set again.
		changeDayByMonth();
		if (list_3 != null) {
			wheelView_3.setViewAdapter(new ArrayWheelAdapter<String>(this,
					list_3.toArray(new String[list_3.size()])));
			wheelView_3.setCurrentItem(list_3.indexOf(set_3));
		}

		layout = (LinearLayout) findViewById(R.id.pop_layout);
		// A clickable panel consumes taps inside it, so they don't reach onTouchEvent and close
		// the popup.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		textView_finish = (TextView) findViewById(R.id.textView_finish);
		textView_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Replaces the launching intent held in the field with a fresh result intent.
				intent = new Intent();
				
				intent.putExtra("ret_1",set_1);
				intent.putExtra("ret_2",set_2);
				intent.putExtra("ret_3",set_3);
				
				intent.putExtra("R_ID",id);
				setResult(RESULT_OK, intent);

				WheelPopupWindow.this.finish();
			}
		});

	}

	// 根据年份和月份改变当月天数
	private void changeDayByMonth() {
		// Integer.parseInt throws NumberFormatException on a null or non-numeric string, so both
		// values must be set.
		int year = Integer.parseInt(set_1);
		int month = Integer.parseInt(set_2);

		int dayOfMonth;

		// A leap year gives February 29 days, e.g. 2024 gives 29, and 2023 and 1900 give 28.
		if (month == 2) {
			if (year % 4 > 0 || year % 100 == 0 && year % 400 > 0)
				dayOfMonth = 28;
			else
				dayOfMonth = 29;
		} else if (month <= 7) {
			// Up to July, odd months have 31 days (1, 3, 5, 7) and even months 30 (4, 6).
			if (month % 2 > 0)
				dayOfMonth = 31;
			else
				dayOfMonth = 30;
		} else {
			// From August the parity flips: 8, 10 and 12 give 31, while 9 and 11 give 30.
			if (month % 2 > 0)
				dayOfMonth = 30;
			else
				dayOfMonth = 31;
		}

		if (list_3 == null) {
			list_3 = new ArrayList<String>();
		}
		// Refilled from scratch so list_3 holds exactly "1".."n", with index i meaning day i+1.
		list_3.clear();
		for (index = 1; index <= dayOfMonth; index++) {
			list_3.add(String.valueOf(index));
		}
		wheelView_3.setViewAdapter(new ArrayWheelAdapter<String>(this,
				list_3.toArray(new String[list_3.size()])));
	}

	OnWheelChangedListener m_wheellistener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Dispatches on the view id, because all three wheels share this listener.
			switch (wheel.getId()) {
			case R.id.wheelview_1:
				set_1 = list_1.get(newValue);
				// February's days follow the year, 28 or 29. A Feb 29 selection in a common year
				// moves to the last index, 27, day 28.
				if (Integer.parseInt(set_2) == 2) {
					changeDayByMonth();
					if (Integer.parseInt(set_3) > list_3.size())
						wheelView_3.setCurrentItem(list_3.size() - 1);
				}
				break;

			case R.id.wheelview_2:
				set_2 = list_2.get(newValue);
				changeDayByMonth();
				// Example: day "31" with the month moved to 4 leaves list_3 at size 30; 31 > 30,
				// so the wheel moves to index 29, day 30.
				if (Integer.parseInt(set_3) > list_3.size()) {
					wheelView_3.setCurrentItem(list_3.size() - 1);
				}
				break;

			case R.id.wheelview_3:
				set_3 = list_3.get(newValue);
				break;
			}	
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity closes it; returning true marks the event handled.
		finish();
		return true;
	}
}
