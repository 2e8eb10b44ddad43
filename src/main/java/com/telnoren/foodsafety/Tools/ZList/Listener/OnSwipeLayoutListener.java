/*
 * Single callback handed the ZSwipeItem whose layout has just run.
 */
package com.telnoren.foodsafety.Tools.ZList.Listener;

import com.telnoren.foodsafety.Tools.ZList.ZSwipeItem;

/**
 * 给SwipeItem layout后执行的接口
 */

public interface OnSwipeLayoutListener
{
    void onLayout(ZSwipeItem layout);
}
