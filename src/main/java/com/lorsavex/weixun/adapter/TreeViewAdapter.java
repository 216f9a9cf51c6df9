/*
 * The two-level lists of the number import: each group is a node with a name (parent), an icon
 * (parentImg) and its children (childs), shown with telphone_city_expand_group; the subclass
 * shows and opens a child.
 */
package com.lorsavex.weixun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsavex.weixun.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * C is the child type and N the node type a subclass fixes, so getChild returns C without casts
 * and a subclass only has to supply getChildView.
 */
public abstract class TreeViewAdapter<C, N extends TreeViewAdapter.Node<C>> extends BaseExpandableListAdapter {

	public static class Node<C> {
		/**
		 * Shown through String.valueOf, so any object works and null shows as "null"; parentImg
		 * must be a drawable resource id.
		 */
		public Object parent;
		public int parentImg;
		public List<C> childs = new ArrayList<C>();
	}

	protected Context context;
	private List<N> treeNodes = new ArrayList<N>();

	public TreeViewAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Returns the live list, not a copy; after changing it the caller must call
	 * notifyDataSetChanged, as UpdateTreeNode does.
	 */
	public List<N> GetTreeNode() {
		return treeNodes;
	}

	/**
	 * Swaps in the caller's list object itself, so later changes to that list also reach the
	 * adapter.
	 */
	public void UpdateTreeNode(List<N> nodes) {
		treeNodes = nodes;
		notifyDataSetChanged();
	}

	public int getGroupCount() {
		return treeNodes.size();
	}

	public int getChildrenCount(int groupPosition) {
		return treeNodes.get(groupPosition).childs.size();
	}

	public Object getGroup(int groupPosition) {
		return treeNodes.get(groupPosition).parent;
	}

	public C getChild(int groupPosition, int childPosition) {
		return treeNodes.get(groupPosition).childs.get(childPosition);
	}

	/**
	 * Ids are just positions and hasStableIds is false, so the list cannot track a row after the
	 * data changes.
	 */
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Inflates a new row on every call and ignores convertView, so group rows are never
		// reused.
		View view = LayoutInflater.from(context).inflate(R.layout.telphone_city_expand_group, parent, false);
		((ImageView) view.findViewById(R.id.tubiao)).setImageResource(treeNodes.get(groupPosition).parentImg);
		((TextView) view.findViewById(R.id.content_001)).setText(String.valueOf(treeNodes.get(groupPosition).parent));
		return view;
	}
}
