/*
 * Lists saved GPS favourites, each with its name and "lat,lng" text and three buttons. Delete
 * removes the entry from the database and from the list. Edit opens a dialog that checks the new
 * name and coordinates, writes them into the same entity and updates the database. Set-location
 * broadcasts the coordinates with Constants.ACTION_SETUP_NOWLOCAL. The adapter works on the
 * caller's list object, so addData and delData change the caller's data as well, and every change
 * is followed by notifyDataSetChanged.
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

import com.lorsavex.weixun.activity.R;
import com.lorsavex.weixun.bean.GpsLocalEntity;
import com.lorsavex.weixun.config.Constants;
import com.lorsavex.weixun.db.MyGpslocatDbHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class GpsLocalMyFavAdapter extends BaseAdapter {

	private Context context;
	
	/**
	 * The initial empty list is always replaced by the constructor's argument. It is the same
	 * object, not a copy.
	 */
	private List<GpsLocalEntity> tempList = new ArrayList<GpsLocalEntity>();

	private int index = -1;
	
	/**
	 * Created on the thread that builds the adapter. Toasts are posted through it.
	 */
	Handler handler = new Handler();
	

	public GpsLocalMyFavAdapter(Context context, List<GpsLocalEntity> gList) {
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
		// The id is the row's position, so it changes when earlier rows are deleted.
		return position;
	}
	
	// 添加一个元素
	public void addData(GpsLocalEntity model) {
		tempList.add(model);
		notifyDataSetChanged();
	}
	
	public void delData(int position) {
		// Removes by index. A position outside 0..size-1 throws IndexOutOfBoundsException.
		tempList.remove(position);
		notifyDataSetChanged();
	}
	
	public void flush(){
		notifyDataSetChanged();
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.gps_item_myfav_list_item, null);

			holder = new ViewHolder();
			
            holder.templet_name = (TextView) convertView.findViewById(R.id.txt_title);
            holder.templet_content = (TextView) convertView.findViewById(R.id.txt_desc);
            
            holder.myfav_btn_del = (Button) convertView.findViewById(R.id.myfav_btn_del);
            holder.myfav_btn_edit = (Button) convertView.findViewById(R.id.myfav_btn_edit);
            holder.myfav_btn_set_loc = (Button) convertView.findViewById(R.id.myfav_btn_set_loc);
            
            convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.templet_name.setText(tempList.get(position).getRemind());
		holder.templet_content.setText(tempList.get(position).getLatitude()+","+tempList.get(position).getLongitude());

		//按钮事件
		holder.myfav_btn_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MyGpslocatDbHelper.getInstance(context).delOne(tempList.get(position).getId());
				delData(position);
				
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
		
		//按钮事件
		holder.myfav_btn_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Passes the entity itself. The dialog mutates it in place, so flush alone is
				// enough to show the new values.
				editLocal(tempList.get(position));
			}
		});
		
		//按钮事件
		holder.myfav_btn_set_loc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent mIntent = new Intent(Constants.ACTION_SETUP_NOWLOCAL);
				mIntent.putExtra("latitude", tempList.get(position).getLatitude());
				mIntent.putExtra("longitude", tempList.get(position).getLongitude());
				context.sendBroadcast(mIntent);
			}
		});
		
		return convertView;
	}
	
	public class ViewHolder {
		TextView templet_name;
		TextView templet_content;
		
		Button myfav_btn_del;
		Button myfav_btn_edit;
		Button	myfav_btn_set_loc;
	}
	
	//编辑
	   public void editLocal(GpsLocalEntity gpsLocalEntity) {

		   View textEntryView = LayoutInflater.from(context).inflate(R.layout.gps_dialog_fav_add, null);
		   final EditText nameEditText = (EditText)textEntryView.findViewById(R.id.local_edit_name);
		   final EditText latEditText = (EditText)textEntryView.findViewById(R.id.local_edit_lat);
		   final EditText lngEditText = (EditText)textEntryView.findViewById(R.id.local_edit_lng);
		   final TextView view = (TextView) textEntryView.findViewById(R.id.txtError);
	   
		   // Fields are prefilled only when the entity and its latitude are non-null. Otherwise
		   // the dialog opens empty.
		   if(null != gpsLocalEntity && null != gpsLocalEntity.getLatitude()){
			   nameEditText.setText(gpsLocalEntity.getRemind());
			   latEditText.setText(gpsLocalEntity.getLatitude()+"");
			   lngEditText.setText(gpsLocalEntity.getLongitude()+"");
		   }

		   AlertDialog.Builder ad1 = new AlertDialog.Builder(context);
		   ad1.setIcon(R.drawable.tooltip_next);
		   ad1.setTitle("编辑");
		   ad1.setView(textEntryView);
		       ad1.setPositiveButton("确认", new DialogInterface.OnClickListener()
		       {
		                public void onClick(DialogInterface dialog, int i)
		                {
		                	try {   
		        	            // AlertDialog's button handling dismisses the dialog after
		        	            // onClick. Clearing the private mShowing flag on its Dialog
		        	            // superclass through reflection keeps it on screen, so a failed
		        	            // check below can return and leave the user's input in place. A
		        	            // missing field only prints a stack trace.
		        	            Field field =dialog.getClass().getSuperclass().getDeclaredField("mShowing"); 
		        	            field.setAccessible(true); 
		        	            //将 mShowing变量设为false，表示对话框已关闭 
		        	            field.set(dialog, false);   
		        	        } catch (NoSuchFieldException e) {
		        	        	 e.printStackTrace();   
		        	        } catch (IllegalAccessException e) {
		        	            e.printStackTrace();   
		        	        } catch (IllegalArgumentException e) {
		        	        	e.printStackTrace();   
		        	        }
		                	
		                	// Checks run in order: name, latitude, longitude. The first failure
		                	// shows a toast and returns without saving. Example: name "home", lat
		                	// "abc" shows "lat不合法" and nothing is written.
		                	String title = nameEditText.getText().toString();
		        			if("".equals(title) ){
		        				handler.post(new Runnable() {
		        					@Override
		        					public void run() {
		        						Toast.makeText(context, "备注为空", Toast.LENGTH_SHORT).show();
		        					}
		        				});
		        				return;
		        			}
		        			
		        			String strLat = latEditText.getText().toString();
		        			if("".equals(strLat) || !isDouble(strLat)){
		        				handler.post(new Runnable() {
		        					@Override
		        					public void run() {
		        						Toast.makeText(context, "lat不合法", Toast.LENGTH_SHORT).show();
		        					}
		        				});
		        				return;
		        			}
		        			
		        			String strLng = lngEditText.getText().toString();
		        			if("".equals(strLng) || !isDouble(strLng)){
		        				handler.post(new Runnable() {
		        					@Override
		        					public void run() {
		        						Toast.makeText(context, "lng不合法", Toast.LENGTH_SHORT).show();
		        					}
		        				});
		        				return;
		        			}
		        			
		        			// The entity is changed only after all three inputs pass. The database
		        			// update and list refresh follow.
		        			gpsLocalEntity.setRemind(title);
		        			gpsLocalEntity.setLatitude(Double.parseDouble(strLat));
		        			gpsLocalEntity.setLongitude(Double.parseDouble(strLng));
		        			
		        			MyGpslocatDbHelper.getInstance(context).update(gpsLocalEntity);
		        			handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
								}
							});
		        			
		        			flush();
		        			try {
		        	            // 将mShowing变量设为true，使对话框可以关闭
		        	            Field field =dialog.getClass().getSuperclass().getDeclaredField("mShowing");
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
		            });
		            ad1.setNegativeButton("取消", new DialogInterface.OnClickListener()
		            {
		                public void onClick(DialogInterface dialog, int i)
		                {
		                	 try {   
		                 	            // Restores mShowing to true, so the following dismiss
		                 	            // closes the dialog.
		                 	            Field field =dialog.getClass().getSuperclass().getDeclaredField("mShowing"); 
		                 	            field.setAccessible(true); 
		                 	            //将 mShowing变量设为true，表示对话框已打开 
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
		            ad1.show();// 显示对话框
		            
	    }
	   
	   /**
	    * Returns true exactly when Double.parseDouble accepts the text. That includes surrounding
	    * whitespace, exponents such as "1e3", and "NaN" or "Infinity". For example, "31.2" gives
	    * true and "31,2" gives false.
	    */
	   public boolean isDouble(String text) {   
		    boolean status = false;
		    try {
		        Double.parseDouble(text);
		        status = true;
		    } catch (NumberFormatException e) {
		    }
		    return status;   
		} 
}
