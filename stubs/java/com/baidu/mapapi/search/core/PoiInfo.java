/*
 * STAND-IN for the map SDK's search result, which no registry serves: just the members that the
 * GPS search adapter reads, a name and a location with latitude and longitude (null where the
 * result has no coordinates).
 */
package com.baidu.mapapi.search.core;

public class PoiInfo {

	public String name;

	public Location location;

	public static class Location {
		public double latitude;
		public double longitude;

		public Location(double latitude, double longitude) {
			this.latitude = latitude;
			this.longitude = longitude;
		}
	}
}
