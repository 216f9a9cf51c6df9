/*
 * Drives the version-type and download screens against the local backend that Support starts. It
 * checks that type rows pass their type id on to the download screen, and that a started download
 * ends in a byte-identical file under /mnt/sdcard plus an install intent. It also checks that
 * pausing leaves the bar short of full and a second start completes the file, and that an unknown
 * type shows the server's error text in the HUD. tearDown dismisses the HUD so a HUD left open by
 * one test does not answer the next test's queries.
 */
package com.lorsavex.weixun.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.framework.dialog.SimpleHUD;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	@Before
	public void setUp() throws Exception {
		// Support.startServer swallows the BindException of a second start, so every test can call
		// it and the first server keeps serving.
		Support.startServer();
		// assertDownloaded reads the results from /mnt/sdcard, so the folder is made here for the
		// downloads to land in.
		new File("/mnt/sdcard").mkdirs(); // the device's storage
	}

	@After
	public void tearDown() {
		SimpleHUD.dismiss();
	}

	/**
	 * The adapter is set only once the server has answered, so this pumps the main looper through
	 * Support.waitFor until it appears, failing after 20 seconds.
	 */
	private static ListAdapter rows(ListView list) {
		Support.waitFor(() -> list.getAdapter() != null);
		return list.getAdapter();
	}

	@Test
	public void typeListShowsServerTypesAndOpensDownloads() {
		WeiXinVerionTypeActivity activity = Robolectric.setupActivity(WeiXinVerionTypeActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.catergory_listview);
		assertEquals(3, rows(list).getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("正式版", ((TextView) first.findViewById(R.id.type_content_name)).getText().toString());
		// Clicking the row's layout, not the ListView item, is what starts the download screen
		// with the row's type as the "type" extra.
		first.findViewById(R.id.relativeLayout_weixin).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(WeiXinDownLoadActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("type"));
		// Passing row 0's view as convertView checks that the adapter rebinds a reused view: the
		// remark text and the click target must now follow row 1, so the next click carries type
		// "2".
		View remarked = list.getAdapter().getView(1, first, list); // the recycled row
		assertEquals("内部测试版本", ((TextView) remarked.findViewById(R.id.type_content_bz)).getText().toString());
		remarked.findViewById(R.id.relativeLayout_weixin).performClick();
		assertEquals("2", shadowOf(activity).getNextStartedActivity().getStringExtra("type"));
	}

	/**
	 * Builds the download screen with the given "type" extra and runs it through setup, so the
	 * list request is already under way on return.
	 */
	private static WeiXinDownLoadActivity downloads(String type) {
		return Robolectric.buildActivity(WeiXinDownLoadActivity.class, new Intent().putExtra("type", type)).setup().get();
	}

	/**
	 * Waits for the open button, then requires pause to be hidden and the saved file to equal the
	 * served file in stubs/server/data/files byte for byte.
	 */
	private static void assertDownloaded(RelativeLayout row, String name) throws Exception {
		Support.waitFor(() -> row.findViewById(R.id.btn_open).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, row.findViewById(R.id.btn_pause).getVisibility());
		byte[] served = Files.readAllBytes(new File(Support.DATA, "files/" + name).toPath());
		assertArrayEquals(served, Files.readAllBytes(new File("/mnt/sdcard/" + name).toPath()));
	}

	@Test
	public void startDownloadsTheExactBytesAndOffersThemToTheInstaller() throws Exception {
		// Removing any earlier copy means the download must write the whole file, not find one
		// already there.
		new File("/mnt/sdcard/client-2.1.apk").delete();
		WeiXinDownLoadActivity activity = downloads("1");
		ListView list = (ListView) activity.findViewById(R.id.downloadlist);
		assertEquals(2, rows(list).getCount());
		RelativeLayout row = (RelativeLayout) list.getAdapter().getView(0, null, list);
		assertEquals("client-2.1.apk", ((TextView) row.findViewById(R.id.tv_down_name)).getText().toString());
		// The pause button must show at once after the click, before any looper task has run.
		row.findViewById(R.id.btn_start1).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.btn_pause).getVisibility());
		assertDownloaded(row, "client-2.1.apk");
		row.findViewById(R.id.btn_open).performClick();
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("file:///mnt/sdcard/client-2.1.apk", install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void pauseThenStartResumes() throws Exception {
		new File("/mnt/sdcard/client-2.0.apk").delete();
		WeiXinDownLoadActivity activity = downloads("1");
		ListView list = (ListView) activity.findViewById(R.id.downloadlist);
		RelativeLayout row = (RelativeLayout) rows(list).getView(1, null, list);
		row.findViewById(R.id.btn_start1).performClick();
		// run only the task that starts the threads, then pause at once
		while (row.getChildCount() == 6) {
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(1);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
		row.findViewById(R.id.btn_pause).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.btn_start1).getVisibility());
		// The sleep gives the download threads time to run, and idle then flushes what they
		// posted, so the bar read next shows the state after the pause; progress below max shows
		// the file was not finished.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		ProgressBar bar = (ProgressBar) row.getChildAt(6);
		assertTrue(bar.getProgress() < bar.getMax());
		// The second start must carry the same file through to a complete, byte-identical copy.
		row.findViewById(R.id.btn_start1).performClick();
		assertDownloaded(row, "client-2.0.apk");
	}

	@Test
	public void serverErrorShowsItsText() {
		// The server answers type "9" with an error; the test waits for the HUD and expects its
		// message to be exactly the server's text.
		downloads("9");
		Support.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("没有该版本类型的文件", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.simplehud_message)).getText().toString());
	}
}
