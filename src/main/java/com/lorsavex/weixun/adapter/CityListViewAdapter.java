/*
 * The province tree of the number import: each group is a province (its name and icon) and its
 * children are the province's cities. Tapping a city opens TelphoneTypeActivity with the
 * city's name and id.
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
import com.lorsavex.weixun.activity.TelphoneTypeActivity;
import com.lorsavex.weixun.bean.CityTown;

import java.util.ArrayList;
import java.util.List;

public class CityListViewAdapter extends BaseExpandableListAdapter {

	public static class TreeNode {
		public String parent;
		public int parentImg;
		public List<CityTown> childs = new ArrayList<CityTown>();
	}

	private Context context;
	private List<TreeNode> treeNodes = new ArrayList<TreeNode>();

	public CityListViewAdapter(Context context) {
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
		((TextView) view.findViewById(R.id.content_001)).setText(treeNodes.get(groupPosition).parent);
		return view;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		final CityTown city = treeNodes.get(groupPosition).childs.get(childPosition);
		View view = LayoutInflater.from(context).inflate(R.layout.telphone_city_cell, parent, false);
		((TextView) view.findViewById(R.id.friendname)).setText(city.getCityname());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TelphoneTypeActivity.class);
				intent.putExtra("cityname", city.getCityname());
				intent.putExtra("cityid", city.getId());
				context.startActivity(intent);
			}
		});
		return view;
	}
}
