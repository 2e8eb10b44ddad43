/*
 * Gives every SwipeListener callback an empty body, so BaseSwipeAdapter's listener overrides only
 * onStartOpen, onOpen and onClose, while ZSwipeItem calls all six callbacks on each listener it
 * holds.
 */
package com.telnoren.foodsafety.Tools.ZList.Listener;

import com.telnoren.foodsafety.Tools.ZList.ZSwipeItem;

/**
 * SwipeListener with empty callbacks, so a caller overrides only the ones it needs.
 */
public class SimpleSwipeListener implements SwipeListener
{
    @Override
    public void onStartOpen(ZSwipeItem layout)
    {
    }

    @Override
    public void onOpen(ZSwipeItem layout)
    {
    }

    @Override
    public void onStartClose(ZSwipeItem layout)
    {
    }

    @Override
    public void onClose(ZSwipeItem layout)
    {
    }

    @Override
    public void onUpdate(ZSwipeItem layout, int Left, int Top)
    {
    }

    @Override
    public void onHandRelease(ZSwipeItem layout, float xvel, float yvel)
    {
    }
}
