/*
 * Tests the personal screen against the local backend. Its rows open the help, version-type and
 * about screens, and the update row either toasts or shows an upgrade dialog. Confirming that
 * dialog starts UpgradeService, which downloads the APK and offers it to the installer. The exit
 * popup, and the change-password dialog with its local and server-side checks, are also covered.
 * Each test gets a freshly set-up activity from setUp, and click is the common way to press a row
 * and collect what it started.
 */
package com.lorsavex.weixun.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.framework.common.PreferenceDao;
import com.framework.ui.view.UpgradeDialog;
import com.lorsavex.weixin.application.UpgradeService;

import backend.BackendServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalActivityTest {

	private PersonalActivity activity;

	@Before
	public void setUp() throws Exception {
		Support.startServer();
		activity = Robolectric.setupActivity(PersonalActivity.class);
	}

	/**
	 * Clicks the view, runs all pending main-looper tasks and returns the next started-activity
	 * intent, or null. Each call takes one intent off the shadow's queue, so calls see only what
	 * their own click started.
	 */
	private Intent click(int id) {
		activity.findViewById(id).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void rowsOpenTheirScreens() {
		assertEquals(HelpActivity.class.getName(), click(R.id.more_help).getComponent().getClassName());
		assertEquals(WeiXinVerionTypeActivity.class.getName(), click(R.id.more_seting).getComponent().getClassName());
		Intent about = click(R.id.more_aboutus);
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		AboutActivity aboutActivity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		assertEquals("1.0", ((TextView) aboutActivity.findViewById(R.id.about_htv_versionname)).getText().toString());
		Robolectric.buildActivity(HelpActivity.class).setup();
		click(R.id.more_opinion);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("意见反馈"));
	}

	@Test
	public void updateWithoutNewerVersionSaysLatest() {
		// With "1" stored under the "vserion" key the check reports no update; the next test
		// stores "2" and gets the upgrade dialog.
		new PreferenceDao().writePublicString(activity, "vserion", "1");
		click(R.id.more_update);
		assertEquals("当前已是最新版！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateWithNewerVersionAsksThenServiceDownloads() throws Exception {
		new PreferenceDao().writePublicString(activity, "vserion", "2");
		click(R.id.more_update);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof UpgradeDialog);
		dialog.findViewById(R.id.confirm).performClick();
		Intent service = shadowOf(activity).getNextStartedService();
		assertEquals(UpgradeService.class.getName(), service.getComponent().getClassName());
		assertFalse(dialog.isShowing());

		// Builds the service from the captured intent and runs one start command. The download
		// finishes later, so waitFor polls until the service starts the install activity; the
		// one-element array lets the lambda hand that intent out.
		UpgradeService upgrade = Robolectric.buildService(UpgradeService.class, service).create().startCommand(0, 1).get();
		Intent[] install = new Intent[1];
		Support.waitFor(() -> (install[0] = shadowOf(upgrade).getNextStartedActivity()) != null);
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File apk = new File(install[0].getData().getPath());
		// The saved APK is named after app_name and must equal upgrade.apk from the server data
		// byte for byte.
		assertEquals(activity.getString(R.string.app_name) + ".apk", apk.getName());
		assertArrayEquals(Files.readAllBytes(new File(Support.DATA, "files/upgrade.apk").toPath()), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void exitPopupShowsAndCancelCloses() {
		click(R.id.personal_exit);
		PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// The exit button here only toasts and leaves the popup open, which is why cancel can
		// still be pressed and checked after it.
		popup.getContentView().findViewById(R.id.btn_exit).performClick();
		assertEquals("退出程序", ShadowToast.getTextOfLatestToast());
		popup.getContentView().findViewById(R.id.btn_cancel).performClick();
		assertFalse(popup.isShowing());
	}

	/**
	 * Opens the dialog again on each call and fills the three fields. The toast is reset before
	 * pressing OK so that a toast from an earlier call cannot satisfy the wait. It then returns
	 * whichever toast comes first, from a local check or from the server's reply.
	 */
	private String changePassword(String old, String now, String again) {
		activity.findViewById(R.id.access_password).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.oldpassword)).setText(old);
		((EditText) dialog.findViewById(R.id.newpassword)).setText(now);
		((EditText) dialog.findViewById(R.id.newpassword1)).setText(again);
		ShadowToast.reset();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Support.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void changePasswordAgainstServer() throws Exception {
		// The user is registered on the server directly and stored as the current user id, so the
		// dialog's requests act on this number.
		Support.register("13912345678", "old123");
		new PreferenceDao().writeUserId(activity, "13912345678");
		assertEquals("原密码为空", changePassword("", "new123", "new123"));
		assertEquals("两次输入新密码不一致", changePassword("old123", "new123", "new124"));
		assertEquals("原密码错误", changePassword("bad", "new123", "new123"));
		assertEquals("修改成功", changePassword("old123", "new123", "new123"));
		// The new password must not appear in the query string of the change request.
		assertFalse(BackendServer.lastQuery.get("user/changePassword").contains("password"));
		// This change succeeds only if the server now accepts new123 as the old password, showing
		// the previous change was stored.
		assertEquals("修改成功", changePassword("new123", "x", "x"));
	}
}
