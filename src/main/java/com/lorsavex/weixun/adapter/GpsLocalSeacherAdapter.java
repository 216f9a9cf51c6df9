/*
 * Shows a list of Baidu map search results, one row per PoiInfo, with its name, its coordinates
 * and a button that saves the point and announces it as the current location. The button writes
 * the point through MyGpslocatDbHelper and then sends a broadcast with action
 * Constants.ACTION_SETUP_NOWLOCAL carrying latitude and longitude extras, so a receiver elsewhere
 * can react. editLocal is a separate path: it opens an edit dialog for a saved GpsLocalEntity,
 * checks the typed name and coordinates with isDouble, writes the changes back through the same
 * helper and refreshes the list. The adapter holds the caller's list object itself, so delData
 * changes that list in place.
 */
package com.lorsavex.weixun.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.PoiInfo;
import com.lorsavex.weixun.activity.R;
import com.lorsavex.weixun.bean.GpsLocalEntity;
import com.lorsavex.weixun.config.Constants;
import com.lorsavex.weixun.db.MyGpslocatDbHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class GpsLocalSeacherAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this empty list with the caller's list, so the adapter shares and
	 * mutates that list.
	 */
	private List<PoiInfo> tempList = new ArrayList<PoiInfo>();
	private Context context;
	private int index = -1;
	/**
	 * Bound to the looper of the thread that constructs the adapter; the dialog's toasts are
	 * posted through it.
	 */
	Handler handler = new Handler();

	public GpsLocalSeacherAdapter(Context context, List<PoiInfo> tempList) {
		super();
		this.context = context;
		this.tempList = tempList;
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

	/**
	 * 刪除
	 * 
	 * @param position
	 *            位置
	 */
	public void delData(int position) {
		// Removes by index, so later rows move up by one; an index outside 0..size-1 throws from
		// the list.
		tempList.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * 刷新
	 */
	public void flush() {
		// Redraws the rows after data has changed outside the adapter, as editLocal does after
		// saving.
		notifyDataSetChanged();
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates a row only when no recycled view is offered, and stores the three child views
		// in a ViewHolder tag so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.gps_item_search_list_item, null);
			holder = new ViewHolder();
			holder.templet_name = (TextView) convertView
					.findViewById(R.id.serarch_txt_title);
			holder.templet_content = (TextView) convertView
					.findViewById(R.id.serarch_txt_desc);
			holder.myfav_btn_set_loc = (Button) convertView
					.findViewById(R.id.serarch_btn_set_loc);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.templet_name.setText(tempList.get(position).name);
		// A result without coordinates gets no save button and no coordinate text; otherwise the
		// description shows "lat,lng", for example "39.9,116.4".
		if (tempList.get(position).location == null) {
			holder.myfav_btn_set_loc.setVisibility(View.GONE);
			holder.templet_content.setText("");
		} else {
			holder.myfav_btn_set_loc.setVisibility(View.VISIBLE);
			holder.templet_content.setText(tempList.get(position).location.latitude
					+ "," + tempList.get(position).location.longitude);

			holder.myfav_btn_set_loc
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							// The click uses the position captured when the row was bound, so it
							// saves whatever entry sits at that index of the shared list at click
							// time; the database write happens before the broadcast.
							MyGpslocatDbHelper
									.getInstance(context)
									.insertByCheckOnly(
											new GpsLocalEntity(
													tempList.get(position).location.latitude,
													tempList.get(position).location.longitude,
													tempList.get(position).name));
							Intent mIntent = new Intent(
									Constants.ACTION_SETUP_NOWLOCAL);
							mIntent.putExtra(
									"latitude",
									tempList.get(position).location.latitude);
							mIntent.putExtra(
									"longitude",
									tempList.get(position).location.longitude);
							context.sendBroadcast(mIntent);
						}
					});
		}
		return convertView;
	}

	/**
	 * Child views of one row, kept as the row's tag.
	 */
	public class ViewHolder {
		TextView templet_name;
		TextView templet_content;
		Button myfav_btn_set_loc;
	}


	/**
	 * Opens an edit dialog prefilled from gpsLocalEntity when it has a latitude; confirming saves
	 * only when the name is non-empty and both coordinates parse as doubles, checked in that order
	 * so only the first failure is toasted.
	 */
	public void editLocal(final GpsLocalEntity gpsLocalEntity) {
		View textEntryView = LayoutInflater.from(context).inflate(
				R.layout.gps_dialog_fav_add, null);
		final EditText nameEditText = (EditText) textEntryView
				.findViewById(R.id.local_edit_name);
		final EditText latEditText = (EditText) textEntryView
				.findViewById(R.id.local_edit_lat);
		final EditText lngEditText = (EditText) textEntryView
				.findViewById(R.id.local_edit_lng);
		final TextView txtError = (TextView) textEntryView
				.findViewById(R.id.txtError);
		if (gpsLocalEntity != null && gpsLocalEntity.getLatitude() != null) {
			nameEditText.setText(gpsLocalEntity.getRemind());
			latEditText.setText("" + gpsLocalEntity.getLatitude());
			lngEditText.setText("" + gpsLocalEntity.getLongitude());
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.tooltip_next);
		builder.setTitle("编辑");
		builder.setView(textEntryView);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				try {
					// Clearing the private mShowing flag of the Dialog superclass through
					// reflection stops the framework's dismiss after the click from closing the
					// dialog, so the user can correct bad input; if the lookup fails the trace is
					// printed and the dialog closes as usual.
					Field field = dialog.getClass().getSuperclass()
							.getDeclaredField("mShowing");
					field.setAccessible(true);
					// 将mShowing变量设为false，表示对话框已关闭
					field.set(dialog, false);
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				String name = nameEditText.getText().toString();
				if ("".equals(name)) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, "备注为空",
									Toast.LENGTH_SHORT).show();
						}
					});
				} else {
					String lat = latEditText.getText().toString();
					if ("".equals(lat) || !isDouble(lat)) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context, "lat不合法",
										Toast.LENGTH_SHORT).show();
							}
						});
					} else {
						String lng = lngEditText.getText().toString();
						if ("".equals(lng) || !isDouble(lng)) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(context, "lng不合法",
											Toast.LENGTH_SHORT).show();
								}
							});
						} else {
							// isDouble only tested the text, so each value is parsed again here;
							// the entity object is changed in place before update writes it.
							gpsLocalEntity.setRemind(name);
							gpsLocalEntity.setLatitude(Double.parseDouble(lat));
							gpsLocalEntity.setLongitude(Double
									.parseDouble(lng));
							MyGpslocatDbHelper.getInstance(context).update(
									gpsLocalEntity);
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(context, "修改成功",
											Toast.LENGTH_SHORT).show();
								}
							});
							flush();
							try {
								// 将mShowing变量设为true，使对话框可以关闭
								Field field = dialog.getClass().getSuperclass()
										.getDeclaredField("mShowing");
								field.setAccessible(true);
								field.set(dialog, true);
							} catch (NoSuchFieldException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							}
							dialog.dismiss();
						}
					}
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				try {
					// Setting mShowing back to true undoes a false left by an earlier failed
					// confirm, so the dismiss below actually closes the dialog.
					Field field = dialog.getClass().getSuperclass()
							.getDeclaredField("mShowing");
					field.setAccessible(true);
					// 将mShowing变量设为true，表示对话框没关闭
					field.set(dialog, true);
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		});
		builder.show();
	}

	// 判断字符串是否是double
	public boolean isDouble(String value) {
		// Returns whether Double.parseDouble accepts the text: "12.5", "1e3", " 7 ", "NaN" and
		// "Infinity" give true, while "12,5" and "abc" give false.
		boolean flag = false;
		try {
			Double.parseDouble(value);
			flag = true;
		} catch (NumberFormatException e) {
			flag = false;
		}
		return flag;
	}
}
