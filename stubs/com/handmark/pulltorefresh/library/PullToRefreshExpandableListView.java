package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

/**
 * Stand-in for the Handmark pull-to-refresh library's PullToRefreshExpandableListView: wraps an
 * ExpandableListView built from the same XML attributes (divider, groupIndicator, ...), with the
 * id android.R.id.list so it does not clash with the widget's own id.
 */
public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs, new ExpandableListView(context, attrs));
		getRefreshableView().setId(android.R.id.list);
	}

	/** Moves the empty view into the list's frame, so a pull on it also refreshes. */
	public void setEmptyView(View emptyView) {
		if (emptyView.getParent() != null) {
			((ViewGroup) emptyView.getParent()).removeView(emptyView);
		}
		frame.addView(emptyView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		getRefreshableView().setEmptyView(emptyView);
	}

	@Override
	boolean isAtEdge(int direction) {
		ExpandableListView list = getRefreshableView();
		return list.getVisibility() != VISIBLE || !list.canScrollList(direction);
	}
}
