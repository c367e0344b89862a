/*
 * Builds a bottom tab bar whose tab count is fixed at construction: the public constructor makes
 * three, and the protected one lets a subclass choose. Tabs have no labels until setTabName, and
 * none is selected until switchTab runs. Each tap calls switchTab, which recolours every tab and
 * then notifies the listener, even when that tab was already selected.
 */
package com.syvobex.expresscoming.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部标签栏: 每个标签是一个直接子 TextView, 点击或 switchTab 选中并通知监听者.
 */
public class MobileTabButtom3View extends LinearLayout {

	public interface TabChangeListener {
		void onTabClicked(int flag);
	}

	private TabChangeListener listener;

	public MobileTabButtom3View(Context context, AttributeSet attrs) {
		this(context, attrs, 3);
	}

	/**
	 * Protected so MobileTabButtom4View can pass 4; a count of 0 gives an empty bar.
	 */
	protected MobileTabButtom3View(Context context, AttributeSet attrs, int count) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setBackgroundColor(Color.parseColor("#F2F2F2"));
		for (int i = 0; i < count; i++) {
			final int index = i;
			TextView tab = new TextView(context);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(16);
			// Padding is in pixels, so the bar's height changes with screen density.
			tab.setPadding(0, 20, 0, 20);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switchTab(index);
				}
			});
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}

	public void setTabName(String[] names) {
		// Stops at the shorter of names and the tab count, so a short array leaves the later
		// labels unchanged.
		for (int i = 0; i < names.length && i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setText(names[i]);
		}
	}

	public void setTabChangeListener(TabChangeListener listener) {
		this.listener = listener;
	}

	/** Selects tab index (out of range: none) and tells the listener. */
	public void switchTab(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			tab.setSelected(i == index);
			tab.setTextColor(i == index ? Color.WHITE : Color.parseColor("#555555"));
			tab.setBackgroundColor(i == index ? Color.parseColor("#3B9C0D") : Color.TRANSPARENT);
		}
		if (listener != null)
			listener.onTabClicked(index);
	}
}
