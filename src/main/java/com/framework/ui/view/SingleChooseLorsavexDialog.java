/*
 * Works like SingleChooseDialog but takes a list of SingleChoose items and shows each item's
 * getName. The title, list and adapter are bound in onAttachedToWindow, after onCreate has set the
 * layout. Every row keeps its position as its view id and reports clicks to this dialog, which
 * turns the id back into a position for the listener set through setListener. Back cancels the
 * dialog.
 */
package com.framework.ui.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsavex.weixun.activity.R;

import java.util.ArrayList;

public class SingleChooseLorsavexDialog extends ProgressDialog implements
		View.OnClickListener {
	private String title;
	/**
	 * Position of the marked row; a negative value leaves every row unmarked.
	 */
	private int index;
	private ListView listView;
	private SingleChooseLorsavexListener listener;
	private ArrayList<SingleChoose> data;

	public SingleChooseLorsavexDialog(Context context, ArrayList<SingleChoose> data, String title,int index) {
		super(context, R.style.dialog);
		setCanceledOnTouchOutside(false);
		this.index=index;
		this.title = title;
		this.data = data;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.framework_dialog_single_choose);
	}

	@Override
	public void onAttachedToWindow() {
		((TextView) findViewById(R.id.title)).setText(title);
		listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(new MyAdapter());
		super.onAttachedToWindow();
	}

	/**
	 * Override onKeyDown method to call cancel.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.cancel();
			res = false;
		} else {
			res = super.onKeyDown(keyCode, event);
		}

		return res;
	}
	
	class MyAdapter extends BaseAdapter
	{
		@Override
		public int getCount() {
			// data must not be null; its size gives the row count.
			return data.size();
		}
		@Override
		public Object getItem(int position) {
			return data.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View v=LayoutInflater.from(getContext()).inflate(R.layout.framework_item_dialog_query, null);
			((TextView)v.findViewById(R.id.item_text)).setText(data.get(position).getName());
			View view=v.findViewById(R.id.item_check);
			// Only the row at position index shows the checked background; the rest get the other
			// drawable.
			view.setBackgroundResource(index==position?R.drawable.framework_check_true:R.drawable.framework_checkbox_true);
			// The position kept in the view id is what onClick hands to the listener.
			v.setId(position);
			v.setOnClickListener(SingleChooseLorsavexDialog.this);
			return v;
		}
		
	}
	public static interface SingleChooseLorsavexListener
	{
		public void onChoosed(Dialog dialog,int id);
	}

	@Override
	public void onClick(View v) {
		// A click on the row that is already marked skips the redraw, but the listener is still
		// called.
		if(index!=v.getId()) {
			// The old mark is reset only when its row is on screen; child views count from the
			// first visible position.
			if(index >= 0 && listView.getChildAt(index-listView.getFirstVisiblePosition())!=null)
			listView.getChildAt(index-listView.getFirstVisiblePosition()).findViewById(R.id.item_check).setBackgroundResource(R.drawable.framework_check_unselected);
			v.findViewById(R.id.item_check).setBackgroundResource(R.drawable.framework_check_true);
			index=v.getId();
    	    } 
		if(listener!=null)
			listener.onChoosed(this,v.getId());
	}
	
   /**
    * Returns this so the call can be chained after the constructor.
    */
   public SingleChooseLorsavexDialog setListener(SingleChooseLorsavexListener listener) {
		this.listener =listener;
		return this;
	  }
}
