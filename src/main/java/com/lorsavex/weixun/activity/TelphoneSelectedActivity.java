/*
 * Shows the number prefixes of one carrier type in one city as a grid, and on a tap generates and
 * stores every subscriber number under the tapped prefix. onCreate reads the city and type from
 * the intent, and initView loads the prefix list through CityTownFormDBHelper and binds it to the
 * grid adapter. A tap marks the item as imported, shows a loading HUD and starts MyThread.
 * MyThread builds the numbers, batch-inserts them, updates the prefix state and posts
 * UpdatePhoneNum to handler, which reports the count on the UI thread and redraws the grid. The
 * field teltype carries the tapped prefix from the tap to the worker.
 */
package com.lorsavex.weixun.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsavex.framework.activity.base.BaseActivity;
import com.lorsavex.weixun.bean.TelphoneEntity;
import com.lorsavex.weixun.bean.TelphoneTypeEntity;
import com.lorsavex.weixun.db.CityTownFormDBHelper;
import com.lorsavex.weixun.db.MylocatTelphoneDbHelper;
import com.framework.dialog.SimpleHUD;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机号段选择
 */
public class TelphoneSelectedActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private TextView titlebar;
	private GridView gridView;
	private CityTownFormDBHelper cityTownDbHelper;
	private SimpleAdapter simpleAdapter;
	/**
	 * Backing list for SimpleAdapter, whose positions match grid positions; initView replaces it
	 * and onItemClick changes an entry's state in place.
	 */
	public List<TelphoneTypeEntity> teltypeList = new ArrayList<TelphoneTypeEntity>();

	// 获取控件
	
    public TextView citynameTextView;// 城市
	// 获取传来的值
	public String cityname = "";// 城市名
	public String cityid = "";// 城市ID
	// 定义传递的值
	public String telphonetype = "";// 手机类型
	public String telphonevalue = "";// 号码值
	// 号码导入完成的消息
	private static final int UpdatePhoneNum=1;
	MylocatTelphoneDbHelper telphoneDbHelper;
    TelphoneEntity msg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.follow_selected);
		cityTownDbHelper = new CityTownFormDBHelper(this);
		telphoneDbHelper=new MylocatTelphoneDbHelper(this);
		// 获取值
		if (getIntent() != null) {
			cityname = getIntent().getStringExtra("cityname");
			cityid = getIntent().getStringExtra("cityid");
			telphonetype = getIntent().getStringExtra("telphonetype");
			telphonevalue = getIntent().getStringExtra("telphonevalue");

		}
		// Must run before initView, which writes into the views assigned here.
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		titlebar = (TextView) findViewById(R.id.titlebar_tv_01);
		citynameTextView = (TextView) findViewById(R.id.cityname);
		telphonetypeTextView = (TextView) findViewById(R.id.telphonetypename);
		gridView = (GridView) findViewById(R.id.gridview);

	}

	@Override
	protected void initView() {
		titlebar.setText("选择号段");
		citynameTextView.setText(cityname);
		telphonetypeTextView.setText(telphonetype);
		teltypeList = cityTownDbHelper.getTelphoneList(telphonetype, cityid);// 获取手机类型列表
	
		simpleAdapter = new SimpleAdapter();
		gridView.setAdapter(simpleAdapter);
		gridView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long id) {
		SimpleHUD.showLoadingMessage(this, "导入中...", true);
		// The prefix is stored in a field because MyThread reads it from there when it runs. Zt is
		// set to "1" on the UI thread so that the imported marker shows once the handler calls
		// notifyDataSetChanged.
		teltype=teltypeList.get(position).getMobilenumber();
		teltypeList.get(position).setZt("1");
		// The insert runs off the UI thread; its result comes back only through handler.
		new Thread(new MyThread()).start();
	}
	 public class MyThread implements Runnable {

			@Override
			public void run() {
				// 生成该号段下的全部号码（后四位 0001-9999）并写入数据库
				List<TelphoneEntity> list = new ArrayList<TelphoneEntity>();
				TelphoneEntity entity;
				String bstr;
				// i runs from 1 to 9999, so the list holds 9999 numbers and suffix 0000 is not
				// generated; for prefix P the numbers are P0001 through P9999.
				for (int i = 1; i <= 9999; i++) {

					bstr = getNum(i + "");
					entity = new TelphoneEntity();
					
					entity.setTelphonenum(teltype+bstr);
					entity.setTelphonetype(teltype);
					entity.setZt("0");
					
					list.add(entity);

				}
				
               // Numbers are inserted first, then the prefix row is set to state "1" in the city
               // database.
               telphoneDbHelper.insertBatch(list);
               
               cityTownDbHelper.update(teltype, "1");
				Message msg = Message.obtain();
				// The count is sent as a string and is always 9999 here, because the loop adds
				// exactly that many entries.
				msg.obj = list.size() + "";
				msg.what = UpdatePhoneNum;
				handler.sendMessage(msg);
			
			}

		}

	/**
	 * Left-pads with zeros to four characters: "7" gives "0007", "42" gives "0042" and "123" gives
	 * "0123"; input of four or more characters is returned unchanged.
	 */
	private String getNum(String i) {
		String temp = i;
		for (int j = i.length(); j < 4; j++) {
			temp = "0" + temp;
		}

		return temp;
	}
	
	/**
	 * Created as a field of the activity, so it is bound to the main thread and handleMessage may
	 * touch views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == UpdatePhoneNum) {
				SimpleHUD.showSuccessMessage(TelphoneSelectedActivity.this, "导入成功"+msg.obj+"条");
				simpleAdapter.notifyDataSetChanged();// 刷新手机号列表
			}

		}
	};

	/**
	 * Reads teltypeList directly, so changes to that list appear only after notifyDataSetChanged.
	 */
	public class SimpleAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		SimpleAdapter() {
			this.inflater = LayoutInflater.from(TelphoneSelectedActivity.this);
		}

		public int getCount() {

			return teltypeList.size();

		}

		public Object getItem(int position) {

			return teltypeList.get(position);

		}

		public long getItemId(int position) {

			return position;

		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;
			// A view is inflated only when none is recycled; its child views are cached in a
			// ViewHolder tag so that reuse skips findViewById.
			if (view == null) {
				view = inflater.inflate(R.layout.follow_selected_items, parent,
						false);
				holder = new ViewHolder();
				holder.item_image = (ImageView) view
						.findViewById(R.id.select_item_image);
				holder.item_image2 = (ImageView) view
						.findViewById(R.id.select_item_image2);
				holder.item_text = (TextView) view
						.findViewById(R.id.select_item_text);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.item_text.setText(teltypeList.get(position).getMobilenumber());
		
			// Lx "1" selects the yidong background and "2" the liantong one; any other value falls
			// through to dianxin.
			if (teltypeList.get(position).getLx().equals("1")){
				holder.item_image
				.setBackgroundResource(R.drawable.yidongbg);
			}else if(teltypeList.get(position).getLx().equals("2")){
				holder.item_image
				.setBackgroundResource(R.drawable.liantongbg);
			}else{
				holder.item_image
				.setBackgroundResource(R.drawable.dianxinbg);
			}
			
			// Both branches are needed, because a recycled cell would otherwise keep the marker of
			// the item it showed before.
			if(teltypeList.get(position).getZt().equals("1")){//已导入
				holder.item_image2.setVisibility(View.VISIBLE);
				
			}else{
				holder.item_image2.setVisibility(View.GONE);
			}
			return view;
		}
	}

	static class ViewHolder {
		ImageView item_image;
		ImageView item_image2;
		TextView item_text;

	}
	public TextView telphonetypeTextView;
	
	/**
	 * Prefix from the latest tap, written on the UI thread and read by MyThread.
	 */
	String teltype="";
	
}
