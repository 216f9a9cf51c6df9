/*
 * A province row of the shipped city database.
 */
package com.lorsavex.weixun.bean;

public class Provinces {
	private String id;

	private String provincename;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProvincename() {
		return provincename;
	}

	public void setProvincename(String provincename) {
		this.provincename = provincename;
	}

}
