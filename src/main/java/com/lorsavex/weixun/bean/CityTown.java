/*
 * A city row of the shipped city database; pid is its province's id.
 */
package com.lorsavex.weixun.bean;

public class CityTown {
	private String id;

	private String cityname;

	private String pid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

}
