/*
 * Where a download stands: the file's size, the bytes complete so far and its url.
 */
package com.lorsavex.weixun.bean;

public class LoadInfo {
	private int fileSize;

	private int complete;

	private String urlstring;

	public LoadInfo(int fileSize, int complete, String urlstring) {
		this.fileSize = fileSize;
		this.complete = complete;
		this.urlstring = urlstring;
	}

	public int getFileSize() {
		return fileSize;
	}

	public int getComplete() {
		return complete;
	}

	public String getUrlstring() {
		return urlstring;
	}

}
