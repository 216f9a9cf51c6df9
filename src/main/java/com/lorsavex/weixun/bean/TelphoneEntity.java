/*
 * Plain holder for one telephone record: id, number, type and zt, each a String read and written
 * only through its getter and setter, with no checks and no defaults beyond null.
 */
package com.lorsavex.weixun.bean;

public class TelphoneEntity {
	private String id;

	private String telphonenum;

	private String telphonetype;

	private String zt;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTelphonenum() {
		return telphonenum;
	}

	public void setTelphonenum(String telphonenum) {
		this.telphonenum = telphonenum;
	}

	public String getTelphonetype() {
		return telphonetype;
	}

	public void setTelphonetype(String telphonetype) {
		this.telphonetype = telphonetype;
	}

	public String getZt() {
		return zt;
	}

	public void setZt(String zt) {
		this.zt = zt;
	}

}
