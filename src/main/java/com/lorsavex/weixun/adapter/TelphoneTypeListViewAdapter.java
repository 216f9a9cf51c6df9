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
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsavex.weixun.activity.R;
import com.lorsavex.weixun.activity.TelphoneSelectedActivity;
import com.lorsavex.weixun.activity.TelphoneTypeActivity;

import java.util.Map;

public class TelphoneTypeListViewAdapter extends TreeViewAdapter<Map<String, Object>, TelphoneTypeListViewAdapter.TreeNode> {

	public static class TreeNode extends TreeViewAdapter.Node<Map<String, Object>> {
	}

	public TelphoneTypeListViewAdapter(Context context) {
		super(context);
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		final Map<String, Object> item = getChild(groupPosition, childPosition);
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
