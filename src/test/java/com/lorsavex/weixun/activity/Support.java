package com.lorsavex.weixun.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.URL;
import java.util.function.BooleanSupplier;

/** What the tests share: the backend stand-in on url_base's port, and waiting on the main looper. */
public final class Support {

	public static final File DATA = new File("stubs/server/data");
	public static final File UPLOADS = new File("target/uploads");

	public static synchronized void startServer() throws IOException {
		try {
			BackendServer.start(BackendServer.PORT, DATA, UPLOADS);
		} catch (BindException alreadyServing) {
		}
	}

	/** Runs the main looper until done holds, for at most 20 seconds. */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Registers a user on the server directly, as another phone would. */
	public static void register(String mobile, String password) throws IOException {
		String url = "http://localhost:" + BackendServer.PORT + "/user/register?username=" + mobile + "&password=" + password;
		try (InputStream in = new URL(url).openStream()) {
			in.readAllBytes();
		}
	}
}
