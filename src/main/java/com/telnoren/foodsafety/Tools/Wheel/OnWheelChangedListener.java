package com.telnoren.foodsafety.Tools.Wheel;

/**
 * Implemented by callers that react when a WheelView's current item changes.
 */
public interface OnWheelChangedListener {

	/**
	 * Callback method to be invoked when current item changed
	 * 
	 * @param wheel
	 * @param oldValue
	 * @param newValue
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
