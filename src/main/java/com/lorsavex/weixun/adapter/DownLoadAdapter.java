/*
 * Rows of the download screen, one per file: the name shown, the file name the download is saved
 * under, its path on the server, and the start, pause and open buttons that download_list_item
 * binds to the screen's startDownload, pauseDownload and openDownload.
 */
package com.lorsavex.weixun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorsavex.weixun.activity.R;
import com.lorsavex.weixun.bean.WeixinVersionEntity;

import java.util.List;

public class DownLoadAdapter extends BaseAdapter {

	private Context context;
	private List<WeixinVersionEntity> list;

	public DownLoadAdapter(Context context, List<WeixinVersionEntity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.download_list_item, parent, false);
		}
		WeixinVersionEntity entity = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_down_nickname)).setText(entity.getName());
		((TextView) convertView.findViewById(R.id.tv_down_name)).setText(entity.getBbname());
		((TextView) convertView.findViewById(R.id.tv_download_url)).setText(entity.getBbdz());
		return convertView;
	}
}
