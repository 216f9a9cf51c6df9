/*
 * Tests the registration form against the local backend. fill sets all six fields with a fixed
 * nickname and first password, hud reads the latest HUD message, and registerAndWait clicks
 * register and waits until the HUD leaves its in-progress text. One test registers a number and is
 * refused on a second try. The other checks that each local validation, and a missing network,
 * stops with its own HUD text before any request is sent. tearDown dismisses the HUD between
 * tests.
 */
package com.lorsavex.weixun.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.framework.dialog.SimpleHUD;

import backend.BackendServer;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RegisterBormalActivityTest {

	private RegisterBormalActivity activity;

	@Before
	public void setUp() throws Exception {
		Support.startServer();
		activity = Robolectric.setupActivity(RegisterBormalActivity.class);
	}

	@After
	public void tearDown() {
		SimpleHUD.dismiss();
	}

	/**
	 * The first password is always "secret1", so a different password1 is what triggers the
	 * mismatch check.
	 */
	private void fill(String mobile, String email, String password1, String agent) {
		((EditText) activity.findViewById(R.id.reg_username)).setText(mobile);
		((EditText) activity.findViewById(R.id.reg_nickname)).setText("张三");
		((EditText) activity.findViewById(R.id.reg_email)).setText(email);
		((EditText) activity.findViewById(R.id.reg_password)).setText("secret1");
		((EditText) activity.findViewById(R.id.reg_password1)).setText(password1);
		((EditText) activity.findViewById(R.id.reg_ssdls)).setText(agent);
	}

	private static String hud() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.simplehud_message)).getText().toString();
	}

	private String registerAndWait() {
		activity.findViewById(R.id.reg_button).performClick();
		// hud() needs a dialog, which the click has already shown with the in-progress text; the
		// wait ends when the server's answer replaces it.
		Support.waitFor(() -> !hud().equals("注册验证中..."));
		return hud();
	}

	@Test
	public void registersANewNumberAndRefusesItAgain() throws Exception {
		fill("13700001111", "zhang.san@example.cn", "secret1", "A01");
		assertEquals("注册成功！请等待审核", registerAndWait());
		// The nickname reaches the server URL-encoded, so it is decoded as UTF-8 before comparing.
		assertEquals("张三", URLDecoder.decode(BackendServer.lastParams.get("user/register").get("nickname"), StandardCharsets.UTF_8));
		assertEquals("secret1", BackendServer.lastParams.get("user/register").get("password"));
		// The password is among the request parameters but not in the query string, so it travels
		// outside the URL.
		assertFalse(BackendServer.lastQuery.get("user/register").contains("password"));
		// The same form sent a second time must be refused, since the number is now registered.
		assertEquals("该手机号码已注册", registerAndWait());
	}

	@Test
	public void checksStopBeforeAnyRequest() {
		// The map held from an earlier request is kept by reference; assertSame at the end shows
		// no register request replaced it.
		Map<String, String> before = BackendServer.lastParams.get("user/register");
		String[][] cases = {
				{ "12345678901", "a@b.cn", "secret1", "A01", "手机号码不合法!" },
				{ "13700002222", "not-an-email", "secret1", "A01", "邮箱不合法!" },
				{ "13700002222", "a@b.cn", "secret2", "A01", "两次密码不一致!" },
				{ "13700002222", "a@b.cn", "secret1", " ", "所属代理商不能空!" } };
		// Each case breaks exactly one rule (number, email, repeated password, blank agent) and
		// must stop with that rule's HUD text at once, without waiting.
		for (String[] c : cases) {
			fill(c[0], c[1], c[2], c[3]);
			activity.findViewById(R.id.reg_button).performClick();
			assertEquals(c[4], hud());
		}
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, an otherwise valid form must be stopped by the connection check.
		shadowOf(cm).setActiveNetworkInfo(null);
		fill("13700002222", "a@b.cn", "secret1", "A01");
		activity.findViewById(R.id.reg_button).performClick();
		assertEquals("没有网络连接!", hud());
		assertSame(before, BackendServer.lastParams.get("user/register"));
	}
}
