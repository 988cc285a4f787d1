package com.galrevo.framework.ui.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface
 *
 */
public interface WheelViewAdapter {
    /**
     * Get wheel view item by index
     * @param index the item index
     * @param cachedView the previous item view, may be reused if it is not
     * null
     * @param parent the parent view. Needed to create a layout.
     * @return the wheel item view
     */
    View getItem(int index, View cachedView, ViewGroup parent);
    
    /**
     * Gets items count
     * @return the items count
     */
    int getItemsCount();
    
    /**
     * Get an empty item.
     * @param cachedView the previous item view, may be reused if it is not
     * null
     * @param parent the parent view. Needed to create a layout.
     * @return an empty wheel item view
     */
    View getEmptyItem(View cachedView, ViewGroup parent);
    
    /**
     * Registers an observer that is called when changes happen to the data used
     * by this adapter.
     * @param observer the observer to register
     */
    void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * Unregister an observer
     * @param observer the observer to remove
     * @see #registerDataSetObserver(DataSetObserver)
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
