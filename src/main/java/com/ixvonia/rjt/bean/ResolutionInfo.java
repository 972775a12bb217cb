package com.ixvonia.rjt.bean;

/**
 * 屏幕分辨率
 */
public class ResolutionInfo {
	private int heightPixels;
	private int widthPixels;

	public int getHeightPixels() {
		return heightPixels;
	}

	public void setHeightPixels(int heightPixels) {
		this.heightPixels = heightPixels;
	}

	public int getWidthPixels() {
		return widthPixels;
	}

	public void setWidthPixels(int widthPixels) {
		this.widthPixels = widthPixels;
	}
}
