/*
 * Drives the app's wheel-picker activities under Robolectric. Each test starts one with extras
 * through start, changes its wheels by setCurrentItem or by synthetic touches, then presses the
 * finish view and reads the intent the activity set as its result. The date tests expect the day
 * wheel to shrink, grow or clamp when the month or year changes. The channel-area test expects a
 * change on the first wheel to reset the second. The custom picker test expects a two-row drag to
 * advance the selection by two.
 */
package com.telnoren.foodsafety.Tools.Wheel;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.telnoren.foodsafety.R;
import com.telnoren.foodsafety.Tools.View.WheelPopupCustomWindow;
import com.telnoren.foodsafety.Tools.View.WheelPopupWindow;
import com.telnoren.foodsafety.Tools.View.WheelPopupWindowChannelArea;
import com.telnoren.foodsafety.Tools.View.WheelPopupWindowDate;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The wheel pickers: their current items and the change events that link their wheels. */
@RunWith(RobolectricTestRunner.class)
public class WheelPickerTest {

    /**
     * setup() takes the built activity through create, start and resume and makes it visible, so
     * its views exist before a test looks them up.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Year, month and day travel as strings in set_1 to set_3, and the month string is 1-based.
     * R_ID is only checked to come back unchanged in the result.
     */
    private static Intent date(String year, String month, String day) {
        return new Intent().putExtra("set_1", year).putExtra("set_2", month).putExtra("set_3", day).putExtra("R_ID", 42);
    }

    /**
     * The finish view must end the activity, and the shadow then returns the intent given to
     * setResult, which carries the ret_ extras.
     */
    private static Intent finish(Activity activity) {
        activity.findViewById(R.id.textView_finish).performClick();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void datePickerMovesDay31IntoAShorterMonth() {
        WheelPopupWindowDate picker = start(WheelPopupWindowDate.class, date("2023", "5", "31"));
        ((WheelView) picker.findViewById(R.id.wheelview_2)).setCurrentItem(5);
        // Month wheel index 5 is the sixth month, which has 30 days. Day 31 is therefore expected
        // to come back as "30", with the day wheel at 0-based index 29.
        Intent result = finish(picker);
        assertEquals("2023", result.getStringExtra("ret_1"));
        assertEquals("6", result.getStringExtra("ret_2"));
        assertEquals("30", result.getStringExtra("ret_3"));
        assertEquals(42, result.getIntExtra("R_ID", 0));
        assertEquals(29, ((WheelView) picker.findViewById(R.id.wheelview_3)).getCurrentItem());
    }

    @Test
    public void datePickerDropsFeb29WhenTheYearIsNoLeapYear() {
        WheelPopupWindowDate picker = start(WheelPopupWindowDate.class, date("2024", "2", "29"));
        ((WheelView) picker.findViewById(R.id.wheelview_1)).setCurrentItem(2023 - 1900);
        // The year wheel's index is the year minus 1900, so index 123 is 2023. That is not a leap
        // year, so day 29 of February must be clamped to 28.
        Intent result = finish(picker);
        assertEquals("2023", result.getStringExtra("ret_1"));
        assertEquals("28", result.getStringExtra("ret_3"));
    }

    /** Both date pickers: February gets its 29th back when the year turns to a leap year. */
    @Test
    public void datePickersOfferFeb29WhenTheYearTurnsLeap() {
        // The same scenario runs against both date activities, each started fresh on the 28th of
        // February in a non-leap year.
        for (Class<? extends Activity> type : Arrays.asList(WheelPopupWindowDate.class, WheelPopupWindow.class)) {
            Activity picker = start(type, date("2023", "2", "28"));
            ((WheelView) picker.findViewById(R.id.wheelview_1)).setCurrentItem(2024 - 1900);
            WheelView day = (WheelView) picker.findViewById(R.id.wheelview_3);
            // After the year turns to a leap year, the day adapter must offer 29 items, and index
            // 28 is the 29th day.
            assertEquals(29, day.getViewAdapter().getItemsCount());
            day.setCurrentItem(28);
            assertEquals("29", finish(picker).getStringExtra("ret_3"));
        }
    }

    @Test
    public void linkedWheelResetsTheSecondWheelToTheNewList() {
        WheelPopupWindowChannelArea picker = start(WheelPopupWindowChannelArea.class,
                new Intent().putExtra("type", "channel").putExtra("channel", "国产").putExtra("area", "上海市"));
        WheelView area = (WheelView) picker.findViewById(R.id.wheelview_2);
        // The area wheel is expected to open on the given area's position in its channel's list,
        // index 23 here.
        assertEquals(23, area.getCurrentItem());
        ((WheelView) picker.findViewById(R.id.wheelview_1)).setCurrentItem(0);
        // Selecting item 0 on the channel wheel must replace the area wheel's list and move its
        // selection back to 0.
        assertEquals(0, area.getCurrentItem());
        Intent result = finish(picker);
        assertEquals("进口", result.getStringExtra("channel"));
        // The returned area must be the first entry of orginArea_import, which proves the second
        // wheel now reads that array.
        assertEquals(picker.getResources().getStringArray(R.array.orginArea_import)[0], result.getStringExtra("area"));
    }

    @Test
    public void draggingTheWheelUpByTwoRowsPicksTheItemTwoFurther() {
        ArrayList<String> list = new ArrayList<String>(Arrays.asList("a", "b", "c", "d", "e", "f", "g"));
        WheelPopupCustomWindow picker = start(WheelPopupCustomWindow.class,
                new Intent().putExtra("param", "c").putStringArrayListExtra("list", list));
        WheelView wheel = (WheelView) picker.findViewById(R.id.wheelview_1);
        // A row is taken as 36 dp, converted to pixels with the usual +0.5 rounding. The test
        // relies on this matching the wheel's item height.
        int row = (int) (36 * picker.getResources().getDisplayMetrics().density + 0.5f);
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        touch(wheel, t, MotionEvent.ACTION_DOWN, x, y);
        touch(wheel, t + 50, MotionEvent.ACTION_MOVE, x, y - row);
        touch(wheel, t + 100, MotionEvent.ACTION_MOVE, x, y - 2 * row);
        // The finger stays still for most of a second before release, so the release is slow. The
        // wheel is then expected to land exactly two rows further on, not to be carried further by
        // a fling.
        touch(wheel, t + 1000, MotionEvent.ACTION_MOVE, x, y - 2 * row);
        touch(wheel, t + 1050, MotionEvent.ACTION_UP, x, y - 2 * row);
        // The picker starts on "c", index 2, so dragging up by two rows must select index 4, "e".
        assertEquals(4, finish(picker).getIntExtra("current", -1));
    }

    /**
     * The event is built with meta state 0 and recycled after dispatch, because MotionEvent
     * instances come from a shared pool.
     */
    private static void touch(android.view.View view, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
