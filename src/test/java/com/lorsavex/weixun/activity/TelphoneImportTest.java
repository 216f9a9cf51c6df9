/*
 * Walks the number-import flow: the province and city list, the carrier and segment list, and the
 * segment grid whose tap imports that segment's numbers into the local database. The screens pass
 * cityname, cityid and telphonetype extras from one to the next, and each test starts the next
 * screen with those extras itself. tap builds a child view straight from the adapter and clicks
 * it, returning the activity that click started.
 */
package com.lorsavex.weixun.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.framework.dialog.SimpleHUD;
import com.lorsavex.weixun.bean.TelphoneEntity;
import com.lorsavex.weixun.db.CityTownFormDBHelper;
import com.lorsavex.weixun.db.MylocatTelphoneDbHelper;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TelphoneImportTest {

	@Before
	public void setUp() {
		// the device's part: the system makes the app's data folder; the helper makes databases/
		File app = new File(CityTownFormDBHelper.DB_PATH);
		app.mkdirs();
		// Deleting eworkform.db keeps state written by one test, such as a segment marked
		// imported, out of the next.
		new File(app, "databases/eworkform.db").delete();
	}

	@After
	public void tearDown() {
		SimpleHUD.dismiss();
	}

	/**
	 * The child view comes fresh from the adapter rather than from the laid-out list, so the click
	 * reaches the view's own listener, which starts the next screen.
	 */
	private static Intent tap(Activity activity, int listId, int group, int child) {
		ExpandableListView list = (ExpandableListView) activity.findViewById(listId);
		list.getExpandableListAdapter().getChildView(group, child, false, null, list).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void cityListShowsProvincesAndOpensTypes() {
		TelphoneCityActivity activity = Robolectric.setupActivity(TelphoneCityActivity.class);
		ExpandableListAdapter adapter = ((ExpandableListView) activity.findViewById(R.id.expandableListView)).getExpandableListAdapter();
		assertEquals(3, adapter.getGroupCount());
		// Group 1 must hold the expected province with two cities, and its child 1 opens the types
		// screen with that city's name and id "202".
		assertEquals("广东省", adapter.getGroup(1));
		assertEquals(2, adapter.getChildrenCount(1));
		Intent types = tap(activity, R.id.expandableListView, 1, 1);
		assertEquals(TelphoneTypeActivity.class.getName(), types.getComponent().getClassName());
		assertEquals("深圳", types.getStringExtra("cityname"));
		assertEquals("202", types.getStringExtra("cityid"));
	}

	@Test
	public void typeListShowsCarriersAndOpensSegments() {
		Intent start = new Intent().putExtra("cityname", "深圳").putExtra("cityid", "202");
		TelphoneTypeActivity activity = Robolectric.buildActivity(TelphoneTypeActivity.class, start).setup().get();
		ExpandableListAdapter adapter = ((ExpandableListView) activity.findViewById(R.id.teltype_expandableListView)).getExpandableListAdapter();
		assertEquals("中国移动", adapter.getGroup(0));
		assertEquals(3, adapter.getChildrenCount(0));
		assertEquals(2, adapter.getChildrenCount(2));
		// Group 0, child 2 is the segment "139", passed on with the city extras.
		Intent segments = tap(activity, R.id.teltype_expandableListView, 0, 2);
		assertEquals(TelphoneSelectedActivity.class.getName(), segments.getComponent().getClassName());
		assertEquals("深圳", segments.getStringExtra("cityname"));
		assertEquals("202", segments.getStringExtra("cityid"));
		assertEquals("139", segments.getStringExtra("telphonetype"));
	}

	@Test
	public void tapOnSegmentImportsItsNumbers() {
		Intent start = new Intent().putExtra("cityname", "深圳").putExtra("cityid", "202").putExtra("telphonetype", "139");
		TelphoneSelectedActivity activity = Robolectric.buildActivity(TelphoneSelectedActivity.class, start).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.gridview);
		assertEquals(3, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(1, null, grid);
		assertEquals("1390751", ((TextView) cell.findViewById(R.id.select_item_text)).getText().toString());
		// Item click at position 1 imports segment 1390751. The import finishes off the click, so
		// the test waits for the HUD to report the 9999-row count.
		grid.performItemClick(cell, 1, 1);
		Support.waitFor(() -> "导入成功9999条".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.simplehud_message)).getText().toString()));

		MylocatTelphoneDbHelper numbers = new MylocatTelphoneDbHelper(activity);
		// The nine-digit segment is extended by the suffixes 0001 to 9999, giving 13907510001
		// first and 13907519999 at index 9998.
		assertEquals(9999, numbers.getTelphoneCount());
		// The argument caps the number of rows returned; at "10000" it is above the 9999 stored,
		// so all of them come back.
		List<TelphoneEntity> all = numbers.getTelphoneEntityList("10000");
		assertEquals("13907510001", all.get(0).getTelphonenum());
		assertEquals("13907519999", all.get(9998).getTelphonenum());
		// After the import the segment's zt becomes "1", and the rebound grid cell then shows its
		// second image.
		assertEquals("1", new CityTownFormDBHelper(activity).getTelphoneList("139", "202").get(1).getZt());
		assertEquals(View.VISIBLE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.select_item_image2).getVisibility());
	}
}
