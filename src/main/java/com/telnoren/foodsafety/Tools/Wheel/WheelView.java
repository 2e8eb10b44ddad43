package com.telnoren.foodsafety.Tools.Wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker. It draws the adapter's item views around the current item, which sits in
 * the centre row; dragging or flinging scrolls it and it snaps back to the nearest item.
 * setCurrentItem and every centred item change during scrolling notify the changing listeners;
 * setViewAdapter keeps the current index as it is, so a caller that shortens the list sets the
 * index itself afterwards.
 */
public class WheelView extends View {

	private static final int ITEM_HEIGHT_DP = 36;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private int itemHeight;
	/** Pixels the items are drawn below their resting place, within half an item once settled. */
	private int offset = 0;
	private int lastScrollY;
	private boolean scrolling;

	private Scroller scroller;
	private GestureDetector detector;
	private Paint linePaint = new Paint();
	private View[] cachedViews = new View[0];

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		itemHeight = (int) (ITEM_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		scroller = new Scroller(context);
		linePaint.setColor(0xFF3F9FE0);
		linePaint.setStrokeWidth(2);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				scrollBy(-(int) distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// A tap on another row reports that item and scrolls it to the centre.
				int row = Math.round((e.getY() - getHeight() / 2f - offset) / itemHeight);
				int item = currentItem + row;
				if (row == 0 || item < 0 || item >= getItemsCount())
					return false;
				for (OnWheelClickedListener listener : clickingListeners)
					listener.onItemClicked(WheelView.this, item);
				startScrolling();
				lastScrollY = 0;
				scroller.startScroll(0, 0, 0, -row * itemHeight - offset, 400);
				invalidate();
				return true;
			}
		});
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		viewAdapter = adapter;
		cachedViews = new View[0];
		offset = 0;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Indexes outside the adapter's range, such as -1 from a failed indexOf, are ignored.
	 */
	public void setCurrentItem(int index) {
		if (index < 0 || index >= getItemsCount())
			return;
		offset = 0;
		changeItem(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	// The new index is stored before the listeners run, so they read it from getCurrentItem.
	private void changeItem(int index) {
		if (index == currentItem)
			return;
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners)
			listener.onChanged(this, old, index);
	}

	// Moves the items down by delta pixels; each whole item passed changes the centred item.
	private void scrollBy(int delta) {
		int count = getItemsCount();
		if (count == 0)
			return;
		offset += delta;
		int item = currentItem - Math.round((float) offset / itemHeight);
		item = Math.max(0, Math.min(count - 1, item));
		offset -= (currentItem - item) * itemHeight;
		offset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, offset));
		changeItem(item);
		invalidate();
	}

	private void startScrolling() {
		if (scrolling)
			return;
		scrolling = true;
		for (OnWheelScrollListener listener : scrollingListeners)
			listener.onScrollingStarted(this);
	}

	// Snaps the centred item back into place, then reports the end of scrolling.
	private void justify() {
		lastScrollY = 0;
		if (offset != 0) {
			scroller.startScroll(0, 0, 0, -offset, 200);
			invalidate();
		} else if (scrolling) {
			scrolling = false;
			for (OnWheelScrollListener listener : scrollingListeners)
				listener.onScrollingFinished(this);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			scrollBy(y - lastScrollY);
			lastScrollY = y;
			if (scroller.isFinished())
				justify();
			else
				invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0)
			return true;
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null)
			getParent().requestDisallowInterceptTouchEvent(true);
		if (!detector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP)
			justify();
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(itemHeight * 3, widthMeasureSpec),
				resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int top = (getHeight() - itemHeight) / 2;
		int half = visibleItems / 2 + 1;
		if (cachedViews.length != 2 * half + 1)
			cachedViews = new View[2 * half + 1];
		for (int row = -half; row <= half; row++) {
			int index = currentItem + row;
			if (index < 0 || index >= getItemsCount())
				continue;
			View view = viewAdapter.getItem(index, cachedViews[row + half], null);
			if (view == null)
				continue;
			cachedViews[row + half] = view;
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
			view.layout(0, 0, width, itemHeight);
			canvas.save();
			canvas.translate(0, top + row * itemHeight + offset);
			view.draw(canvas);
			canvas.restore();
		}
		// Lines above and below the centre row mark the selection.
		canvas.drawLine(0, top, width, top, linePaint);
		canvas.drawLine(0, top + itemHeight, width, top + itemHeight, linePaint);
	}
}
