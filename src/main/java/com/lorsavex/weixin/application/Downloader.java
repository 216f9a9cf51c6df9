/*
 * A multi-thread download of one url into one local file by byte ranges. The first
 * getDownloaderInfors() learns the file's size, makes the local file that size and splits it
 * among the threads; the progress of each part is kept by url, so a later call (after pause(), or
 * from another Downloader for the same url) returns it and download() resumes each part where it
 * stopped. Every chunk written is reported to the handler as message 1 with the url in obj and
 * the byte count in arg1. delete(url) forgets a url's kept progress; reset() makes this idle.
 */
package com.lorsavex.weixin.application;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lorsavex.weixun.bean.LoadInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Downloader {
	private static final int INIT = 1;// 空闲
	private static final int DOWNLOADING = 2;// 下载中
	private static final int PAUSE = 3;// 暂停

	/** 各下载地址已保存的分段进度 */
	private static final Map<String, List<Part>> KEPT = new ConcurrentHashMap<String, List<Part>>();

	private String urlstr;
	private String localfile;
	private int threadcount;
	private Handler mHandler;
	private List<Part> parts;
	private int state = INIT;

	public Downloader(String urlstr, String localfile, int threadcount, Context context, Handler mHandler) {
		this.urlstr = urlstr;
		this.localfile = localfile;
		this.threadcount = threadcount;
		this.mHandler = mHandler;
	}

	public synchronized boolean isdownloading() {
		return state == DOWNLOADING;
	}

	/**
	 * 得到下载信息：首次从服务器取得文件大小并分段，之后返回已保存的进度；失败时为null
	 */
	public LoadInfo getDownloaderInfors() {
		parts = KEPT.get(urlstr);
		try {
			if (parts == null) {
				HttpURLConnection conn = (HttpURLConnection) new URL(urlstr).openConnection();
				conn.setConnectTimeout(5000);
				int fileSize = conn.getContentLength();
				conn.disconnect();
				if (fileSize <= 0) {
					throw new IOException("no length for " + urlstr);
				}
				try (RandomAccessFile file = new RandomAccessFile(localfile, "rw")) {
					file.setLength(fileSize);
				}
				parts = new ArrayList<Part>();
				int range = fileSize / threadcount;
				for (int i = 0; i < threadcount; i++) {
					parts.add(new Part(i * range, i == threadcount - 1 ? fileSize - 1 : (i + 1) * range - 1));
				}
				KEPT.put(urlstr, parts);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		int fileSize = 0, complete = 0;
		for (Part part : parts) {
			fileSize += part.end - part.start + 1;
			complete += part.done;
		}
		return new LoadInfo(fileSize, complete, urlstr);
	}

	/**
	 * 开始或继续下载：每个未完成且没有线程在下载的分段开一个线程
	 */
	public synchronized void download() {
		if (parts == null) {
			return;
		}
		state = DOWNLOADING;
		for (Part part : parts) {
			if (part.worker == null && part.done < part.end - part.start + 1) {
				part.worker = new MyThread(part);
				part.worker.start();
			}
		}
	}

	public synchronized void pause() {
		state = PAUSE;
	}

	public void delete(String urlstr) {
		KEPT.remove(urlstr);
	}

	public synchronized void reset() {
		state = INIT;
	}

	/** 暂停时让出分段，返回true；下载中返回false */
	private synchronized boolean stopped(Part part) {
		if (state == PAUSE) {
			part.worker = null;
			return true;
		}
		return false;
	}

	private synchronized void finished(Part part, Thread worker) {
		if (part.worker == worker) {
			part.worker = null;
		}
	}

	private static class Part {
		final int start;
		final int end;
		volatile int done;
		Thread worker;

		Part(int start, int end) {
			this.start = start;
			this.end = end;
		}
	}

	private class MyThread extends Thread {
		private Part part;

		MyThread(Part part) {
			this.part = part;
		}

		@Override
		public void run() {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(urlstr).openConnection();
				conn.setConnectTimeout(5000);
				conn.setRequestProperty("Range", "bytes=" + (part.start + part.done) + "-" + part.end);
				try (InputStream is = conn.getInputStream();
						RandomAccessFile file = new RandomAccessFile(localfile, "rw")) {
					file.seek(part.start + part.done);
					byte[] buffer = new byte[4096];
					int length;
					while ((length = is.read(buffer)) != -1) {
						file.write(buffer, 0, length);
						part.done += length;
						Message.obtain(mHandler, 1, length, 0, urlstr).sendToTarget();
						if (stopped(part)) {
							break;
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				finished(part, this);
			}
		}
	}
}
