/*
 * Slides the surface child along one axis to uncover the bottom child, using a ViewDragHelper
 * whose callbacks keep the surface offset between 0 (closed) and sign()*range() (open). Each move
 * goes through place() and then moved(), whether it comes from a drag, from settling through
 * computeScroll, or from slideTo. place() lays out both children, and moved() works out CLOSE,
 * MIDDLE or OPEN and tells the swipe listeners of changes. onLayout restores the offset from the
 * opened flag and then calls the layout listeners, which may open or close the item again. Touches
 * are taken only once the helper claims a drag, and a tap within the touch slop becomes an item
 * click on an AdapterView parent.
 */
package com.telnoren.foodsafety.Tools.ZList;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.telnoren.foodsafety.Tools.ZList.Listener.OnSwipeLayoutListener;
import com.telnoren.foodsafety.Tools.ZList.Listener.SwipeListener;
import com.telnoren.foodsafety.Tools.enums.DragEdge;
import com.telnoren.foodsafety.Tools.enums.ShowMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑条目：第一个子View是底层菜单，最后一个子View是表层。
 * Dragging the surface towards the drag edge's opposite side reveals the bottom view, at most its
 * own width (height for Top/Bottom); on release it settles open or closed by speed and position.
 * A tap that is no drag clicks the row in its AdapterView.
 */
public class ZSwipeItem extends FrameLayout
{
    /**
     * Statuses for moved(): CLOSE at offset 0, OPEN once the offset reaches range(), MIDDLE in
     * between. lastStatus starts at CLOSE, matching a surface first laid out closed.
     */
    private static final int CLOSE = 0, MIDDLE = 1, OPEN = 2;

    private ViewDragHelper dragHelper;
    private DragEdge dragEdge = DragEdge.Right;
    private ShowMode showMode = ShowMode.PullOut;
    private boolean swipeEnabled = true;
    /**
     * Target of the last slideTo, set even while the slide is still animating. onLayout places the
     * surface from it rather than from where the surface was.
     */
    private boolean opened = false;
    private int lastStatus = CLOSE;
    private float downX, downY;

    private List<SwipeListener> swipeListeners = new ArrayList<SwipeListener>();
    private List<OnSwipeLayoutListener> layoutListeners = new ArrayList<OnSwipeLayoutListener>();

    public ZSwipeItem(Context context)
    {
        this(context, null);
    }

    public ZSwipeItem(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ZSwipeItem(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback()
        {
            @Override
            public boolean tryCaptureView(View child, int pointerId)
            {
                // Only the last child can be grabbed, and only while swiping is enabled, so
                // touching the bottom view starts no drag.
                return swipeEnabled && child == getSurfaceView();
            }

            @Override
            public int getViewHorizontalDragRange(View child)
            {
                return horizontal() ? range() : 0;
            }

            @Override
            public int getViewVerticalDragRange(View child)
            {
                return horizontal() ? 0 : range();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx)
            {
                // Offsets are taken from the padding edge and clamped between 0 and
                // sign()*range(). Example: Right edge, 120px bottom view, no padding: a drag to
                // left -150 is held at -120, and one to 30 is held at 0.
                return getPaddingLeft() + (horizontal() ? clamp(left - getPaddingLeft()) : 0);
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy)
            {
                return getPaddingTop() + (horizontal() ? 0 : clamp(top - getPaddingTop()));
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy)
            {
                // place() lays both children out again at the surface's offset so a PullOut bottom
                // view follows it, then moved() reports the new status.
                place(position());
                moved();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel)
            {
                for (SwipeListener listener : swipeListeners)
                    listener.onHandRelease(ZSwipeItem.this, xvel, yvel);
                float vel = (horizontal() ? xvel : yvel) * sign();
                float min = dragHelper.getMinVelocity();
                // vel is positive towards open. A fling towards open faster than the helper's
                // minimum opens, and a fling towards closed closes. Otherwise the item opens only
                // when past half the range. Example: Right edge, range 120, slow release at -70:
                // 70 > 60, so it opens.
                slideTo(vel > min || (vel >= -min && Math.abs(position()) > range() / 2), true);
            }
        });
    }

    public void setShowMode(ShowMode showMode)
    {
        this.showMode = showMode;
        requestLayout();
    }

    public void setDragEdge(DragEdge dragEdge)
    {
        this.dragEdge = dragEdge;
        requestLayout();
    }

    public void setSwipeEnabled(boolean enabled)
    {
        swipeEnabled = enabled;
    }

    public void addSwipeListener(SwipeListener listener)
    {
        swipeListeners.add(listener);
    }

    public void addOnLayoutListener(OnSwipeLayoutListener listener)
    {
        layoutListeners.add(listener);
    }

    public void open(boolean smooth)
    {
        slideTo(true, smooth);
    }

    public void close()
    {
        slideTo(false, true);
    }

    public void close(boolean smooth)
    {
        slideTo(false, smooth);
    }

    private View getSurfaceView()
    {
        // With a single child the surface and the bottom view are the same view, hence the
        // two-child checks in slideTo, onLayout and the touch methods.
        return getChildAt(getChildCount() - 1);
    }

    private View getBottomView()
    {
        return getChildAt(0);
    }

    private boolean horizontal()
    {
        return dragEdge == DragEdge.Left || dragEdge == DragEdge.Right;
    }

