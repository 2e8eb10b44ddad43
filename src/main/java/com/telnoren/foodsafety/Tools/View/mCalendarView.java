/*
 * Draws a 7 x 7 grid. The top row holds the week-day names, and the six rows below hold 42
 * consecutive days that start on the Sunday on or before the 1st of the shown month. The field
 * month holds that month's first day and marked holds the selected date. onDraw and onTouchEvent
 * both map cells to dates through cellDay, so what is drawn and what is tapped agree.
 * clickLeftMonth and clickRightMonth move only month; the marked date stays.
 */
package com.telnoren.foodsafety.Tools.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

/**
 * 月历：a week-day header row over six weeks of the shown month, Sunday first. A tap on a day
 * marks it and reports its date. Months are named "year-month", e.g. "2024-3".
 */
public class mCalendarView extends View {

	/**
	 * Index 0 is Sunday, matching the grid's Sunday-first columns.
	 */
	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

	/** First day of the shown month, at midnight. */
	private Calendar month = Calendar.getInstance();
	private Calendar marked = Calendar.getInstance();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnItemClickListener onItemClickListener;

	public mCalendarView(Context context) {
		super(context);
		setCalendarData(new Date());
	}

	public mCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCalendarData(new Date());
	}

	public interface OnItemClickListener {
		void OnItemClick(Date downDate);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * Shows the month of date, with date marked.
	 */
	public void setCalendarData(Date date) {
		marked.setTime(date);
		month.setTime(date);
		// Keeping day 1 means that adding months never has to clamp a day such as the 31st.
		month.set(Calendar.DAY_OF_MONTH, 1);
		month.set(Calendar.HOUR_OF_DAY, 0);
		month.set(Calendar.MINUTE, 0);
		month.set(Calendar.SECOND, 0);
		month.set(Calendar.MILLISECOND, 0);
		invalidate();
	}

	public String getYearAndmonth() {
		return month.get(Calendar.YEAR) + "-" + (month.get(Calendar.MONTH) + 1);
	}

	public String clickLeftMonth() {
		month.add(Calendar.MONTH, -1);
		invalidate();
		return getYearAndmonth();
	}

	public String clickRightMonth() {
		month.add(Calendar.MONTH, 1);
		invalidate();
		return getYearAndmonth();
	}

	// Day of grid cell 0..41; cell 0 is the Sunday on or before the 1st.
	private Calendar cellDay(int cell) {
		Calendar day = (Calendar) month.clone();
		// Subtracts the weekday of the 1st, counted from Sunday. If the 1st is a Wednesday,
		// DAY_OF_WEEK is 4, so cell 0 falls 3 days earlier on the Sunday and cell 3 is the 1st.
		day.add(Calendar.DAY_OF_MONTH, cell - (month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
		return day;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cellW = getWidth() / 7f, cellH = getHeight() / 7f;
		paint.setTextSize(cellH * 0.4f);
		paint.setTextAlign(Paint.Align.CENTER);
		// Ascent is negative and descent positive, so this baseline centres the text vertically in
		// the header cell; day rows reuse it by adding their top.
		float base = cellH / 2 - (paint.descent() + paint.ascent()) / 2;
		paint.setColor(Color.DKGRAY);
		for (int col = 0; col < 7; col++)
			canvas.drawText(WEEK[col], cellW * col + cellW / 2, base, paint);
		for (int cell = 0; cell < 42; cell++) {
			Calendar day = cellDay(cell);
			// Rows are shifted down by one because row 0 is the header.
			float x = cellW * (cell % 7), y = cellH * (cell / 7 + 1);
			// Compares year and day of year, so the time of day held in marked does not matter.
			if (day.get(Calendar.YEAR) == marked.get(Calendar.YEAR)
					&& day.get(Calendar.DAY_OF_YEAR) == marked.get(Calendar.DAY_OF_YEAR)) {
				paint.setColor(0xFF3F9FE0);
				canvas.drawCircle(x + cellW / 2, y + cellH / 2, Math.min(cellW, cellH) * 0.45f, paint);
				paint.setColor(Color.WHITE);
			} else {
				// Days spilling over from the neighbouring months are drawn light grey.
				paint.setColor(day.get(Calendar.MONTH) == month.get(Calendar.MONTH) ? Color.BLACK : Color.LTGRAY);
			}
			canvas.drawText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), x + cellW / 2, y + base, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int col = (int) (event.getX() * 7 / getWidth());
			// Subtracts the header row. A tap on the header gives -1 and is ignored, as are taps
			// outside the view.
			int row = (int) (event.getY() * 7 / getHeight()) - 1;
			if (row >= 0 && row < 6 && col >= 0 && col < 7) {
				Date date = cellDay(row * 7 + col).getTime();
				marked.setTime(date);
				invalidate();
				if (onItemClickListener != null)
					onItemClickListener.OnItemClick(date);
			}
		}
		// Consumes every event, including ACTION_DOWN, so that the matching ACTION_UP reaches this
		// view.
		return true;
	}
}
