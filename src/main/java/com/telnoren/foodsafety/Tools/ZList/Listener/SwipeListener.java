/*
 * Lifecycle callbacks for a ZSwipeItem: start and end of opening and closing, position updates
 * with left and top offsets, and hand release with its x and y velocities.
 */
package com.telnoren.foodsafety.Tools.ZList.Listener;

import com.telnoren.foodsafety.Tools.ZList.ZSwipeItem;

/**
 * SwipeLayout的生命周期的接口
 */

public interface SwipeListener
{
    void onStartOpen(ZSwipeItem layout);

    void onOpen(ZSwipeItem layout);

    void onStartClose(ZSwipeItem layout);

    void onClose(ZSwipeItem layout);

    void onUpdate(ZSwipeItem layout, int Left, int Top);

    void onHandRelease(ZSwipeItem layout, float xvel, float yvel);
}
