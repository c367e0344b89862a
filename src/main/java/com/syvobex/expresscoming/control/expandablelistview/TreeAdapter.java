/*
 * Adapts a list of TreeNode groups, each with its own children list, to an expandable list. Counts
 * and items are read from the live list that getTreeNode hands out. Callers that change that list
 * must call notifyDataSetChanged themselves; only removeAll does so here. Row views come from the
 * ViewUpdater, with group and child rows told apart by which overload is called.
 */
package com.syvobex.expresscoming.control.expandablelistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.syvobex.expresscoming.common.ViewCallbacks.ViewUpdater;

import java.util.ArrayList;
import java.util.List;

/**
 * 两级列表适配器: 组为 TreeNode, 子项为其 children. 组视图与子视图由 ViewUpdater 提供
 * (调用方用 inflater 自行创建); 子视图返回 null 时用一个空 View 代替.
 */
public class TreeAdapter extends BaseExpandableListAdapter {
	/**
	 * This is public so callers can inflate row views with it. getChildView also uses its Context
	 * to build the blank fallback view.
	 */
	public LayoutInflater inflater;
	private ViewUpdater updater;
	/**
	 * The same list object is returned by getTreeNode. Groups are addressed by their index in it,
	 * and children by their index in each node's children.
	 */
	private List<TreeNode> treeNode = new ArrayList<TreeNode>();

	public TreeAdapter(Context context, ViewUpdater updater) {
		this.updater = updater;
		this.inflater = LayoutInflater.from(context);
	}

	public List<TreeNode> getTreeNode() {
		return treeNode;
	}

	public void removeAll() {
		treeNode.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return treeNode.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return treeNode.get(groupPosition).children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		TreeNode node = treeNode.get(groupPosition);
		// When both fields are set, value wins over data.
		return node.value != null ? node.value : node.data;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		TreeNode node = treeNode.get(groupPosition).children.get(childPosition);
		return node.value != null ? node.value : node.data;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, so they change whenever the list changes. That is why
		// hasStableIds reports false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return updater.update(groupPosition, isExpanded, convertView, parent);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// A null from the updater means this child has no row of its own. The recycled view, or
		// else a new blank View, is returned instead, so the list never receives null.
		View view = updater.update(groupPosition, childPosition, isLastChild, convertView, parent);
		if (view == null) {
			view = convertView != null ? convertView : new View(inflater.getContext());
		}
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
