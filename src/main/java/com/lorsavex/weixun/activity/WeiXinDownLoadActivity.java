/*
 * Lists downloadable APK versions of one type fetched from the server and drives the download,
 * pause and open buttons of each row. onCreate requests the list, and the HTTP callback parses it
 * into tempList and posts to myHandler, which binds a DownLoadAdapter. Each button handler finds
 * its row through the button's parent RelativeLayout, whose text views hold the display name and
 * the relative URL. Downloaders and progress bars are both keyed by the full URL. Each Downloader
 * reports bytes through mHandler, which advances the bar and, at completion, drops both map
 * entries and swaps in the open button.
 */
package com.lorsavex.weixun.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsavex.framework.activity.base.BaseActivity;
import com.lorsavex.weixin.application.Downloader;
import com.lorsavex.weixun.adapter.DownLoadAdapter;
import com.lorsavex.weixun.bean.LoadInfo;
import com.lorsavex.weixun.bean.WeixinVersionEntity;
import com.framework.dialog.SimpleHUD;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.framework.http.HttpClient;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiXinDownLoadActivity extends BaseActivity  {

	/**
	 * Base address read from resources in onCreate; each row's relative path is appended to it.
	 */
	private static String URL = "";
	Context context;
	String type;
	List<WeixinVersionEntity> tempList;
	DownLoadAdapter adapter;
	ListView listView;

	private static final String SD_PATH = "/mnt/sdcard/";

	/**
	 * Concurrent because doInBackground writes entries on a background thread while the UI-thread
	 * handlers read and remove them.
	 */
	private Map<String, Downloader> downloaders = new ConcurrentHashMap<String, Downloader>();

	/**
	 * Read and written only from UI-thread code: mHandler, showProgress and the button handlers.
	 */
	private Map<String, ProgressBar> progressBars = new HashMap<String, ProgressBar>();
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// msg.obj is the full URL key and arg1 the number of bytes just received. With max
			// 1000 and progress 900, a message with arg1 100 reaches 1000 == max and takes the
			// completion branch.
			case 1:
				String url = (String) msg.obj;
				int length = msg.arg1;

				ProgressBar bar = progressBars.get(url);
				if (bar != null) {
					bar.incrementProgressBy(length);
					if (bar.getProgress() == bar.getMax()) {
						RelativeLayout layout = (RelativeLayout) bar.getParent();
						TextView resourceName = (TextView) layout.findViewById(R.id.tv_down_nickname);
						Toast.makeText(WeiXinDownLoadActivity.this,
								"[" + resourceName.getText() + "]下载完成！",
								Toast.LENGTH_SHORT).show();
						// The bar leaves the row and the map, and the downloader has delete and
						// reset called before it is removed, so a later start for this URL builds
						// a new Downloader.
						layout.removeView(bar);
						progressBars.remove(url);
						downloaders.get(url).delete(url);
						downloaders.get(url).reset();
						downloaders.remove(url);
						Button btn_start = (Button) layout
								.findViewById(R.id.btn_start1);
						Button btn_pause = (Button) layout
								.findViewById(R.id.btn_pause);
						btn_pause.setVisibility(View.GONE);
						btn_start.setVisibility(View.GONE);

						Button btn_open = (Button) layout
								.findViewById(R.id.btn_open);
						btn_open.setVisibility(View.VISIBLE);

					}
				}
				break;
			}
		}
	};
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			// Code 201 carries an error text in obj; code 301 means tempList has been filled.
			case 201:// 请求失败
				SimpleHUD.dismiss();
				SimpleHUD.showInfoMessage(WeiXinDownLoadActivity.this, msg.obj
						.toString());

				break;

			case 301:// 请求成功
				SimpleHUD.dismiss();
				// The adapter is built only once, from the tempList at that moment, and is bound
				// to the list on every success.
				if (adapter == null) {
					adapter = new DownLoadAdapter(context, tempList);

				}
				listView.setAdapter(adapter);

				break;
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.download_main);
		context = this;
		URL = this.context.getString(R.string.url_base);
		listView = (ListView) findViewById(R.id.downloadlist);

		if (getIntent() == null) {
			finish();

		}
		type = getIntent().getStringExtra("type");
		showListView();
	}

	private void showListView() {

		HttpClient client = new HttpClient(getApplicationContext());

		RequestParams params = new RequestParams();

		params.put("type", type);

		AsyncHttpResponseHandler async = new AsyncHttpResponseHandler() {
			public void onSuccess(String content) {
				try {

					JSONObject json = new JSONObject(content);
					Message msg = new Message();
					// Only a Result of "1" counts as success; otherwise the server's ErrorInfor
					// text is shown. A JSON error in this block is also reported as code 201.
					if (!json.getString("Result").equals("1")) {// 请求失败

						msg.what = 201;
						msg.obj = json.getString("ErrorInfor");
						myHandler.sendMessage(msg);

						return;
					} else {// 请求成功

						parse(json);

						myHandler.sendEmptyMessage(301);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 201;
					msg.obj = "404:版本类型为空！";
					myHandler.sendMessage(msg);
				}

				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Message msg = new Message();
				msg.what = 201;
				msg.obj = "501:版本类型为空";
				myHandler.sendMessage(msg);

				super.onFailure(error, content);
			}
		};
		client.get(async, params, R.string.url_getAPKList);

	}

	/**
	 * Rebuilds tempList from scratch. A malformed entry is logged and skipped without stopping the
	 * loop, and a missing "list" array is caught inside, leaving an empty list.
	 */
	void parse(JSONObject json) throws JSONException {
		try {
			tempList = new ArrayList<WeixinVersionEntity>();
			JSONArray array = json.getJSONArray("list");
			int j = array.length();
			for (int i = 0; i < j; i++) {
				try {
					JSONObject jo = array.getJSONObject(i);

					WeixinVersionEntity entity = new WeixinVersionEntity();

					entity.setId(jo.getString("id"));
					entity.setName(jo.getString("name"));
					entity.setBbname(jo.getString("bbname"));
					entity.setBbdz(jo.getString("bbdz"));

					tempList.add(entity);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void startDownload(View v) {
		RelativeLayout layout = (RelativeLayout) v.getParent();
		String resourceName = ((TextView) layout
				.findViewById(R.id.tv_down_name)).getText().toString();
		String tv_download_url = ((TextView) layout
				.findViewById(R.id.tv_download_url)).getText().toString();
		// The full URL is both the address requested and the key into downloaders and
		// progressBars.
		String urlstr = URL + tv_download_url;
		String localfile = localPath(resourceName);
		if (localfile == null) {
			return;
		}
		// AsyncTask parameters are Strings, so the count is sent as text and parsed again in
		// doInBackground; its value is the number of listed versions.
		String threadcount = tempList.size() + "";
		DownloadTask downloadTask = new DownloadTask(v);
		downloadTask.execute(urlstr, localfile, threadcount);
	}

	/**
	 * Resolves both paths canonically and returns null when the name leaves SD_PATH: "a.apk"
	 * yields "/mnt/sdcard/a.apk", while "../x" resolves outside the base and yields null. On
	 * success it returns the unresolved SD_PATH + name.
	 */
	private static String localPath(String name) {
		try {
			File base = new File(SD_PATH).getCanonicalFile();
			File file = new File(base, name).getCanonicalFile();
			if (!file.getPath().startsWith(base.getPath() + File.separator)) {
				return null;
			}
			return SD_PATH + name;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * A bar is created only once per URL; its max is the file size and its start is the completed
	 * amount, so a resumed download shows earlier progress. It is added to the row with a height
	 * of 5 pixels.
	 */
	private void showProgress(LoadInfo loadInfo, String url, View v) {
		ProgressBar bar = progressBars.get(url);
		if (bar == null) {
			bar = new ProgressBar(this, null,
					android.R.attr.progressBarStyleHorizontal);
			bar.setMax(loadInfo.getFileSize());
			bar.setProgress(loadInfo.getComplete());
			progressBars.put(url, bar);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, 5);

			RelativeLayout layout = (RelativeLayout) v.getParent();
			layout.addView(bar, params);

		}
	}

	public void pauseDownload(View v) {
		RelativeLayout layout = (RelativeLayout) v.getParent();
		String tv_download_url = ((TextView) layout
				.findViewById(R.id.tv_download_url)).getText().toString();
		String urlstr = URL + tv_download_url;
		Downloader downloader = downloaders.get(urlstr);
		// No entry means this row has not started a download, so the buttons stay as they are.
		if (downloader == null) {
			return;
		}
		downloader.pause();

		Button btn_start = (Button) ((View) v.getParent())
				.findViewById(R.id.btn_start1);
		Button btn_pause = (Button) ((View) v.getParent())
				.findViewById(R.id.btn_pause);
		btn_pause.setVisibility(View.GONE);
		btn_start.setVisibility(View.VISIBLE);
	}

	public void openDownload(View v) {

		RelativeLayout layout = (RelativeLayout) v.getParent();
		String resourceName = ((TextView) layout
				.findViewById(R.id.tv_down_name)).getText().toString();
		String urlstr = localPath(resourceName);
		if (urlstr == null) {
			return;
		}
		
		// Opens the saved file under SD_PATH as an Android package, which hands it to the system
		// installer.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(
				Uri.parse("file://" + urlstr),
				"application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);

	}

	@Override
	protected void findViewById() {

	}

	@Override
	protected void initView() {

	}

	/**
	 * onPreExecute swaps start for pause on the UI thread. doInBackground reuses the downloader
	 * stored for the URL, such as a paused one, or creates and stores a new one. onPostExecute,
	 * back on the UI thread, shows the bar and calls download.
	 */
	class DownloadTask extends AsyncTask<String, Integer, LoadInfo> {

		Downloader downloader = null;
		View v = null;
		String urlstr = null;

		public DownloadTask(View v) {
			this.v = v;
		}

		@Override
		protected void onPreExecute() {

			Button btn_start = (Button) ((View) v.getParent())
					.findViewById(R.id.btn_start1);
			Button btn_pause = (Button) ((View) v.getParent())
					.findViewById(R.id.btn_pause);
			btn_start.setVisibility(View.GONE);
			btn_pause.setVisibility(View.VISIBLE);

		}

		@Override
		protected LoadInfo doInBackground(String... params) {
			urlstr = params[0];
			String localfile = params[1];
			int threadcount = Integer.parseInt(params[2]);
			downloader = downloaders.get(urlstr);
			if (downloader == null) {
				downloader = new Downloader(urlstr, localfile, threadcount,
						WeiXinDownLoadActivity.this, mHandler);
				downloaders.put(urlstr, downloader);
			}
			// Returning null makes onPostExecute do nothing, so a second tap does not start the
			// same downloader again.
			if (downloader.isdownloading())
				return null;
			return downloader.getDownloaderInfors();
		}

		@Override
		protected void onPostExecute(LoadInfo loadInfo) {
			if (loadInfo != null) {

				showProgress(loadInfo, urlstr, v);

				downloader.download();
			}
		}

	}
}
