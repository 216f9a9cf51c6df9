/*
 * Robolectric tests of the framework layer, each run against a bare Activity that setUp creates as
 * the context. The dialog tests drive views directly: they idle the main looper, measure and lay
 * out lists, tap rows and read the drawables and texts that result. The preference test writes
 * values under one login and switches logins to show which values follow the user. The HTTP and
 * upload tests start the test backend through Support.startServer(), then poll with
 * Support.waitFor until the asynchronous reply or the stored file appears, and check what the
 * server recorded.
 */
package com.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.framework.common.Constants;
import com.framework.common.PreferenceDao;
import com.framework.http.HttpClient;
import com.framework.http.UploadFile;
import com.framework.ui.view.LoadingDialog;
import com.framework.ui.view.SingleChoose;
import com.framework.ui.view.SingleChooseDialog;
import com.framework.ui.view.SingleChooseLorsavexDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.lorsavex.weixun.activity.R;
import com.lorsavex.weixun.activity.Support;

import backend.BackendServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.setupActivity(Activity.class);
	}

	@Test
	public void loadingDialogShowsAndUpdatesItsMessageAndBackCancels() {
		LoadingDialog dialog = new LoadingDialog(activity, "加载中...");
		dialog.show();
		// Runs the pending main-looper work so the dialog's content exists before its views are
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();
		TextView text = (TextView) dialog.findViewById(R.id.loading_text);
		assertEquals("加载中...", text.getText().toString());
		dialog.updateTitle("即将完成");
		assertEquals("即将完成", text.getText().toString());
		dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(dialog.isShowing());
	}

	/**
	 * Reads which drawable resource the row's check mark was created from, which is how checked
	 * and unchecked rows are told apart.
	 */
	private static int check(ListView list, int row) {
		View mark = list.getChildAt(row).findViewById(R.id.item_check);
		return shadowOf(mark.getBackground()).getCreatedFromResId();
	}

	/** Shows the dialog, checks its title, rows and mark at row 1, taps rows 2 and 0 and returns the reported row. */
	private int choose(ProgressDialog dialog, int[] chosen) {
		dialog.show();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("运营商", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		ListView list = (ListView) dialog.findViewById(R.id.list);
		// A ListView creates no child rows until it is measured and laid out; 400 by 800 pixels is
		// enough for all three rows to be present.
		list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 400, 800);
		assertEquals(3, list.getChildCount());
		assertEquals("联通", ((TextView) list.getChildAt(1).findViewById(R.id.item_text)).getText().toString());
		// Before any tap, the preselected row 1 shows check_true and another row shows
		// checkbox_true; after a tap, the old choice changes to check_unselected.
		assertEquals(R.drawable.framework_check_true, check(list, 1));
		assertEquals(R.drawable.framework_checkbox_true, check(list, 2));
		list.getChildAt(2).performClick();
		assertEquals(R.drawable.framework_check_unselected, check(list, 1));
		assertEquals(R.drawable.framework_check_true, check(list, 2));
		list.getChildAt(0).performClick();
		assertEquals(R.drawable.framework_check_unselected, check(list, 2));
		assertEquals(R.drawable.framework_check_true, check(list, 0));
		return chosen[0];
	}

	@Test
	public void chooseDialogsMarkTheRowAndReportTheTap() {
		int[] chosen = { -1 };
		String[] names = { "移动", "联通", "电信" };
		// Built with row 1 preselected; after the taps on row 2 and then row 0, the last id
		// reported must be 0.
		assertEquals(0, choose(new SingleChooseDialog(activity, names, "运营商", 1).setListener((d, id) -> chosen[0] = id), chosen));
		ArrayList<SingleChoose> items = new ArrayList<SingleChoose>();
		for (String name : names) {
			// SingleChoose has one method, so a lambda returning the name serves as an item.
			items.add(() -> name);
		}
		// Reset so a value left by the first dialog cannot satisfy the second assertion.
		chosen[0] = -1;
		assertEquals(0, choose(new SingleChooseLorsavexDialog(activity, items, "运营商", 1).setListener((d, id) -> chosen[0] = id), chosen));
	}

	@Test
	public void preferencesKeepLoginAndPerUserValues() {
		PreferenceDao dao = new PreferenceDao();
		dao.writeLoginNameAndPassword(activity, "alice", "pw1", true);
		Map<String, Object> login = dao.readLoginNameAndPassword(activity);
		assertEquals("alice", login.get("FLAG_USERNAME"));
		assertEquals("pw1", login.get("FLAG_PASSWORD"));
		assertEquals(true, login.get("FLAG_REMEMBER_PASSWORD"));
		dao.writeUserId(activity, "42");
		assertEquals("42", dao.getUserId(activity));
		new PreferenceDao(activity).writeString("city", "深圳");

		// Logging in as bob switches to bob's store, where city is unset and the default "none"
		// comes back; logging in as alice again brings back 深圳.
		dao.writeLoginNameAndPassword(activity, "bob", "pw2", false);
		assertEquals("none", new PreferenceDao(activity).readString("city", "none"));
		dao.writeLoginNameAndPassword(activity, "alice", "pw1", true);
		assertEquals("深圳", new PreferenceDao(activity).readString("city", "none"));
	}

	@Test
	public void isImageByExtension() {
		// The check ignores case, so "Jpeg" is accepted.
		assertTrue(Constants.isImage("Jpeg"));
		assertTrue(Constants.isImage("png"));
		assertFalse(Constants.isImage("apk"));
	}

	private static String[] request(boolean post) throws Exception {
		String[] reply = new String[1];
		// onSuccess fills reply[0] on the asynchronous reply, and waitFor below polls until it is
		// set.
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				reply[0] = content;
			}
		};
		HttpClient client = new HttpClient(org.robolectric.RuntimeEnvironment.getApplication());
		if (post) {
			client.post(handler, null, R.string.url_getAPKTypeList);
		} else {
			client.get(handler, null, R.string.url_getAPKTypeList);
		}
		Support.waitFor(() -> reply[0] != null);
		return reply;
	}

	@Test
	public void httpClientAddsItsParameters() throws Exception {
		Support.startServer();
		new PreferenceDao().writeUserId(activity, "13512345678");
		assertTrue(request(false)[0].startsWith("{\"Result\":\"1\""));
		Map<String, String> seen = BackendServer.lastParams.get("apk/typeList");
		// The client adds Check and IMSI to every request. On this GET, UserID is absent even
		// though a user id was stored; the POST below carries it.
		assertEquals("CHECK_KEY_PLACEHOLDER", seen.get("Check"));
		assertTrue(seen.containsKey("IMSI"));
		assertNull(seen.get("UserID"));
		request(true);
		seen = BackendServer.lastParams.get("apk/typeList");
		assertEquals("13512345678", seen.get("UserID"));
		assertTrue(seen.containsKey("IMSI"));
	}

	@Test
	public void uploadFileStoresTheBytes() throws Exception {
		Support.startServer();
		// nanoTime makes the name unique, so a file stored by an earlier run cannot pass the
		// length check before this upload arrives.
		File photo = new File(activity.getCacheDir(), "head-" + System.nanoTime() + ".png");
		byte[] bytes = Files.readAllBytes(new File("src/main/res/drawable/ic_launcher.png").toPath());
		Files.write(photo.toPath(), bytes);
		new UploadFile().uploadFile(activity, photo, R.string.url_mobileUploadMyPhotoFile);
		File stored = new File(Support.UPLOADS, photo.getName());
		// The upload is asynchronous: this waits until the stored file reaches the full length and
		// then compares the bytes.
		Support.waitFor(() -> stored.length() == bytes.length);
		assertArrayEquals(bytes, Files.readAllBytes(stored.toPath()));
	}
}
