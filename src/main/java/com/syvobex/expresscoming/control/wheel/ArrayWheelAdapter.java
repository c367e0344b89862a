/*
 * Keeps a reference to the given array, so later changes to the array show on the wheel. Every
 * item must be non-null because getItem calls toString on it.
 */
package com.syvobex.expresscoming.control.wheel;

/** The items of an array, shown by toString(). */
public class ArrayWheelAdapter<T> implements WheelAdapter {
	private T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public String getItem(int index) {
		return items[index].toString();
	}
}
