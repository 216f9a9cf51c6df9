/*
 * A saved GPS point: its row id in MyGpslocatDbHelper, coordinates, name (remind) and whether it
 * is checked in a list.
 */
package com.lorsavex.weixun.bean;

public class GpsLocalEntity {
	private String id;

	private Double latitude;

	private Double longitude;

	private String remind;

	private boolean check;

	public GpsLocalEntity() {
	}

	public GpsLocalEntity(double latitude, double longitude, String remind) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.remind = remind;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public String getRemind() {
		return remind;
	}

	public void setRemind(String remind) {
		this.remind = remind;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

}
