package com.telnoren.foodsafety.Tools.Wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel items adapter interface
 */
public interface WheelViewAdapter {

	/**
	 * Returns number of items in wheel
	 *
	 * @return the number of items
	 */
	public int getItemsCount();
	
	/**
	 * Returns view for specified item
	 * @param index the item index
	 * @param cachedView the old view for reusing if possible
	 * @param parent the parent that this view will eventually be attached to
	 * @return the wheel item view
	 */
	public  View getItem(int index, View cachedView, ViewGroup parent);
	
	/**
	 * Returns view for an empty item
	 * @param cachedView the old view for reusing if possible
	 * @param parent the parent that this view will eventually be attached to
	 * @return the empty item view
	 */
	public View getEmptyItem(View cachedView, ViewGroup parent);
	
	/**
	 * Register an observer that is called when changes happen.
	 *
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Unregister an observer that has previously been registered.
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
