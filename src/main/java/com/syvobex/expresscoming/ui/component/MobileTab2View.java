/*
 * Builds a horizontal tab strip at runtime. setTabName replaces all children with equal-width
 * TextViews, and each tap goes to switchTab. switchTab paints the chosen tab white on green and
 * the rest green on white, then notifies the listener. No tab is highlighted until switchTab is
 * first called.
 */
package com.syvobex.expresscoming.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A bar of tabs side by side (two in its use): tapping one, or switchTab, highlights it and tells the listener. */
public class MobileTab2View extends LinearLayout {

	public interface OnTabChangeListener {
		void onTabClicked(int flag);
	}

	private static final int GREEN = 0xFF3B9C0D;
	private OnTabChangeListener listener;

	public MobileTab2View(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * Removes the existing tabs, which also clears any highlight; call switchTab afterwards to
	 * mark one.
	 */
	public void setTabName(String[] names) {
		removeAllViews();
		for (int i = 0; i < names.length; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(names[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(16);
			final int index = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					switchTab(index);
				}
			});
			// Width 0 with weight 1 gives each tab an equal share of the bar's width.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
	}

	public void setTabChangeListener(OnTabChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * An index with no matching tab leaves every tab unhighlighted, but the listener is still
	 * told.
	 */
	public void switchTab(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			tab.setTextColor(i == index ? Color.WHITE : GREEN);
			tab.setBackgroundColor(i == index ? GREEN : Color.WHITE);
		}
		if (listener != null) {
			listener.onTabClicked(index);
		}
	}
}
