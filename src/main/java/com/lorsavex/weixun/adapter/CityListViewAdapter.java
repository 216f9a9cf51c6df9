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
import android.widget.TextView;

import com.lorsavex.weixun.activity.R;
import com.lorsavex.weixun.activity.TelphoneTypeActivity;
import com.lorsavex.weixun.bean.CityTown;

public class CityListViewAdapter extends TreeViewAdapter<CityTown, CityListViewAdapter.TreeNode> {

	public static class TreeNode extends TreeViewAdapter.Node<CityTown> {
	}

	public CityListViewAdapter(Context context) {
		super(context);
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		final CityTown city = getChild(groupPosition, childPosition);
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
