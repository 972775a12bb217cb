package com.ixvonia.rjt.bean;

/**
 * 屏幕分辨率
 */
public class ResolutionInfo {
	/**
	 * Only setters exist, and both values stay 0 until set.
	 */
	private int heightPixels;
	private int widthPixels;

	public void setHeightPixels(int heightPixels) {
		this.heightPixels = heightPixels;
	}

	public void setWidthPixels(int widthPixels) {
		this.widthPixels = widthPixels;
	}
}
