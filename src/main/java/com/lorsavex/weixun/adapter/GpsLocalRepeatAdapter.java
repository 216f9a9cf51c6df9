/*
 * Lists GPS entries with their name, their "lat,lng" text and a checkbox. Toggling a box stores
 * the new state in that entity's check flag, so the caller can read the selections from the same
 * list it passed in.
 */
package com.lorsavex.weixun.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lorsavex.weixun.activity.R;
import com.lorsavex.weixun.bean.GpsLocalEntity;

import java.util.ArrayList;
import java.util.List;

public class GpsLocalRepeatAdapter extends BaseAdapter {

	private Context context;
	
	/**
	 * Always replaced by the constructor's list. This is the caller's object, not a copy.
	 */
	private List<GpsLocalEntity> tempList = new ArrayList<GpsLocalEntity>();
	
	private int index = -1;
	

	public GpsLocalRepeatAdapter(Context context, List<GpsLocalEntity> gList) {
		this.context = context;
		this.tempList = gList;
	}

	@Override
	public int getCount() {
		return tempList.size();
	}

	@Override
	public Object getItem(int position) {
		return tempList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		ViewHolder holder;
		if (view == null) {
				view = View.inflate(context, R.layout.gps_item_repeat_list_item, null);

			holder = new ViewHolder();
			
            holder.templet_name = (TextView) view.findViewById(R.id.repeat_txt_title);
            holder.templet_content = (TextView) view.findViewById(R.id.repeat_txt_desc);
            
            holder.checked = (CheckBox) view.findViewById(R.id.repeat_chk_sel);
            
           view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		holder.templet_name.setText(tempList.get(position).getRemind());
		holder.templet_content.setText(tempList.get(position).getLatitude()+","+tempList.get(position).getLongitude());
        // Rebound on every bind so that a toggle on a recycled row updates the entity at the
        // position now shown. Each change also triggers a full list refresh.
        holder.checked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isCheck) {
            	tempList.get(position).setCheck(isCheck);
            	
            	GpsLocalRepeatAdapter.this.notifyDataSetChanged();
            }
        });
        holder.checked.setChecked(tempList.get(position).isCheck());
		
		return view;
	}
	
	public class ViewHolder {
		TextView templet_name;
		TextView templet_content;
		
		CheckBox checked;
	}
}
