/*
 * A row of the import count store: lx names the count, sl holds it.
 */
package com.lorsavex.weixun.bean;

public class CountTelphoneEntity {
	private String lx;

	private int sl;

	public String getLx() {
		return lx;
	}

	public void setLx(String lx) {
		this.lx = lx;
	}

	public int getSl() {
		return sl;
	}

	public void setSl(int sl) {
		this.sl = sl;
	}

}
