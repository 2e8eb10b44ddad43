/*
 * Builds a ListView over one product with ProductRawListViewAdapter, then idles the main looper so
 * the row is laid out. It swipes the row left with synthetic touches sent to the list, and lets
 * frames() draw until the row settles. The surface child should then sit one menu width to the
 * left, and the swipe listener should report open. Clicking the delete pane should record the
 * adapter's OnDelete for position 0 and then close the row.
 */
package com.telnoren.foodsafety.Tools.ZList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.telnoren.foodsafety.R;
import com.telnoren.foodsafety.Tools.Adapter.ListListener;
import com.telnoren.foodsafety.Tools.Adapter.ProductRawListViewAdapter;
import com.telnoren.foodsafety.Tools.Model.ProductRawBean;
import com.telnoren.foodsafety.Tools.ZList.Listener.SimpleSwipeListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A product row swiped open to its copy and delete panes, and closed by the delete pane. */
@RunWith(RobolectricTestRunner.class)
public class SwipeRowTest {

    @Test
    public void leftSwipeOpensTheRowAndTheDeletePaneClosesIt() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ProductRawBean bean = new ProductRawBean();
        bean.setCode("N001");
        bean.setName("大米");
        bean.setStatus("0");
        bean.setType("1");
        final List<String> calls = new ArrayList<String>();
        ListView list = new ListView(activity);
        list.setAdapter(new ProductRawListViewAdapter(activity, Collections.singletonList(bean), null, new ListListener() {
            public void OnCopy(int position) { calls.add("copy " + position); }
            public void OnDelete(int position) { calls.add("delete " + position); }
            public void OnQR(int position) { }
            public void OnBarcodeQR(int position) { }
            public void OnCheckChanged(Boolean value) { }
        }));
        activity.setContentView(list);
        // Idling runs the pending layout, so the list has its first child and the widths read
        // below are non-zero.
        shadowOf(Looper.getMainLooper()).idle();

        ZSwipeItem row = (ZSwipeItem) list.getChildAt(0);
        row.addSwipeListener(new SimpleSwipeListener() {
            public void onOpen(ZSwipeItem layout) { calls.add("open"); }
            public void onClose(ZSwipeItem layout) { calls.add("close"); }
        });
        // The test treats child 1 as the sliding surface and the width of child 0, the menu behind
        // it, as the full open distance.
        View surface = row.getChildAt(1);
        int menu = row.getChildAt(0).getWidth();
        // The swipe starts at 0.6 of the list's width, which leaves room to move left by 0.6 of
        // the menu's width.
        float x = list.getWidth() * 0.6f, y = row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        touch(list, t, MotionEvent.ACTION_DOWN, x, y);
        // Released at 0.6 of the menu's width and slowly: it settles open.
        for (int i = 1; i <= 6; i++)
            touch(list, t + 20 * i, MotionEvent.ACTION_MOVE, x - i * menu / 10f, y);
        touch(list, t + 1000, MotionEvent.ACTION_MOVE, x - 6 * menu / 10f, y);
        touch(list, t + 1020, MotionEvent.ACTION_UP, x - 6 * menu / 10f, y);
        frames(list);
        // Fully open means the surface's left edge sits at minus the menu width.
        assertEquals(-menu, surface.getLeft());
        assertEquals(Collections.singletonList("open"), calls);

        row.findViewById(R.id.linearLayout_productraw_delete).performClick();
        frames(list);
        assertEquals(0, surface.getLeft());
        // The order is part of the check: OnDelete for position 0 must be recorded before the
        // close that follows the pane's click.
        assertEquals(Arrays.asList("open", "delete 0", "close"), calls);
    }

    // Draws the list frame by frame, as the host does, so the row's settling runs.
    private static void frames(View root) {
        // The bitmap matches the list's size, so each draw covers the whole list.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // Sixty frames of 16 ms each give about one second of looper time for the settle to
        // finish.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
    }

    private static void touch(View view, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
