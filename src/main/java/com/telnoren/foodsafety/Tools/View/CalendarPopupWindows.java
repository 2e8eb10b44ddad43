/*
 * Shows a month calendar in a full-width popup 400 dp tall, with a title bar whose arrows change
 * the month and show the current year-month. The constructor inflates the layout, sets the popup
 * options, makes taps outside the box dismiss it, wires the arrows, and registers an inner
 * listener on the calendar view. Tapping a day shows its full date in the title and forwards the
 * Date to the listener set through setOnItemClickListener, and setCurDate passes a date straight
 * to the calendar view.
 */
package com.telnoren.foodsafety.Tools.View;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telnoren.foodsafety.R;
import com.telnoren.foodsafety.Tools.Util.Functions;

import java.text.DateFormat;
import java.util.Date;

/**
 * 日历选择框
 *
 *
 */
public class CalendarPopupWindows extends PopupWindow{
	private View mPopupView;
	private mCalendarView calendar;

	private LinearLayout calendarTitle;
	private ImageView imageView_calender_prev;
	private ImageView imageView_calender_next;
	private TextView textView_calender_cur;

	public CalendarPopupWindows( Activity context,View.OnClickListener itemsOnClick) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPopupView = inflater.inflate(R.layout.activity_calendar, null);

		// 设置SelectPicPopupWindow的View
		this.setContentView(mPopupView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// Functions.dip2px converts 400 dp into pixels for this device.
		this.setHeight(Functions.dip2px(context, 400f));
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.PopupAnimation);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// mPopupView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mPopupView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// A tap above the top edge of pop_layout counts as outside the box, and the popup
				// is dismissed only when the finger lifts there; returning true consumes every
				// touch.
				int height = mPopupView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();

				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

		calendar = (mCalendarView) mPopupView.findViewById(R.id.mCalendar_pop);
		// yearMonth[0] is the year and yearMonth[1] the month, split on "-".
		String[] yearMonth = calendar.getYearAndmonth().split("-");
		calendar.clickLeftMonth().split("-");
		calendar.clickRightMonth().split("-");

		calendar.setOnItemClickListener(new calendarItemClickListener());


		calendarTitle = (LinearLayout) mPopupView.findViewById(R.id.standingbook_calender);
		imageView_calender_prev = (ImageView) calendarTitle.findViewById(R.id.imageView_left);
		imageView_calender_next = (ImageView) calendarTitle.findViewById(R.id.imageView_right);
		textView_calender_cur = (TextView) calendarTitle.findViewById(R.id.textView_calender);

		// Only the first two split parts are joined back, so anything after the month in the
		// calendar's string is left out of the title.
		textView_calender_cur.setText(yearMonth[0]+"-"+yearMonth[1]);

		imageView_calender_prev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each arrow asks the calendar for the previous or next month and writes the
				// year-month it returns into the title.
				String[] yearMonth = calendar.clickLeftMonth().split("-");
				textView_calender_cur.setText(yearMonth[0]+"-"+yearMonth[1]);
			}
		});

		imageView_calender_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] yearMonth = calendar.clickRightMonth().split("-");
				textView_calender_cur.setText(yearMonth[0] + "-" + yearMonth[1]);
			}
		});

	}

	private OnItemClickListener onItemClickListener;

	public void setOnItemClickListener(OnItemClickListener onItemClickListener){
		this.onItemClickListener = onItemClickListener;
	}

	public static interface OnItemClickListener{
		void OnItemClick(Date downDate);
	}

	public void setCurDate(Date curDate){
		calendar.setCalendarData(curDate);
	}

	private class calendarItemClickListener implements mCalendarView.OnItemClickListener {

        @Override
        public void OnItemClick(Date downDate) {
			DateFormat dateInstance = DateFormat.getDateInstance(DateFormat.FULL);
			// After a day is tapped, the title changes from year-month to the full localized date
			// and stays that way until an arrow press rewrites it.
			textView_calender_cur.setText(dateInstance.format(downDate));
        	// There is no null check here, so setOnItemClickListener must be called before the
        	// user can tap a day.
        	onItemClickListener.OnItemClick(downDate);
        }
    }
}
