/*
 * Builds a three-group expandable list of carriers for one city, with each group holding the
 * prefix types that the database stores for that carrier in that city. onCreate takes the city
 * from the intent, and findViewById then sets the titles, fills groups and childs, turns each
 * group into a TreeNode and hands the nodes to the adapter; initView does nothing. Group ids 1, 2
 * and 3 link each group both to the child list stored under the same key and to the carrier code
 * passed to getTelphoneTypeList.
 */
package com.lorsavex.weixun.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lorsavex.framework.activity.base.BaseActivity;
import com.lorsavex.weixun.adapter.TelphoneTypeListViewAdapter;
import com.lorsavex.weixun.adapter.TelphoneTypeListViewAdapter.TreeNode;
import com.lorsavex.weixun.bean.TelphoneTypeEntity;
import com.lorsavex.weixun.db.CityTownFormDBHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TelphoneTypeActivity extends BaseActivity {
	private TextView titlebar_tv_01;
	private ExpandableListView expandableListView;
	private TelphoneTypeListViewAdapter treeViewAdapter;

	private CityTownFormDBHelper cityTownDbHelper;

	/**
	 * Group rows, each a map with "name", "id" and "iv" keys; initGroups clears and refills this
	 * list.
	 */
	List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
	/**
	 * Child rows keyed by the group id as a string ("1", "2", "3"); initChilds clears and refills
	 * this map.
	 */
	Map<String, List<Map<String, Object>>> childs = new HashMap<String, List<Map<String, Object>>>();
	// 城市基本信息
	public static String cityname = "";// 城市名
	public static String cityid = "";// 城市id
	public TextView citynameTextView;// 城市

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.telphone_type_follow);
		cityTownDbHelper = new CityTownFormDBHelper(this);
		if (getIntent() != null) {
			cityname = getIntent().getStringExtra("cityname");
			cityid = getIntent().getStringExtra("cityid");
		}
		// cityid has to be set before this call, because initChilds reads it while findViewById
		// builds the tree.
		findViewById();
		initView();

	}

	@Override
	protected void findViewById() {
		titlebar_tv_01 = (TextView) findViewById(R.id.titlebar_tv_01);
		titlebar_tv_01.setText("选择号段类型");
		citynameTextView = (TextView) this.findViewById(R.id.cityname);
		citynameTextView.setText(cityname);
		treeViewAdapter = new TelphoneTypeListViewAdapter(this);
		expandableListView = (ExpandableListView) findViewById(R.id.teltype_expandableListView);

		// 设置组列表及子列表
		groups = initGroups();
		childs = initChilds();

		// 在根据实际情况生成树节点
		List<TreeNode> treeNode = treeViewAdapter.GetTreeNode();
		for (int i = 0; i < groups.size(); i++) {
			TreeNode node = new TreeNode();
			node.parent = groups.get(i).get("name");
			node.parentImg = (Integer) (groups.get(i).get("iv"));
			// The group id is an Integer, so toString yields "1", "2" or "3", the same keys
			// initChilds uses.
			node.childs = childs.get(groups.get(i).get("id").toString());
			treeNode.add(node);
		}
		treeViewAdapter.UpdateTreeNode(treeNode);

		// 设置adater
		expandableListView.setAdapter(treeViewAdapter);

	}

	@Override
	protected void initView() {
	}

	/**
	 * 初始化分组列表：移动、联通、电信三个运营商
	 * 
	 * @return 分组列表
	 */
	public List<Map<String, Object>> initGroups() {
		// The list is cleared first so that a repeated call does not append the three groups a
		// second time.
		groups.clear();
		Map<String, Object> itemMap = new HashMap<String, Object>();
		itemMap.put("name", "中国移动");
		itemMap.put("id", 1);
		itemMap.put("iv", R.drawable.yidong);
		groups.add(itemMap);
		itemMap = new HashMap<String, Object>();
		itemMap.put("name", "中国联通");
		itemMap.put("id", 2);
		itemMap.put("iv", R.drawable.liantong);
		groups.add(itemMap);
		itemMap = new HashMap<String, Object>();
		itemMap.put("name", "中国电信");
		itemMap.put("id", 3);
		itemMap.put("iv", R.drawable.dianxin);
		groups.add(itemMap);
		return groups;
	}

	/**
	 * 初始化子列表：按运营商从数据库读取当前城市的号段类型
	 * 
	 * @return 以分组id为键的子列表
	 */
	public Map<String, List<Map<String, Object>>> initChilds() {
		childs.clear();
		List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();

		List<TelphoneTypeEntity> telphoneCityList = new ArrayList<TelphoneTypeEntity>();
		Map<String, Object> item = new HashMap<String, Object>();
		// 移动
		telphoneCityList = cityTownDbHelper.getTelphoneTypeList("1", cityid);// 获得电话号段类型列表

		for (int i = 0; i < telphoneCityList.size(); i++) {
			TelphoneTypeEntity telphoneTypeEntity = telphoneCityList.get(i);
			item = new HashMap<String, Object>();
			// "id" holds the entity's city id and "name" holds its getTellx value, which becomes
			// the child label.
			item.put("id", telphoneTypeEntity.getCityid());
			item.put("name", telphoneTypeEntity.getTellx());
			item.put("iv", R.drawable.yidongbg);
			itemList.add(item);

		}
		childs.put("1", itemList);
		// 联通
		telphoneCityList = cityTownDbHelper.getTelphoneTypeList("2", cityid);// 获得电话号段类型列表
		itemList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < telphoneCityList.size(); i++) {
			TelphoneTypeEntity telphoneTypeEntity = telphoneCityList.get(i);
			item = new HashMap<String, Object>();
			item.put("id", telphoneTypeEntity.getCityid());
			item.put("name", telphoneTypeEntity.getTellx());
			item.put("iv", R.drawable.liantongbg);
			itemList.add(item);

		}
		childs.put("2", itemList);
		// 电信
		telphoneCityList = cityTownDbHelper.getTelphoneTypeList("3", cityid);// 获得电话号段类型列表
		itemList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < telphoneCityList.size(); i++) {
			TelphoneTypeEntity telphoneTypeEntity = telphoneCityList.get(i);
			item = new HashMap<String, Object>();
			item.put("id", telphoneTypeEntity.getCityid());
			item.put("name", telphoneTypeEntity.getTellx());
			item.put("iv", R.drawable.dianxinbg);
			itemList.add(item);

		}
		childs.put("3", itemList);

		return childs;
	}
}
