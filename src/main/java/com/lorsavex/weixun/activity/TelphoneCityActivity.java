/*
 * Shows provinces as groups of an expandable list, each group holding its cities, all read through
 * CityTownFormDBHelper. The helper is created in onCreate before initView, which needs it to query
 * the provinces and then each province's cities.
 */
package com.lorsavex.weixun.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsavex.framework.activity.base.BaseActivity;
import com.lorsavex.weixun.adapter.CityListViewAdapter;
import com.lorsavex.weixun.adapter.CityListViewAdapter.TreeNode;
import com.lorsavex.weixun.bean.Provinces;
import com.lorsavex.weixun.db.CityTownFormDBHelper;

import java.util.ArrayList;
import java.util.List;

public class TelphoneCityActivity extends BaseActivity {

	 private TextView titlebar_tv_01;
	 private RelativeLayout follow_rl_01;
	 private CityTownFormDBHelper cityTownDbHelper;
	 private ExpandableListView expandableListView;
	 /**
	  * Starts empty and is replaced by the database result in initView.
	  */
	 private ArrayList<Provinces> provinceList=new ArrayList<Provinces>();
	 private CityListViewAdapter treeViewAdapter;
	 @Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(R.layout.telphone_city_follow);
		 cityTownDbHelper = new CityTownFormDBHelper(this);
		 findViewById();
		 initView();
	}
	@Override
	protected void findViewById() {
		 titlebar_tv_01=(TextView) findViewById(R.id.titlebar_tv_01);
		 expandableListView =(ExpandableListView) findViewById(R.id.expandableListView);
	}

	@Override
	protected void initView() {
		
		 titlebar_tv_01.setText("手机号码导入");
		 provinceList=cityTownDbHelper.getProvince();
		 treeViewAdapter = new CityListViewAdapter(this);
		 // Nodes are appended to the adapter's own list, handed back through UpdateTreeNode, and
		 // only then is the adapter attached.
		 List<TreeNode> treeNode = treeViewAdapter.GetTreeNode();
		 for(int i=0;i<provinceList.size();i++){
			 TreeNode node = new TreeNode();
			 node.parent = provinceList.get(i).getProvincename();
			 node.parentImg=R.drawable.slector_shake;
			 // Cities are looked up by the province id turned into a string, with one query per
			 // province.
			 node.childs = cityTownDbHelper.getCity(provinceList.get(i).getId()+"");
			 treeNode.add(node);
		 }
		 treeViewAdapter.UpdateTreeNode(treeNode);
		 expandableListView.setAdapter(treeViewAdapter);
	}
    
}