    // Left and Top open by moving the surface right or down, Right and Bottom the other way.
    private int sign()
    {
        return dragEdge == DragEdge.Left || dragEdge == DragEdge.Top ? 1 : -1;
    }

    private int range()
    {
        return horizontal() ? getBottomView().getMeasuredWidth() : getBottomView().getMeasuredHeight();
    }

    private int clamp(int pos)
    {
        int end = sign() * range();
        return Math.max(Math.min(0, end), Math.min(Math.max(0, end), pos));
    }

    // The surface's offset from its closed place along the drag axis.
    private int position()
    {
        View surface = getSurfaceView();
        return horizontal() ? surface.getLeft() - getPaddingLeft() : surface.getTop() - getPaddingTop();
    }

    private void slideTo(boolean open, boolean smooth)
    {
        opened = open;
        int pos = open ? sign() * range() : 0;
        int left = getPaddingLeft() + (horizontal() ? pos : 0), top = getPaddingTop() + (horizontal() ? 0 : pos);
        // smoothSlideViewTo returns false when the surface is already at the target. In that case,
        // as when smooth is false, the surface is placed at once and the status is still reported.
        if (smooth && getChildCount() > 1 && dragHelper.smoothSlideViewTo(getSurfaceView(), left, top))
        {
            ViewCompat.postInvalidateOnAnimation(this);
            return;
        }
        if (getChildCount() > 1)
        {
            place(pos);
            moved();
        }
    }

    // LayDown keeps the bottom view at its edge under the surface; PullOut carries it beside the
    // surface.
    private void place(int pos)
    {
        View surface = getSurfaceView(), bottom = getBottomView();
        int surfaceLen = horizontal() ? surface.getMeasuredWidth() : surface.getMeasuredHeight();
        int bottomLen = range();
        // Example with a surface 300 wide and a bottom view 120 wide: PullOut on the Right edge at
        // pos -120 puts the bottom view at 180, just right of the surface. On the Left edge at
        // +120 it sits at 0. The other mode keeps it fixed at 180 or 0.
        int bottomPos = showMode == ShowMode.PullOut ? (sign() < 0 ? pos + surfaceLen : pos - bottomLen)
                : (sign() < 0 ? surfaceLen - bottomLen : 0);
        layoutAt(bottom, bottomPos);
        layoutAt(surface, pos);
    }

    private void layoutAt(View child, int pos)
    {
        int left = getPaddingLeft() + (horizontal() ? pos : 0), top = getPaddingTop() + (horizontal() ? 0 : pos);
        child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
    }

    private void moved()
    {
        int pos = position();
        int status = pos == 0 ? CLOSE : Math.abs(pos) >= range() ? OPEN : MIDDLE;
        int from = lastStatus;
        lastStatus = status;
        View surface = getSurfaceView();
        for (SwipeListener listener : swipeListeners)
        {
            listener.onUpdate(this, surface.getLeft() - getPaddingLeft(), surface.getTop() - getPaddingTop());
            if (status == from)
                continue;
            // A move away from CLOSE reports onStartOpen, and one away from OPEN reports
            // onStartClose. A jump straight from CLOSE to OPEN, as open(false) makes, reports
            // onStartOpen and then onOpen.
            if (from == CLOSE)
                listener.onStartOpen(this);
            else if (from == OPEN)
                listener.onStartClose(this);
            if (status == OPEN)
                listener.onOpen(this);
            else if (status == CLOSE)
                listener.onClose(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        if (getChildCount() < 2)
        {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }
        // The layout listeners run after the offset is restored from opened, so they can override
        // it. BaseSwipeAdapter uses this to give a recycled row its position's state.
        place(opened ? sign() * range() : 0);
        for (OnSwipeLayoutListener listener : layoutListeners)
            listener.onLayout(this);
    }

    @Override
    public void computeScroll()
    {
        if (dragHelper.continueSettling(true))
            ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
        {
            downX = ev.getX();
            downY = ev.getY();
        }
        // Intercepts only when the helper sees a drag starting on the surface, and then keeps the
        // parent from taking the gesture back.
        boolean intercept = swipeEnabled && getChildCount() > 1 && dragHelper.shouldInterceptTouchEvent(ev);
        if (intercept)
            getParent().requestDisallowInterceptTouchEvent(true);
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        if (!swipeEnabled || getChildCount() < 2)
            return super.onTouchEvent(ev);
        dragHelper.processTouchEvent(ev);
        float dx = ev.getX() - downX, dy = ev.getY() - downY;
        int slop = dragHelper.getTouchSlop();
        // Once movement along the active axis passes the slop, the parent list is stopped from
        // intercepting and scrolling instead.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(horizontal() ? dx : dy) > slop)
            getParent().requestDisallowInterceptTouchEvent(true);
        else if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.hypot(dx, dy) < slop
                && getParent() instanceof AdapterView)
        {
            // A release within the slop of the down point counts as a tap. Because this view
            // returns true for the whole gesture, the tap is passed on here as the AdapterView's
            // item click.
            AdapterView<?> list = (AdapterView<?>) getParent();
            int position = list.getPositionForView(this);
            list.performItemClick(this, position, list.getItemIdAtPosition(position));
        }
        return true;
    }
}
