/*
 * Downloads the new version (url_base + url_upgrade) to external storage as "<app_name>.apk",
 * shows the progress in a notification built from update_view_notification, and when the file is
 * complete offers it to the package installer.
 */
package com.lorsavex.weixin.application;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.RemoteViews;

import com.lorsavex.weixun.activity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpgradeService extends Service {

	private static final int NOTIFICATION_ID = 1;

	private NotificationManager manager;
	private Notification.Builder builder;
	private RemoteViews views;
	private File apkFile;
	private Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// When the extra is missing, string concatenation makes the file name "null.apk".
		String appName = intent.getStringExtra("app_name");
		apkFile = new File(Environment.getExternalStorageDirectory(), appName + ".apk");
		views = new RemoteViews(getPackageName(), R.layout.update_view_notification);
		views.setTextViewText(R.id.notificationTitle, appName + getString(R.string.dialog_update_downloading));
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Ongoing keeps the notification from being swiped away during the download; the failure
		// path clears it so the user can remove the message.
		builder = new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher).setContent(views).setOngoing(true);
		// Posts 0% before the worker thread starts, so the notification appears at once.
		showProgress(0);
		// The network read runs off the main thread, since Android refuses network I/O on the main
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(getString(R.string.url_base) + getString(R.string.url_upgrade));
			}
		}).start();
		// If the process is killed, the system does not restart the service, so an interrupted
		// download is not resumed.
		return START_NOT_STICKY;
	}

	private void download(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// -1 when the server sends no length; percent then stays 0 and only the final install
			// shows completion.
			int total = conn.getContentLength();
			try (InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(apkFile)) {
				byte[] buffer = new byte[4096];
				int count, done = 0, shown = 0;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
					done += count;
					// The multiplication is done in long so done * 100 cannot overflow int; for
					// example 3,000,000 of 12,000,000 bytes gives 25.
					final int percent = total > 0 ? (int) (done * 100L / total) : 0;
					// Posts only when the whole percent rises, so there are at most 100
					// notification updates rather than one per 4 KB chunk.
					if (percent > shown) {
						shown = percent;
						// views, builder and manager are touched only on the main looper, which
						// keeps the worker thread from updating them directly.
						handler.post(new Runnable() {
							@Override
							public void run() {
								showProgress(percent);
							}
						});
					}
				}
			}
			// Reached only after try-with-resources has closed the file, so the installer sees the
			// whole file.
			handler.post(new Runnable() {
				@Override
				public void run() {
					install();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Replaces the percent text with the failure message and rebuilds the
					// notification from the same views before the service stops.
					views.setTextViewText(R.id.notificationPercent, "下载失败");
					builder.setOngoing(false);
					manager.notify(NOTIFICATION_ID, builder.build());
					stopSelf();
				}
			});
		}
	}

	private void showProgress(int percent) {
		views.setTextViewText(R.id.notificationPercent, percent + "%");
		views.setProgressBar(R.id.notificationProgress, 100, percent, false);
		manager.notify(NOTIFICATION_ID, builder.build());
	}

	private void install() {
		// Removes the progress notification first; FLAG_ACTIVITY_NEW_TASK is required because a
		// service has no task of its own to start an activity into.
		manager.cancel(NOTIFICATION_ID);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		stopSelf();
	}
}
