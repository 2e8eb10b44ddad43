/*
 * Checks in a Robolectric activity that the calendar pop-up's header starts at the current year
 * and month, and that its left and right arrows step the shown month back and forward across a
 * year boundary once setCurDate has fixed the month.
 */
package com.telnoren.foodsafety.Tools.View;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.TextView;

import com.telnoren.foodsafety.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The calendar pop-up's month header and its arrows. */
@RunWith(RobolectricTestRunner.class)
public class CalendarPopupTest {

    @Test
    public void arrowsMoveTheMonthAcrossTheYear() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        CalendarPopupWindows popup = new CalendarPopupWindows(activity, null);
        TextView header = (TextView) popup.getContentView().findViewById(R.id.textView_calender);
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so one is added, and the expected text has no zero
        // padding: month index 2 must show as "3".
        assertEquals(now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1), header.getText().toString());

        // January is set so that a single left click has to roll back into December of the
        // previous year.
        popup.setCurDate(new GregorianCalendar(2024, Calendar.JANUARY, 15).getTime());
        popup.getContentView().findViewById(R.id.imageView_left).performClick();
        assertEquals("2023-12", header.getText().toString());
        // Two right clicks move from December through January to February, and the header shows
        // "2024-2" without padding.
        popup.getContentView().findViewById(R.id.imageView_right).performClick();
        popup.getContentView().findViewById(R.id.imageView_right).performClick();
        assertEquals("2024-2", header.getText().toString());
    }
}
