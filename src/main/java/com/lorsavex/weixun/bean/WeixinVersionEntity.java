/*
 * A version type (id, name, bz remark, lx type) or a downloadable file (id, name, bbname file name, bbdz path) from the server.
 */
package com.lorsavex.weixun.bean;

public class WeixinVersionEntity {
	private String id;

	private String name;

	private String bz;

	private String lx;

	private String bbname;

	private String bbdz;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBz() {
		return bz;
	}

	public void setBz(String bz) {
		this.bz = bz;
	}

	public String getLx() {
		return lx;
	}

	public void setLx(String lx) {
		this.lx = lx;
	}

	public String getBbname() {
		return bbname;
	}

	public void setBbname(String bbname) {
		this.bbname = bbname;
	}

	public String getBbdz() {
		return bbdz;
	}

	public void setBbdz(String bbdz) {
		this.bbdz = bbdz;
	}

}
