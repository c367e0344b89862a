/*
 * Builds a bottom bar of four TextView tabs in the constructor; setTabName only fills in their
 * labels. Selection is split in two. select only recolours the tabs and sets their selected state,
 * and switchTab also notifies the listener. The constructor calls select(0), so tab 0 starts
 * highlighted without a callback.
 */
package com.syvobex.expresscoming.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 主界面底部的四个标签 (群呼, 短信, 记录, 我的); 第一个标签开始时选中. */
public class MobileTab4View extends LinearLayout {

	public interface TabChangeListener {
		void onTabClicked(int index);
	}

	private TabChangeListener listener;

	public MobileTab4View(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.parseColor("#2E3A46"));
		for (int i = 0; i < 4; i++) {
			final int index = i;
			TextView tab = new TextView(context);
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(17);
			// Padding is in pixels, not dp, so the bar's height changes with screen density.
			tab.setPadding(0, 24, 0, 24);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switchTab(index);
				}
			});
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		select(0);
	}

	public void setTabName(String[] names) {
		// Stops at the shorter of names and the four tabs, so extra names are ignored and a short
		// array leaves the later labels as they were.
		for (int i = 0; i < names.length && i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setText(names[i]);
		}
	}

	public void setTabChangeListener(TabChangeListener listener) {
		this.listener = listener;
	}

	/** 选中标签 index 并通知监听者 */
	public void switchTab(int index) {
		select(index);
		if (listener != null)
			listener.onTabClicked(index);
	}

	/**
	 * An index outside 0 to 3 deselects every tab.
	 */
	private void select(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			tab.setSelected(i == index);
			tab.setTextColor(i == index ? Color.parseColor("#FFB300") : Color.parseColor("#E0E0E0"));
		}
	}
}
