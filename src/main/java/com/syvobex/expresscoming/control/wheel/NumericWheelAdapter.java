/*
 * Maps index i to min + i. For example, min 5 and max 9 give 5 items, and index 2 shows "7".
 */
package com.syvobex.expresscoming.control.wheel;

/** The whole numbers min..max. */
public class NumericWheelAdapter implements WheelAdapter {
	private int min;
	private int max;

	public NumericWheelAdapter(int min, int max) {
		this.min = min;
		this.max = max;
	}

	public int getItemsCount() {
		return max - min + 1;
	}

	public String getItem(int index) {
		return String.valueOf(min + index);
	}
}
