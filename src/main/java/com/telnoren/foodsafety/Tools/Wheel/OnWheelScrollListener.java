/*
 * Declares two callbacks, each given the WheelView, for scrolling start and finish.
 */
package com.telnoren.foodsafety.Tools.Wheel;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);
	void onScrollingFinished(WheelView wheel);
}
