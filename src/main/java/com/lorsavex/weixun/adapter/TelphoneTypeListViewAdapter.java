/*
 * The carrier tree of the number import: each group is a carrier (its name and icon) and its
 * children are the city's segment types as maps with "id" (the city id), "name" (the type) and
 * "iv" (its icon). Tapping a type opens TelphoneSelectedActivity with the city and the type.
 */
package com.lorsavex.weixun.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsavex.weixun.activity.R;
import com.lorsavex.weixun.activity.TelphoneSelectedActivity;
import com.lorsavex.weixun.activity.TelphoneTypeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TelphoneTypeListViewAdapter extends BaseExpandableListAdapter {

	public static class TreeNode {
		public Object parent;
		public int parentImg;
		public List<Map<String, Object>> childs = new ArrayList<Map<String, Object>>();
	}

	private Context context;
	private List<TreeNode> treeNodes = new ArrayList<TreeNode>();

	public TelphoneTypeListViewAdapter(Context context) {
		this.context = context;
	}

	public List<TreeNode> GetTreeNode() {
		return treeNodes;
	}

	public void UpdateTreeNode(List<TreeNode> nodes) {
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

	public Object getChild(int groupPosition, int childPosition) {
		return treeNodes.get(groupPosition).childs.get(childPosition);
	}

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
		View view = LayoutInflater.from(context).inflate(R.layout.telphone_city_expand_group, parent, false);
		((ImageView) view.findViewById(R.id.tubiao)).setImageResource(treeNodes.get(groupPosition).parentImg);
		((TextView) view.findViewById(R.id.content_001)).setText(String.valueOf(treeNodes.get(groupPosition).parent));
		return view;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		final Map<String, Object> item = treeNodes.get(groupPosition).childs.get(childPosition);
		View view = LayoutInflater.from(context).inflate(R.layout.telphone_type_cell, parent, false);
		((ImageView) view.findViewById(R.id.ImageView01)).setImageResource((Integer) item.get("iv"));
		((TextView) view.findViewById(R.id.friendname)).setText(String.valueOf(item.get("name")));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TelphoneSelectedActivity.class);
				intent.putExtra("cityname", TelphoneTypeActivity.cityname);
				intent.putExtra("cityid", String.valueOf(item.get("id")));
				intent.putExtra("telphonetype", String.valueOf(item.get("name")));
				intent.putExtra("telphonevalue", String.valueOf(item.get("name")));
				context.startActivity(intent);
			}
		});
		return view;
	}
}
