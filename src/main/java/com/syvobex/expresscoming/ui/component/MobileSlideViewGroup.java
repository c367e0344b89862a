/*
 * Serves only as the holder of the nested SlideListener callback interface.
 */
package com.syvobex.expresscoming.ui.component;

/** Only its listener is used: the history fragments implement it. */
public class MobileSlideViewGroup {

	public interface SlideListener {
		void onItemChange(int curItem);

		void showMenu();
	}
}
