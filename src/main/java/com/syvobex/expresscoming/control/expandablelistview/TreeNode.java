/*
 * Mutable tree node with public fields. children starts as an empty list and may hold further
 * nodes.
 */
package com.syvobex.expresscoming.control.expandablelistview;

import java.util.ArrayList;
import java.util.List;

/**
 * 树节点. 调用方有的写 value 有的写 data, 两者同义: TreeAdapter.getGroup 返回已设置的那一个
 */
public class TreeNode {
	public Object value;
	public Object data;
	public List<TreeNode> children = new ArrayList<TreeNode>();
}
