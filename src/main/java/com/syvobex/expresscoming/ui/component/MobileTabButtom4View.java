/*
 * Reuses the three-tab bar's protected constructor with a count of 4; all behaviour is inherited.
 */
package com.syvobex.expresscoming.ui.component;

import android.content.Context;
import android.util.AttributeSet;

/** 四个标签的底部标签栏 (HistoryFragment2). */
public class MobileTabButtom4View extends MobileTabButtom3View {

	public MobileTabButtom4View(Context context, AttributeSet attrs) {
		super(context, attrs, 4);
	}
}
