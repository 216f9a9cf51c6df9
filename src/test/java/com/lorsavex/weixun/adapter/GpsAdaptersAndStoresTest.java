/*
 * Exercises three location list adapters and the database helpers they write through, inside a
 * bare Activity with a detached ListView. The favourites adapter sets the location by broadcast,
 * and edits through a dialog that rejects bad input and stays open. The search adapter saves a
 * result once and updates it on later clicks. The repeat adapter's checkbox drives the entity's
 * flag. The last test checks the import-count and number tables directly. setUp resets the
 * singleton GPS helper so each test works on its own database.
 */
package com.lorsavex.weixun.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.lorsavex.weixun.activity.R;
import com.lorsavex.weixun.bean.GpsLocalEntity;
import com.lorsavex.weixun.bean.TelphoneEntity;
import com.lorsavex.weixun.config.Constants;
import com.lorsavex.weixun.db.ImportTelphoneContDbHelper;
import com.lorsavex.weixun.db.MyGpslocatDbHelper;
import com.lorsavex.weixun.db.MylocatTelphoneDbHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GpsAdaptersAndStoresTest {

	private Activity activity;
	private ListView listView;
	private MyGpslocatDbHelper db;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.setupActivity(Activity.class);
		listView = new ListView(activity);
		// the helpers are singletons; each test has a new app, so a new database
		Field instance = MyGpslocatDbHelper.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		db = MyGpslocatDbHelper.getInstance(activity);
	}

	/**
	 * Builds a new view on each call, so every click goes through a freshly bound row.
	 */
	private View row(int position) {
		return listView.getAdapter().getView(position, null, listView);
	}

	/**
	 * Only the last broadcast is checked, and its coordinates must match exactly (delta 0).
	 */
	private void assertBroadcast(double latitude, double longitude) {
		List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
		Intent last = sent.get(sent.size() - 1);
		assertEquals(Constants.ACTION_SETUP_NOWLOCAL, last.getAction());
		assertEquals(latitude, last.getDoubleExtra("latitude", 0), 0);
		assertEquals(longitude, last.getDoubleExtra("longitude", 0), 0);
	}

	/**
	 * Fills the latest edit dialog, presses OK, runs the looper and returns the latest toast. On
	 * invalid input the dialog stays open, so the same dialog can be filled again.
	 */
	private String confirmEdit(String name, String lat, String lng) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.local_edit_name)).setText(name);
		((EditText) dialog.findViewById(R.id.local_edit_lat)).setText(lat);
		((EditText) dialog.findViewById(R.id.local_edit_lng)).setText(lng);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void myFavouritesDeleteEditAndSetLocation() {
		db.saveOnly(new GpsLocalEntity(39.9, 116.4, "天安门"));
		db.saveOnly(new GpsLocalEntity(31.2, 121.5, "外滩"));
		List<GpsLocalEntity> list = db.getAllList();
		listView.setAdapter(new GpsLocalMyFavAdapter(activity, list));
		// The description shows latitude and longitude joined by a comma.
		assertEquals("39.9,116.4", ((TextView) row(0).findViewById(R.id.txt_desc)).getText().toString());

		row(1).findViewById(R.id.myfav_btn_set_loc).performClick();
		assertBroadcast(31.2, 121.5);

		row(0).findViewById(R.id.myfav_btn_edit).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("天安门", ((EditText) dialog.findViewById(R.id.local_edit_name)).getText().toString());
		// An empty remark, then a non-numeric latitude, are refused. The dialog stays open and the
		// stored remark is unchanged until valid input is given.
		assertEquals("备注为空", confirmEdit("", "39.9", "116.4"));
		assertEquals("lat不合法", confirmEdit("故宫", "北纬", "116.4"));
		assertTrue(dialog.isShowing());
		assertEquals("天安门", db.getAllList().get(0).getRemind());
		assertEquals("修改成功", confirmEdit("故宫", "39.92", "116.39"));
		assertFalse(dialog.isShowing());
		GpsLocalEntity saved = db.getBySid(list.get(0).getId());
		assertEquals("故宫", saved.getRemind());
		assertEquals(39.92, saved.getLatitude(), 0);

		// Deleting removes the entry both from the list the adapter holds, the same object as
		// list, and from the database, leaving only the second place.
		row(0).findViewById(R.id.myfav_btn_del).performClick();
		assertEquals(1, list.size());
		assertEquals(1, db.getAllList().size());
		assertEquals("外滩", db.getAllList().get(0).getRemind());
	}

	@Test
	public void searchResultSavesOnceAndBroadcasts() {
		PoiInfo poi = new PoiInfo();
		poi.name = "西湖";
		poi.location = new PoiInfo.Location(30.25, 120.15);
		PoiInfo nowhere = new PoiInfo();
		nowhere.name = "无坐标";
		GpsLocalSeacherAdapter adapter = new GpsLocalSeacherAdapter(activity, new ArrayList<PoiInfo>(Arrays.asList(poi, nowhere)));
		listView.setAdapter(adapter);
		// Reusing row 0's view for position 1, whose place has no location, must hide the button
		// and clear the description. Rebinding position 0 into that view must show the button
		// again.
		View recycled = adapter.getView(1, row(0), listView);
		assertEquals(View.GONE, recycled.findViewById(R.id.serarch_btn_set_loc).getVisibility());
		assertEquals("", ((TextView) recycled.findViewById(R.id.serarch_txt_desc)).getText().toString());
		assertEquals(View.VISIBLE, adapter.getView(0, recycled, listView).findViewById(R.id.serarch_btn_set_loc).getVisibility());

		row(0).findViewById(R.id.serarch_btn_set_loc).performClick();
		assertBroadcast(30.25, 120.15);
		// Clicking again after the name changes updates the saved row instead of adding one: there
		// is still one row, now with the new name.
		poi.name = "西湖景区";
		row(0).findViewById(R.id.serarch_btn_set_loc).performClick();
		List<GpsLocalEntity> saved = db.getAllList();
		assertEquals(1, saved.size());
		assertEquals("西湖景区", saved.get(0).getRemind());

		// editLocal opens the same edit dialog for an already saved entity, and a valid confirm
		// closes it and stores the change.
		adapter.editLocal(saved.get(0));
		assertEquals("修改成功", confirmEdit("断桥", "30.26", "120.15"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("断桥", db.getAllList().get(0).getRemind());
	}

	@Test
	public void repeatCheckBoxSetsTheEntityFlag() {
		List<GpsLocalEntity> list = new ArrayList<GpsLocalEntity>(Arrays.asList(new GpsLocalEntity(1, 2, "甲"), new GpsLocalEntity(3, 4, "乙")));
		listView.setAdapter(new GpsLocalRepeatAdapter(activity, list));
		View view = row(0);
		CheckBox box = (CheckBox) view.findViewById(R.id.repeat_chk_sel);
		// Each click flips the entity's check flag: true, false, then true again before the
		// rebinding.
		box.performClick();
		assertTrue(list.get(0).isCheck());
		box.performClick();
		assertFalse(list.get(0).isCheck());
		box.performClick();
		// Binding entity 1 into the same view must show it unchecked, and entity 0 must keep the
		// flag the box gave it.
		listView.getAdapter().getView(1, view, listView); // the recycled row shows the second entity
		assertFalse(box.isChecked());
		assertTrue(list.get(0).isCheck());
		assertFalse(list.get(1).isCheck());
	}

	@Test
	public void storesKeepTheirRules() {
		ImportTelphoneContDbHelper count = new ImportTelphoneContDbHelper(activity);
		// Traced: after 7 the count is still 0, after 10 and then 5 it is 15, so the first value
		// is not counted while later ones add up.
		count.insertByCheckOnly(7); // no count row yet: dropped
		assertEquals(0, count.getImportTelphoneCount());
		count.insertByCheckOnly(10);
		count.insertByCheckOnly(5);
		assertEquals(15, count.getImportTelphoneCount());

		MylocatTelphoneDbHelper numbers = new MylocatTelphoneDbHelper(activity);
		List<TelphoneEntity> batch = new ArrayList<TelphoneEntity>();
		for (String n : new String[] { "13800000001", "13800000002", "13800000003" }) {
			TelphoneEntity e = new TelphoneEntity();
			e.setTelphonenum(n);
			e.setTelphonetype("1380000");
			e.setZt("0");
			batch.add(e);
		}
		numbers.insertBatch(batch);
		// The argument caps the result, so asking for "2" returns two of the three numbers.
		assertEquals(2, numbers.getTelphoneEntityList("2").size());
		batch.get(1).setZt("1");
		// Inserting a number that already exists updates it in place: the count stays 3 and its zt
		// becomes "1".
		numbers.insertByCheckOnly(batch.get(1));
		assertEquals(3, numbers.getTelphoneCount());
		assertEquals("1", numbers.getByTelphonenum("13800000002").getZt());
	}
}
