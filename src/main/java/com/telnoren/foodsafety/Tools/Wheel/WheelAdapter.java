/*
 * Supplies a wheel's text items by index, their count and maximum length.
 */
package com.telnoren.foodsafety.Tools.Wheel;

public interface WheelAdapter {
	
	String getItem(int index);

	int getItemsCount();
	
	int getMaximumLength();
}
