package com.ixvonia.rjt.bean;

/**
 * 位置信息
 */
public class LocationInfo {
	/**
	 * Only setters exist, so these values are written but never read through this class, and each
	 * stays 0.0 until set.
	 */
	private double latitude;
	private double longitude;

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
