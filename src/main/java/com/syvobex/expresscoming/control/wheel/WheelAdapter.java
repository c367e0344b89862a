/*
 * Indexes run from 0 to getItemsCount() - 1. WheelView treats a missing adapter as zero items.
 */
package com.syvobex.expresscoming.control.wheel;

/** Items shown by a WheelView. */
public interface WheelAdapter {
	int getItemsCount();

	String getItem(int index);
}
