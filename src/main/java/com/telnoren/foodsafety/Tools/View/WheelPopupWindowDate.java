/*
 * Date popup in a full-width window, built from three wheels: year (1900 to 2050), month (1 to 12)
 * and day. The start values come from the set_1, set_2 and set_3 extras, and the caller's R_ID
 * rides along. Wheel moves update the matching set_ field through one listener. A month change, or
 * a year change while month is 2, calls changeDayByMonth, which regenerates the day strings and
 * the third adapter. The finish text sends the three strings back as ret_1..ret_3 with R_ID and
 * RESULT_OK; a stray touch just finishes.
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

/**
 * Title:POP 双区数选：日期
 * Description:弹出popmenu
 */
public class WheelPopupWindowDate extends Activity {

	private WheelView wheelView_1, wheelView_2, wheelView_3;
	private TextView textView_finish;
	private LinearLayout layout;
	/**
	 * Selected year, month and day as decimal strings; the listener keeps them in step with the
	 * wheels and the finish button returns them.
	 */
	private String set_1, set_2, set_3;
	private Intent intent;
	ArrayList<String> list_1;
	ArrayList<String> list_2;
	ArrayList<String> list_3;
	/**
	 * One loop counter field shared by the fill loops in onCreate and changeDayByMonth.
	 */
	private int index;
	
	private int id;//当前的id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wheelpopupwindowdate);

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Uses the display width so the popup fills the screen horizontally.
		lp.width = display.getWidth(); // 设置宽度
		getWindow().setAttributes(lp);

		intent = getIntent();

		if (intent != null) {
			set_1 = intent.getStringExtra("set_1");
			set_2 = intent.getStringExtra("set_2");
			set_3 = intent.getStringExtra("set_3");
			
			id = intent.getIntExtra("R_ID", 0);//获取启动时候的intent传递的id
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
		// Year strings from "1900" to "2050", 151 items; a year's index is year minus 1900, e.g.
		// "2000" at 100.
		for (index = 1900; index <= 2050; index++) {
			list_1.add(String.valueOf(index));
		}
		if (list_1 != null) {
			wheelView_1.setViewAdapter(new ArrayWheelAdapter<String>(this,list_1.toArray(new String[list_1.size()])));
			// A set_1 outside that range makes indexOf return -1.
			wheelView_1.setCurrentItem(list_1.indexOf(set_1));// 初始化时显示的年数
		}

		list_2 = new ArrayList<String>();
		// Month strings "1".."12", so month m sits at index m-1.
		for (index = 1; index <= 12; index++) {
			list_2.add(String.valueOf(index));
		}
		if (list_2 != null) {
			wheelView_2.setViewAdapter(new ArrayWheelAdapter<String>(this,list_2.toArray(new String[list_2.size()])));
			wheelView_2.setCurrentItem(list_2.indexOf(set_2));// 初始化时显示的月份
		}

		list_3 = new ArrayList<String>();
		// Builds the day list from set_1 and set_2, so both must parse as integers, and
		// wheelView_3 must already be found.
		changeDayByMonth();
		if (list_3 != null) {
			wheelView_3.setViewAdapter(new ArrayWheelAdapter<String>(this,list_3.toArray(new String[list_3.size()])));
			wheelView_3.setCurrentItem(list_3.indexOf(set_3));// 初始化时显示的日期
		}

		layout = (LinearLayout) findViewById(R.id.pop_layout);
		// Clicks inside the panel are consumed here instead of falling through to onTouchEvent,
		// which would close the popup.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		textView_finish = (TextView)findViewById(R.id.textView_finish);
		textView_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent();
				
				intent.putExtra("ret_1",set_1);//每次返回都要设置值
				intent.putExtra("ret_2",set_2);
				intent.putExtra("ret_3",set_3);
				
				intent.putExtra("R_ID",id);//回传id
				
				setResult(RESULT_OK, intent);
				WheelPopupWindowDate.this.finish();
			}
		});
	}

	// 根据年份和月份的X的情况改变给定满足该日期范围的个数
	private void changeDayByMonth() {
		int year = Integer.parseInt(set_1);
		// A null or non-numeric string makes Integer.parseInt throw NumberFormatException.
		int month = Integer.parseInt(set_2);

		int dayOfMonth;

		// February has 29 days in a leap year (divisible by 4, but a century only by 400), else
		// 28. The other months alternate 31/30 starting from January, and again from August.
		if (month == 2) {
			// Example: 2000 gives 29 (divisible by 400), 1900 gives 28 (a century not divisible by
			// 400), 2023 gives 28.
			if (year % 4 > 0 || year % 100 == 0 && year % 400 > 0)
				dayOfMonth = 28;
			else
				dayOfMonth = 29;
		} else if (month <= 7) {
			if (month % 2 > 0)
				dayOfMonth = 31;
			else
				dayOfMonth = 30;
		} else {
			if (month % 2 > 0)
				dayOfMonth = 30;
			else
				dayOfMonth = 31;
		}

		if (list_3 == null) {
			list_3 = new ArrayList<String>();
		}
		// Cleared and refilled, so the list always holds "1" up to the month's day count, with
		// index i meaning day i+1.
		list_3.clear();
		for (index = 1; index <= dayOfMonth; index++) {
			list_3.add(String.valueOf(index));
		}
		// Installs a new adapter over the refreshed strings; the day wheel shows the new count
		// right away.
		wheelView_3.setViewAdapter(new ArrayWheelAdapter<String>(this,list_3.toArray(new String[list_3.size()])));
	}

	OnWheelChangedListener m_wheellistener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// All three wheels share this listener, so the view id selects which value changed.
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
				// Example: day "31" with the month moved to 6 gives 30 entries; since 31 > 30, the
				// wheel goes to index 29, day 30.
				if (Integer.parseInt(set_3) > list_3.size()) {
					wheelView_3.setCurrentItem(list_3.size() - 1);
				}
				break;

			case R.id.wheelview_3:
				// Day index i maps to day i+1 through list_3.
				set_3 = list_3.get(newValue);
				break;
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches reaching the activity end it; returning true consumes the event.
		finish();
		return true;
	}
}
